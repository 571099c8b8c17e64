package com.fenvetra.ee.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Keeps the files the agent writes within a disk budget: rotates files grown past it and deletes
 * the oldest files until they fit in it.
 */
public class FileSizeLimiter {

    private final AgentLogger logger;

    public FileSizeLimiter(AgentLogger logger) {
        this.logger = logger;
    }

    // deletes the oldest of files until their total size is at most maxBytes; what names them in the log
    public void limit(File[] files, int maxBytes, String what) {
        if (files == null) {
            return;
        }
        File[] sorted = files.clone();
        Arrays.sort(sorted, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0L;
        for (File file : sorted) {
            total += file.length();
            if (total > maxBytes && file.isFile()) {
                if (file.delete()) {
                    logger.info(what + file.getAbsolutePath());
                } else {
                    logger.warn(what + file.getAbsolutePath());
                }
            }
        }
    }

    // renames each of files larger than maxBytes to its name, separator and last change time
    public void rotate(File[] files, int maxBytes, String separator, SimpleDateFormat format) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() > maxBytes) {
                File target = new File(file.getParentFile(),
                        file.getName() + separator + format.format(new Date(file.lastModified())));
                if (!file.renameTo(target)) {
                    logger.warn(file.getAbsolutePath());
                }
            }
        }
    }
}
