package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class MongoDBCommandSucceededInterceptor extends AbstractMongoDBInterceptor {

    private static Logger logger;
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final String[] messages;

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor eInt,
            Object invokedObject, String invokedClassName, String invokedMethodName, Object[] methodArguments,
            int fromSeedList) {
        TransactionContext2 txContext2 = txContext.getTransaction();
        if (txContext2 == null) {
            logger.debug(messages[1]);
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
    protected void onSnapshotCallCompleted(ExitCallContext currentExitCall, Object invokedObject,
            String invokedClassName, String invokedMethodName, Object[] methodArguments, Throwable methodException,
            Object stateFromMethodBegin, SnapshotExitCall newSnapshotExitCall) {
        if (currentExitCall instanceof MongoDBExitCall) {
            MongoDBExitCall mongoExitCall = (MongoDBExitCall) currentExitCall;
            newSnapshotExitCall.setDetailString(mongoExitCall.getBson());
        } else {
            logger.debug(messages[0]);
        }
    }

    static {
        String[] strings = new String[2];
        description = decode(unmask(""));
        name = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        messages = strings;
        logger = Logger.getLogger(decode(unmask("")));
        interceptorId = FastInterceptorClassRegistry.Id.MongoDBCommandSucceededListenerInterceptor.ordinal();
    }

    // First step of restoring an encoded string constant.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x47;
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
                    key = 73;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
