package cn.jalvetix.app.ncov.system.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * The picture file the OCR camera writes and the recognizer reads back.
     */
    public static File getSaveFile(Context context) {
        // The name is fixed, so each capture overwrites the previous picture.
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * The files of the given paths.
     */
    public static List<File> toFileList(Set<String> paths) {
        // The set's iteration order is kept. An empty set gives an empty list.
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }
}
