package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import java.util.Map;

/**
 * The exit-call context of a RabbitMQ publish: the channel it went through (whose connection names the
 * broker), the exchange and routing key (the first two arguments), and the backend properties once read.
 */
public class RabbitMQExitCallInfo extends ExitCallContext {
    private final Object connection;
    private final Object exchange;
    private final Object routingKey;
    private Map<String, String> cachedProperties;

    public RabbitMQExitCallInfo(AbstractExitPointInterceptor owner, Object channel, Object[] args) {
        super(owner);
        this.connection = channel;
        this.exchange = args != null && args.length > 0 ? args[0] : null;
        this.routingKey = args != null && args.length > 1 ? args[1] : null;
    }

    public Object getConnection() {
        return connection;
    }

    public Object getExchange() {
        return exchange;
    }

    public Object getRoutingKey() {
        return routingKey;
    }

    public Map<String, String> getCachedProperties() {
        return cachedProperties;
    }

    public void setCachedProperties(Map<String, String> cachedProperties) {
        this.cachedProperties = cachedProperties;
    }
}
