package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class SoapOperationTracker2 extends WebServiceExitCall {
    private static final String label;

    public SoapOperationTracker2( MethodExecutionEnvironment methodCall, ExitCallContext ctx ) {
        super( methodCall, ctx );
    }

    @Override
    protected String getDefaultName() {
        return label;
    }
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?49:(i % 5 == 1?58:(i % 5 == 2?60:(i % 5 == 3?75:112)))));
        }

        label = (new String(chars)).intern();
    }
}
