package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class SplitDataExtractor
{
    private static final Logger logger;


    public static String evaluateOperation(Object invokedObject, String className, String method, Object[] params, int splitOperationType, String splitOperation, String currentPartResult)
    {
        if (logger.isDebugEnabled()) logger.debug(xorDecode(toXorChars("")) + splitOperationType + xorDecode(toXorChars("")) + splitOperation + "");
        try
        {
            switch(splitOperationType)
            {
                // no split
                case 0:
                    break;

                // method parameter
                case 1:
                {
                    if (StringUtil.isEmpty(splitOperation)) return null;
                    int paramIndex = StringUtil.parseInt(splitOperation, -1);
                    if (paramIndex != -1)
                    {
                        return extractValue(invokedObject, className, method, params, false, paramIndex, true, null, currentPartResult);
                    }
                    else
                    {
                        // otherwise split into a parameter index and a getter
                        String[] parts = StringSplitter.split(splitOperation, xorDecode(toXorChars("")), 2);
                        if (parts.length >= 2)
                        {
                            paramIndex = StringUtil.parseInt(parts[0], -1);
                            if (paramIndex != -1)
                            {
                                return extractValue(invokedObject, className, method, params, false, paramIndex, false, parts[1], currentPartResult);
                            }
                        }
                        return null;
                    }
                }

                // invoked object
                case 2:
                {
                    if (StringUtil.isEmpty(splitOperation)) return extractValue(invokedObject, className, method, params, true, 0, true, null, currentPartResult);
                    return  extractValue(invokedObject, className, method, params, true, 0, false, splitOperation, currentPartResult);
                }

                case 3:
                    return ClassUtil.resolveClassName(invokedObject, className);

                case 4:
                {
                    return resolveClassName(invokedObject, className);
                }
                // thread id
                case 5:
                    return String.valueOf(ThreadUtils.getThreadId(Thread.currentThread()));

                // thread name
                case 6:
                    return ThreadUtils.getThreadName(Thread.currentThread());

                // method name
                case 7:
                {
                    return method;
                }

                case 8:
                {
                    return resolveClassName(invokedObject, className) + "" + method;
                }

                case 9:
                {
                     return className + "" + method;
                }
            }
        }
        catch (Exception e)
        {
            logger.warn(xorDecode(toXorChars("")), e);
        }

        return null;
    }

    private static String resolveClassName(Object invokedObject, String className) throws ReflectionException2
    {
        if (invokedObject != null)
        {
            return ReflectionUtil.getClassDisplayName(invokedObject.getClass());
        }
        else
        {
            return className.substring(className.lastIndexOf("") + 1);
        }

    }

    private static String extractValue(Object invokedObject, String className, String method, Object[] params,
                                       boolean invokedObjectPosition, int paramIndex, boolean extractToString,
                                       String extractStateMethod, String defaultValue)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(xorDecode(toXorChars("")) + MethodExecutionEnvironment.toString(invokedObject, className, method, params, null, null)
                    + xorDecode(toXorChars("")) + invokedObjectPosition + xorDecode(toXorChars("")) + paramIndex
                    + xorDecode(toXorChars("")) + xorDecode(toXorChars("")) + extractToString
                    + xorDecode(toXorChars("")) + extractStateMethod
                    + xorDecode(toXorChars("")) + defaultValue + "");
        }
        try
        {
            Object state = null;
            if (invokedObjectPosition)
            {
                state = invokedObject;
            } else
            {
                if (params.length > paramIndex)
                {
                    state = params[paramIndex];
                }
                else
                {
                    logger.debug(xorDecode(toXorChars("")) + paramIndex + xorDecode(toXorChars("")) + params.length + "");
                }
            }

            if (state == null)
            {
                return defaultValue;
            }
            else if (extractToString)
            {
                return state.toString();
            }
            else
            {
                Object result = ReflectionUtil.invokeGetters(state, extractStateMethod);
                if (result != null)
                {
                    return result.toString();
                }
                return null;
            }
        }
        catch (Throwable t)
        {
            logger.warn(xorDecode(toXorChars("")), t);
        }

        return defaultValue;
    }

    /**
     * The name a rule's source info makes of a call (its split operation evaluated on the call); empty where
     * the rule has no source info or the operation yields nothing.
     */
    public static String extract(Object invokedObject, String method, String signature, Object[] params,
                                 Object usageCategory, Object sourceInfo, String className)
    {
        if (!(sourceInfo instanceof com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionSourceInfo))
        {
            return "";
        }
        com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionSourceInfo info =
                (com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionSourceInfo) sourceInfo;
        String result = evaluateOperation(invokedObject, className, method, params, info.getSplitOperationType(),
                                          info.getSplitOperation(), null);
        return result == null ? "" : result;
    }

    public static boolean hasDelimiter(String config)
    {
        return StringUtil.indexOfDelimiter(config) >= 0;
    }

    public static String evaluateSplit(MethodExecutionEnvironment e, int splitOperationType, String configuration, String currentResult)
    {
        return evaluateOperation(
                e.getInvokedObject(), e.getClassName(), e.getMethodName(),
                e.getParamValues(), splitOperationType, configuration, currentResult);
    }

    static {
        logger = Logger.getLogger(xorDecode(toXorChars("")));
    }
    private static char[] toXorChars(String str) {
        char[] ca = str.toCharArray();

        if (ca.length == 1)  {
            ca[0] ^= 'q';
        }

        return ca;
    }

    // decodes an obfuscated string literal
    private static String xorDecode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            ca[i] ^= (new char[]{ '\f','!',',','`','q' })
                    [
                            i % 5
                            ];
        }

        return new String(ca).intern();
    }
}
