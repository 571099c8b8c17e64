package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

/**
 * On a logged message, passes the message to the GUID monitor's hooks.
 */
public class LogMessageInterceptor extends AbstractBciInterceptor {

    /** Not among the boot registry's fixed interceptor ids. */
    private static final int INTERCEPTOR_ID = -1;

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    public String getName() {
        return LogMessageInterceptor.class.getSimpleName();
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal) {
        if (args != null && args.length > 0 && args[0] != null) {
            GuidMonitorState.getInstance().recordFailure(String.valueOf(args[0]));
        } else {
            GuidMonitorState.getInstance().invokeHooks();
        }
        return null;
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable thrown, Object state, int ordinal) {
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }
}
