package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainTail;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;

/**
 * Takes the service methods of a Thrift client: not its constructors nor the send_ and recv_
 * halves the service methods call.
 */
class RemotingMethodMatcher extends FilterChainTail {

    @Override
    public boolean isInstrumentable(MethodInfo mi) {
        String name = mi.getName();
        return !name.startsWith("<") && !name.startsWith("send_") && !name.startsWith("recv_");
    }
}
