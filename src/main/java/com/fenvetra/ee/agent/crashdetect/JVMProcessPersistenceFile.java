package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What a node persisted about its JVM process (a properties file named after the node in the persistence
 * directory), read back after the process is gone to find and report its crash.
 */
public class JVMProcessPersistenceFile {

    private static final String SUFFIX = ".properties";
    private static final String ENV_PREFIX = "env.";

    private final File file;
    private final Properties properties;

    private JVMProcessPersistenceFile(File file, Properties properties) {
        this.file = file;
        this.properties = properties;
    }

    /**
     * @return the node's file, or null if there is none or it cannot be read
     */
    public static JVMProcessPersistenceFile load(String persistencePath, String nodeName, AgentLogger logger) {
        File file = new File(persistencePath, nodeName + SUFFIX);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
            return new JVMProcessPersistenceFile(file, properties);
        } catch (IOException e) {
            logger.warn(file + ": " + e, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private long getLong(String key) {
        try {
            return Long.parseLong(properties.getProperty(key, "-1").trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public long getPid() {
        return getLong("pid");
    }

    public long getTimestamp() {
        return getLong("timestamp");
    }

    public String getReference() {
        return properties.getProperty("reference");
    }

    public String getWorkingDir() {
        return properties.getProperty("workingDir");
    }

    public String getHost() {
        return properties.getProperty("host");
    }

    public String getAccessKey() {
        return properties.getProperty("accessKey");
    }

    public String getRelayService() {
        return properties.getProperty("relayService");
    }

    public String getApplicationName() {
        return properties.getProperty("application");
    }

    public String getTierName() {
        return properties.getProperty("tier");
    }

    public String getNodeName() {
        return properties.getProperty("node");
    }

    /**
     * @return the process environment saved in the file, or null if none was
     */
    public Map<String, String> getEnvironment() {
        Map<String, String> env = null;
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(ENV_PREFIX)) {
                if (env == null) {
                    env = new HashMap<String, String>();
                }
                env.put(key.substring(ENV_PREFIX.length()), properties.getProperty(key));
            }
        }
        return env;
    }

    public boolean delete() {
        return file.delete();
    }

    public String toString() {
        return file.getPath();
    }
}
