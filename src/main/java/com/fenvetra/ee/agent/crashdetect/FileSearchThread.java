package com.fenvetra.ee.agent.crashdetect;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Looks for files in a directory on a thread of its own, so that a hung file system cannot hold the caller.
 */
class FileSearchThread extends Thread {

    private final CrashReportCollector collector;
    private final File directory;
    private final Set<String> names;
    private volatile File[] results;

    FileSearchThread(CrashReportCollector collector, File directory, String fileName) {
        this(collector, directory, new String[]{fileName});
    }

    FileSearchThread(CrashReportCollector collector, File directory, String[] fileNames) {
        super(FileSearchThread.class.getSimpleName());
        setDaemon(true);
        this.collector = collector;
        this.directory = directory;
        this.names = new HashSet<String>(Arrays.asList(fileNames));
    }

    public void run() {
        try {
            results = directory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return names.contains(name);
                }
            });
        } catch (Throwable t) {
            collector.logger.warn(directory + ": " + t, t);
        }
    }

    /**
     * @return the files found, or null if the directory could not be read
     */
    File[] getResults() {
        return results;
    }
}
