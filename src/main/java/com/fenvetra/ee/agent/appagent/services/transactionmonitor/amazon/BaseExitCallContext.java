package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * A call to an SQS queue: the queue's URL, taken from the request, is the call's detail.
 */
public class BaseExitCallContext extends ExitCallContext {

    private final String queueUrl;

    public BaseExitCallContext(Object[] args, AbstractExitPointInterceptor owner) {
        super(owner);
        Object url = args == null || args.length == 0 || args[0] == null
                ? null : ReflectionUtil.invoke(args[0], "getQueueUrl", true);
        this.queueUrl = url == null ? null : url.toString();
    }

    @Override
    public String getDetailString() {
        return queueUrl;
    }
}
