package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class SoapOperationTracker extends WebServiceExitCall {
    private static final String kind = decodeString("".toCharArray());

    public SoapOperationTracker(MethodExecutionEnvironment environment, ExitCallContext exitCallContext) {
        super(environment, exitCallContext);
    }

    @Override
    protected String getDefaultName() {
        return kind;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decodeString(char[] arr) {
        int len = arr.length;
        char[] work = arr;
        for (int i = 0; i < (len); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 66;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }
}
