package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

import java.io.File;
import java.io.FileFilter;

/**
 * Copies the agent install directory into the multi-agent manager's own install directory, leaving out that
 * directory and the multi-agent runtime directory, which lie inside it.
 */
class InstallDirectoryFilter implements FileFilter {

    private final MultiAgentManagerService service;

    InstallDirectoryFilter(MultiAgentManagerService service) {
        this.service = service;
    }

    public boolean accept(File file) {
        return !file.equals(service.getFakeInstallDirectory()) && !file.equals(service.multiAgentRuntimeDir);
    }
}
