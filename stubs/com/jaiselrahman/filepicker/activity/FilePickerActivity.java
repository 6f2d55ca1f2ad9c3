// Stand-in for com.jaiselrahman:filepicker (not served here): lists the audio files on external storage;
// picking one finishes with it in MEDIA_FILES.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";
    final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configurations configurations = getIntent().getParcelableExtra(CONFIGS);
        // Unlike the library, this stub lists only audio and walks the external storage folders
        // itself, so images, videos and other files are never offered, whatever was asked for.
        if (configurations != null && configurations.isShowAudios()) findAudio(Environment.getExternalStorageDirectory());
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getPath());
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            ArrayList<MediaFile> mediaFiles = new ArrayList<>();
            mediaFiles.add(new MediaFile(file.getName().replaceFirst("\\.[^.]*$", ""), file.getPath()));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, mediaFiles));
            finish();
        });
        setContentView(listView);
    }

    private void findAudio(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) findAudio(child);
            else if (child.getName().matches("(?i).*\\.(mp3|wav|ogg|m4a|aac|flac)")) files.add(child);
        }
    }
}
