package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import org.apache.log4j.Logger;

public class MongoDBLastDitchCleanupInterceptor extends AbstractBciInterceptor implements MongoDBTrackedInterceptor {

    private static Logger logger;
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final String[] messages;

    @Override
    public Object onMethodBeginTracked(Object invokedObject, String invokedClassName, String invokedMethodName,
            Object methodArguments[], int fromSeedList) {
        return null;
    }

    @Override
    public void onMethodEndTracked(Object invokedObject, Object stateFromMethodBegin, String invokedClassName,
            String invokedMethodName, Object methodArguments[], Throwable methodException, Object returnValue,
            int transactionComponentFlags) {

        TransactionContext3 context3 = TransactionMonitorService3.getTransactionContext3();
        TransactionContext2 txContext2 = context3.getTransactionContext2();

        if (txContext2 == null) {
            logger.trace(messages[0]);
            return;
        }

        if (txContext2.getExitCallRequest().getExitCall() == null) {
            logger.trace(messages[1]);
            return;
        }

        logger.debug(messages[2]);
        txContext2.getExitCallRequest().setExitCall(null);
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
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

    static {
        String[] strings = new String[3];
        description = decode(unmask(""));
        name = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        messages = strings;
        logger = Logger.getLogger(decode(unmask("")));
        interceptorId = FastInterceptorClassRegistry.Id.MongoDBLastDitchCleanupInterceptor.ordinal();
    }

    // First step of restoring an encoded string constant.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x29;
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
                    key = 111;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
