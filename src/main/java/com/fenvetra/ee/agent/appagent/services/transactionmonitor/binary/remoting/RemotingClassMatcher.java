package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;

/**
 * Takes the synchronous generated Thrift clients, whose service methods are the exit calls.
 */
class RemotingClassMatcher extends AbstractSpiMatcher {

    @Override
    public boolean matchesClass(InvocationContext context) {
        String className = context.getClassName();
        return className != null && className.indexOf("$Async") < 0;
    }
}
