package com.fenvetra.ee.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Loads the agent's services from jars and directories added to it at run time.
 */
public class AgentClassLoader extends URLClassLoader {

    static {
        registerAsParallelCapable();
    }

    protected final AgentLogger logger;

    public AgentClassLoader(ClassLoader parent, AgentLogger logger) {
        super(new URL[0], parent);
        this.logger = logger;
    }

    /**
     * Adds the entries of paths (separated by the path separator or commas), relative ones taken
     * from baseDir. A missing entry fails when mustExist, else it is skipped; a directory adds its
     * jars as well when withJars.
     */
    public void addClassPath(String paths, boolean mustExist, String baseDir, boolean withJars) {
        for (String entry : paths.split("[,\\" + File.pathSeparatorChar + "]")) {
            entry = entry.trim();
            if (entry.length() == 0) {
                continue;
            }
            File file = new File(entry);
            if (!file.isAbsolute() && baseDir != null) {
                file = new File(baseDir, entry);
            }
            if (!file.exists()) {
                if (mustExist) {
                    throw new IllegalArgumentException(file.getAbsolutePath());
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(file.getAbsolutePath());
                }
                continue;
            }
            add(file);
            if (withJars && file.isDirectory()) {
                File[] jars = file.listFiles();
                if (jars != null) {
                    for (File jar : jars) {
                        if (jar.isFile() && jar.getName().endsWith(".jar")) {
                            add(jar);
                        }
                    }
                }
            }
        }
    }

    protected void add(File file) {
        try {
            addURL(file.toURI().toURL());
        } catch (MalformedURLException e) {
            logger.warn(file + ": " + e);
        }
    }
}
