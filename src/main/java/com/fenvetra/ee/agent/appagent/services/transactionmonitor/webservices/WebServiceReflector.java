package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Iterator;

public class WebServiceReflector {
    private static final Logger logger;
    public static final String firstHopName = fromXorChars(toXorChars(""));
    public static final String secondHopName = fromXorChars(toXorChars(""));
    public static final String thirdHopName = fromXorChars(toXorChars(""));
    public static final String listMethodName = fromXorChars(toXorChars(""));
    public static final String configureMethodName = fromXorChars(toXorChars(""));
    public static final String setEndpointMethodName = fromXorChars(toXorChars(""));
    public static final String iteratorMethodName = fromXorChars(toXorChars(""));
    public static final String stringGetterName = fromXorChars(toXorChars(""));
    public static final String setFlagMethodName = fromXorChars(toXorChars(""));
    public static final String iteratorClassName = fromXorChars(toXorChars(""));
    public static final String defaultPathArg = fromXorChars(toXorChars(""));
    public static final String defaultUrlArg = fromXorChars(toXorChars(""));
    public static final String defaultHostArg = fromXorChars(toXorChars(""));
    public static final Class<?>[] paramTypes = new Class[]{String.class, String.class, String.class};
    public static final Object[] args = new Object[]{defaultHostArg, defaultUrlArg, defaultPathArg};
    public static final Object[] falseArgs = new Object[]{Boolean.FALSE};
    private static final String[] decodedStrings = new String[]{
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    static {
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }

    public static void configureService(Object client, String url, String hostName) throws Exception {
        int n = AgentFlags.controlMode;
        boolean isDebugLogging = WebServiceReflector.logger.isDebugEnabled();
        Object wrapper = ReflectionUtil.getValue(client, WebServiceReflector.firstHopName);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[1] + wrapper);
        }
        Object service = ReflectionUtil.getValue(wrapper, WebServiceReflector.secondHopName);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[5] + service);
        }
        Object msg = ReflectionUtil.getValue(service, WebServiceReflector.thirdHopName);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[6] + msg);
        }
        if (msg == null) {
            msg = ReflectionUtil.getValue(service, decodedStrings[9]);
            if (isDebugLogging) {
                WebServiceReflector.logger.debug(decodedStrings[0] + msg);
            }
        }
        Object config = ReflectionUtil.invokeMethod(msg, WebServiceReflector.configureMethodName, paramTypes, args);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[3] + config);
        }
        ReflectionUtil.invokeMethod(config, WebServiceReflector.setEndpointMethodName, AccessMode.TWO_STRING_PARAM_TYPES, new Object[]{url, hostName});
        ReflectionUtil.invokeMethod(config, WebServiceReflector.setFlagMethodName, AccessMode.BOOLEAN_PARAM_TYPES, falseArgs);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[8]);
        }
        ReflectionUtil.getValue(client, decodedStrings[7]);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[4] + msg);
            WebServiceReflector.logger.debug(decodedStrings[2] + client);
        }
        // A nonzero control mode bumps the shared counter.
        if (n != 0) {
            AgentFlags.counter++;
        }
    }

    public static String findEndpoint(Object wrapper, String searchKey) throws Exception {
        int n = AgentFlags.controlMode;
        boolean isDebugLogging = WebServiceReflector.logger.isDebugEnabled();

        Object endpointManager = ReflectionUtil.getValue(wrapper, decodedStrings[17]);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[15] + endpointManager);
        }
        if (endpointManager == null) {
            return null;
        }

        Object service = ReflectionUtil.getValue(wrapper, WebServiceReflector.firstHopName);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[16] + service);
        }
        Object repository = ReflectionUtil.getValue(service, WebServiceReflector.secondHopName);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[13] + repository);
        }
        Object endpointList = ReflectionUtil.invokeMethod(repository, WebServiceReflector.listMethodName, paramTypes, args);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[18] + endpointList);
        }
        Class<?> iteratorType = ClassLoader.getSystemClassLoader().loadClass(iteratorClassName);
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[10] + iteratorType);
            WebServiceReflector.logger.debug(decodedStrings[12] + endpointManager);
        }
        Iterator iter = (Iterator)ReflectionUtil.invokeMethod(endpointManager, WebServiceReflector.iteratorMethodName, new Class<?>[]{iteratorType}, new Object[]{endpointList});
        if (isDebugLogging) {
            WebServiceReflector.logger.debug(decodedStrings[11] + iter);
        }
        while (iter.hasNext()) {
            Object endpoint = iter.next();
            String result = (String)ReflectionUtil.invokeMethod(endpoint, WebServiceReflector.stringGetterName, AccessMode.LOOKUP_PARAM_TYPES, new Object[]{searchKey});
            if (WebServiceReflector.logger.isDebugEnabled()) {
                WebServiceReflector.logger.debug(decodedStrings[14] + result);
            }
            if (result != null) {
                return result;
            }
            if (n != 0) {
                break;
            }
        }
        return null;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] = (char)(ca[0] ^ 0x40);
        }
        return ca;
    }

    // Reverses the five-key XOR applied to the embedded strings.
    private static String fromXorChars(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c4 = ca[i];
            int c5 = i % 5;
            if (c5 != 0) {
                if (c5 != 1) {
                    if (c5 != 2) {
                        if (c5 != 3) {
                            c5 = '@';
                        } else {
                            c5 = '/';
                        }
                    } else {
                        c5 = '\u0002';
                    }
                } else {
                    c5 = '\u0002';
                }
            } else {
                c5 = '7';
            }
            ca[i] = (char)(c4 ^ c5);
        }
        return new String(ca).intern();
    }
}
