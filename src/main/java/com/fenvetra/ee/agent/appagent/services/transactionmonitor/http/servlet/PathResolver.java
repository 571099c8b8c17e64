package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;

public class PathResolver{
    public String getPattern(){
        return pattern;
    }

    public String resolve(Object o){
        boolean flag = AgentFlags.loopSwitch;

        for(PathTemplate fromPattern : elements){
            String resolved= fromPattern.buildPath(o);
            if (resolved != null) {
                return resolved;
            }
            if (flag) break;
        }
        return (String)readReflectively(o, messages[2]);
    }

    public String lookup(Object o){
        return  resolve(o);
    }
    private final String pattern;
    private final PathTemplate[] elements;

    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),//2
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))//4
    };

    private static final Logger logger =
        Logger.getLogger(decodeString(toCharBuffer("")));

    protected PathResolver(String pattern2){
        boolean flag = AgentFlags.loopSwitch;

        this.pattern = pattern2;
        String[] patternComponents = pattern2.split("");
        elements= new PathTemplate[patternComponents.length];
        int idx = 0;
        for(String t: patternComponents){
            elements[idx++] = new PathTemplate(this, t);
            if (flag) {
                AgentFlags.loopCounter++;
                break;
            }
        }
    }

    private Object readReflectively(Object o, String attrName){
        try {
            return  ReflectionUtil.getValue(o, attrName);
        } catch (ReflectionException2 e) {
            if(!e.isExpected()){
                logger.warn(messages[0] + attrName + messages[1] + o);
            }
            return null;
        }
    }

    @Override
    public String toString(){
        StringBuilder buf = new StringBuilder(messages[3]);
        buf.append(messages[4]).append(Arrays.toString(elements));
        buf.append('}');
        return buf.toString();
    }

    // Gives package access to readReflectively.
    static Object readThrough(PathResolver r, Object o, String attrName){
        return r.readReflectively(o, attrName);

    }

    private static char[] toCharBuffer(String str) {
    	
    	char[] chars = str.toCharArray();
        
        if( chars.length == 1 ) {
        	chars[0] = (char) (chars[0] ^ '\u000F');
        }
        return chars;
    }
    private static String decodeString(char[] chars) {
        
        for(int i=0,len=chars.length;i<len;i++) {
        	int mask = 0;
        	switch( i % 5 ) {
        		case 0: mask = 18; break;
        		case 1: mask = 120; break;
        		case 2: mask = 108; break;
        		case 3: mask = 30; break;
        		default: mask = 15; break;
        	}
        	chars[i] = (char) ( chars[i] ^ mask );
        }
        
        return new String(chars).intern();
    }
}
