package com.appdynamics.ee.agent.proxy.bootstrap;

import java.io.File;

/**
 * A log4j file appender that writes a relative log file under the proxy's log directory.
 */
public class FileAppender extends org.apache.log4j.FileAppender {
    private static volatile String agentLogDir;

    /** Sets the directory relative log files go to. */
    public static void setAgentLogDir(String dir) {
        agentLogDir = dir;
    }

    @Override
    public void setFile(String file) {
        String dir = agentLogDir;
        super.setFile(dir == null || file == null || new File(file).isAbsolute() ? file : new File(dir, file).getPath());
    }
}
