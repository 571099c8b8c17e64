package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ReflectiveHttpRequestReader;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HttpRequestParameterCopier {
    private final static String[] strings;

    static {
        String[] decoded = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        strings = decoded;
    }

    public static void copyParameters(Map<String, String> target, Map<String, String[]> parameterMap, HttpRequestInfo request, Logger logger) {
        int flag = (AgentFlags.secondaryFlag ? 1 : 0);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[0]);
        }
        if (request != null) {
            for (String name : request.getParameterNames()) {
                String[] values = request.getParameterValues(name);
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2] + name + strings[1] + values);
                }
                target.put(name, StringUtil.join(values));
                if (flag != 0) {
                    break;
                }
            }
            if (flag == 0) {
                HttpRequestParameterCopier.copyExtraParameters(request, target);
                return;
            }
        }
        if (parameterMap != null && parameterMap.size() > 0) {
            for (Object rawName : parameterMap.keySet()) {
                String name = String.valueOf(rawName);
                target.put(name, CollectionUtil2.join(parameterMap.get(name)));
                if (flag != 0) {
                    break;
                }
            }
        }
        HttpRequestParameterCopier.copyExtraParameters(request, target);
    }

    public static void copyExtraParameters(HttpRequestInfo request, Map<String, String> target) {
        if (request != null && AgentKernel.getInstance().isEnabled()) {
            Map attributes = ReflectiveHttpRequestReader.getInstance().getRequestAttributes(request.getNativeRequest());
            if (attributes != null) {
                CollectionUtil2.putAll(target, attributes);
            }
        }
    }

    public static void copyParametersByName(Map<String, String> target, Set<String> names, HttpRequestInfo request, Logger logger) {
        int flag = (AgentFlags.secondaryFlag ? 1 : 0);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[7] + names);
        }
        for (CookieEntry cookie : request.getCookies()) {
            if (names.contains(cookie.getName())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2] + cookie.getName() + strings[6] + cookie.getValue() + "");
                }
                target.put(cookie.getName(), cookie.getValue());
            }
            if (flag != 0) {
                break;
            }
        }
    }

    public static void copyAllParameters(Map<String, String> target, HttpRequestInfo request, Logger logger) {
        int flag = (AgentFlags.secondaryFlag ? 1 : 0);
        Set<String> names = new HashSet<String>();
        for (CookieEntry cookie : request.getCookies()) {
            names.add(cookie.getName());
            if (flag != 0) {
                break;
            }
        }
        HttpRequestParameterCopier.copyParametersByName(target, names, request, logger);
    }

    public static void copyDeclaredParameters(Map<String, String> target, HttpRequestInfo request, Logger logger) {
        HttpRequestParameterCopier.copyNamedParameterValues(new HashSet<String>(request.getHeaderNames()), target, request, logger);
    }

    public static void copyNamedParameterValues(Set<String> names, Map<String, String> target, HttpRequestInfo request, Logger logger) {
        int flag = (AgentFlags.secondaryFlag ? 1 : 0);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[4] + names);
        }
        for (String name : names) {
            String value = request.getHeader(name);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + name + strings[6] + value + "");
            }
            target.put(strings[5] + name, value);
            if (flag != 0) {
                break;
            }
        }
    }

    // Decodes the obfuscated string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
