package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionConfigHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsTransactionDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointEvaluator;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 *  Rabbit MQ entry point - reads a value from the message argument and matches the transaction against it
 */
public class RabbitMQQueueNameResolver extends JmsTransactionDetector
{
    /**
     * The logger
     */
    private static final Logger logger = Logger
            .getLogger(decodeString(toXoredChars("")));

    /**
     * Use a PojoMatchPointEvaluator to find out whether the matchpoints match a certain transaction
     */
    private final TransactionMatcher definitionStore = new PojoMatchPointEvaluator();


    public RabbitMQQueueNameResolver(final TransactionContext3 definition)
    {
        super(definition);
    }

    @Override
    protected TransactionMatcher getMatcher()
    {
        return definitionStore;
    }

    @Override
    protected boolean matchesEntryPoint(final EntryPointContext transactionContext)
    {

        // get the param values from the method invocation context
        Object[] params = ((MethodInvocationContext) transactionContext).getMethodInvocation().getParamValues();
        if (params.length == 4)
        {
            Object messageObject = params[2];
            if (messageObject != null)
            {
                try
                {
                    Map valueMap = (Map) ReflectionUtil.getFieldValue(messageObject, strings[9]);
                    if (valueMap == null){
                        return false;
                    }
                    Object value = valueMap.get(strings[6]);
                    if (value == null){
                        return false;
                    }
                    final String valueString = value.toString();
                    if (logger.isDebugEnabled())
                    {

                        logger.debug(strings[8]+valueString+strings[7]);
                    }

                    //match the value and see if we should match this transaction
                    return processConfigString(valueString);

                } catch (ReflectionException e)
                {
                    logger
                            .error(strings[5], e);
                }
            }
        }
        return false;
    }

    /**
     * Generate the transaction name from the second argument
     */
    @Override
    protected String nameFromNamingScheme(final EntryPointContext transactionContext,
                                          final TransactionConfigHolder matchpointAndInformation)
    {
        // get the param values from the method invocation context
        Object[] params = ((MethodInvocationContext) transactionContext).getMethodInvocation().getParamValues();
        if (params.length == 4)
        {
            Object conn = params[1];
            if (conn != null)
            {
                Object name;
                try
                {
                    name = ReflectionUtil.getFieldValue(conn, strings[4]);
                    if (name != null)
                    {
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(strings[3] + name + strings[1]);
                        }
                        return name.toString();
                    }

                } catch (ReflectionException e)
                {
                    logger.error(strings[2]
                            , e);
                }

            }
        }
        return strings[0];

    }

    @Override
    public String applyNamingScheme(final EntryPointContext transactionContext,
                                    final DiscoveryNamingConfig namingConfig, final EntryPointDef entryPointDef)
    {
        return nameFromNamingScheme(transactionContext, null);
    }

    // single-character strings carry an extra XOR
    private static char[] toXoredChars(String stringToEncode) {
        char[] array = stringToEncode.toCharArray();
        if (array.length == 1) {
            array[0] ^= 5;
        }
        return array;
    }

    // decodes a string obfuscated with a rotating XOR key
    private static String decodeString(char[] arrayToDecode) {
        for (int i = 0, len = arrayToDecode.length; i < len; ++i) {
            char c = arrayToDecode[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ (char)53);
                    break;
                case 1:
                    c = (char) (c ^ (char)21);
                    break;
                case 2:
                    c = (char) (c ^ (char)38);
                    break;
                case 3:
                    c = (char) (c ^ (char)93);
                    break;
                default:
                    c = (char) (c ^ (char)5);
                    break;
            }
            arrayToDecode[i] = c;
        }
        return new String(arrayToDecode).intern();
    }

    private static final String[] strings = {
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
}
