package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.ILogAppenderConfig;
import org.apache.log4j.Logger;

public abstract class AbstractLogAppenderInterceptor extends AbstractBciInterceptor {

    public Object onMethodBeginTracked(Object obj, String className, String methodName, Object[] parameters, int methodId) {

        ILogAppenderConfig currentConfig = TransactionMonitorService3.getInstance().getLogAppenderConfig(getConfigKey());
        if(currentConfig!=null) {
            String guidString = GuidFieldAccessor.getAppenderKey(obj, getAppenderType());
            if(guidString!=null) {
                String patternName = currentConfig.getPatternForAppender(guidString);
                if(patternName!=null) {
                    getLogger().info("".intern() + patternName + "".intern() + guidString);
                    GuidFieldAccessor.applyPattern(patternName, obj, getAppenderType());
                }
            }
        }
        return null;
    }

    public void onMethodEndTracked(Object o, Object o1, String s, String s1, Object[] objects, Throwable throwable, Object o2, int i) {
        // do nothing
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    protected abstract String getConfigKey();
    protected abstract int getAppenderType();
    protected abstract Logger getLogger();
}
