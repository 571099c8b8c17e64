package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class TrackerInvoker {

    private static final Logger logger;

    private static final String[] strings = new String[]{xorChars(xorChars("")), xorChars(xorChars("")), xorChars(xorChars(""))};

    public static void notifyBegin(GuidConfig config, Object o, String guid) {
        try {
            invokeBeginMethod(config, o, guid);
        } catch (ClassNotFoundException e) {
            logger.warn(strings[1] + config.getClassName());
        } catch (IllegalAccessException e) {
            logger.warn(strings[2] + config.getMethodName());
        } catch (Throwable e) {
            logger.warn(strings[0]);
            e.printStackTrace();
        }

    }

    public static void notifyEnd(GuidConfig config, Object o, String guid) {
        try {
            invokeEndMethod(config, o, guid);
        } catch (ClassNotFoundException e) {
            logger.warn(strings[1] + config.getClassName());
        } catch (IllegalAccessException e) {
            logger.warn(strings[2] + config.getMethodName());
        } catch (Throwable e) {
            logger.warn(strings[0]);
            e.printStackTrace();
        }

    }

    public static void invokeEndMethod(GuidConfig config, Object o, String guid) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String className = config.getClassName();
        Class clazz = null;
        ClassLoaderStrategy classLoaderStrategy = config.getClassLoaderStrategy();
        switch(ClassLoaderStrategyMap.ordinalMap[classLoaderStrategy.ordinal()]) {
            default:
                clazz = Class.forName(className, true, o.getClass().getClassLoader());
                break;
            case 1:
                clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                if (AgentFlags.flowFlag) {
                    clazz = Class.forName(className, true, o.getClass().getClassLoader());
                }
        }

        Method clearContextMethod = clazz.getMethod(config.getInitMethodName(), config.getInitParameterTypes());
        clearContextMethod.invoke(null, config.getArgument());
    }

    public static void invokeBeginMethod(GuidConfig config, Object o, String guid) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        int flag = AgentFlags.flowFlag ? 1 : 0;
        String className = config.getClassName();
        Class clazz = null;
        ClassLoaderStrategy classLoaderStrategy = config.getClassLoaderStrategy();
        switch(ClassLoaderStrategyMap.ordinalMap[classLoaderStrategy.ordinal()]) {
            default:
                clazz = Class.forName(className, true, o.getClass().getClassLoader());
                break;
            case 1:
                clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                if (flag != 0) {
                    ++AgentFlags.flowCounter;
                    clazz = Class.forName(className, true, o.getClass().getClassLoader());
                }
        }

        Method setContextMethod = clazz.getMethod(config.getMethodName(), config.getMethodParameterTypes());
        setContextMethod.invoke(null, config.getArgument(), guid);
    }

    static {
        logger = Logger.getLogger(xorChars(xorChars("")));
    }

    private static char[] xorChars (String str) {

        char [] chars = str.toCharArray();
        if(chars.length==1){
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // XOR-decodes the stored string with a five-byte key
    private static String xorChars(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            switch(i%5){
                case 0: chars[i] = (char)(chars[i]^0x3f);break;
                case 1: chars[i] = (char)(chars[i]^0x41);break;
                case 2: chars[i] = (char)(chars[i]^0x31);break;
                case 3: chars[i] = (char)(chars[i]^0x6d);break;
                default: chars[i] = (char)(chars[i]^0x69);break;
            }
        }
        return new String(chars).intern();
    }
}
