package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitCallRuleRegistry {

    private static List<ExitCallRule> rules;

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    public static void setRules(List<ExitCallRule> rules) {
        ExitCallRuleRegistry.rules =  rules;
    }

    public static ExitCallRule findMatchingRule(MethodExecutionEnvironment methodEnv) {
        if(rules==null) return null;
        for(ExitCallRule rule : rules) {
            if (methodEnv.getInvokedObject() != null) {
                if (matchesInvocation(methodEnv.getInvokedObject().getClass(), methodEnv.getMethodName(), rule)) {
                    return rule;
                }
            } else {
                if(logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[0]+methodEnv.getClassName()+encodedStrings[1]+methodEnv.getMethodName()+"");
                }
                if (matchesClassAndMethod(methodEnv.getClassName(), methodEnv.getMethodName(), rule)) {
                    return rule;
                }

            }

            if (AgentFlags.breakFlag) break;
        }
        return null;
    }

    public static boolean matchesInvocation(Class clazz,  String methodName, ExitCallRule rule) {
        return matchesType(clazz, rule) && rule.getMethodName().equals(methodName);
    }

    private static boolean matchesType(Class clazz, ExitCallRule rule) {
        switch (rule.getMatchType()) {
            case MATCHES_CLASS :
                return rule.getClassName().equals(clazz.getName());
            case INHERITS_FROM_CLASS :
                return ReflectionUtil.isSubclassOf(clazz, rule.getClassName());
            case IMPLEMENTS_INTERFACE :
                return ReflectionUtil.isImplementorOf(clazz, rule.getClassName());
            case HAS_CLASS_ANNOTATION :
                return ReflectionUtil.hasClassAnnotation(clazz, rule.getClassName());
            default:
                return false;
        }
    }

    private static boolean matchesClassAndMethod(String className,  String methodName, ExitCallRule rule) {
        return rule.getClassName().equals(className) && rule.getMethodName().equals(methodName);
    }
    
    private static final String[] encodedStrings;
    static {
        String[] strings = new String[2];
        
        strings[0] = decodeString(decodeChars(""));
        
        strings[1] = decodeString(decodeChars(""));
        encodedStrings = strings;
    }

    private static char[] decodeChars(String arg) {
        char[] charArray = arg.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x5e;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x73;
                    break;
                case 1:
                    key = 0x1;
                    break;
                case 2:
                    key = 0x36;
                    break;
                case 3:
                    key = 0x2;
                    break;
                default:
                    key = 0x5e;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
