package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitTypeBackendResolver;

public class AWSCurrentExitCallBackendResolver extends AGenericExitTypeBackendResolver  {

    public AWSCurrentExitCallBackendResolver(AGenericExitPointDelegate agenericExitPointDelegate) {
        super(agenericExitPointDelegate);
    }

    @Override
    public String getRuntimeValue(BackendProperty backendProperty, ExitCallContext exitCallContext, Object backend) {
        AWSCurrentExitCall exitCall = (AWSCurrentExitCall) exitCallContext;

        if (backendProperty.getName().equals(strings[2])) {
            return exitCall.getEndpoint();
        } else if (backendProperty.getName().equals(strings[3])) {
            return exitCall.getService();
        } else if (backendProperty.getName().equals(strings[1])) {

            return exitCall.getVendor();
        }

        throw new IllegalStateException(strings[0] + backendProperty.getName() + strings[4]);
    }

    private static final String[] strings;

    static {
        strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
