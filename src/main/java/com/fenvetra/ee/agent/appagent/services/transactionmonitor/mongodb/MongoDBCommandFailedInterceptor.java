package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class MongoDBCommandFailedInterceptor extends AbstractMongoDBInterceptor {

    private static Logger logger;
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final String[] messages;

    @Override
    public void onMethodEndTracked(Object invokedObject, Object stateFromMethodBegin, String invokedClassName,
            String invokedMethodName, Object[] methodArguments, Throwable methodException, Object returnValue,
            int transactionComponentFlags) {
        Throwable t = extractThrowable(methodArguments);
        TransactionContext3 context3 = TransactionMonitorService3.getTransactionContext3();

        if (t != null) {
            context3.getErrorCollector().addError(ErrorClassifier.classify(t, null));
        }

        super.onMethodEndTracked(invokedObject, stateFromMethodBegin, invokedClassName, invokedMethodName,
                methodArguments, methodException, returnValue, transactionComponentFlags);
    }

    private Throwable extractThrowable(Object[] paramArray) {
        if (paramArray == null) {
            logger.debug(messages[3]);
            return null;
        }
        if (paramArray.length != 1) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[2] + paramArray.length);
            }
            return null;
        }

        Object event = paramArray[0];
        if (event == null) {
            logger.debug(messages[6]);
            return null;
        }

        Throwable t = null;
        try {
            t = (Throwable) ReflectionUtil.invoke(event, messages[1]);
        } catch (ReflectionException2 re) {
            if (!re.isSilent()) {
                logger.error(messages[4], re);
            }
        }

        if (t == null) {
            logger.debug(messages[5]);
            return null;
        }

        return t;
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor eInt,
            Object invokedObject, String invokedClassName, String invokedMethodName, Object[] methodArguments, int fromSeedList) {
        TransactionContext2 txContext2 = txContext.getTransaction();
        if (txContext2 == null) {
            logger.debug(messages[0]);
            return null;
        }

        ExitCallRequest request = txContext2.getExitCallRequest();
        MongoDBExitCall exitCall = (MongoDBExitCall) request.getExitCall();
        request.setExitCall((ExitCallContext) null);

        return exitCall;
    }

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
    protected boolean usesPendingCall() {
        return true;
    }

    @Override
    protected boolean isPendingCall(ExitCallContext exitCallContext) {
        return true;
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object invokedObject, String invokedClassName,
            String invokedMethodName, Object[] methodArguments, Throwable methodException,
            Object stateFromMethodBegin, SnapshotExitCall snapshotCall) {
        if (exitCall instanceof MongoDBExitCall) {
            MongoDBExitCall mongoExitCall = (MongoDBExitCall) exitCall;
            snapshotCall.setDetailString(mongoExitCall.getBson());
        } else {
            logger.debug(messages[7]);
        }
    }

    static {
        String[] strings = new String[8];
        description = decode(unmask(""));
        name = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        strings[4] = decode(unmask(""));
        strings[5] = decode(unmask(""));
        strings[6] = decode(unmask(""));
        strings[7] = decode(unmask(""));
        messages = strings;
        logger = Logger.getLogger(decode(unmask("")));
        interceptorId = FastInterceptorClassRegistry.Id.MongoDBCommandFailedListenerInterceptor.ordinal();
    }

    // First step of restoring an encoded string constant.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Second step: XOR each character with a key chosen by its position.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
