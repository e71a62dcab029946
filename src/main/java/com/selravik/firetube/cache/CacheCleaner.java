package com.selravik.firetube.cache;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Deletes files from the front of FileLister's list, first down to maxFiles and then down to the
 * byte budget.
 */
class CacheCleaner extends Thread {

    private final String directory;
    private final int maxFiles;
    private final long maxBytes;

    CacheCleaner(long maxBytes, String directory, int maxFiles) {
        this.maxBytes = maxBytes;
        this.directory = directory;
        this.maxFiles = maxFiles;
    }

    @Override
    public void run() {

        // leave 200 MB of storage free
        long free = Environment.getExternalStorageDirectory().getFreeSpace() - 200000000;
        // The budget is the smaller of maxBytes and free space minus 200 MB. It goes negative
        // below 200 MB free, so only one file is kept.
        long m = free > maxBytes ? maxBytes : free;

        List<File> files = FileLister.listFiles(directory);

        // drop files from the front of the list beyond maxFiles
        while (files.size() > maxFiles) {
            files.get(0).delete();
            files.remove(0);
        }
        // drop files from the front of the list until the rest fits in m bytes
        for (long k = m + 1; k > m; ) {
            k = 0;
            for (int i = 0; i < files.size(); ++i) {
                k += files.get(i).length();
            }
            // ensure at least one cache object in temp folder
            if (k > m && files.size() > 1) {
                files.get(0).delete();
                files.remove(0);
            } else {
                break;
            }
        }
    }
}
