package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

public class JdbcResultSetCloseInterceptor extends AbstractBciInterceptor {
    public static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCResultSetCloseInterceptor.ordinal();
    private static final String name;
    private static final String description;

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Object onMethodBeginTracked(Object target, String methodSignature, String className, Object[] params, int id) {
        return null;
    }

    @Override
    public void onMethodEndTracked(Object target, Object exitCall, String methodSignature, String className, Object[] params,
                                   Throwable throwable, Object returnedObject, int id) {
        if (null != throwable) {
            ExitCallTracker.reportError(exitCall, methodSignature, className, throwable);
            ExitCallTracker.markFlag(exitCall, true);
        } else {
            ExitCallTracker.markFlag(exitCall, false);
        }
    }

    // Strings are stored XOR-masked and unmasked on class initialization.
    static {
        final char[] descriptionChars = "".toCharArray();
        int i = 0;
        while (i < descriptionChars.length) {
            descriptionChars[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 'w' : 'E') : '\u0003') : '\u0002') : 'D');
            ++i;
        }
        description = new String(descriptionChars).intern();
        final char[] nameChars = "".toCharArray();
        i = 0;
        while (i < nameChars.length) {
            nameChars[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 'w' : 'E') : '\u0003') : '\u0002') : 'D');
            ++i;
        }
        name = new String(nameChars).intern();
    }
}
