package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class WebServiceMethodInterceptor extends WebServiceExitCall {
    private static final String displayName;


    public WebServiceMethodInterceptor(MethodExecutionEnvironment env, ExitCallContext ctx) {
        super(env, ctx);
    }

    @Override
    protected String getDefaultName() {
        return displayName;
    }

    static {
        // Decodes the obfuscated display name.
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 87;
            }

            chars[i] = (char) (ch ^ key);
        }

        displayName = (new String(chars)).intern();
    }
}
