package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

public class EsbInterceptorDefinition extends AbstractWebServiceExitPoint {
    private static final String interceptorName = decode("");
    private static final String interceptorDescription = decode("");


        @Override

    protected ExitCallContext resolveCallDetails(MethodExecutionEnvironment methodExecutionEnvironment) {
        return new ReflectiveExitCall(methodExecutionEnvironment);
    }


        @Override

    protected ExitCall createExitCallFromDetails(MethodExecutionEnvironment methodExecutionEnvironment,
                                                 ExitCallContext callDetails) {
        SoapOperationTracker2 exitCall = new SoapOperationTracker2(methodExecutionEnvironment, callDetails);
        return exitCall;
    }

        @Override

    public String getName() {
        return interceptorName;
    }


        public String getDescription() {
        return interceptorDescription;
    }

    // XOR-decodes the obfuscated string literals
          private static String decode(String rawString) {char[] charArray = rawString.toCharArray();    int length = charArray.length;    for (int i = 0; length > i; i++) {        charArray[i] ^= switch (i % 5) {            case 0 -> 0x35;            case 1 -> 0x08;            case 2 -> 0x48;            case 3 -> 0x6C;            default -> 0x66;        };    }    return new String(charArray).intern();}
}
