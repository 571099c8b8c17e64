package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;

/**
 * Takes the handler call that gets the handler and the call's arguments.
 */
class RemotingFlowParamMatcher extends InterceptionConfig {

    @Override
    public boolean isInstrumentable(MethodInfo mi) {
        String[] parameterTypes = mi.getParameterTypeNames();
        return parameterTypes != null && parameterTypes.length == 2;
    }
}
