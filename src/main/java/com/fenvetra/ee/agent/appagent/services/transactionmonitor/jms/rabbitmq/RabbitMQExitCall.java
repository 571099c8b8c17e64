package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.CacheBuilder;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.RabbitMQExitCallConstants;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class RabbitMQExitCall extends AbstractExitCallDetector
{

    private static final Logger logger;
    private static final String EMPTY_STRING = "";

    private static final String[] strings = {
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars("")),
            decodeString(toEncodedChars(""))
    };

    public static RabbitMQExitCall getInstance(){
        if (RabbitMQExitCall.instance == null){
            createInstance();
        }
        return RabbitMQExitCall.instance;
    }

    private static synchronized RabbitMQExitCall createInstance(){
        if (RabbitMQExitCall.instance == null){
            RabbitMQExitCall.instance = new RabbitMQExitCall();
        }
        return RabbitMQExitCall.instance;
    }

    private RabbitMQExitCall(){
        super(ExitPointConfigs.getRabbitMQConfig());
    }

    private static RabbitMQExitCall instance = null;

    // a cache for the display names, keyed by the connection's inner object
    private final ClassKeyedMap<Object, String> displayNameCache = new CacheBuilder().withName(strings[12]).withDescription(strings[13]).build();

    @Override
    public String getOldFashionedCacheKey(ExitCallContext context, Object obj){
        RabbitMQExitCallInfo exitCallInfo = (RabbitMQExitCallInfo) context;
        StringBuilder sb = new StringBuilder();
        try
        {
            Map<String, String> props = collectProperties(exitCallInfo);
            sb.append(props.get(strings[8]))
                    .append(EMPTY_STRING);
            sb.append(props.get(strings[10]))
                    .append(EMPTY_STRING);
            sb.append(props.get(strings[7]))
                    .append(EMPTY_STRING);
            sb.append(props.get(strings[9]));
        } catch (Exception e){
            logger.error(strings[11]+e.toString()+strings[6], e);
            return null;
        }
        return sb.toString();

    }

    @Override
    protected String generateDisplayName(Object target, String originalClassName, String originalMethodName,
                                         Object[] originalArguments, Throwable exception, Object returnValue, ExitCallContext context,
                                         Map<String, String> exitCallDisplayProperties, Map<String, String> recoveredProperties)
    {
        try
        {
            if (state.isEnabled())
            {
                return buildDisplayName(target, originalArguments[0],originalArguments[1]);
            } else
            {
                BackendConfigWrapper backendConfigWrapper = context.getBackendConfig();
                if (exitCallDisplayProperties != null && !exitCallDisplayProperties.isEmpty())
                {
                    String displayName = buildExitCallName(identifyingPropertyNames, identifyingPropertyValues, exitCallDisplayProperties,
                            backendConfigWrapper);
                    if (!AgentFlags.forceDefaults)
                    {
                        return displayName;
                    }
                }

                return backendConfigWrapper.getName();
            }
        } catch (ReflectionException e)
        {
            if ( ! e.isExpected())
            {
                logger.error(strings[0], e);
            }

            return strings[1];
        }
    }


    @Override
    protected String getSeparator()
    {
        return EMPTY_STRING;
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.JMS;
    }

    @Override
    public String getRuntimeValue(BackendProperty backendProperty, ExitCallContext context, Object object)
    {
        String retVal = null;
        RabbitMQExitCallInfo exitCallInfo = (RabbitMQExitCallInfo) context;

        try{
            Map<String, String> cachedProps = exitCallInfo.getCachedProperties();
            if (cachedProps == null){
                cachedProps = collectProperties(exitCallInfo);
                exitCallInfo.setCachedProperties(cachedProps);
            }
            retVal = cachedProps.get(backendProperty.getName());
        } catch (Exception e){
            logger.error(strings[11]+e.toString()+strings[14]+backendProperty.getName(), e);
        }
        return retVal;
    }

    private Map<String,String> collectProperties(RabbitMQExitCallInfo exitCallInfo) throws Exception{
        Map<String, String> props = new HashMap<String, String>();
        Object conn = exitCallInfo.getConnection();
        Object exchange = exitCallInfo.getExchange();
        Object routingKey = exitCallInfo.getRoutingKey();
        try
        {
            Object innerConnection = null;
            if (conn != null){
                innerConnection = ReflectionUtil.getFieldValue(conn, strings[5]);
            }
            if (innerConnection != null){
                Object port = ReflectionUtil.getFieldValue(innerConnection, strings[4]);
                final String hostName = RabbitMQConnectionHelper.getHostName(innerConnection);
                // without a host name the placeholder value is used
                if (hostName != null){
                    props.put(strings[8], hostName);
                    if (AgentFlags.forceDefaults){
                        props.put(strings[8], strings[3]);
                    }
                } else{
                    props.put(strings[8], strings[3]);
                }
                if (port != null){
                    props.put(strings[10], port.toString());
                }
            }

            if (routingKey != null){
                props.put(strings[7], routingKey.toString());
            }

            if (exchange != null){
                props.put(strings[9], exchange.toString());
            }
        } catch (ReflectionException e){
            if ( ! e.isExpected())
                logger.error(strings[2], e);
        }

        return props;
    }

    @Override
    protected Map<String, String> generateIdentifyingProperties(final Object target, final String originalClassName,
                                                               final String originalMethodName,
                                                               final Object[] originalArguments, final Throwable exception,
                                                               final Object returnValue,
                                                               final ExitCallContext activeExitCall) throws Exception
    {
        Map<String, String> properties = new HashMap<String, String>();
        Object conn = target;
        try
        {
            Object innerConnection = null;
            Object port = null;
            if (conn != null){
                innerConnection = ReflectionUtil.getFieldValue(conn, strings[5]);
                if (innerConnection != null){
                    port = ReflectionUtil.getFieldValue(innerConnection, strings[4]);
                }
            }
            Object exchange = originalArguments[0];
            Object routingKey = originalArguments[1];


            final String hostName = RabbitMQConnectionHelper.getHostName(innerConnection);
            // without a host name the placeholder value is used
            if (hostName != null){
                properties.put(getPropertyKey(RabbitMQExitCallConstants.HOST), hostName);
                if (AgentFlags.forceDefaults){
                    properties.put(getPropertyKey(RabbitMQExitCallConstants.HOST),
                            strings[3]);
                }
            } else{
                properties.put(getPropertyKey(RabbitMQExitCallConstants.HOST), strings[3]);
            }

            if (port != null){
                properties.put(getPropertyKey(RabbitMQExitCallConstants.PORT), port.toString());
            }

            if (routingKey != null){
                properties.put(getPropertyKey(RabbitMQExitCallConstants.ROUTING_KEY), routingKey.toString());
            }
            if (exchange != null){
                properties.put(getPropertyKey(RabbitMQExitCallConstants.EXCHANGE), exchange.toString());
            }

        } catch (ReflectionException e){
            if ( ! e.isExpected()){
                logger.error(strings[2], e);
            }
        }

        return properties;
    }

    private String buildDisplayName(Object connection, Object exchange,
                                    Object routingKey) throws ReflectionException
    {
        Object innerConnection = ReflectionUtil.getFieldValue(connection, strings[5]);
        String cachedName = displayNameCache.get(innerConnection);
        if (cachedName == null)
        {
            cachedName = innerConnection.toString();
            displayNameCache.put(innerConnection, cachedName);
        }
        StringBuilder sb = new StringBuilder(cachedName);

        if (exchange != null && exchange.toString().trim().length() > 0)
        {
            sb.append((exchange)).append(EMPTY_STRING);
        }

        if (routingKey != null && routingKey.toString().trim().length() > 0)
        {
            sb.append(routingKey);
        }

        return sb.toString();
    }

    private static final Map<RabbitMQExitCallConstants, String> propertyKeys = createPropertyKeyMap();

    private static Map<RabbitMQExitCallConstants, String> createPropertyKeyMap()
    {
        Map<RabbitMQExitCallConstants, String> m = new HashMap<RabbitMQExitCallConstants, String>(RabbitMQExitCallConstants.values().length);
        m.put(RabbitMQExitCallConstants.HOST, strings[8].toLowerCase());
        m.put(RabbitMQExitCallConstants.PORT, strings[10].toLowerCase());
        m.put(RabbitMQExitCallConstants.ROUTING_KEY, strings[7].toLowerCase());
        m.put(RabbitMQExitCallConstants.EXCHANGE, strings[9].toLowerCase());
        return m;
    }

    private static String getPropertyKey(RabbitMQExitCallConstants propKey)
    {
        return propertyKeys.get(propKey);
    }

    private static final String[] identifyingPropertyNames = {
            decodeString(toEncodedChars("")),
            getPropertyKey(RabbitMQExitCallConstants.HOST), getPropertyKey(RabbitMQExitCallConstants.PORT),
            getPropertyKey(RabbitMQExitCallConstants.ROUTING_KEY),
            getPropertyKey(RabbitMQExitCallConstants.EXCHANGE)
    };

    private static final String[] identifyingPropertyValues = new String[identifyingPropertyNames.length];

    static
    {
        logger = Logger.getLogger(decodeString(toEncodedChars("")));
    }
    static Logger getClassLogger(){
        return logger;
    }

    // single-character strings carry an extra XOR
    private static char[] toEncodedChars(String stringToEncode) {
        char[] array = stringToEncode.toCharArray();
        if (array.length == 1) {
            array[0] ^= 6;
        }
        return array;
    }

    // decodes a string obfuscated with a rotating XOR key
    private static String decodeString(char[] arrayToDecode) {
        for (int i = 0, len = arrayToDecode.length; i < len; ++i) {
            char c = arrayToDecode[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ (char)127);
                    break;
                case 1:
                    c = (char) (c ^ (char)16);
                    break;
                case 2:
                    c = (char) (c ^ (char)28);
                    break;
                case 3:
                    c = (char) (c ^ (char)107);
                    break;
                default:
                    c = (char) (c ^ (char)6);
                    break;
            }
            arrayToDecode[i] = c;
        }
        return new String(arrayToDecode).intern();
    }
}
