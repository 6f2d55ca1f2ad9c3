// Stand-in for com.jaiselrahman:filepicker (not served here): what FilePickerActivity is asked to list.
// The stand-in lists audio files only: the other kinds are not asked for by the app.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    boolean showAudios;

    public boolean isShowAudios() {
        return showAudios;
    }

    public static class Builder {
        private final Configurations configurations = new Configurations();

        /**
         * In this stub the single-choice, image, video and file setters ignore their argument,
         * unlike the library's Builder, which keeps each of these options.
         */
        public Builder setSingleChoiceMode(boolean value) {
            return this;
        }

        public Builder setShowImages(boolean value) {
            return this;
        }

        public Builder setShowVideos(boolean value) {
            return this;
        }

        public Builder setShowAudios(boolean value) {
            configurations.showAudios = value;
            return this;
        }

        public Builder setShowFiles(boolean value) {
            return this;
        }

        public Configurations build() {
            return configurations;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showAudios ? 1 : 0);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        public Configurations createFromParcel(Parcel in) {
            return new Builder().setShowAudios(in.readInt() == 1).build();
        }

        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };
}
