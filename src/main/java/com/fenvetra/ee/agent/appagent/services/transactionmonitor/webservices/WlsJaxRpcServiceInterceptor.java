package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class WlsJaxRpcServiceInterceptor extends WebServiceEntryPoint {

    private static final String name = decode("");

    private static final String description = decode("");

    private static final int interceptorId = FastInterceptorClassRegistry.Id.WLSJAXRPCServiceInterceptor.ordinal();

    private static WlsJaxRpcPointcut interceptor = new WlsJaxRpcPointcut();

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
            c[i] ^= ((i % 5) == 0) ? 106 : ((i % 5) == 1) ? 65 : ((i % 5) == 2) ? 113 : ((i % 5) == 3) ? 9 : 98;
        return new String(c).intern();
    }
}
