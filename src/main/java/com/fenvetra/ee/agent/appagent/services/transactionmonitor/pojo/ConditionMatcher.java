package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class ConditionMatcher {

    private static final Logger logger;

    private final static String[] strings;

    static {
		strings = new String[] { new String(decodeString(toXorChars(""))).intern(), 
								 new String(decodeString(toXorChars(""))).intern(),
								 new String(decodeString(toXorChars(""))).intern(), 
								 new String(decodeString(toXorChars(""))).intern(),
								 new String(decodeString(toXorChars(""))).intern(),
								 new String(decodeString(toXorChars(""))).intern() };
		logger = Logger.getLogger(new String(decodeString(toXorChars(""))).intern());
    }

    public static boolean matchesAllConditions(List<MethodInvocationDataFilter> conditions, MethodExecutionEnvironment env){
    	final boolean flowFlag = AgentFlags.secondaryFlowFlag;
    	try {
        	for (MethodInvocationDataFilter condition : conditions) {
        		final Object conditionVal = extractConditionValue(condition, env);
        		if (conditionVal != null) {
        			if (logger.isDebugEnabled()) {
        				logger.debug(strings[5]+conditionVal);
        			}
        			Object cond = null;
        			if (condition.getObjectStateGetterMethods() != null && condition.getObjectStateGetterMethods().length != 0) {
        				cond = ReflectionUtil.invokeGetterChain(conditionVal, condition.getObjectStateGetterMethods());
        			}
        			else {
        				cond = conditionVal.toString();
        			}
        			if (logger.isDebugEnabled()) {
            			logger.debug(strings[0]+cond);
            		}
            		if (cond == null) {
            			return false;
            		}
            		if (logger.isDebugEnabled()) {
        				logger.debug(strings[4]+
        						condition.getMatch()+
        						strings[3]+cond.toString());
        			}
            		if (!condition.getMatch().matchString(cond.toString())) {
            			return false;
            		}
        		} else {
        			if (logger.isDebugEnabled()) {
        				logger.debug(strings[1]);
        			}
        			return false;
        		}
        		// with the shared flow flag set, only the first condition is checked
        		if (flowFlag) {
        			break;
        		}
        	}
        	return true;
    	} catch (ReflectionAccessException ree) {
    		// swallows specific exceptions only
    		if (!ree.isIgnorable()) {
    			logger.warn(strings[2], ree);
    		}
    		// condition doesn't match in this case
    		return false;
    	}
    }

    public static Object extractConditionValue(MethodInvocationDataFilter condition, MethodExecutionEnvironment env) {
    	Object conditionVal = null;
		if (condition.isReturnValue()) {
			return env.getReturnValue();
		} else {
			int pos = condition.getPosition();
			if(pos < env.getParamValues().length){
				return env.getParamValues()[pos];
			}
		}
		return conditionVal;
    }
    
	private static char[] toXorChars(String str) {
		final char[] content = str.toCharArray();
		// if there is a single char xor it with 'd'
		if (content.length == 1) {
			content[0] ^= 'd';
		}
		return content;
	}
	
	private static char[] decodeString(char[] content) {
		final char[] xorKey = ".5X\u0013d".toCharArray();
		final int keyLen = xorKey.length;
		for (int i = 0, contentLen = content.length, keyIndex = 0; i < contentLen; i++, keyIndex = (keyIndex + 1)	% keyLen) {
			content[i] = (char) (content[i] ^ xorKey[keyIndex]);
		}
		return content;
	}
}
