package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

/**
 * A configuration task run from the command line.
 */
public interface ConfigTask {

    void run();
}
