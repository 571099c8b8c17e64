package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class DescriptorUtil {

    public static boolean requiresDetail(TransactionDescriptor value) {
        return false;
    }

}
