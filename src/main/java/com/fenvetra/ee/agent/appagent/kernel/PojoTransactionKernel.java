package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.DefaultInstrumentationEngine;
import com.fenvetra.ee.agent.util.InstrumentationEngine;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

@SuppressWarnings({"unchecked", "rawtypes"})
public class PojoTransactionKernel extends AgentKernelBase {
    private static final String DECODED = decode("");

    @Override
    public InstrumentationEngine createBciEngine(String installInstance, String installPath) {
        return new DefaultInstrumentationEngine();
    }

    @Override
    public BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.POJO;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POJO;
    }
    @Override
    public Thread getAgentThread(TransactionContext2 ctx) {
        return ctx.getThread();
    }

    @Override
    public String getKernelName() {
        return  DECODED;
    }

    // Reverses the XOR scrambling applied to stored string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
