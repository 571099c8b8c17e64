package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

/**
 * Struts invocation interceptor
 */
public class StrutsActionInterceptor extends AbstractTransactionInterceptor {

    private final static int interceptorId = FastInterceptorClassRegistry.Id.ActionInvocationInterceptor.ordinal();

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.STRUTS_ACTION;
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext ctx, Object object, String className,
                                                  String methodName, Object[] args, int enterNanos) {
        boolean strutsFlag = ControlFlags.strutsFlag;
        Class<?> actionClass = args[0].getClass();
        Object actionForm = args[1];

        TransactionNameResolver rc = ((TransactionNameResolver) ctx.acquire(TransactionNameResolver.class))
                .resolveWithContext(actionClass, actionForm, object);

        TransactionMonitorService3.current().setTransactionName(rc.getTransactionName());
        if (strutsFlag) {
            ControlFlags.flagCounter++;
        }
        return rc;
    }

    @Override
    protected void onEntryPointAttached(TransactionContext ctx, String methodName, EntryPointInfo entryPointInfo) {
        TransactionNameResolver rc = (TransactionNameResolver) entryPointInfo;
        boolean strutsFlag = ControlFlags.strutsFlag;
        if (rc.getEntryPointName() != null) {
            TransactionMonitorService3.current().getCallRegistry()
                    .recordCall(rc.getClassName(), CallType.STRUTS_ACTION, actionPrefix + rc.getEntryPointName());
            if (strutsFlag) {
                TransactionMonitorService3.current().getCallRegistry().recordCall(
                        rc.getClassName(),
                        CallType.STRUTS_ACTION,
                        methodName);
            }
        } else {
            TransactionMonitorService3.current().getCallRegistry()
                    .recordCall(rc.getClassName(), CallType.STRUTS_ACTION, methodName);
        }
        if (ControlFlags.flagCounter != 0) {
            ControlFlags.strutsFlag = !strutsFlag;
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    // Decodes the string constants of this class
    private static char[] decodeChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(final char[] encoded) {
        char[] decoded = encoded;
        int j = 0, l = decoded.length;
        for (; j < l; ++j) {
            decoded[j] ^= (char) switch (j % 5) {
                case 0:
                    yield 'o';
                case 1:
                    yield 'H';
                case 2:
                    yield 0x06;
                case 3:
                    yield 'L';
                default:
                    yield 0x34;
            };
        }
        return new String(decoded).intern();

    }

    private static final String name = decodeString(decodeChars(""));

    private static final String description = decodeString(decodeChars(""));

    private final static String actionPrefix = decodeString(decodeChars(""));

    private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
}
