package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class WasJaxRpcServiceInterceptor extends WebServiceEntryPoint {


    private static final String name = decode("");

    private static final String description = decode("");

    private static final int interceptorId = FastInterceptorClassRegistry.Id.WASJAXRPCServiceInterceptor.ordinal();

    private static WasJaxRpcPointcut interceptor = new WasJaxRpcPointcut();

    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return interceptor;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        final char[] c = encoded.toCharArray();
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= ((i % 5) == 0) ? 84 : ((i % 5) == 1) ? 56 : ((i % 5) == 2) ? 92 : ((i % 5) == 3) ? 29 : 33;
        return new String(c).intern();
    }
}
