package com.fenvetra.ee.agent.crashdetect;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The crash data found for a process: its files, where they were found, and what goes to the controller with them.
 */
public class CrashLookupResult {

    private final long timestamp;
    private final String reference;
    private final Map<String, String> uploadData;
    private final CrashDataSource source;
    private final List<File> files;

    public CrashLookupResult(long timestamp, String reference, Map<String, String> uploadData, CrashDataSource source,
                             List<File> files) {
        this.timestamp = timestamp;
        this.reference = reference;
        this.uploadData = uploadData;
        this.source = source;
        this.files = files;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getReference() {
        return reference;
    }

    public Map<String, String> getUploadData() {
        return uploadData;
    }

    public CrashDataSource getSource() {
        return source;
    }

    public List<File> getFiles() {
        return files;
    }
}
