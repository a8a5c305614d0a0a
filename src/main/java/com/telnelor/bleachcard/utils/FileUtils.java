/*
 * A file-name helper: the last dot splits off the extension, and a name with no dot comes back
 * whole.
 */
package com.telnelor.bleachcard.utils;

import java.io.File;

public class FileUtils {

    /**
     * The file's name less its last extension: "X.dmp.info" gives "X.dmp".
     */
    public static String getFileBasename(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name whose only dot comes first, such as ".info", gives an empty string.
        return dot == -1 ? name : name.substring(0, dot);
    }
}
