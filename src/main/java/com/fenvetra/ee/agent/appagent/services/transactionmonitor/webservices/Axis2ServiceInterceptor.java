package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class Axis2ServiceInterceptor
extends WebServiceEntryPoint {
    private static Axis2ServiceRule ruleSet;
    private static final int interceptorId;
    private static final String name;
    private static final String description;

    static {
        String string;
        char[] cArray = "".toCharArray();
        char[] cArray2 = cArray;
        char[] cArray3 = cArray;
        int n = cArray3.length;
        int n2 = 0;
        // XOR each character with a rotating five-value key
        while (true) {
            int n3 = n;
            if (n3 <= n2) {
                break;
            }
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    n3 = 104;
                    break;
                }
                case 1: {
                    n3 = 56;
                    break;
                }
                case 2: {
                    n3 = 114;
                    break;
                }
                case 3: {
                    n3 = 10;
                    break;
                }
                default: {
                    n3 = 101;
                }
            }
            cArray2[n2] = (char)(c ^ n3);
            ++n2;
        }
        description = string = new String(cArray2).intern();
        char[] cArray4 = "".toCharArray();
        char[] cArray5 = cArray4;
        char[] cArray6 = cArray4;
        n = cArray6.length;
        n2 = 0;
        while (true) {
            int n4 = n;
            if (n4 <= n2) {
                break;
            }
            char c = cArray5[n2];
            switch (n2 % 5) {
                case 0: {
                    n4 = 104;
                    break;
                }
                case 1: {
                    n4 = 56;
                    break;
                }
                case 2: {
                    n4 = 114;
                    break;
                }
                case 3: {
                    n4 = 10;
                    break;
                }
                default: {
                    n4 = 101;
                }
            }
            cArray5[n2] = (char)(c ^ n4);
            ++n2;
        }
        name = string = new String(cArray5).intern();
        interceptorId = FastInterceptorClassRegistry.Id.Axis2ServiceInterceptor.ordinal();
        ruleSet = new Axis2ServiceRule();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return ruleSet;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
