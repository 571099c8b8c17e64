package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URI;

public class WebSocketOnOpenInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.WebSocketOnOpenInterceptor.ordinal();

    private static final String name = decodeString("".toCharArray());
    private static final String description = decodeString("".toCharArray());

    private static final Logger logger = Logger.getLogger(name);

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public Object onMethodBeginTracked(Object thiz, String arg1, String arg2, Object[] params, int i) {
        if (!AgentEnabledCheck.isEnabled()) {
            return null;
        }

        try {
            if (params != null && params.length > 1) {
                Object requestParam = params[0];
                URI requestUri = (URI) ReflectionUtil.getField(requestParam, decodedStrings[4]);
                String path = requestUri.getPath();
                if (path != null) {
                    PathTracker.recordPath(thiz, path);
                    if (logger.isDebugEnabled()) {
                        logger.debug(decodedStrings[2] + thiz + decodedStrings[0] + path);
                    }

                    Object listener = ReflectionUtil.getField(requestParam, decodedStrings[1]);

                    PathTracker.recordRequestPath(listener, path);
                }
            }
        } catch (ReflectionException2 ex) {
            if (!ex.isIgnorable()) {
                logger.warn(decodedStrings[3], ex);
            }
        }

        return null;
    }

    @Override
    public void onMethodEndTracked(Object arg0, Object arg1, String arg2, String arg3, Object[] arg4, Throwable arg5, Object arg6, int i) {}

    private static final String[] decodedStrings;

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, size = encodedChars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] = (char)(encodedChars[i] ^ 112);
                    break;

                case 1:
                    encodedChars[i] = (char)(encodedChars[i] ^ 78);
                    break;

                case 2:
                    encodedChars[i] = (char)(encodedChars[i] ^ 42);
                    break;

                case 3:
                    encodedChars[i] = (char)(encodedChars[i] ^ 21);
                    break;

                default:
                    encodedChars[i] = (char)(encodedChars[i] ^ 100);
                    break;
            }
        }
        return (new String(encodedChars)).intern();
    }

    static {
        String[] tmp = new String[5];
        tmp[0] = decodeString("".toCharArray());
        tmp[1] = decodeString("".toCharArray());
        tmp[2] = decodeString("".toCharArray());
        tmp[3] = decodeString("".toCharArray());
        tmp[4] = decodeString("".toCharArray());
        decodedStrings = tmp;
    }
}
