package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;

/**
 * Takes the process functions of a generated Thrift processor, where a served call reaches the
 * application's handler.
 */
class RemotingFlowClassMatcher extends AbstractSpiMatcher {

    @Override
    public boolean matchesClass(InvocationContext context) {
        String className = context.getClassName();
        return className != null && className.indexOf("$Processor$") > 0;
    }
}
