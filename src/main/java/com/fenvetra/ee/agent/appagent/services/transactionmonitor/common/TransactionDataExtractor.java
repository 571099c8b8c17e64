package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.DataGathererException;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionSession;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.reflect.ClassUtil;
import org.apache.log4j.Logger;

public class TransactionDataExtractor
{
    private static final Logger log = Logger.getLogger(decodeString(decodeChars("")));
    private static final Logger debugLog = Logger.getLogger(decodeString(decodeChars("")));

    public static String extractString(Object objToExtractDataFrom, String calledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig)
    {
        return extractString(objToExtractDataFrom, calledClassName, calledMethodName, paramValues, returnValue, methodDataGathererConfig, null, false);
    }

    public static String extractString(Object objToExtractDataFrom, String calledClassName, String calledMethodName,
            Object[] paramValues, Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig,
            boolean mapToNeedsRecursioBoolean)
    {
        return extractString(objToExtractDataFrom, calledClassName, calledMethodName, paramValues, returnValue, methodDataGathererConfig, null,
                mapToNeedsRecursioBoolean);
    }

    public static String extractString(Object objToExtractDataFrom, String calledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig,
            ReflectionSession reflectionSession)
    {
        return extractString(objToExtractDataFrom, calledClassName, calledMethodName, paramValues, returnValue, methodDataGathererConfig,
                reflectionSession, false);
    }

    public static String extractString(Object objToExtractDataFrom, String calledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig,
            ReflectionSession reflectionSession, boolean mapToNeedsRecursioBoolean)
    {
        Object extractedData = selectSource(objToExtractDataFrom, calledClassName, calledMethodName, paramValues, returnValue,
                methodDataGathererConfig, reflectionSession);

        if (extractedData != null)
        {
            extractedData = transformValue(extractedData, methodDataGathererConfig.getObjectDataTransformer(), reflectionSession);
            if (mapToNeedsRecursioBoolean && extractedData instanceof Boolean)
            {
                extractedData = (Boolean) extractedData ? "" : "";
            }

            return toStringValue(extractedData);
        }
        return null;
    }

    public static Object extractValue(Object objToExtractDataFrom, String calledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig,
            ReflectionSession reflectionSession)
    {
        Object extractedData = selectSource(objToExtractDataFrom, calledClassName, calledMethodName, paramValues, returnValue,
                methodDataGathererConfig, reflectionSession);

        if (extractedData != null)
        {
            return transformValue(extractedData, methodDataGathererConfig.getObjectDataTransformer(), reflectionSession);
        }
        return null;
    }

    private static String toStringValue(Object extractedData)
    {
        if (extractedData instanceof String)
        {
            return (String) extractedData;
        } else
        {
            return ArrayStringUtils.asString(extractedData);
        }
    }

    public static String extractString(MethodExecutionEnvironment methodEnvironment, MethodInvocationDataGathererConfig methodDataGathererConfig)
    {
        Object extractedData = extractValue(methodEnvironment, methodDataGathererConfig);
        if (extractedData != null)
        {
            return transformToString(extractedData, methodDataGathererConfig.getObjectDataTransformer());
        }
        return null;
    }

    public static Object extractValue(Object objToExtractDataFrom, String aCalledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig)
    {
        return extractTypedValue(objToExtractDataFrom, aCalledClassName, calledMethodName, paramValues, returnValue,
                methodDataGathererConfig, (String) null);
    }

    /** The payload of the call that the pointer config points at; none without a config. */
    public static Object extractPayload(Object objToExtractDataFrom, String aCalledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig payloadPointerConfig)
    {
        if (payloadPointerConfig == null)
        {
            return null;
        }
        return extractValue(objToExtractDataFrom, aCalledClassName, calledMethodName, paramValues, returnValue, payloadPointerConfig);
    }

    public static Object extractTypedValue(Object objToExtractDataFrom, String aCalledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig,
            String requiredClazz)
    {
        Object valueToCheck = selectSource(objToExtractDataFrom, aCalledClassName, calledMethodName, paramValues, returnValue,
                methodDataGathererConfig);

        if (debugLog.isTraceEnabled())
        { debugLog.trace(TransactionDataExtractor.decodedStrings[6] + valueToCheck + TransactionDataExtractor.decodedStrings[8] + requiredClazz); }

        if (valueToCheck != null)
        {
            if (requiredClazz == null || ClassUtil.getTypeName(valueToCheck.getClass()).equals(requiredClazz))
            {
                return transformValue(valueToCheck, methodDataGathererConfig.getObjectDataTransformer());
            } else
            {
                if (requiredClazz != null && debugLog.isDebugEnabled())
                {
                    debugLog.debug(TransactionDataExtractor.decodedStrings[9] + valueToCheck + TransactionDataExtractor.decodedStrings[10] + requiredClazz + TransactionDataExtractor.decodedStrings[7] + valueToCheck.getClass());
                }
            }
        }

        return null;
    }

    public static Object selectSource(Object objToExtractDataFrom, String aCalledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig)
    {
        return selectSource(objToExtractDataFrom, aCalledClassName, calledMethodName, paramValues, returnValue, methodDataGathererConfig, null);
    }

    public static Object selectSource(Object objToExtractDataFrom, String aCalledClassName, String calledMethodName, Object[] paramValues,
            Object returnValue, MethodInvocationDataGathererConfig methodDataGathererConfig, ReflectionSession reflectionSession)
    {
        Object dataProvider = null;

        String dataProviderType = methodDataGathererConfig.getGathererType();
        if (dataProviderType.equals(TransactionDataExtractor.decodedStrings[15]))
        {
            if (objToExtractDataFrom != null)
            {
                dataProvider = objToExtractDataFrom;
            } else
            {
                if (reflectionSession != null)
                {
                    reflectionSession.setSuccessful(false);
                    reflectionSession.setFailureReason(TransactionDataExtractor.decodedStrings[13]);
                }

                String warning = String
                        .format(TransactionDataExtractor.decodedStrings[16], aCalledClassName, calledMethodName);
                log.warn(warning, new DataGathererException(warning));
                return null;
            }
        } else if (dataProviderType.equals(TransactionDataExtractor.decodedStrings[20]))
        {
            int position = methodDataGathererConfig.getPosition();

            if (paramValues == null || paramValues.length <= position)
            {
                if (reflectionSession != null)
                {
                    reflectionSession.setSuccessful(false);
                    reflectionSession.setFailureReason(TransactionDataExtractor.decodedStrings[18]);
                }

                int numberOfArgs = paramValues != null ? paramValues.length : 0;
                String warning = String
                        .format(TransactionDataExtractor.decodedStrings[17], position, calledMethodName, numberOfArgs);
                log.warn(warning, new DataGathererException(warning));
                return null;
            }

            dataProvider = paramValues[methodDataGathererConfig.getPosition()];
        } else if (dataProviderType.equals(TransactionDataExtractor.decodedStrings[14]))
        {
            if (log.isDebugEnabled())
            { log.debug(TransactionDataExtractor.decodedStrings[19] + returnValue); }
            dataProvider = returnValue;
        }

        return dataProvider;
    }

    public static Object extractValue(MethodExecutionEnvironment methodEnvironment, MethodInvocationDataGathererConfig methodDataGathererConfig)
    {
        return selectSource(methodEnvironment.getInvokedObject(), methodEnvironment.getClassName(), methodEnvironment.getMethodName(),
                methodEnvironment.getParamValues(), methodEnvironment.getReturnValue(), methodDataGathererConfig);
    }

    public static String transformToString(Object extractedData, ObjectDataTransformer objectDataTransformer)
    {
        return toStringValue(transformValue(extractedData, objectDataTransformer, null));
    }

    public static Object transformValue(Object objectToExtractFrom, ObjectDataTransformer objectDataTransformer,
            ReflectionSession reflectionSession)
    {
        if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[0]))
        {
            try
            {
                return ReflectionUtil.getFieldValue(objectToExtractFrom, objectDataTransformer.getFieldName(), true);
            } catch (ReflectionException2 e)
            {
                if (reflectionSession != null)
                {
                    reflectionSession.setSuccessful(false);
                    reflectionSession.setFailureReason(TransactionDataExtractor.decodedStrings[25] + objectDataTransformer.getFieldName() + "");
                }

                if (!e.isSuppressed())
                { log.warn(TransactionDataExtractor.decodedStrings[3] + objectDataTransformer.getFieldName() + "", e); }
                return "";
            } catch (Exception e)
            {
                if (reflectionSession != null)
                {
                    reflectionSession.setSuccessful(false);
                    reflectionSession.setFailureReason(TransactionDataExtractor.decodedStrings[25] + objectDataTransformer.getFieldName() + "");
                }

                log.warn(TransactionDataExtractor.decodedStrings[3] + objectDataTransformer.getFieldName() + "", e);
                return "";
            }
        } else if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[2]))
        {
            try
            {
                return ReflectionUtil.invokeGetterChain(objectToExtractFrom, objectDataTransformer.getObjectStateGetterMethods());
            } catch (ReflectionException2 e)
            {
                if (reflectionSession != null)
                {
                    reflectionSession.setSuccessful(false);
                    reflectionSession.setFailureReason(TransactionDataExtractor.decodedStrings[23]);
                }

                if (!e.isSuppressed())
                {
                    log.warn(TransactionDataExtractor.decodedStrings[4]
                            + CollectionUtil2.join(objectDataTransformer.getObjectStateGetterMethods())
                            + TransactionDataExtractor.decodedStrings[1] + TransactionDataExtractor.decodedStrings[5] + ReflectionUtil.describeClass(objectToExtractFrom.getClass()), e);
                }

                return "";
            } catch (Exception e)
            {
                if (reflectionSession != null)
                {
                    reflectionSession.setSuccessful(false);
                    reflectionSession.setFailureReason(TransactionDataExtractor.decodedStrings[23]);
                }

                log.warn(TransactionDataExtractor.decodedStrings[4]
                        + CollectionUtil2.join(objectDataTransformer.getObjectStateGetterMethods()) + TransactionDataExtractor.decodedStrings[1]
                        + TransactionDataExtractor.decodedStrings[5] + ReflectionUtil.describeClass(objectToExtractFrom.getClass()), e);
                return "";
            }
        } else if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[27]))
        {
            String className = ClassUtil.getClassName(objectToExtractFrom.getClass());
            return className;
        } else if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[26]))
        {
            return objectToExtractFrom;
        } else if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[24]))
        {
            return objectDataTransformer.getUserDefinedName();
        }

        return "";
    }

    public static Object transformValue(Object objectToExtractFrom, ObjectDataTransformer objectDataTransformer)
    {
        if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[0]))
        {
            try
            {
                return ReflectionUtil.getFieldValue(objectToExtractFrom, objectDataTransformer.getFieldName());
            } catch (ReflectionException2 e)
            {
                if (!e.isSuppressed())
                { log.warn(TransactionDataExtractor.decodedStrings[3] + objectDataTransformer.getFieldName() + "", e); }
                return objectToExtractFrom;
            } catch (Exception e)
            {
                log.warn(TransactionDataExtractor.decodedStrings[3] + objectDataTransformer.getFieldName() + "", e);
                if (!AgentFlags.ALTERNATE_FLOW)
                { return objectToExtractFrom; }
            }
        }

        if (objectDataTransformer.getTransformerType().equals(TransactionDataExtractor.decodedStrings[2]))
        {
            try
            {
                return ReflectionUtil.invokeGetterChain(objectToExtractFrom, objectDataTransformer.getObjectStateGetterMethods());
            } catch (ReflectionException2 e)
            {
                if (!e.isSuppressed())
                {
                    log.warn(TransactionDataExtractor.decodedStrings[4]
                            + CollectionUtil2.join(objectDataTransformer.getObjectStateGetterMethods())
                            + TransactionDataExtractor.decodedStrings[1] + TransactionDataExtractor.decodedStrings[5] + ReflectionUtil.describeClass(objectToExtractFrom.getClass()), e);
                }
                return objectToExtractFrom;
            } catch (Exception e)
            {
                log.warn(TransactionDataExtractor.decodedStrings[4]
                        + CollectionUtil2.join(objectDataTransformer.getObjectStateGetterMethods()) + TransactionDataExtractor.decodedStrings[1]
                        + TransactionDataExtractor.decodedStrings[5] + ReflectionUtil.describeClass(objectToExtractFrom.getClass()), e);
                return objectToExtractFrom;
            }
        }

        return objectToExtractFrom;
    }

    public static boolean matchesDefinition(POJOMethodDefinition pojoMethodDefinition, MethodExecutionEnvironment methodEnvironment)
    {
        return matchesDefinition(pojoMethodDefinition, methodEnvironment.getInvokedObject(), methodEnvironment.getClassName(), methodEnvironment.getMethodName(),
                methodEnvironment.getParamValues(), methodEnvironment.getThrownException(), methodEnvironment.getReturnValue());
    }

    public static boolean matchesDefinition(POJOMethodDefinition pojoMethodDefinition, Object invokedObject,
            String calledClassName, String calledMethodName, Object[] paramValues)
    {
        return matchesDefinition(pojoMethodDefinition, invokedObject, calledClassName, calledMethodName, paramValues, null, null);
    }

    public static boolean matchesDefinition(POJOMethodDefinition pojoMethodDefinition, Object invokedObject,
            String calledClassName, String calledMethodName, Object[] paramValues, Throwable thrownException, Object returnValue)
    {
        return matchesAll(pojoMethodDefinition.getMatchConditions(), invokedObject, calledClassName, calledMethodName, paramValues,
                thrownException, returnValue);
    }

    public static boolean matchesAll(ActivityMatchCondition[] activities, Object invokedObject, String calledClassName,
            String calledMethodName, Object[] paramValues, Throwable thrownException, Object returnValue)
    {
        if (null == activities)
        { return true; }

        for (ActivityMatchCondition activity : activities)
        {
            Object objToExtractDataFrom = extractValue(invokedObject, calledClassName, calledMethodName, paramValues, returnValue,
                    activity.getDataGathererConfig());
            if (null == objToExtractDataFrom || !matchesActivity(activity, objToExtractDataFrom))
            {
                return false;
            }

            if (AgentFlags.ALTERNATE_FLOW)
            { break; }
        }

        return true;
    }

    public static boolean matchesActivity(ActivityMatchCondition activity, Object objToExtractDataFrom)
    {
        try
        {
            if (POJOMatchType.IMPLEMENTS_INTERFACE.equals(activity.getMatchType()))
            {
                return ReflectionUtil.implementsInterface(objToExtractDataFrom.getClass(), activity.getClassName());
            } else if (POJOMatchType.MATCHES_CLASS.equals(activity.getMatchType()))
            {
                return ReflectionUtil.matchesClass(activity.getClassName(), objToExtractDataFrom);
            } else if (POJOMatchType.INHERITS_FROM_CLASS.equals(activity.getMatchType()))
            {
                return ReflectionUtil.inheritsFromClass(objToExtractDataFrom.getClass(), activity.getClassName());
            } else if (POJOMatchType.HAS_CLASS_ANNOTATION.equals(activity.getMatchType()))
            {
                return ReflectionUtil.hasClassAnnotation(objToExtractDataFrom.getClass(), activity.getClassName());
            }
        } catch (Exception ex)
        { log.error(TransactionDataExtractor.decodedStrings[22] + activity + TransactionDataExtractor.decodedStrings[21] + objToExtractDataFrom + TransactionDataExtractor.decodedStrings[1], ex); }

        return false;
    }

    public static boolean matchesAll(MethodInvocationDataMatchCondition[] methodInvocationDataMatchCondition,
            Object invokedObject, String calledClassName, String calledMethodName, Object[] paramValues,
            Throwable thrownException, Object returnValue)
    {
        if (methodInvocationDataMatchCondition == null) { return true; }

        String value;
        boolean matchString;
        ReflectionSession reflectionSession = new ReflectionSession();
        for (MethodInvocationDataMatchCondition aMethodInvocationDataMatchCondition : methodInvocationDataMatchCondition)
        {
            StringMatch aMatch = aMethodInvocationDataMatchCondition.getMatch();
            MethodInvocationDataGathererConfig dataGathererConfig = aMethodInvocationDataMatchCondition
                    .getMethodDataGathererConfig();

            reflectionSession.setSuccessful(true);
            value = TransactionDataExtractor.extractString(invokedObject, calledClassName, calledMethodName, paramValues, returnValue,
                    dataGathererConfig, reflectionSession);

            if (log.isDebugEnabled())
            { log.debug(TransactionDataExtractor.decodedStrings[11] + value + TransactionDataExtractor.decodedStrings[12] + aMatch + ""); }

            if (!reflectionSession.isSuccessful())
            { return false; }

            matchString = aMatch.matchString(value);
            if (!matchString)
            { return matchString; }

            if (AgentFlags.ALTERNATE_FLOW)
            { break; }
        }

        return true;
    }

    private static final String decodedStrings[] = { decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
            ,
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
            ,
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
            ,
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // Single-character entries get an extra XOR before the table key is applied.
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 0x22);
        }
        return chars;
    }

    // Reverses the repeating five-key XOR applied to the string table entries.
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        char[] output = chars;
        for (int i = 0; (length = length) > i; i++)
        {
            output[i] = (char) (output[i] ^ (i % 5 == 0 ? 70 : i % 5 == 1 ? 48 : i % 5 == 2 ? 51 : i % 5 == 3 ? 91 : 34));
        }
        return new String(output).intern();
    }
}
