package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * An event published to a webMethods broker: the event's type is the call's detail.
 */
class WebMethodsBrokerExitCallContext extends ExitCallContext {

    private final String eventTypeName;

    WebMethodsBrokerExitCallContext(AbstractExitPointInterceptor owner, Object payload, Object brokerClient) {
        super(owner);
        Object typeName = payload == null ? null : ReflectionUtil.invoke(payload, "getEventTypeName", true);
        this.eventTypeName = typeName == null ? null : typeName.toString();
    }

    @Override
    public String getDetailString() {
        return eventTypeName;
    }
}
