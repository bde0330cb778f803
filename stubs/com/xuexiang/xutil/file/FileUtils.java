// Stand-in for XUtil's FileUtils (com.xuexiang:xutil): path to File.
package com.xuexiang.xutil.file;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        // A null path throws here; XUtil gives null for a null or blank path.
        return new File(path);
    }
}
