package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * Which class loader loads the GUID tracker class: the logged object's or the thread's context loader.
 */
public enum ClassLoaderStrategy {
    OBJECT_CLASSLOADER,
    CONTEXT_CLASSLOADER
}
