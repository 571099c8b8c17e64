package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class SpringWsPost2Interceptor extends WebServiceEntryPoint {

    private static final String name = decode("");

    private static final String description = decode("");

    private static final int interceptorId = FastInterceptorClassRegistry.Id.SpringWSInterceptorPost2dot0.ordinal();

    private static final SpringWsPointcut matcher = new SpringWsPointcut();

    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return matcher;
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
            c[i] ^= ((i % 5) == 0) ? 47 : ((i % 5) == 1) ? 14 : ((i % 5) == 2) ? 68 : ((i % 5) == 3) ? 38 : 45;
        return new String(c).intern();
    }
}
