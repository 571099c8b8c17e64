package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class WebServicesInterceptorDescriptor extends WebServiceEntryPoint {

    private static final int interceptorId;
    private static WebServicesInterceptorFactory descriptorFactory;
    private static final String interceptorName;
    private static final String interceptorDescription;

    static {
        interceptorDescription = decodeString("");
        interceptorName = decodeString("");
        interceptorId = FastInterceptorClassRegistry.Id.WASJAXWSServiceInterceptor
                .ordinal();
        descriptorFactory = new WebServicesInterceptorFactory();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return descriptorFactory;
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    // XOR-decodes an embedded string with a five-byte rolling key
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
