package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;

/** The binding of a POJO entry-point interceptor to one match point; the match point rides on it as its listener. */
public class PojoInterceptorBehavior extends InterceptorBinding {

    public PojoInterceptorBehavior(ClassMatchSpec classMatch, Class<?> interceptorClass) {
        super(classMatch, interceptorClass);
    }

    public void setDefinitionData(PojoTransactionDefinitionData definitionData) {
        setHotspotListener(definitionData);
    }
}
