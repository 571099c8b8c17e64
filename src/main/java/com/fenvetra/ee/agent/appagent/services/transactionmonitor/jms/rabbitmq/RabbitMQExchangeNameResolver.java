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

public class RabbitMQExchangeNameResolver extends JmsTransactionDetector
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


    public
    RabbitMQExchangeNameResolver(final TransactionContext3 definition)
    {
        super(definition);
    }


    @Override
    protected TransactionMatcher getMatcher()
    {
        return definitionStore;
    }

    /**
     * Drills down into the first argument and checks whether the value found there should match this transaction
     */
    @Override
    protected boolean matchesEntryPoint(final EntryPointContext transactionContext)
    {
        // get the param values from the method invocation context
        Object[] params = ((MethodInvocationContext) transactionContext).getMethodInvocation().getParamValues();
        if (hasValidParamCount(params))
        {
            Object chanObj = params[0];
            if (chanObj != null)
            {
                try
                {
                    Object owner = ReflectionUtil.getFieldValue(chanObj, strings[2]);
                    if (owner == null){
                        return false;
                    }
                    Map valueMap = (Map) ReflectionUtil.getFieldValue(owner, strings[0]);
                    if (valueMap == null){
                        return false;
                    }
                    Object value = valueMap.get(strings[5]);
                    if (value == null){
                        return false;
                    }

                    final String valueString = value.toString();

                    if (logger.isDebugEnabled())
                    {

                        logger.debug(strings[4]+valueString+strings[1]);
                    }

                     //match the value and see if we should match this transaction
                    return processConfigString(valueString);

                } catch (ReflectionException e)
                {
                    logger
                            .error(strings[3], e);
                }
            }
        }
        return false;
    }

    /**
     * Generate the transaction name from the first argument
     */
    @Override
    protected String nameFromNamingScheme(final EntryPointContext transactionContext,
                                          final TransactionConfigHolder matchpointAndInformation)
    {
        // get the param values from the method invocation context
        Object[] params = ((MethodInvocationContext) transactionContext).getMethodInvocation().getParamValues();
        if (hasValidParamCount(params))
        {
            Object owner = params[0];
            if (owner != null)
            {
                Object name;
                try
                {
                    owner = ReflectionUtil.getFieldValue(owner, strings[2]);
                    if (owner != null)
                    {
                    name = ReflectionUtil.getFieldValue(owner, strings[10]);
                        if (name != null)
                        {
                            if (logger.isDebugEnabled())
                            {
                                logger.debug(strings[7] + name + strings[6]);
                            }
                            return name.toString();
                        }
                    }

                } catch (ReflectionException e)
                {
                    logger.error(strings[9]
                            , e);
                }

            }
        }
        return strings[8];

    }

    @Override
    public String applyNamingScheme(final EntryPointContext transactionContext,
                                    final DiscoveryNamingConfig namingConfig, final EntryPointDef entryPointDef)
    {
        return nameFromNamingScheme(transactionContext, null);
    }

    private boolean hasValidParamCount(Object[] params)
    {
        //we should be able to support entry info methods that take in 1 or 2 parameters
        if (params == null)
        {
            return false;
        }
        return (params.length == 1 || params.length == 2);
    }

    // single-character strings carry an extra XOR
    private static char[] toXoredChars(String stringToEncode) {
        char[] array = stringToEncode.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x6f;
        }
        return array;
    }

    // decodes a string obfuscated with a rotating XOR key
    private static String decodeString(char[] arrayToDecode) {
        for (int i = 0, len = arrayToDecode.length; i < len; ++i) {
            char c = arrayToDecode[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ (char)50);
                    break;
                case 1:
                    c = (char) (c ^ (char)101);
                    break;
                case 2:
                    c = (char) (c ^ (char)97);
                    break;
                case 3:
                    c = (char) (c ^ (char)47);
                    break;
                default:
                    c = (char) (c ^ (char)111);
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
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};
}
