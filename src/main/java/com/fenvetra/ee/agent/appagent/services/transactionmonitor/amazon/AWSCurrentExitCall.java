package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericTypeCurrentExitCall;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class AWSCurrentExitCall extends AGenericTypeCurrentExitCall  {

    private static final Logger logger = Logger.getLogger(decode(prepare("")));

    private Object client;
    private static final String AMAZON = decode(prepare(""));
    private static final String SERVICE_NAME = decode(prepare(""));
    private static final String ENDPOINT = decode(prepare(""));
    private String serviceName;
    private String endpoint;

    private static final String[] debugMessages;

    static {
        debugMessages = new String[2];
        debugMessages[0] = decode(prepare(""));
        debugMessages[1] = decode(prepare(""));
    }

    public AWSCurrentExitCall(AbstractExitPointInterceptor interceptor) {
        super(interceptor);
    }

    @Override
    public String getOldFashionedCacheKey(Object intercepted) {
        return getEndpoint() + "" + getService();
    }

    public void setClient(Object client) {
        this.client = client;
    }

    public String getEndpoint() {
        if (this.endpoint == null) {
            try {
                this.endpoint = ReflectionUtil.getFieldValue(client.getClass(), client, ENDPOINT, true).toString();
            } catch (ReflectionException2 reflectionException2) {
                if (logger.isDebugEnabled()) {
                    logger.debug(debugMessages[1], reflectionException2);
                }
            }
        }
        return this.endpoint;
    }

    public String getService() {
        if (this.serviceName == null) {
            try {
                this.serviceName = ReflectionUtil.invokeNoArgMethod(client, SERVICE_NAME).toString();
            } catch (ReflectionException2 reflectionException2) {
                if (logger.isDebugEnabled()) {
                    logger.debug(debugMessages[0], reflectionException2);
                }
            }
        }
        return this.serviceName;
    }

    public String getVendor() {
        return AMAZON;
    }

    // Prepares an embedded string for decoding; single-character strings get an extra XOR
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
