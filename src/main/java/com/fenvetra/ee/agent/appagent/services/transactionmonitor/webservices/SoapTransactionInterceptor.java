package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class SoapTransactionInterceptor extends WebServiceExitCall {

    private static final String defaultName = decodeString("");

    public SoapTransactionInterceptor(MethodExecutionEnvironment mee, ExitCallContext entryPointContext) {
        super(mee, entryPointContext);
    }

    @Override
    protected String getDefaultName() {
        return defaultName;
    }

    // XOR-decodes an embedded string with a five-byte rolling key
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
