package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpConstants;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class ReflectionBridge {

    private static final String[] messages = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")), // 1
    };

    public static boolean readBooleanProperty(Object instance)
        throws ReflectionException2 {

        Object prop =
            ReflectionUtil.getValue(instance, messages[0]);
        return (Boolean)prop;
    }

    public static void setNamedProperty(String eDesc, Object descHolder,
                                         HttpConstants setter)
        throws ReflectionException2 {
        ReflectionUtil.invoke(descHolder.getClass(),
                                            descHolder, messages[1],
                                            AccessMode.DEFAULT,
                                            new Object[]{eDesc,
                                                         setter.getValue()});
    }

    private static char[] toCharBuffer(String str) {
        return str.toCharArray();
    }
    private static String decodeString(char[] chars) {
        
        for(int i=0,len=chars.length;i<len;i++) {
        	int mask = 0;
        	switch( i % 5 ) {
        		case 0: mask = 49; break;
        		case 1: mask = 116; break;
        		case 2: mask = 78; break;
        		case 3: mask = 116; break;
        		default: mask = 36; break;
        	}
        	chars[i] = (char) ( chars[i] ^ mask );
        }
        
        return new String(chars).intern();
    }
}
