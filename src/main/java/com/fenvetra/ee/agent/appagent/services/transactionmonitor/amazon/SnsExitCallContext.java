package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * A message published to an SNS topic: the topic is the call's detail, the account its ARN names
 * is the account key.
 */
public class SnsExitCallContext extends AmazonExitCallContext {

    private final String topicArn;

    public SnsExitCallContext(Object[] args, AbstractExitPointInterceptor owner) {
        this(topicArnOf(args), owner);
    }

    private SnsExitCallContext(String topicArn, AbstractExitPointInterceptor owner) {
        super(owner, accountOf(topicArn));
        this.topicArn = topicArn;
    }

    @Override
    public String getDetailString() {
        return topicArn;
    }

    private static String topicArnOf(Object[] args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        Object arn = ReflectionUtil.invoke(args[0], "getTopicArn", true);
        return arn == null ? null : arn.toString();
    }

    // arn:partition:sns:region:account:topic
    private static String accountOf(String arn) {
        if (arn == null) {
            return null;
        }
        String[] parts = arn.split(":");
        return parts.length > 4 ? parts[4] : null;
    }
}
