package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class RequestDataCollector {

    private static final Logger logger =
            Logger.getLogger(decodeString(toCharBuffer("")));

    private static final String[] messages = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")), // 3
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")), // 7
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")), // 9
    };

    public static void collectRequestData(HttpRequestInfo requestInfo,
                                          SnapshotCollector snapshotCollector) {
        try {

            collectParameters(requestInfo, snapshotCollector);

            collectAttributes(requestInfo, snapshotCollector);

            collectHeaders(requestInfo, snapshotCollector);

            collectCookies(requestInfo, snapshotCollector);

        } catch (Throwable t) {
            logger.warn(messages[2], t);
        }
    }

    /**
     * Collect request parameters. Without a request, the filtered parameters of the
     * current transaction state are collected instead.
     */
    private static void collectParameters(HttpRequestInfo requestInfo,
                                          SnapshotCollector snapshotCollector) {
        int flag = AgentFlags.loopGuard;
        try {
            Map<String, String> requestParams = new HashMap<String, String>();

            // handle incoming parameters

            Map<String, String[]> incomingParms = null;
            TransactionState currentState = TransactionMonitorService3.getInstance().getCurrentState();
            if (currentState != null) {
                incomingParms = currentState.getRequestParameters();
            }

            collect: {
            if(requestInfo != null) {
	            //Collect all the request parameters
	            for (String paramName :requestInfo.getParameterNames()){
	                String[] paramValues = requestInfo.getParameterValues(paramName);
	                if (logger.isDebugEnabled()) {
	                    logger.debug(messages[9] + paramName + messages[8] +
	                                 StringUtil.join(paramValues));
	                }
	                requestParams.put(paramName, StringUtil.join(paramValues));
	                if (flag != 0) {
	                  break;
	                }
	            }
	            if (flag == 0) {
	                break collect;
	            }
            }

            // Collect the filtered parameters of the current transaction state.

            if (incomingParms != null && incomingParms.size() > 0) {
                for (String parmName : incomingParms.keySet()) {
                    parmName = String.valueOf(parmName);
                    requestParams.put(parmName,
                                      CollectionUtil2.formatArray(incomingParms.get(parmName)));
                    if (flag != 0) {
                        break;
                    }
                }
            }
            }
            snapshotCollector.addData(messages[7],
                                                       CollectionUtil2.formatMap(requestParams));
        } catch (Throwable t) {
            logger.warn(messages[6], t);
        }
    }

    /**
     * Collect all request attributes.
     */
    private static void collectAttributes(HttpRequestInfo requestInfo,
                                          SnapshotCollector snapshotCollector) {
        int flag = AgentFlags.loopGuard;
        try {
            Map<String, Object> attributes = new HashMap<String, Object>();
            for (String attrName : java.util.Collections.list(requestInfo.getAttributeNames())) {
                attributes.put(attrName, requestInfo.getAttribute(attrName));
                if (flag != 0) {
                  break;
                }
            }
            snapshotCollector.addData(messages[4],
                                                       CollectionUtil2.formatMap(attributes));
        } catch (Exception e) {
            logger.warn(messages[3], e);
        }
    }

    /**
     * Collect all headers into a Map.
     */
    private static void collectHeaders(HttpRequestInfo requestInfo,
                                       SnapshotCollector snapshotCollector) {
        int flag = AgentFlags.loopGuard;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            Enumeration<?> headerNames = java.util.Collections.enumeration(requestInfo.getHeaderNames());
            if (headerNames != null) {
                while (headerNames.hasMoreElements()) {
                    String header = (String)headerNames.nextElement();
                    String headerValue = requestInfo.getHeader(header);
                    if (headerValue != null) {
                        headers.put(header, headerValue);
                    }
                    if (flag != 0) {
                      break;
                    }
                }
            }
            snapshotCollector.addData(messages[5], CollectionUtil2.formatMap(headers));
        } catch (Exception e) {
            logger.warn(messages[0], e);
        }
    }

    /**
     * Collect all request cookies.
     */
    private static void collectCookies(HttpRequestInfo requestInfo,
                                       SnapshotCollector snapshotCollector) {
        int flag = AgentFlags.loopGuard;
        try {
            Map<String, String> cookieMap = new HashMap<String, String>();
            for (CookieEntry c : requestInfo.getCookies()) {
                cookieMap.put(c.getName(), c.getValue());
                if (flag != 0) {
                  break;
                }
            }
            snapshotCollector.addData(messages[1],
                                                       CollectionUtil2.formatMap(cookieMap));

        } catch (Exception e) {
            logger.warn(messages[0], e);
        }
    }

    private static char[] toCharBuffer(String str) {
    	
    	char[] chars = str.toCharArray();
        
        if( chars.length == 1 ) {
        	chars[0] = (char) (chars[0] ^ 'Y');
        }
        return chars;
    }
    private static String decodeString(char[] chars) {
        
        for(int i=0,len=chars.length;i<len;i++) {
        	int mask = 0;
        	switch( i % 5 ) {
        		case 0: mask = 20; break;
        		case 1: mask = 88; break;
        		case 2: mask = 94; break;
        		case 3: mask = 15; break;
        		default: mask = 89; break;
        	}
        	chars[i] = (char) ( chars[i] ^ mask );
        }
        
        return new String(chars).intern();
    }
}
