/*
 * Stand-in for LFilePicker's picker screen (com.leon.lfilepickerlibrary), written from the app's calls:
 * lists the folders and files under the start path (folders first, by name; files filtered by size), a
 * tap on a folder opens it, "上一级" goes up. In single mode a tap on a file returns it; in multi mode taps
 * mark files and 选中 returns them. The result carries the paths under LFilePicker.RESULT_PATHS. A start
 * path that is no folder here opens the external storage (on a device /storage/emulated/0 is that folder).
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LFilePickerActivity extends Activity {

    private static final String UP = "上一级";

    private TextView pathView;
    private Button chooseButton;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private File current;
    private boolean mutilyMode;
    private boolean isGreater;
    private long fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mutilyMode = intent.getBooleanExtra(LFilePicker.EXTRA_MUTILY_MODE, true);
        isGreater = intent.getBooleanExtra(LFilePicker.EXTRA_IS_GREATER, true);
        fileSize = intent.getLongExtra(LFilePicker.EXTRA_FILE_SIZE, 0);
        String start = intent.getStringExtra(LFilePicker.EXTRA_START_PATH);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView);
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        chooseButton = new Button(this);
        chooseButton.setVisibility(mutilyMode ? View.VISIBLE : View.GONE);
        root.addView(chooseButton);
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else if (!mutilyMode) {
                    chosen.clear();
                    chosen.add(file.getAbsolutePath());
                    finishWithResult();
                } else {
                    if (!chosen.remove(file.getAbsolutePath())) {
                        chosen.add(file.getAbsolutePath());
                    }
                    refresh();
                }
            }
        });
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        File dir = start != null ? new File(start) : null;
        open(dir != null && dir.isDirectory() ? dir : Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
        }
        File[] list = dir.listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : list) {
                if (f.isDirectory() || fileSize <= 0 || (isGreater ? f.length() > fileSize : f.length() <= fileSize)) {
                    entries.add(f);
                }
            }
        }
        refresh();
    }

    private void refresh() {
        pathView.setText(current.getAbsolutePath());
        chooseButton.setText("选中(" + chosen.size() + ")");
        adapter.clear();
        File parent = current.getParentFile();
        for (File f : entries) {
            if (f.equals(parent)) {
                adapter.add(UP);
            } else if (f.isDirectory()) {
                adapter.add(f.getName() + "/");
            } else {
                adapter.add((chosen.contains(f.getAbsolutePath()) ? "✓ " : "") + f.getName());
            }
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(LFilePicker.RESULT_PATHS, chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}
