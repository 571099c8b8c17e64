package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

/**
 * Edits the lines of an agent's configuration XML as the multi-agent manager copies it.
 */
public interface XMLEditor {

    String edit(String line);
}
