// Stand-in for com.jaiselrahman:filepicker (not served here): a picked file, its name without extension and its path.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a picked file's name and path; writeToParcel writes them in the order CREATOR reads them
 * back.
 */
public class MediaFile implements Parcelable {
    private final String name, path;

    public MediaFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in.readString(), in.readString());
        }

        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
