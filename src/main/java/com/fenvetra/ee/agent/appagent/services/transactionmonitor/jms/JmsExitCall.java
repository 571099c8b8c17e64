package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JMS exit call.
 */
@SuppressWarnings("unchecked")
public class JmsExitCall extends AbstractExitCallInterceptor {
	
	private static volatile ExitCallState config = AbstractExitCallDetector.defaultState;

    /**
     * The maximum character length for each property value 
     */
    public static final int maxLength = 50;

    private BackendConfigWrapper definition2 = null;
    
    private String resolvedName;
    private static final String[] propertyKeys;
    private static final String[] propertyValues;
    Logger logger29 = Logger.getLogger(decodedStrings[3]);
    protected JmsMessageInfo messageInfo = null;

    private static final String[] decodedStrings = {decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    /**
     * Constructor.
     *
     * @param jmsMessageInfo The JMS message info.
     */
    public JmsExitCall(MethodExecutionEnvironment model, JmsMessageInfo jmsMessageInfo) {
        super(model);
        messageInfo = jmsMessageInfo;
		if (jmsMessageInfo != null)
		{
			jmsMessageInfo.cacheDestinationName(jmsMessageInfo.getDestinationName());
		}
    }
    /**
     * Constructor.
     * This is not bound to a method execution environment.
     *
     * @param jmsMessageInfo The JMS message info.
     */
    public JmsExitCall(JmsMessageInfo jmsMessageInfo) {
        this.messageInfo = jmsMessageInfo;
    }

    /**
     * Configure this exit call
     *
     * @param defs
     * @param enabled
     */
    public static void configure2(List<BackendConfigWrapper> defs, boolean enabled)
    {
        config = new ExitCallState(enabled, defs, matchesSingleDefinition(defs, ExitPointConfigs.getJmsDefinition()));
    }

    /**
     * Returns <code>true</code> if this is enabled. <code>false</code> otherwise.
     *
     * @return  <code>true</code> if this exit call is enabled. <code>false</code> otherwise.
     */
    @Override
    public boolean isEnabled() {
        return config.isEnabled();
    }

    /**
     * Gets the runtime value of the specified variable.
     *
     * @param f The runtime variable.
     * @return the runtime value of the variable.
     *
     * @throws IllegalStateException if the variable is not supported.
     */
    @Override
    public String getRuntimeValue(BackendProperty f, ExitCallContext tx, Object obj_this)
    {
        if (f.getName().equals(decodedStrings[9]))
        {
            String destinationName = messageInfo.getDestinationName();
            return StringUtil.isEmpty(destinationName) ? decodedStrings[10] : destinationName;
        }
        else if (f.getName().equals(decodedStrings[8]))
        {
            MessageDestinationType destType = messageInfo.getDestinationType();
            String destinationType = destType == null ? null : destType.toString();
            return StringUtil.isEmpty(destinationType) ? decodedStrings[10] : destinationType;
        }
        else if (f.getName().equals(decodedStrings[7]))
        {
            String vendorName = messageInfo.getVendor();
            return StringUtil.isEmpty(vendorName) ? decodedStrings[10] : vendorName;
        }
        logger29.debug(decodedStrings[6] + f.getName());
        throw new IllegalStateException(decodedStrings[5] + f.getName() + decodedStrings[4]);
    }

    /**
     * Called at the entry of the method.
     *
     * @return {@link ExitCall} represents the JMS exit call to the backend. May be <code>null</code> if there is no configuration
     * or an error occurred.
     */
    @Override
    public BackendIdentifier buildExitCall() {
        try
        {
            // get the transaction context
            ExitCallContext tx = TransactionMonitorService3.getInstance().newExitCallContext();

            // Cache the name for this transaction
            String desc = messageInfo.getDestinationName() + messageInfo.getVendor();
            tx.setExitCallName(desc);

            // Warn and stop if we don't have a configuration at this point
            if (config.getDefinitions() == null || config.getDefinitions().isEmpty())
            {
                logger29.warn(decodedStrings[11] + tx.getExitPointType().name());
                return null;
            }

            // Check if only the default name is wanted
            if (config.isNameOnly())
            {
                tx.setDefinition(config.getDefinitions().get(0));
                return createIdentifier(desc);
            }

            // At this point we have a valid list so initialize the collections
            String[] initializerArray = new String[ExitPointConfigs.getJmsDefinition().getIdentityNames().length];
            this.definition2 = findMatchingDefinition(config.getDefinitions(), initializerArray, tx, environment.getInvokedObject());

            // Resolve the custom name with the collection that has initialized variables
            this.resolvedName = buildIdentifier(this.definition2, initializerArray, tx, environment.getInvokedObject());

            // Set the backend definition
            tx.setDefinition(this.definition2);

            return createIdentifier(this.resolvedName);
        }
        catch (Exception ex)
        {
            logger29.error(decodedStrings[12], ex);
        }
        return null;
    }

    /**
     * Returns the {@link TransactionExitPointType} for this instrumentation.
     *
     * @return  the exit point type.
     */
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    /**
     * Method to build the properties based on the configuration.
     *
     * @param tx The transaction context
     * @return Map<String, String> with the values based on the configuration.
     * @throws Exception throws an Exception if there's fatal problem building the properties
     */
    @Override
    protected Map<String, String> buildProperties(ExitCallContext tx) throws Exception {
        if (config.isNameOnly())
        {
            if (logger29.isDebugEnabled())
            {
                logger29.debug(decodedStrings[2]);
            }

            Map map = new HashMap();

            String dest = messageInfo.getDestinationName();
            if (dest == null)
            {
                dest = "";
            }
            map.put(EnumUtil.toKey(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME), StringUtil.truncate(dest, 50));

            MessageDestinationType type = messageInfo.getDestinationType();
            if (type == null)
            {
                type = MessageDestinationType.UNKNOWN;
            }
            map.put(EnumUtil.toKey(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE), StringUtil.truncate(EnumUtil.toName(type, type), 50));

            String vendoName = messageInfo.getVendor();
            map.put(EnumUtil.toKey(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR), vendoName);

            return map;
        } else
        {
            if (this.definition2 != null)
            {
                if (logger29.isDebugEnabled())
                {
                    logger29.debug(decodedStrings[1] + this.definition2.getName());
                }

                return collectProperties(new String[ExitPointConfigs.getJmsDefinition().getIdentityNames().length], this.definition2, tx, environment.getInvokedObject());
            }
            else
            {
                throw new IllegalStateException(decodedStrings[0]);
            }
        }
    }

    /**
     * Method to resolve the action name based on the resolved properties and the configuration.
     *
     * @param methodProps I/O / Network operation properties
     * @param configProps Configuration properties only
     * @return The resolved name
     */
    @Override
    protected String getExitCallName(Map<String, String> methodProps, Map<String, String> configProps)
    {
        String val = messageInfo.getVendor();

        // Check if only the default name is wanted
        if (config.isNameOnly())
        {
            return messageInfo.getVendor() + "" + methodProps.get(EnumUtil.toKey(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        }

        if (this.definition2 != null)
        {
            if (methodProps != null && !methodProps.isEmpty())
            {
                val = buildExitCallName(propertyKeys, propertyValues, methodProps, definition2);
            }
            else
            {
                // Fall back to the name of the definition
                val = this.definition2.getName();
            }
        }

        return val;
    }

    static
    {
        propertyKeys = new String[]
                {
                        decodeString(encodeChars("")), JMSExitCallConstants.VENDOR.name(), JMSExitCallConstants.DESTINATION_NAME.name(), JMSExitCallConstants.DESTINATION_TYPE.name()
                };
        propertyValues = new String[propertyKeys.length];
    }
    private static char[] encodeChars(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1) {
            b[0] = (char) (b[0] ^ 0x35);
        }
        return b;
    }

    private static String decodeString(char[] a) {
        for (int i = 0, len = a.length; i < len ; i++) {
            switch (i % 5) {
                case 0:
                    a[i] = (char) (a[i] ^ 0x11);
                    break;
                case 1:
                    a[i] = (char) (a[i] ^ 0x8);
                    break;
                case 2:
                    a[i] = (char) (a[i] ^ 0x4b);
                    break;
                case 3:
                    a[i] = (char) (a[i] ^ 0x62);
                    break;
                default:
                    a[i] = (char) (a[i] ^ 0x35);
            }
        }
        return new String(a).intern();
    }
}
