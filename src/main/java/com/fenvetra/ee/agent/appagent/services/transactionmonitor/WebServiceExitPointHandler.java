package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class WebServiceExitPointHandler extends AbstractExitPointInterceptor2 {
    private static Logger logger;
    private static final String[] strings;
    private static final String name;
    private static final String description;

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment env, ExitCallRequest spec) {
        return new WebServiceExitCall(env);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.WEB_SERVICE;
    }

    @Override
    protected boolean isCorrelationEnabled() {
        return true;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment env, TransactionContext2 txContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean isSnapshotRequired() {
        return false;
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
        Object[] params = env.getParamValues();
        Object arg0 = params[0];

        try {
            if(env.getInvokedObject() == null) {
                return;
            }

            Class serviceClass = (Class)ReflectionUtil.getFieldValue((Object)env.getInvokedObject(), strings[3]);
            String className = (String)ReflectionUtil.getFieldValue(arg0, strings[1]);
            StringBuilder buf = new StringBuilder();
            if(serviceClass != null) {
                buf.append(serviceClass.getSimpleName());
            } else {
                buf.append(strings[0]);
            }

            buf.append("").append(className);
            exitCall.setDetailString(buf.toString());
        } catch (ReflectionException2 ex) {
            if(!ex.isLoggingSuppressed()) {
                logger.error(strings[2] + env, ex);
            }
        }
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    static {
        String[] decoded = new String[4];
        name = fromXorChars(toXorChars(""));
        description = fromXorChars(toXorChars(""));
        decoded[0] = fromXorChars(toXorChars(""));
        decoded[1] = fromXorChars(toXorChars(""));
        decoded[2] = fromXorChars(toXorChars(""));
        decoded[3] = fromXorChars(toXorChars(""));
        strings = decoded;
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }

    // Pre-step of the string literal decoding for single-character literals
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 90;
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String fromXorChars(char[] strChars) {
        char[] chars = strChars;
        int length = strChars.length;

        for(int index = 0; index < length; ++index) {
            int i = index;
            char c = chars[index];
            byte xorKey;
            switch(index % 5) {
            case 0:
                xorKey = 82;
                break;
            case 1:
                xorKey = 59;
                break;
            case 2:
                xorKey = 47;
                break;
            case 3:
                xorKey = 57;
                break;
            default:
                xorKey = 90;
            }

            chars[i] = (char)(c ^ xorKey);
        }

        return (new String(chars)).intern();
    }
}
