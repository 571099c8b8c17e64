package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.RabbitMqBootstrap;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class RabbitMqConsumerInterceptor extends PojoEntryPointBase {
    private static final String interceptorName;
    private static final int interceptorId;

    static {
        char[] name = "".toCharArray();
        for (int i = 0, l = name.length; i < l; i++) {
            char c = name[i];
            int mask = 20;
            switch (i % 5) {
                case 0: mask = 2; break;
                case 1: mask = 9; break;
                case 2: mask = 73; break;
                case 3: mask = 20; break;
                case 4: mask = 8;
            }
            name[i] = (char) (c ^ mask);            
        }
        interceptorName = new String(name).intern();
        interceptorId = FastInterceptorClassRegistry.Id.RabbitMqConsumerInterceptor.ordinal();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected DiscoveryResolver getInterceptionService() {
        return RabbitMqBootstrap.getConsumerHandler();
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorName;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.JMS;
    }
}
