package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

public class WebServicesInterceptor
extends AbstractWebServiceExitPoint {
    private static final String interceptorName = WebServicesInterceptor.fromXorChars("".toCharArray());
    private static final String description = WebServicesInterceptor.fromXorChars("".toCharArray());

    @Override
    protected ExitCallContext resolveCallDetails(MethodExecutionEnvironment env) {
        return new WebServiceExitCallContext(env);
    }

    @Override
    protected ExitCall createExitCallFromDetails(MethodExecutionEnvironment env, ExitCallContext context) {
        return new WebServiceMethodInterceptor(env, context);
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return description;
    }

    // Reverses the five-key XOR applied to the embedded strings.
    private static String fromXorChars(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c4 = ca[i];
            int c5 = i % 5;
            if (c5 != 0) {
                if (c5 != 1) {
                    if (c5 != 2) {
                        if (c5 != 3) {
                            c5 = 'B';
                        } else {
                            c5 = '<';
                        }
                    } else {
                        c5 = '\'';
                    }
                } else {
                    c5 = 'o';
                }
            } else {
                c5 = 'o';
            }
            ca[i] = (char)(c4 ^ c5);
        }
        return new String(ca).intern();
    }
}
