package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URL;

/**
 * Exit call interceptor for the Apache async HTTP client. Builds the exit call info from the request
 * and sets the correlation header on the request.
 */

public class ApacheAsyncHttpInterceptor extends HttpExitPoint {

    /**
     * interceptor id for this class.
     */
    private static final int interceptorId;

    /**
     * Logger used by this class.
     */
    private final static Logger logger;

    /**
     * debug enabled of the logger.
     */
    private final boolean debugEnabled = logger.isDebugEnabled();


    private static final String name;

    public static final String description;

    public static final String headerSetterMethod;

    public static final Class[] headerSetterParamTypes = new Class[]{String.class, String.class};

    @Override
    protected HttpExitCallInfo createCall(Object thizz, String className, String methodSignature, Object[] parameters) {

        try {

            Object httpRequestWrapper = parameters[0];

            String hostName = (String) ReflectionUtil.getProperty(httpRequestWrapper, encodedStrings[6]);

            int port = Integer.parseInt(String.valueOf((Object) ReflectionUtil.getProperty(httpRequestWrapper, encodedStrings[8])));

            // The URL provides a view to the rawPath, query break up.
            Object url = ReflectionUtil.getProperty(httpRequestWrapper, encodedStrings[9]);
            String rawPath = (String) ReflectionUtil.getProperty(url, encodedStrings[5]);
            String query = (String) ReflectionUtil.getProperty(url, encodedStrings[7]);


            String scheme = null;
            if (url != null && url instanceof URL) {
                return HttpUrlUtils.fromUrl((URL) url);
            } else {
                return new HttpExitCallInfo(scheme, hostName, port, rawPath, query);
            }

        } catch (ReflectionException2 e) {
            logger.error(encodedStrings[4], e);
            return null;
        }

    }

    @Override
    protected boolean isActive() {
        return true;
    }

    @Override
    protected void onExitCallEnd(Object thizz, String className, String methodSignature, Object[] parameters, Throwable thrown, Object returnValue, TransactionContext2 context, int callNumber) {

        if (debugEnabled) {
            logger.debug(encodedStrings[3] + context);
        }
        // The request is set in query. Add the correlation header.
        Object query = parameters[0];
        if (query != null) {
            try {
                // append the correlation segment.
                String correlationSegment = null;
                if (context != null) {
                    correlationSegment = ExitCallCorrelator.correlationForExitCall(context, context.getExitCallState());
                } else {
                    correlationSegment = ExitCallCorrelator.emptyCorrelation();
                }
                ReflectionUtil.invokeMethod(query, headerSetterMethod, headerSetterParamTypes, new Object[]{encodedStrings[2], correlationSegment});
                if (debugEnabled) {
                    logger.debug(encodedStrings[0] + correlationSegment);
                }

            } catch (ReflectionException2 e) {
                logger.warn(encodedStrings[1] + e.getMessage(), e.getCause());
            }
        }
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
    public int getInterceptorId() {
        return interceptorId;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ (char) 18);
        }
        return chars;
    }

    private static String decodeString(char[] decoded) {
        for (int i = 0, length = decoded.length; i < length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 'o';
                    break;
                case 1:
                    c = 'i';
                    break;
                case 2:
                    c = 'a';
                    break;
                case 3:
                    c = ';';
                    break;
                default:
                    c = '\u0012';
            }
            decoded[i] = (char) (decoded[i] ^ c);
        }
        return new String(decoded).intern();
    }

    static {
        {
            char[] chars = toXorChars("");
            description = decodeString(chars);
        }
        {
            char[] chars = toXorChars("");
            name = decodeString(chars);
        }
        {
            char[] chars = toXorChars("");
            headerSetterMethod = decodeString(chars);
        }
    }

    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))};

        interceptorId = FastInterceptorClassRegistry.Id.ApacheAsyncHTTPTransactionDecorator.ordinal();
        char[] chars = toXorChars("");
        logger = Logger.getLogger(decodeString(chars));
    }
}
