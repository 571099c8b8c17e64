package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import org.objectweb.asm.Opcodes;

/**
 * Takes the public instance methods of a Thrift client.
 */
class RemotingParamMatcher extends InterceptionConfig {

    @Override
    public boolean isInstrumentable(MethodInfo mi) {
        int access = mi.getAccess();
        return (access & Opcodes.ACC_PUBLIC) != 0 && (access & Opcodes.ACC_STATIC) == 0;
    }
}
