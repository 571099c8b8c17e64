package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One exit call of an intercepted method (its execution environment): it matches the configured
 * backend definitions, builds the backend's identifying properties and name, and gives them as its
 * {@link BackendIdentifier}. The matching and naming are the exit call detector's.
 */
public abstract class AbstractExitCallInterceptor implements ExitCall
{
    private static final Logger log = Logger.getLogger(AbstractExitCallInterceptor.class.getName());

    /** The intercepted call; null for an exit call not bound to one. */
    protected MethodExecutionEnvironment environment;

    private final Detector detector = new Detector();

    private BackendIdentifier backendIdentifier;

    private boolean built;

    protected AbstractExitCallInterceptor()
    {
    }

    protected AbstractExitCallInterceptor(MethodExecutionEnvironment environment)
    {
        this.environment = environment;
    }

    public abstract boolean isEnabled();

    /** Matches the backend and names it; null where no backend is configured. */
    public abstract BackendIdentifier buildExitCall();

    protected abstract TransactionExitPointType getExitPointType();

    public abstract String getRuntimeValue(BackendProperty property, ExitCallContext context, Object invokedObject);

    /** The backend's identifying properties. */
    protected abstract Map<String, String> buildProperties(ExitCallContext context) throws Exception;

    /** The backend's name from its identifying properties. */
    protected abstract String getExitCallName(Map<String, String> properties, Map<String, String> configProperties);

    public boolean isResolved()
    {
        return getBackendIdentifier() != null;
    }

    public BackendIdentifier getBackendIdentifier()
    {
        if (!built)
        {
            built = true;
            if (isEnabled())
            {
                backendIdentifier = buildExitCall();
            }
        }
        return backendIdentifier;
    }

    /** The identifier of the backend so named: its identifying properties and its display name. */
    protected BackendIdentifier createIdentifier(String exitCallName)
    {
        Map<String, String> properties = null;
        try
        {
            properties = buildProperties(currentContext());
        }
        catch (Exception e)
        {
            log.warn(exitCallName, e);
        }
        if (properties == null)
        {
            properties = new HashMap<String, String>();
        }
        BackendIdentifier identifier = new BackendIdentifier(new ExitCallInfo(getExitPointType(), properties));
        identifier.setNormalizedName(exitCallName);
        String displayName = getExitCallName(properties, properties);
        identifier.setAlias(displayName != null ? displayName : exitCallName);
        identifier.setResolved(true);
        return identifier;
    }

    protected BackendConfigWrapper findMatchingDefinition(List<BackendConfigWrapper> definitions, String[] values,
                                                          ExitCallContext context, Object invokedObject)
    {
        return detector.findMatchingDefinition(definitions, values, context, invokedObject);
    }

    public String buildIdentifier(BackendConfigWrapper config, String[] values, ExitCallContext context, Object invokedObject)
    {
        return detector.buildIdentifier(config, values, context, invokedObject);
    }

    public Map<String, String> collectProperties(String[] values, BackendConfigWrapper config, ExitCallContext context,
                                                 Object invokedObject)
    {
        return detector.collectProperties(values, config, context, invokedObject);
    }

    public String buildExitCallName(String[] properties, String[] separators, Map<String, String> identifyingProperties,
                                    BackendConfigWrapper definition)
    {
        return detector.buildExitCallName(properties, separators, identifyingProperties, definition);
    }

    /** Whether the configured definitions are the exit point's default one alone. */
    public static boolean matchesSingleDefinition(List<? extends BackendConfigWrapper> definitions, BackendConfigWrapper definition)
    {
        return AbstractExitCallDetector.matchesSingleDefinition(definitions, definition);
    }

    private static ExitCallContext currentContext()
    {
        TransactionContext3 context = TransactionMonitorService3.getInstance();
        return context == null ? null : context.getCurrentExitCallContext();
    }

    /** The detector whose matching and naming this exit call uses, reading runtime values from it. */
    private final class Detector extends AbstractExitCallDetector
    {
        public String getOldFashionedCacheKey(ExitCallContext context, Object invokedObject)
        {
            try
            {
                Map<String, String> properties = buildProperties(context);
                return properties == null ? null : properties.toString();
            }
            catch (Exception e)
            {
                return null;
            }
        }

        protected String generateDisplayName(Object invokedObject, String method, String signature, Object[] parameters,
                                             Throwable thrown, Object returnValue, ExitCallContext context,
                                             Map<String, String> identifyingProperties, Map<String, String> fallbackProperties)
        {
            return getExitCallName(identifyingProperties, fallbackProperties);
        }

        protected TransactionExitPointType getExitPointType()
        {
            return AbstractExitCallInterceptor.this.getExitPointType();
        }

        protected Map<String, String> generateIdentifyingProperties(Object invokedObject, String method, String signature,
                                                                    Object[] parameters, Throwable thrown, Object returnValue,
                                                                    ExitCallContext context) throws Exception
        {
            return buildProperties(context);
        }

        public String getRuntimeValue(BackendProperty property, ExitCallContext context, Object invokedObject)
        {
            return AbstractExitCallInterceptor.this.getRuntimeValue(property, context, invokedObject);
        }
    }
}
