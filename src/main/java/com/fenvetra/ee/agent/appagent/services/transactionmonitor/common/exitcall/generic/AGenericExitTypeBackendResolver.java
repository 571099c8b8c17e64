package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the backend of a generic exit type's calls: the properties are the runtime values the
 * subclass reads from the current exit call, the subtype is the delegate's generic exit point type.
 */
public abstract class AGenericExitTypeBackendResolver extends AbstractExitCallDetector
{
    private final AGenericExitPointDelegate delegate;

    protected AGenericExitTypeBackendResolver(AGenericExitPointDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public String getOldFashionedCacheKey(ExitCallContext exitCallContext, Object obj)
    {
        return ((AGenericTypeCurrentExitCall) exitCallContext).getOldFashionedCacheKey(obj);
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected String getExitPointSubtype()
    {
        return delegate.getGenericExitPointType();
    }

    @Override
    protected Map<String, String> generateIdentifyingProperties(Object instrumentedObject, String method, String signature,
            Object[] parameterValues, Throwable thrownException, Object returnValue, ExitCallContext exitCallContext) throws Exception
    {
        BackendConfigWrapper definition = exitCallContext.getDefinition();
        if (definition == null) {
            return new HashMap<String, String>();
        }
        return collectProperties(new String[definition.getProperties().length], definition, exitCallContext, instrumentedObject);
    }

    @Override
    protected String generateDisplayName(Object instrumentedExitObject, String method, String methodSignature, Object[] parameters,
            Throwable thrownException, Object returnValue, ExitCallContext exitCallContext,
            Map<String, String> identifyingProperties, Map<String, String> fallbackProperties)
    {
        StringBuilder name = new StringBuilder();
        for (String value : identifyingProperties.values()) {
            if (name.length() > 0) {
                name.append(getSeparator());
            }
            name.append(value);
        }
        return name.toString();
    }
}
