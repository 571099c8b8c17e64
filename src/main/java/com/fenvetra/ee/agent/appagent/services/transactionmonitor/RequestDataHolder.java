package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestWriter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala.QueryStringCodec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class RequestDataHolder implements HttpRequestWriter {

    private static final Logger logger;
    private static final String headerPrefix;
    private static final RequestDataHolder INSTANCE;

    public static final RequestDataHolder getInstance() {
        return INSTANCE;
    }

    private ThreadLocalHolder<Map<String, CookieEntry>> threadLocalRequests = new ThreadLocalHolder<Map<String, CookieEntry>>();

    public void setRequestMap(Map<String, CookieEntry> requestMap) {
        threadLocalRequests.set(requestMap);
    }

    public Map<String, CookieEntry> getRequestMap() {
        return threadLocalRequests.get();
    }

    public boolean hasRequestMap() {
        return getRequestMap() != null;
    }

    public void clearRequestMap() {
        threadLocalRequests.remove();
    }

    public void initRequestMap() {
        setRequestMap(new HashMap<String, CookieEntry>());
    }

    public void deactivateRequest(Object executor, CookieEntry request) {
        if (hasRequestMap() && getRequestMap().get(request.getKey()) != null) {
            getRequestMap().get(request.getKey()).setStatus(0);
        }
    }

    public void registerRequest(Object request, CookieEntry cookie) {
        getRequestMap().put(cookie.getKey(), cookie);
    }

    public void setField(Object httpRequest, String traceID, String value) {
        try {
            setFieldReflectively(httpRequest, traceID, value);
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.error(strings[0] + traceID, e);
            }
        }
    }

    private void setFieldReflectively(Object httpRequest, String traceID, String value) throws ReflectionException2 {
        if (httpRequest != null) {
            ReflectionUtil.evaluate(httpRequest, strings[4] + traceID + "" + value + "");
        }
    }

    public void propagateRequests(Map<String, CookieEntry> requestMap, Object receiver) {
        boolean flowFlag = AgentFlags.flowFlag;
        try {
            if (receiver != null && requestMap != null && requestMap.size() > 0) {
                Object instrumentationRequest = ReflectionUtil.getFieldValue(receiver, strings[3]);
                if (instrumentationRequest != null) {
                    for (String key : requestMap.keySet()) {
                        CookieEntry request = requestMap.get(key);
                        ReflectionUtil.invokeMethod(instrumentationRequest,
                                strings[2],
                                new Class[]{String.class, Object.class},
                                new Object[]{headerPrefix, QueryStringCodec.encode(request)});
                        if (flowFlag) {
                            break;
                        }
                    }
                }
            }
        } catch (ReflectionException2 e) {
            if (!e.isSilent()) {
                logger.error(strings[1], e);
            }
        }
    }

    private static final String[] strings = new String[]{ decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    static {
        headerPrefix = decodeString(toXorChars(""));
        logger = Logger.getLogger(decodeString(toXorChars("")));
        INSTANCE = new RequestDataHolder();
    }

    private static char[] toXorChars(String original) {
        char[] characters = original.toCharArray();
        if (characters.length == 1) {
            characters[0] ^= 66;
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        int size = characters.length;
        for (int i = 0; i < size; ++i) {
            characters[i] = (char) (characters[i] ^ (char) (i % 5 == 0 ? 'C' :
                    i % 5 == 1 ? 'I' :
                            i % 5 == 2 ? '(' :
                                    i % 5 == 3 ? 'R' :
                                            'B'));
        }
        return (new String(characters)).intern();
    }

}
