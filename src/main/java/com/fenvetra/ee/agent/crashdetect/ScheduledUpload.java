package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Retries a failed crash-file upload on each run until the collector cancels it.
 */
class ScheduledUpload implements TaskRunnable {

    private final CrashReportCollector collector;
    private final UploadTarget target;
    private final List<File> sourceFiles;
    private final Map<String, String> uploadData;
    private final String reference;
    private final long timestamp;

    ScheduledUpload(CrashReportCollector collector, UploadTarget target, List<File> sourceFiles,
                    Map<String, String> uploadData, String reference, long timestamp) {
        this.collector = collector;
        this.target = target;
        this.sourceFiles = sourceFiles;
        this.uploadData = uploadData;
        this.reference = reference;
        this.timestamp = timestamp;
    }

    public void run() {
        collector.runUpload(target, sourceFiles, uploadData, reference, timestamp);
    }
}
