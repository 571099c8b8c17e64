package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * Parameter types of the methods that write a GUID or pattern into a log event or appender.
 */
class GuidParamTypes {

    static final Class[] ARG_TYPES = new Class[]{String.class};
    static final Class[] ALT_ARG_TYPES = new Class[]{String.class};
}
