package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

public class WebServiceEndpointInfo implements ServiceInfoAccessor
{
    private static final Logger logger;
    private static final String warningPrefix;
    private static final String backendSuffix;
    private static final String endpointsField;
    private static final String operationsField;
    private static final String addressField;
    private static final String operationLiteralField;
    private static final String qnameField;
    private static final String localNameField;
    private static final String operationNameField;

    private final Object source;
    private final Object target;
    private String name;
    private String address;

    public WebServiceEndpointInfo(Object source)
    {
        this(null, source);
    }

    public WebServiceEndpointInfo(Object target, Object source)
    {
        this.target = target;
        this.source = source;

        resolveEndpoint();
    }

    private void resolveEndpoint()
    {
        boolean flag=AgentFlags.loopGuard != 0;
        try
        {
            Object operationName = null;
            if (target != null)
            {
                operationName = ReflectionUtil.getFieldValue(target, operationNameField);
            }

            List endpoints = (List) ReflectionUtil.getPropertyValue(source, endpointsField);
            for (Object endpoint : endpoints)
            {
                Map operations = (Map) ReflectionUtil.getDeclaredFieldValue(endpoint.getClass().
                        getSuperclass().getSuperclass(), endpoint, operationsField);
                if (operations.size() > 0)
                {
                    for (Object operation : operations.keySet())
                    {
                        String operationKey = ObjectStringConverter.asString(operation);
                        if (operationName == null ||
                                operationName.toString().indexOf(operationKey) > -1)
                        {
                            Object operationLiteral = ReflectionUtil.getPropertyValue(operations.get(operation), operationLiteralField);
                            Object qname = ReflectionUtil.getFieldValue(operationLiteral, qnameField);
                            name = (String) ReflectionUtil.getFieldValue(qname, localNameField);
                            address = (String) ReflectionUtil.getPropertyValue(operationLiteral, addressField);
                            return;
                        }

                        if(flag)break;
                    }
                }
                if(flag)break;
            }
        }
        catch (ReflectionException2 ex)
        {
            if (!ex.isSuppressed())
            {
                logger.warn(warningPrefix + ex.getMessage(), ex);
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public String getBackendName()
    {
        String serviceName = getName();
        return serviceName + backendSuffix;
    }

    public String getAddress()
    {
        return address;
    }

    public String getOriginalClassName()
    {
        throw new UnsupportedOperationException();
    }

    public String getSetMethodName()
    {
        throw new UnsupportedOperationException();
    }

    public String getMethodName()
    {
        throw new UnsupportedOperationException();
    }

    // Decoding of the obfuscated string constants below.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0 :
                    chars[i] ^= 0x79;
                    break;
                case 1 :
                    chars[i] ^= 0x33;
                    break;
                case 2 :
                    chars[i] ^= 0x51;
                    break;
                case 3 :
                    chars[i] ^= 0x5;
                    break;
                default :
                    chars[i] ^= 0x20;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        warningPrefix = decodeString(toXorChars(""));
        endpointsField = decodeString(toXorChars(""));
        localNameField = decodeString(toXorChars(""));
        qnameField = decodeString(toXorChars(""));
        addressField = decodeString(toXorChars(""));
        backendSuffix = decodeString(toXorChars(""));
        operationLiteralField = decodeString(toXorChars(""));
        operationsField = decodeString(toXorChars(""));
        operationNameField = decodeString(toXorChars(""));
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }
}
