package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.logging.AgentLogger;

public class ClassResolver {
    private static final String[] strings = new String[]{
			"".intern(),
    		"".intern(),
    		"".intern(),
    		"".intern(),
    		"".intern(),
    		"".intern(),
    		"".intern()
    };

    private static int classNameHash = "".intern().hashCode();
    private static boolean fastClassLookup = true;
    private static boolean fastMethodNameLookup = true;

    public static Class resolveClass(MethodExecutionEnvironment mee, AgentLogger logger) {
        try {
            if(fastClassLookup) {
                Class queueClass = fastClass(mee);
                return queueClass;
            } else {
                return plainClass(mee);
            }
        } catch (ReflectionException2 e) {
            if (!e.isTransient()) {
                logger.error(strings[0], e);
                fastClassLookup = false;
            }
            return plainClass(mee);
        }
    }

    public static String resolveClassName(MethodExecutionEnvironment mee, AgentLogger logger) {
        Class resolved = resolveClass(mee, logger);
        return resolved != null ? resolved.getName() : mee.getClassName();
    }

    private static Class plainClass(MethodExecutionEnvironment mee) {
        return mee.getInvokedObject().getClass();
    }

    private static Class fastClass(MethodExecutionEnvironment mee) throws ReflectionException2 {
        Object queue = mee.getInvokedObject();
        if (queue.getClass().getName().hashCode() != classNameHash) {
            return null;
        }
        Object forkJoinPool = ReflectionUtil.getDeclaredFieldValue(queue, strings[1]);
        Object workQueues = ReflectionUtil.getFieldValue(forkJoinPool, strings[3], true);
        Class queueClass = (Class) ReflectionUtil.getFieldValue(workQueues, strings[2], true);
        return queueClass;
    }

    public static String resolveMethodName(MethodExecutionEnvironment mee, AgentLogger logger) {
        try {
            if(fastMethodNameLookup) {
                return fastMethodName(mee, logger);
            } else {
                return plainMethodName(mee, logger);
            }
        } catch (ReflectionException2 e) {
            if (!e.isTransient()) {
                logger.error(strings[4], e);
                fastMethodNameLookup = false;
            }
            return plainMethodName(mee, logger);
        }
    }

    private static String fastMethodName(MethodExecutionEnvironment mee, AgentLogger logger) throws ReflectionException2 {
        Object queuePoolObj = mee.getInvokedObject();
        if (queuePoolObj.getClass().getName().hashCode() != classNameHash) {
            return plainMethodName(mee, logger);
        }
        Object task = mee.getParamValues()[0];
        String methodName = (String) ReflectionUtil.getFieldValueByPath(task, new String[]{strings[5], strings[6]});
        return methodName;
    }

    private static String plainMethodName(MethodExecutionEnvironment mee, AgentLogger logger) {
        return mee.getMethodName();
    }

}
