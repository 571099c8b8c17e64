package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/**
 * A call to an Amazon web service, with the access key of the account it is made for.
 */
public class AmazonExitCallContext extends ExitCallContext {

    private final String accountKey;

    public AmazonExitCallContext(AbstractExitPointInterceptor owner, String accountKey) {
        super(owner);
        this.accountKey = accountKey;
    }

    /** Reads the access key from the credentials of an SDK client. */
    public AmazonExitCallContext(AbstractExitPointInterceptor owner, Object client) {
        this(owner, accessKeyOf(client));
    }

    public String getAccountKey() {
        return accountKey;
    }

    private static String accessKeyOf(Object client) {
        if (client == null) {
            return null;
        }
        Object provider = ReflectionUtil.getFieldValue(client, "awsCredentialsProvider", true);
        Object credentials = provider == null ? null : ReflectionUtil.invoke(provider, "getCredentials", true);
        Object key = credentials == null ? null : ReflectionUtil.invoke(credentials, "getAWSAccessKeyId", true);
        return key == null ? null : key.toString();
    }
}
