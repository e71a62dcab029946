/*
 * Gives the cache code a directory's plain files, oldest modification first, and starts a
 * CacheCleaner thread that trims the directory.
 */
package com.selravik.firetube.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the cache directory and starts its trimming.
 */
public class FileLister {

    // The directory's files, oldest first, in a list the caller may shorten.
    public static List<File> listFiles(String dir) {
        List<File> files = new ArrayList<File>();
        File[] children = new File(dir).listFiles();
        // listFiles returns null when the path is missing or not a directory, which yields an
        // empty list.
        if (children == null)
            return files;
        for (File child : children) {
            if (child.isFile())
                files.add(child);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long.compare avoids the overflow that casting a difference of timestamps to int
                // could cause.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return files;
    }

    // Trims the directory to maxFiles files and maxBytes bytes on a background thread.
    public static void trim(String dir, int maxFiles, long maxBytes) {
        // Returns at once; CacheCleaner takes maxBytes, dir, maxFiles, an order different from
        // this method's.
        new CacheCleaner(maxBytes, dir, maxFiles).start();
    }
}
