package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import java.io.File;
import java.io.FileFilter;

/**
 * Copies the base node's runtime configuration: plain files, and of the directories only the one named after the
 * base node and those within it.
 */
class NodeNameFileFilter implements FileFilter {

    private final MultiAgentManagerService service;
    private final String baseNodeName;

    NodeNameFileFilter(MultiAgentManagerService service, String baseNodeName) {
        this.service = service;
        this.baseNodeName = baseNodeName;
    }

    public boolean accept(File file) {
        if (!file.isDirectory()) {
            return true;
        }
        for (File f = file; f != null; f = f.getParentFile()) {
            if (f.getName().equals(baseNodeName)) {
                return true;
            }
        }
        return false;
    }
}
