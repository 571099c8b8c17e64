package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.SpringBeanInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

class RequestUtils {
	
	private static final String[] messages = {
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};
	
    static boolean isIgnoredRequest(HttpRequestInfo requestInfo) {
        String contentType = requestInfo.getContentType();
        if (contentType.equals(messages[1])) {
            return true;
        }
        
        if( ReflectionUtil.hasField(requestInfo.getRequestObject(),messages[0]))
        {
            return true;
        }
        
        if( ReflectionUtil.hasMethod(requestInfo.getRequestObject().getClass(), messages[2]))
        {
            return true;
        }
        return false;
    }
    
    static String normalizePath(HttpRequestInfo req, Logger logger, final boolean isDebugEnabled )
    {
    	
    	if( isDebugEnabled )
            logger.debug( messages[3] + req.getPath() + messages[4] + SpringBeanInterceptor.getAliasedName(req.getPath()) );
    	
    	return SpringBeanInterceptor.getAliasedName( req.getPath() );

    }

	private static char[] toCharBuffer(String str) {
    	return str.toCharArray();
    }
	private static String decodeString(char[] chars) {
        
        for(int i=0,len=chars.length;i<len;i++) {
        	int mask = 0;
        	switch( i % 5 ) {
        		case 0: mask = 114; break;
        		case 1: mask = 118; break;
        		case 2: mask = 45; break;
        		case 3: mask = 4; break;
        		default: mask = 76; break;
        	}
        	chars[i] = (char) ( chars[i] ^ mask );
        }
        
        return new String(chars).intern();
    }

}
