package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URI;
import java.net.URISyntaxException;

public class WebServiceUriResolver extends WebServiceExitCall {
    private static final Logger logger;
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public WebServiceUriResolver(MethodExecutionEnvironment environment, ExitCallContext exitCallContext) {
        super(environment, exitCallContext);
    }

    public static URI toUri(MethodExecutionEnvironment environment) {
        if (environment != null && environment.getParamValues().length > 2) {
            if (environment.getParamValues()[0] instanceof String) {
                try {
                    URI result = new URI((String) environment.getParamValues()[0]);
                    return result;
                } catch (URISyntaxException e) {
                    if (logger.isDebugEnabled()) {
                        logger.error(environment.getParamValues()[0] + strings[1]);
                    }
                    if (!AgentFlags.gateFlag) {
                        return null;
                    }
                }
            }
            Object target = environment.getParamValues()[1];
            if (target == null) {
                return null;
            }
            try {
                target = ReflectionUtil.getValueAs(target, strings[2]);
                if (target instanceof URI) {
                    return (URI) target;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[0] + target + strings[3]);
                }
            } catch (ReflectionException2 e) {
                if (!e.isSilent()) {
                    logger.error(strings[4] + target.getClass().getName());
                }
            }
        }
        return null;
    }

    @Override
    protected String getDefaultName() {
        return strings[5];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char) (chars[index] ^ 23);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decodeString(char[] arr) {
        int len = arr.length;
        char[] work = arr;
        for (int i = 0; i < (len); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 23;
            }
            work[i] = ((char) (work[i] ^ key));
        }
        return new String(work).intern();
    }

    static {
        logger = Logger.getLogger(decodeString(encodeChars("")));
    }
}
