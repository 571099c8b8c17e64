package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ClassInstrumentationFilter extends com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig {

    public ClassInstrumentationFilter() {
    }

}
