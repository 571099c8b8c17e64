package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.config.ValueConverter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionFailedException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class that wraps Scala reflection
 */
public class RequestReflectionHelper {

    private static final Logger LOGGER;
    private static final String HTTP_REQUEST_CLASS = "spray.http.HttpRequest";

    private final static String[] stringPool;
    private static final String requestClassName;
    public static final String requestKeyName;
    private static final String sessionKeyName;
    public static final SessionHandler defaultSessionHandler;
    private static final AttributeNameMatcher attributeNameMatcher;
    private static final ValueConverter<Object, String> parameterNameConverter;
    private static final ValueConverter<Object, CookieEntry> headerConverter;


    static {
        String[] pool = new String[27];
        requestClassName = decode("");
        requestKeyName = decode("");
        sessionKeyName = decode("");
        pool[0] = decode("");
        pool[1] = decode("");
        pool[2] = decode("");
        pool[3] = decode("");
        pool[4] = decode("");
        pool[5] = decode("");
        pool[6] = decode("");
        pool[7] = decode("");
        pool[8] = decode("");
        pool[9] = decode("");
        pool[10] = decode("");
        pool[11] = decode("");
        pool[12] = decode("");
        pool[13] = decode("");
        pool[14] = decode("");
        pool[15] = decode("");
        pool[16] = decode("");
        pool[17] = decode("");
        pool[18] = decode("");
        pool[19] = decode("");
        pool[20] = decode("");
        pool[21] = decode("");
        pool[22] = decode("");
        pool[23] = decode("");
        pool[24] = decode("");
        pool[25] = decode("");
        pool[26] = decode("");
        stringPool = pool;
        LOGGER = Logger.getLogger(decode(""));
    }

    static {
        defaultSessionHandler = new DefaultSessionHandler();
        attributeNameMatcher = new AttributeNameMatcher(stringPool[15]);
        parameterNameConverter = new ParameterNameConverter();
        headerConverter = new HeaderConverter();
    }

    protected static void applyFieldValue(Logger logger, Object sprayReq,
            String fieldName) {
        try {
            Object requestOpts = ReflectionUtil
                    .invoke(logger, sprayReq, stringPool[2]);
            String sessionId = getSessionId(logger, sprayReq);
            if (sessionId != null) {
                    logger.debug(stringPool[14]);
                    return;
            }
            Object key = newReflectedInstance(fieldName, stringPool[15]);
            ScalaCollectionHelper.append(logger, requestOpts, key);
        } catch (Throwable t) {
            logger.error(stringPool[13], t);
        }
    }

    protected static Object newReflectedInstance(String stringValue,
            String instanceKey) throws ClassNotFoundException,
            ReflectionFailedException {
        ClassLoader currentThreadClassLoader = Thread.currentThread()
                .getContextClassLoader();
        Class<?> cls = Class.forName(requestClassName, false,
                currentThreadClassLoader);
            Object obj = ReflectionUtil.newInstance(cls, AccessMode.TWO_STRING_PARAMS,
                    new Object[] { instanceKey, stringValue });
            return obj;
    }

    protected static String getRequestUri(Logger logger, Object req) {
        String s = String.valueOf(ReflectionUtil.invoke(
                logger,
                ReflectionUtil.invoke(logger, req,
                        stringPool[4]),
                        stringPool[24]));
        return s;
    }

    protected static String getRequestString(Logger logger, Object obj) {
        String s = String.valueOf(ReflectionUtil.invoke(logger, obj,
                stringPool[4]));
        return s;
    }

    protected static String getRequestPath(Logger logger, Object req) {
        Object uriObj = ReflectionUtil.invoke(logger,
                ReflectionUtil.invoke(logger, req, stringPool[4]),
                stringPool[9]);
        if (uriObj == null) {
            logger.debug(stringPool[8]);
        }
        String s = getHostName(logger, uriObj);
        return s;
    }

    protected static int getRequestPort(Logger logger, Object req) {
        Object uriOpts = ReflectionUtil.invoke(
                logger,
                ReflectionUtil.invoke(logger, req,
                        stringPool[4]),
                        stringPool[9]);
        if (uriOpts == null) {
            logger.debug(stringPool[8]);
        }
        int i = getPortNumber(logger, uriOpts);
        return i;
    }

    protected static int getRequestPortValue(Logger logger, Object ctx) {
        String attrName = getNamedAttribute(logger, ctx, requestKeyName);
        int i = StringUtil.parseInt(attrName, 0);
        return i;
    }

    protected static String getRequestMethod(Logger logger, Object req) {
        String s = String.valueOf(ReflectionUtil.invoke(
                logger,
                ReflectionUtil.invoke(logger, req,
                        stringPool[4]),
                        stringPool[3]));
        return s;
    }

    protected static String[] invokeStringArrayMethod(Logger logger,
            Object req, String methodName) {
        Object reqOpts = ReflectionUtil.invoke(
                logger,
                ReflectionUtil.invoke(logger, req,
                        stringPool[4]),
                        stringPool[3]);
        Class[] par = AccessMode.ONE_STRING_PARAM;
        Object[] obj = new Object[] { methodName };
        Object rslt = null;
        try {
            rslt = ReflectionUtil.invokeWithArgs(reqOpts,
                    stringPool[25], par, obj);
        } catch (ReflectionFailedException re) {
            if (!re.isMemberNotFound()) {
                logger.error(stringPool[26], re);
                return null;
            }
        }
        String[] s = ScalaCollectionHelper.toArray(logger, rslt,
                String.class);
        return s;
    }

    protected static Set<String> getRequestHeaderNames(Logger logger, Object obj) {
        final boolean dev = AgentFlags.state != 0;
        List<String> headerLst = Arrays.asList((String[]) ScalaIterableHelper.toJavaArray(logger,
                ReflectionUtil.invoke(
                        logger,
                        ReflectionUtil.invoke(
                                logger,
                                ReflectionUtil.invoke(logger, obj,
                                        stringPool[4]),
                                        stringPool[3]),
                                        stringPool[5]), String.class));
        HashSet<String> s = new HashSet<String>(headerLst);
        if (AgentFlags.counter != 0) {
            AgentFlags.state = dev ? 0 : 1;
        }
        return s;
    }

    public static HttpExitCallInfo buildRequestInfo(Logger logger, Object req) {
        final boolean dev = AgentFlags.state != 0;
        Object spRequest = ReflectionUtil.invoke(logger, req, stringPool[4]);
        String protocol = readStringField(logger, spRequest, stringPool[11]);
        if (StringUtil.isEmpty(protocol)) {
            protocol = stringPool[12];
        }
        Object uri = ReflectionUtil.invoke(logger, spRequest, stringPool[9]);
        if (uri == null) {
            logger.debug(stringPool[8]);
        }
        String host = getHostName(logger, uri);
        int portNumber = getPortNumber(logger, uri);
        String url = stringPool[12] + host + "" + portNumber + spRequest.toString();
        Object queryString = ReflectionUtil.invoke(logger, spRequest,
                stringPool[3]);
        HttpExitCallInfo httpExitCallInfo = new HttpExitCallInfo(protocol, host,
                portNumber, url, String.valueOf(queryString));
        if (dev) {
            ++AgentFlags.counter;
        }
        return httpExitCallInfo;
    }

    private static String getHostName(Logger logger, Object uri) {
        Object authority = ReflectionUtil.invoke(logger, uri, stringPool[23]);
        if (authority == null) {
            logger.debug(stringPool[22]);
            return stringPool[21];
        }
        String host = (String) ReflectionUtil.invoke(logger, authority, stringPool[19]);
        if (host == null) {
            logger.debug(stringPool[20]);
            return stringPool[21];
        }
        return host;
    }

    private static int getPortNumber(Logger logger, Object uri) {
        Object port = ReflectionUtil.invoke(logger, uri, stringPool[17]);
        if (port == null) {
            logger.debug(stringPool[16]);
            return -1;
        }
        return (Integer) port;
    }

        private static String readStringField(Logger logger, Object obj,
                String fieldName) {
                String s = (String) ReflectionUtil.invoke(logger, obj,
                                fieldName);
                return s;
        }

        public static String getContextPath(Logger logger, Object ctx) {
                Object request = ReflectionUtil.invoke(logger, ctx, stringPool[4]);
                String path = readStringField(logger, request, stringPool[11]);
                return path;
        }

        protected static Object getSecondArgumentValue(Logger logger,
                        Object[] args) {
                Object valueField = ReflectionUtil.invoke(logger, args[1],
                                stringPool[18]);
                return valueField;
        }

        protected static Object getFirstArgument(Logger logger, Object[] args) {
                if (args != null && args.length >= 1) {
                        return args[0];
                }
                logger.debug(stringPool[10]);
                return null;
        }

        protected static String getSessionId(Logger logger, Object obj) {
                String namedValue = getAttributeByMatcher(logger, obj,
                                attributeNameMatcher);
                return namedValue;
        }

        protected static String getNamedAttribute(Logger logger, Object obj,
                        String key) {
                AttributeNameMatcher m = new AttributeNameMatcher(key);
                String s = getAttributeByMatcher(logger, obj, m);
                return s;
        }

        protected static List<String> getParameterNames(Logger logger, Object obj) {
                Object param = ReflectionUtil.getField(logger, obj,
                                stringPool[2]);
                List<String> lst = ScalaCollectionHelper.map(logger, param,
                                parameterNameConverter);
                return lst;
        }

        protected static List<CookieEntry> getHeaderValues(Logger logger, Object obj) {
                Object headerField = ReflectionUtil.invoke(logger, obj, stringPool[7]);
                List<CookieEntry> lst = ScalaCollectionHelper.map(logger, headerField,
                                headerConverter);
                return lst;
        }

        private static String getAttributeByMatcher(Logger logger, Object obj,
                        AttributeNameMatcher mtr) {
                Object matched = ScalaCollectionHelper.find(logger, ReflectionUtil.getField(logger,
                                obj, stringPool[2]), mtr);
                if (matched != null) {
                        String s = readStringField(logger, matched,
                                        stringPool[0]);
                        return s;
                }
                if (logger.isDebugEnabled()) {
                        logger.debug(stringPool[1] + mtr);
                }
                return null;
        }

    /** The request an intercepted call gets: its first argument. */
    static Object extractRequest(Logger logger, Object[] args) {
        return getFirstArgument(logger, args);
    }

    /** The first argument of an intercepted call that is an HTTP request. */
    static Object findRequest(Logger logger, Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg != null && ReflectionUtil.isAssignableTo(arg.getClass(), HTTP_REQUEST_CLASS)) {
                    return arg;
                }
            }
        }
        logger.debug("No HTTP request among the arguments");
        return null;
    }

    static String describeValue(Logger logger, Object value) {
        return value == null ? null : String.valueOf(value);
    }

    protected static String getQueryString(Logger logger, Object obj) {
        String queryString = String.valueOf(ReflectionUtil.invoke(logger, obj,
                stringPool[6]));
        return queryString;
    }

    static Logger getLogger() {
        return LOGGER;
    }

    static String readStringValue(Logger logger, Object obj,
            String fieldName) {
        return readStringField(logger, obj, fieldName);
    }

    private static String decode(String encoded) {
        char[] tmp = encoded.toCharArray();
        if (tmp.length == 1) {
            tmp[0] ^= 0x6e;
        }
        for (int i = 0; i < tmp.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 110;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ key);
        }
        return new String(tmp).intern();
    }

}
