package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.Map;

/**
 * The controller a crash report goes to, and who is told once it is reported.
 */
public interface UploadTarget {

    String getControllerHost();

    int getControllerPort();

    boolean isSslEnabled();

    String getAccessKey();

    String getRelayService();

    /**
     * @return the scheduler failed uploads are retried on, or null not to retry
     */
    TaskScheduler getScheduler();

    void onCrashReported(CrashReportCollector collector, Map<String, String> uploadData,
                         Map<String, String> uploadedFiles, String crashReference, long timestamp);
}
