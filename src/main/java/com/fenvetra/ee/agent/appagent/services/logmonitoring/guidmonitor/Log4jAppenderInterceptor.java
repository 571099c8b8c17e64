package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class Log4jAppenderInterceptor extends AbstractLogAppenderInterceptor {

    private static final String name = "".intern();

    private static final String description = "".intern();

    private static final int interceptorId = FastInterceptorClassRegistry.Id.Log4jAppenderInterceptor.ordinal();

    private static final int appenderType = 0;

    private static final String configKey = "".intern();

    private static final Logger log = Logger.getLogger(name);

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    protected String getConfigKey() {
        return configKey;
    }

    @Override
    protected int getAppenderType() {
        return appenderType;
    }

    @Override
    protected Logger getLogger() {
        return log;
    }

}
