package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceDataReader;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class SynapseHttpNioDecorator extends AbstractBciInterceptor {
    private static final int interceptorId;

    private static final String name;

    private static final String description;

    private static final Logger logger;

    private static final String[] strings;

    private final Object[] extraArgs = { strings[10] };

    static {
        String[] decoded = new String[11];
        name = decode(prepare(""));
        description = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        decoded[9] = decode(prepare(""));
        decoded[10] = decode(prepare(""));
        strings = decoded;
        interceptorId = FastInterceptorClassRegistry.Id.SynapseHttpNioDecorator.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public Object onMethodBeginTracked(Object instance, String className, String methodName, Object[] params, int methodHash) {
        Object dest = instance;
        if (dest == null) {
            logger.warn(strings[3]);
            return null;
        }
        if (params == null || params.length == 0) {
            logger.warn(strings[2]);
            return null;
        }
        try {
            Object axis2MessageContext = ReflectionUtil.getDeclaredFieldValue(dest, strings[1]);
            if (axis2MessageContext == null) {
                logger.warn(strings[6]);
                return null;
            }
            Object nioMessageContext = ReflectionUtil.invokeMethod(axis2MessageContext, strings[7], AccessMode.STRING_PARAM, extraArgs);
            if (nioMessageContext == null) {
                logger.warn(strings[4]);
                return null;
            }
            Object axis2SoapEnvelope = ReflectionUtil.getDeclaredFieldValue(nioMessageContext, strings[9]);
            String soapAction = (String) WebServiceDataReader.getProperty(axis2SoapEnvelope, strings[8]);

            ReflectionUtil.invokeMethod(params[0], strings[0], AccessMode.TWO_STRING_PARAMS,
                new Object[]{strings[8], soapAction});
        } catch (ReflectionException2 t) {
            if (!t.isSuppressed()) {
                logger.warn(strings[5], t);
            }
        }
        return null;
    }

    public void onMethodEndTracked(Object instance, Object messageContext, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int methodHash) {

    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Strings are stored XOR-encoded with a five-value rolling key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
