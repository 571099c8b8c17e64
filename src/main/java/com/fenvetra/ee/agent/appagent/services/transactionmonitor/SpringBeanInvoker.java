package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;

/** The entry point of a call of a Spring bean: the bean invoked, its name, the method and its arguments. */
public class SpringBeanInvoker extends EntryPointInfo {
    private MethodExecutionEnvironment executionEnvironment;

    public SpringBeanInvoker createBeanEntryPoint(Object arg0, String arg1, String arg2, Object[] arg3) {
        this.executionEnvironment = new MethodExecutionEnvironment(arg0, arg1, arg2, arg3);
        return this;
    }

    public MethodExecutionEnvironment getExecutionEnvironment() {
        return this.executionEnvironment;
    }

}
