package com.fenvetra.ee.util;

import java.io.File;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Loads a dynamic service from its class path, and its native libraries from its library path.
 */
public class ServiceClassLoader extends AgentClassLoader {

    private volatile String libraryPath;

    public ServiceClassLoader(ClassLoader parent, AgentLogger logger) {
        super(parent, logger);
    }

    public void addClasspath(String classpath) {
        addClassPath(classpath, false, null, true);
    }

    public void addLibraryPath(String path) {
        this.libraryPath = path;
    }

    @Override
    protected String findLibrary(String name) {
        if (libraryPath != null) {
            File library = new File(libraryPath, System.mapLibraryName(name));
            if (library.isFile()) {
                return library.getAbsolutePath();
            }
        }
        return super.findLibrary(name);
    }
}
