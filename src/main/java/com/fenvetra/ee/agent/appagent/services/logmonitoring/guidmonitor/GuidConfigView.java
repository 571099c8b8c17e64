package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * Read view of the GUID tracker config.
 */
public interface GuidConfigView {

    boolean isEnabled();

    ClassLoaderStrategy getClassLoaderStrategy();

    String getClassName();

    String getMethodName();

    String getArgument();
}
