package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorAccess;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallState;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.WebServiceExitCallConstants;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WebServiceExitCall extends AbstractExitCallInterceptor
{
    /**
     * Empty constructor
     */
    public WebServiceExitCall()
    {
    }

    public WebServiceExitCall(MethodExecutionEnvironment methExec, ExitCallContext endpointDefiniton)
    {
        super(methExec);
        this.endpointDefinition = (WebServiceEndpointDefinition) endpointDefiniton;
    }

    @Override
    public boolean isEnabled()
    {
        return backendState.isEnabled();
    }

    protected abstract String getDefaultName();

    WebServiceEndpointDefinition endpointDefinition = null;

    public WebServiceEndpointDefinition getEndpointDefinition()
    {
        return this.endpointDefinition;
    }

    @Override
    public BackendIdentifier buildExitCall()
    {
        ExitCallContext txContext = TransactionMonitorAccess.getInstance().getExitCallContext();
        this.exitCallName = endpointDefinition.getTransportUrl();

        if (StringUtil.isEmpty(this.exitCallName))
        {
            this.exitCallName = endpointDefinition.getServiceName() + getDefaultName();
        }
        txContext.setExitCallName(exitCallName);

        if (backendState.getDefinitions() == null || backendState.getDefinitions().isEmpty())
        {
        	logger.warn(strings[12] + txContext.getExitPointType().name());
            return null;
        }

        if (backendState.isSingleDefinition())
        {
            txContext.setBackendDefinition(backendState.getDefinitions().get(0));
            if (AgentFlags.flowControl == 0)
            {
                return super.createIdentifier(exitCallName);
            }
        }

        String[] properties = new String[ExitPointConfigs.getWebServiceDefinition().getIdentityNames().length];
        selectedBackend = findMatchingDefinition(backendState.getDefinitions(), properties, txContext, super.environment.getInvokedObject());
        exitCallName = buildIdentifier(selectedBackend, properties, txContext, super.environment.getInvokedObject());

        txContext.setBackendDefinition(selectedBackend);
        BackendIdentifier ident = createIdentifier(exitCallName);

        return ident;
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.WEB_SERVICE;
    }

    /**
     * Returns the runtime value of the given backend property.
     */
    @Override
    public String getRuntimeValue(BackendProperty property, ExitCallContext txContext, Object invokedObject)
    {
        if (property.getName().equals(strings[9]))
        {
            String serviceName = endpointDefinition.getServiceName();
            return !StringUtil.isEmpty(serviceName) ? serviceName : strings[3];
        }
        else if (property.getName().equals(strings[10]))
        {
            String transportUrl = endpointDefinition.getTransportUrl();
            return !StringUtil.isEmpty(transportUrl) ? transportUrl : strings[3];
        }
        else if (property.getName().equals(strings[8]))
        {
            return !StringUtil.isEmpty(getDefaultName()) ? getDefaultName() : strings[3];
        }
        else if (property.getName().equals(strings[4]))
        {
            return endpointDefinition.getOperationName();
        }
        else if (property.getName().equals(strings[7]))
        {
            return endpointDefinition.getSoapAction();
        }

        logger.debug(strings[6] + property.getName());
        throw new IllegalStateException(strings[5] + property.getName() + strings[11]);
    }

    /**
     * Returns map of context properties
     */
    @Override
    protected Map<String, String> buildProperties(ExitCallContext txContext) throws Exception
    {
        if (backendState.isSingleDefinition())
        {
            return buildDefaultProperties();
        }
        else if (selectedBackend != null)
        {
            if (logger.isDebugEnabled())
            {
            	logger.debug(strings[0] + selectedBackend.getName() + strings[1]);
            }

            String[] keys = new String[ExitPointConfigs.getWebServiceDefinition().getIdentityNames().length];
            return collectProperties(keys, selectedBackend, txContext, super.environment.getInvokedObject());
        }

        throw new IllegalStateException(strings[2]);
    }

    protected Map<String, String> buildDefaultProperties() throws Exception
    {
        Map<String, String> map = new HashMap<String, String>();
        String serv = endpointDefinition.getServiceName();
        if (!StringUtil.isEmpty(serv))
        {
            map.put(EnumUtil.keyFor(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME), StringUtil.truncate(serv, 50));
            if (AgentFlags.flowControl == 0)
            {
                return map;
            }
        }

        String url = endpointDefinition.getTransportUrl();
        if (!StringUtil.isEmpty(url))
        {
            map.put(EnumUtil.keyFor(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL), StringUtil.truncate(url, 100));
            if (AgentFlags.flowControl == 0)
            {
                return map;
            }
        }

        map.put(EnumUtil.keyFor(WebServiceExitCallConstants.VENDOR_NAME, WebServiceExitCallConstants.VENDOR_NAME), StringUtil.truncate(getDefaultName(), 50));

        return map;
    }

    /**
     * Returns name of exitCall based on config data.
     */
    @Override
    protected String getExitCallName(Map<String, String> properties, Map<String, String> props)
    {
        if (backendState.isSingleDefinition())
        {
            return resolveNameOrDefault(properties, props);
        }

        String exitCallName = null;
        if (selectedBackend != null)
        {
            if ((properties != null) && (!properties.isEmpty()))
            {
                exitCallName = buildExitCallName(propertyKeys, propertyValues, properties, selectedBackend);
            }
            else
            {
                exitCallName = selectedBackend.getName();
            }
        }

        return exitCallName;
    }

    private String resolveNameOrDefault(Map<String, String> txProperties, Map<String, String> entryPointProps)
    {
        String serviceName = txProperties.get(EnumUtil.keyFor(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME));
        if (StringUtil.isEmpty(serviceName))
        {
            serviceName = txProperties.get(EnumUtil.keyFor(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL));
            if (StringUtil.isEmpty(serviceName))
            {
                serviceName = getDefaultName();
            }
        }

        return serviceName;
    }

    private BackendConfigWrapper selectedBackend = null;

    /**
     * Name of exit point
     *
     */
    String exitCallName = null;
private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));

    private static volatile ExitCallState backendState = AbstractExitCallDetector.defaultState;

    private static volatile boolean backendMatched = false;

    public static boolean isBackendMatched()
    {
        return backendMatched;
    }

    public static void configure(List<BackendConfigWrapper> definitions, boolean isEnabled)
    {
        backendState = new ExitCallState(isEnabled, definitions, matchesSingleDefinition(definitions, ExitPointConfigs.getWebServiceDefinition()));
        backendMatched = matchesIdentityName();
    }

    private static boolean matchesIdentityName()
    {
        int flowControl = AgentFlags.flowControl;
        boolean matched = false;
        if (backendState.isSingleDefinition())
        {
            matched = false;
            if (flowControl == 0)
            {
                return matched;
            }
        }

        for (BackendConfigWrapper definition : backendState.getDefinitions())
        {
            if (definition.hasDiscoveryConditions())
            {
                BackendDiscoveryCondition[] conditions = definition.getDiscoveryConditions();
                int length = conditions.length;
                int index = 0;
                do
                {
                    if (index >= length)
                    {
                        break;
                    }

                    BackendDiscoveryCondition condition = conditions[index];
                    if (condition.getIdentityName().equals(strings[4]))
                    {
                        matched = true;
                        if (flowControl == 0)
                        {
                            break;
                        }
                    }

                    index++;
                }
                while (flowControl == 0);
            }

            if (!matched)
            {
                BackendIdentityOption[] options = definition.getIdentityOptions();
                int length = options.length;
                int index = 0;
                do
                {
                    if (index >= length)
                    {
                        break;
                    }

                    BackendIdentityOption condition = options[index];
                    if (condition.isEnabled())
                    {
                        if (condition.getName().equals(strings[4]))
                        {
                            matched = true;
                            if (flowControl == 0)
                            {
                                break;
                            }
                        }
                    }

                    index++;
                }
                while (flowControl == 0);
            }

            if (matched && flowControl == 0 || flowControl != 0)
            {
                break;
            }
        }

        return matched;
    }

    private static final String[] propertyKeys = new String[] {decodeString(encodeChars("")), WebServiceExitCallConstants.SERVICE_NAME.name(), WebServiceExitCallConstants.OPERATION_NAME.name(), WebServiceExitCallConstants.SOAP_ACTION.name(), WebServiceExitCallConstants.VENDOR_NAME.name(), WebServiceExitCallConstants.TRANSPORT_URL.name()};
private static final String[] propertyValues = new String[propertyKeys.length];
private static final String[] strings = new String[]{decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
};

static private char[] encodeChars(String str) {
	char[] ca = str.toCharArray();
	if (ca.length == 1) {
		ca[0] = (char) (ca[0] ^ '/');
	}
	return ca;
}

static private String decodeString(char[] ca) {
	for (int i = 0, len = ca.length; i < len; i++) {
		ca[i] = (char) (ca[i] ^ ((i % 5 == 0) ? 't' : ((i % 5 == 1) ? '.' : ((i % 5 == 2) ? 'X' : ((i % 5 == 3) ? 'm' : '/')))));
	}
	return new String(ca).intern();
}
}
