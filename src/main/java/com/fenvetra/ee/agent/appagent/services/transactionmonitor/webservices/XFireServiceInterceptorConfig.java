package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Interceptor configuration for XFire service invocations.
 */
public class XFireServiceInterceptorConfig extends WebServiceEntryPoint {
    private static final String name;
    private static final String description;
    private static final int interceptorId;
    private static XFireServicePointcut handler;

    public XFireServiceInterceptorConfig() {
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    static {
        name = decode("".toCharArray());
        description = decode("".toCharArray());
        interceptorId = FastInterceptorClassRegistry.Id.XFireServiceInterceptor.ordinal();
        handler = new XFireServicePointcut();
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 34;
            }

            chars[i] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
