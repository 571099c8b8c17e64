package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;

public class ServiceExitCallInterceptor extends AbstractWebServiceExitPoint {
    private static final String NAME;
    private static final String DESCRIPTION;

    public ServiceExitCallInterceptor() {
    }

    @Override
    protected ExitCallContext resolveCallDetails(MethodExecutionEnvironment environment) {
        return environment.getInvokedObject() == null?null:new EnvironmentExitContext(environment);
    }

    @Override
    protected ExitCall createExitCallFromDetails(MethodExecutionEnvironment environment, ExitCallContext callContext) {
        return new WebServiceExitPoint(environment, callContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    static {
        // Both strings are XOR-decoded with a five-value rotating key.
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 55;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        DESCRIPTION = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 55;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        NAME = (new String(chars)).intern();
    }
}
