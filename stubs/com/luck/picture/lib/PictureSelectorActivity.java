// Stand-in for PictureSelector's gallery screen (com.github.LuckSiege.PictureSelector 2.x): lists the jpg/png files on the device; a tap returns that path.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureConfig.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Finds pictures by walking folders rather than querying the media store as the library
        // does, and a tap returns just that one picture.
        Set<String> found = new LinkedHashSet<>();
        collect(getExternalFilesDir(null), found);
        collect(Environment.getExternalStorageDirectory(), found);
        final List<String> paths = new ArrayList<>(found);

        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, paths));
        for (String path : getIntent().getStringArrayListExtra(PictureConfig.EXTRA_SELECT_LIST)) {
            if (paths.contains(path)) {
                listView.setItemChecked(paths.indexOf(path), true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, chosen));
            finish();
        });
        setContentView(listView);
    }

    // Adds the jpg/png files under dir, searching sub-folders too.
    private static void collect(File dir, Set<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, found);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                found.add(file.getAbsolutePath());
            }
        }
    }
}
