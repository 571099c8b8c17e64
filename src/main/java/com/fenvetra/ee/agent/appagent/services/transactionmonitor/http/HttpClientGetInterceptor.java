package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpClientGetInterceptor extends AbstractHttpInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.HTTPClientGetInterceptor.ordinal();


    private static final String name;

    private static final String description;

    private static final String paramClassName;
    private static final String keyFieldName;
    private static final String valueFieldName;

    private final static Logger logger;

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
    protected boolean isActive() {
        return true;
    }

    @Override
    protected HttpExitCallInfo createExitCallInfo(Object thizz, String className, String methodSignature, Object[] parameters) {
        try {
            String hostHeaderValue = (String) ReflectionUtil.getFieldValue(thizz, encodedStrings[1]);
            int port = (Integer) ReflectionUtil.getFieldValue(thizz, encodedStrings[0]);
            String urlPath = (String) parameters[0];
            String query = "";
            // The query is either a string or an array of name/value pairs. Build it into a string
            queryBlock:
            if (parameters.length > 1 && parameters[1] != null) {
                if (parameters[1] instanceof String) {
                    query = (String) parameters[1];
                    if (!AgentFlags.flowFlag) {
                        break queryBlock;
                    }
                }
                if (parameters[1].getClass().getName().equals(paramClassName)) {
                    query = buildParams(parameters[1]);
                }
            }
            if (!StringUtil.isNullOrEmpty(query)) {
                urlPath = urlPath +"" + query;
            }
            return HttpUrlUtils.fromUrl(new URL(encodedStrings[2], hostHeaderValue, port, urlPath));
        } catch (ReflectionException2 e) {
            if (!e.isExpected()) {
                logger.warn(encodedStrings[4], e);
            }
        } catch (MalformedURLException e) {
            logger.error(encodedStrings[3], e);
        }
        return null;
    }

    private String buildParams(Object params) throws ReflectionException2 {
        StringBuffer buf = new StringBuffer();
        for (Object s : (Object[]) params) {
            String key = (String) ReflectionUtil.getDeclaredFieldValue(s, keyFieldName);
            String value = (String) ReflectionUtil.getDeclaredFieldValue(s, valueFieldName);
            buf.append(key).append("").append(value).append("");
            if (AgentFlags.flowFlag)
                break;
        }
        // drop the trailing separator
        if (buf.length() > 0) {
            buf.setLength(buf.length() - 1);
        }
        return buf.toString();
    }

    private static final String[] encodedStrings;

    static {
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            name = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            description = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            keyFieldName = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            valueFieldName = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            paramClassName = new String(decoded).intern();
        }
        encodedStrings = new String[5];
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            encodedStrings[0] = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            encodedStrings[1] = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            encodedStrings[2] = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            encodedStrings[3] = new String(decoded).intern();
        }
        {
            char[] chars = "".toCharArray();
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = '\u001E';
                        break;
                    case 1:
                        c = 'k';
                        break;
                    case 2:
                        c = '6';
                        break;
                    case 3:
                        c = 'g';
                        break;
                    default:
                        c = '.';
                }
                decoded[i] = (char) (decoded[i] ^ c);
            }
            encodedStrings[4] = new String(decoded).intern();
        }

        logger = Logger.getLogger(name);
    }
}
