package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;


import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class CustomOotbExitPointInterceptorInfo extends AbstractExitInterceptor {
    private static final String name = decode("");
    private static final String description = decode("");
    private static final int interceptorId =
            FastInterceptorClassRegistry.Id.CustomOOTBExitPointInterceptor.ordinal();

    @Override
    public String resolveName() {
        CustomExitPointInterceptor cust = (CustomExitPointInterceptor)TransactionMonitorService3.getInstance().getCustomInterceptor();
        if (cust != null)
            return cust.getDescriptor();
        return super.resolveName();
    }

    @Override
    protected com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType getExitPointType() {
        return com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType.CUSTOM;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public int getPriority() {
        return 6001;
    }

    /** XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 78; break;
                case 1: key = 18; break;
                case 2: key = 97; break;
                case 3: key = 92; break;
                default: key = 46; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
