// Stand-in for aFileChooser (com.ipaulpro.afilechooser, not on Maven Central): lists a folder's
// folders and files; a tap on a folder opens it, a tap on a file (or on "Choose this folder") ends the
// activity with RESULT_OK and the chosen one's file Uri as data. Starts in external storage.
package com.ipaulpro.afilechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

public class FileChooserActivity extends Activity {

    public static final String CHOOSE_FOLDER = "[ Choose this folder ]";
    public static final String PARENT = "..";

    public ListView listView;
    public final List<File> entries = new ArrayList<File>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        show(Environment.getExternalStorageDirectory());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
    }

    /** Lists folder: "Choose this folder", "..", its folders, then its files, by name. */
    public void show(File folder) {
        setTitle(folder.getAbsolutePath());
        entries.clear();
        List<String> labels = new ArrayList<String>();
        entries.add(folder);
        labels.add(CHOOSE_FOLDER);
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            labels.add(PARENT);
        }
        File[] files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        for (int pass = 0; pass < 2; pass++) {
            for (File f : files) {
                if (f.isDirectory() == (pass == 0) && !f.getName().startsWith(".")) {
                    entries.add(f);
                    labels.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    public void choose(int position) {
        File f = entries.get(position);
        if (position > 0 && f.isDirectory()) {
            show(f);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        finish();
    }
}
