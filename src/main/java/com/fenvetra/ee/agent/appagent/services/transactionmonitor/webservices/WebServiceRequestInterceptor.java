package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class WebServiceRequestInterceptor extends WebServiceExitCall {

    private static final String name = decode("");

    public WebServiceRequestInterceptor(MethodExecutionEnvironment environment, ExitCallContext context) {
        super(environment, context);
    }

    @Override
    protected String getDefaultName() {
        return name;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        final char[] c = encoded.toCharArray();
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= ((i % 5) == 0) ? 93 : ((i % 5) == 1) ? 38 : ((i % 5) == 2) ? 46 : ((i % 5) == 3) ? 8 : 41;
        return new String(c).intern();
    }
}
