package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class MongoDBCommandStartInterceptor extends AbstractMongoDBInterceptor implements MongoDBTrackedInterceptor

{

    private final MongoDBExitPointDelegate delegate;

    private static Logger logger;
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final String[] messages;

    public MongoDBCommandStartInterceptor() {
        delegate = (MongoDBExitPointDelegate) TransactionMonitorService3.controlsByName.get(messages[0]);
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor eInt,
            Object invokedObject, String invokedClassName, String invokedMethodName, Object[] methodArguments, int fromSeedList)
    {
        if (methodArguments == null || methodArguments.length < 1) {
            logger.debug(messages[6]);
            return null;
        }

        Object methodArgument = methodArguments[0];
        if (methodArgument == null) {
            logger.debug(messages[2]);
            return null;
        }

        TransactionContext3 context3 = TransactionMonitorService3.getTransactionContext3();
        TransactionContext2 context = context3.getTransactionContext2();
        if (context == null) {
            logger.debug(messages[7]);
            return null;
        }

        String commandName = null;
        try {
            commandName = (String) ReflectionUtil.invoke(methodArgument, messages[11], true);
        } catch (ReflectionException2 re) {
            if (!re.isSilent()) {
                logger.error(messages[1], re);
            }
        }

        if (commandName == null) {
            logger.debug(messages[10]);
            return null;
        }

        MongoDBConfiguration config = delegate.getConfiguration();
        String bsonString = null;

        if (!commandName.equals(messages[8]) || config.isEnabled()) {
            Object bsonOjbect = null;

            try {
                bsonOjbect = ReflectionUtil.invoke(methodArgument, messages[5]);
            } catch (ReflectionException2 re) {
                if (!re.isSilent()) {
                    logger.error(messages[9], re);
                }
            }
            if (bsonOjbect != null) {
                bsonString = bsonOjbect.toString();
                if (bsonString.length() > 200) {
                    String substring = bsonString.substring(0, 200);
                    bsonString = substring + messages[4];
                }
            } else {
                logger.debug(messages[3]);
            }
        }

        MongoDBExitCall exitCall = MongoDBExitCallFactory.create(logger, this, methodArgument, bsonString);
        context.getExitCallRequest().setExitCall(exitCall);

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
        return false;
    }

    @Override
    protected boolean isPendingCall(ExitCallContext exitCallContext) {
        return false;
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext currentExitCall, Object invokedObject,
            String invokedClassName, String invokedMethodName, Object[] methodArguments, Throwable methodException,
            Object stateFromMethodBegin, SnapshotExitCall newSnapshotExitCall) {
        /* No custom logic */
    }

    static {
        String[] strings = new String[12];
        name = decode(unmask(""));
        description = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        strings[4] = decode(unmask(""));
        strings[5] = decode(unmask(""));
        strings[6] = decode(unmask(""));
        strings[7] = decode(unmask(""));
        strings[8] = decode(unmask(""));
        strings[9] = decode(unmask(""));
        strings[10] = decode(unmask(""));
        strings[11] = decode(unmask(""));
        messages = strings;
        logger = Logger.getLogger(decode(unmask("")));
        interceptorId = FastInterceptorClassRegistry.Id.MongoDBCommandStartListenerInterceptor.ordinal();
    }

    // First step of restoring an encoded string constant.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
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
                    key = 50;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
