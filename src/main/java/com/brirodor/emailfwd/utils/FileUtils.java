package com.brirodor.emailfwd.utils;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public final class FileUtils {

    /**
     * The filename is resolved relative to the external storage root; the boolean result of delete
     * is ignored.
     */
    static public void deleteFile(String filename) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        File file = new File(rootPath + filename);

        file.delete();
    }


    /**
     * Deletes root-level files only whose names start with start and end with ext; listFiles
     * returns null when the directory cannot be read.
     */
    static public void deleteFilesWithPrefixSuffix(final String start, final String ext) {
        String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

        File dir = new File(externalRootPath);

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(start) && filename.endsWith(ext);
            }
        });
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }

    }
}
