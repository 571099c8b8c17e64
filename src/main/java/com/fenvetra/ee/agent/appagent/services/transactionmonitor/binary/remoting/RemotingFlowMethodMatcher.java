package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainTail;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;

/**
 * Takes the method of a process function that calls the handler.
 */
class RemotingFlowMethodMatcher extends FilterChainTail {

    @Override
    public boolean isInstrumentable(MethodInfo mi) {
        return "getResult".equals(mi.getName());
    }
}
