// Stand-in for the PictureSelector library (not served by any registry): only the members the app calls.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the png/jpg files in the device's Pictures directory and in the app's external files
 * directory. Tapping one returns RESULT_OK with its absolute path in the extra "image_Path";
 * back returns RESULT_CANCELED.
 */
public class PictureSelectActivity extends Activity {
    private static final String IMAGE_PATH = "image_Path";

    private final List<File> mFiles = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        addImages(getExternalFilesDir(null));

        List<String> names = new ArrayList<String>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(IMAGE_PATH, mFiles.get(position).getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }

    private void addImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                mFiles.add(file);
            }
        }
    }
}
