/*
 * Orders files by name with String.compareTo, a case-sensitive comparison by character code that
 * ignores directory paths; a null file sorts before any non-null one.
 */
package com.iflytek.drip.filetransfersdk.util.file;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {
    final FileUtils2 sorter;

    FileNameComparator(FileUtils2 sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(File file1, File file2) {
        if (file1 == file2) {
            return 0;
        } else if (file1 == null) {
            return -1;
        } else if (file2 == null) {
            return 1;
        } else {
            return file1.getName().compareTo(file2.getName());
        }
    }
}
