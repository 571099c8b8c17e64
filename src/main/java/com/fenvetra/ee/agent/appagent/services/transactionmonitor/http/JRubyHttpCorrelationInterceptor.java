package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;

public class JRubyHttpCorrelationInterceptor extends HttpExitPoint {
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    public static final String description;
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JRubyHttpCorrelationInterceptor.ordinal();
    private static final String reflectiveMethodName;
    private static final Class[] argTypes = new Class[]{String.class};
    private static final String[] strings;
    private static final String name;

    @Override
    protected HttpExitCallInfo createCall(Object appContext, String origin, String action, Object[] resources) {

        if (resources == null || resources.length != 4 || resources[0] == null || resources[1] == null || resources[2] == null) {
            return null;
        }

        if (!resources[2].getClass().isArray()) {
            return null;
        }

            Object httpRequest = resources[1];
            Object requestUri = ((Object[]) resources[2])[0];

            String host = strings[10];
            try {
                Object tmp = invokeReflective(httpRequest, strings[11], new Object[0], resources[0]);
                if (tmp != null) {
                    host = tmp.toString();
                }
            } catch (Exception ex) {
                logger.warn(strings[5] + host + strings[7], ex);
            }

            int port = 80;
            try {
                Object tmp = invokeReflective(httpRequest, strings[9], new Object[0], resources[0]);
                if (tmp != null) {
                    port = Integer.parseInt(tmp.toString());
                }
            } catch (Exception ex) {
                logger.warn(strings[3] + port + strings[7], ex);
            }

            String uri = "";
            try {
                Object tmp = invokeReflective(requestUri, strings[4], new Object[0], resources[0]);
                if (tmp != null) {
                    uri = tmp.toString();
                }
            } catch (Exception ex) {
                logger.warn(strings[2] + uri + strings[7], ex);
            }

            try {
                URL url = new URL(strings[6], host, port, uri);
                return new HttpExitCallInfo(url.getProtocol(), url.getHost(), url.getPort(), url, "");
            } catch (MalformedURLException ex) {
                logger.warn(strings[8], ex);
                return null;
            }
    }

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
    protected void onExitCallEnd(Object appContext, String origin, String action, Object[] resources, Throwable t, Object ret, TransactionContext2 transactionContext, int eid) {
        try {
            if (resources == null || resources.length != 4 || resources[0] == null || resources[2] == null || !resources[2].getClass().isArray()) {
                return;
            }

            Object requestUri = ((Object[]) resources[2])[0];
            Object request = ReflectionUtil.getFieldValue(requestUri, strings[15]);
            Class requestClass = request.getClass();

            Object context = resources[0];

            String correlation = transactionContext != null ? ExitCallCorrelator.correlationForExitPoint(transactionContext, getExitPointType(), getExitPointName(), false) : ExitCallCorrelator.emptyCorrelation();

            // Wrap the header key and value, then store them on the request
            Object keyWrapper = ReflectionUtil.invokeDeclaredMethod(requestClass, request, reflectiveMethodName, argTypes, new Object[]{strings[13]});
            Object valueWrapper = ReflectionUtil.invokeDeclaredMethod(requestClass, request, reflectiveMethodName, argTypes, new Object[]{correlation});

            invokeReflective(requestUri, strings[14], new Object[]{keyWrapper, valueWrapper}, context);
            logger.info(strings[16] + correlation + strings[17]);
        } catch (Exception ex) {
            logger.warn(strings[12], ex);
        }
    }

    private Object invokeReflective(Object requestUri, String methodName, Object[] args, Object classLoaderObject) throws Exception {
        boolean bool = AgentFlags.stopEarly;
        ClassLoader classLoader;
        classLoader = requestUri.getClass().getClassLoader();

        Class clazz = Class.forName(strings[0], true, classLoader);
        // copy the arguments into an array typed with the loaded class
        Object[] arguments = (Object[]) Array.newInstance(clazz, args.length);

        int i = 0;
        while (i < args.length) {
            arguments[i] = args[i];
            ++i;
            if (bool) {
                break;
            }
        }
        String memberName = strings[1];

        Class argumentClass = arguments.getClass();
        return clazz.getDeclaredMethod(memberName, classLoaderObject.getClass(), String.class, argumentClass).invoke(requestUri, classLoaderObject, methodName, arguments);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        if (length == 1) chars[0] = (char) (((int) chars[0]) ^ 35);
        return chars;
    }

    static {

        strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        reflectiveMethodName = decodeString(toXorChars(""));
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (i % 5 == 0 ? 18 : (i % 5 == 1 ? 27 : (i % 5 == 2 ? 62 : (i % 5 == 3 ? 12 : 35)))));
        }
        return new String(chars).intern();
    }

}
