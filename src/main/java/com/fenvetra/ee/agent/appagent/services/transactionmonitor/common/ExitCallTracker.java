package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CustomExitCall2;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts and ends custom exit calls for the transaction of the current thread.
 */
public class ExitCallTracker extends BaseTransactionMonitor {

    private static final Logger LOG = Logger.getLogger(
        unscramble(unscrambleChars("")));

    private final MethodExecutionEnvironment methodEnvironment = new MethodExecutionEnvironment(new Object(),
            classKey, methodKey, new Object[0]);

    private ThreadLocalHolder<CustomExitCall2> activeExitCalls = new ThreadLocalHolder<>();

    public String startExitCall(String backendName, String exitcallName, boolean message) {

        if (StringUtil.isEmpty(backendName)) {
            throw new IllegalArgumentException(unscramble(unscrambleChars("")) + backendName + unscramble(unscrambleChars("")));
        }

        if (StringUtil.isEmpty(exitcallName)) {
            exitcallName = defaultName;
        }

        Map<String, String> backendParams = new HashMap<String, String>(1);
        backendParams.put(paramKey, backendName);

        return beginExitCall(backendParams, exitcallName, message);
    }

    public String startExitCallWithParams(Map<String, String> backendParams, String exitcallName, boolean message) {
        if ((backendParams == null) || (backendParams.size() == 0)) {
            throw new IllegalArgumentException(unscramble(unscrambleChars("")) + backendParams + unscramble(unscrambleChars("")));
        }

        return beginExitCall(backendParams, exitcallName, message);
    }

    private String beginExitCall(Map<String, String> backendParams, String exitcallName,
                                 boolean message) {

        if (isDisabled()) {
            return null;
        }

        TransactionContext2 transactionContext = getCurrentTransaction();

        if (transactionContext == null) {
            return null;
        }

        CustomExitCall2 exitCall = activeExitCalls.get();

        if (null != exitCall) {
            // only one exit call at a time per thread
            LOG.info(unscramble(unscrambleChars("")) + exitCall + unscramble(unscrambleChars("")));
            return null;

        }

        exitCall = new CustomExitCall2(methodEnvironment, backendParams, exitcallName, message);

        activeExitCalls.set(exitCall);
        try {
            String correlationID = exitCall.resolveDetail();
            return correlationID;
        } catch (Throwable e) {
            LOG.error(unscramble(unscrambleChars("")) + transactionContext +
                unscramble(unscrambleChars("")) + exitCall + "", e);
            return null;
        }

    }

    public void endExitCall(boolean isException, String errorMessage) {

        if (isDisabled()) {
            return;
        }

        TransactionContext2 transactionContext = TransactionMonitorService3.getInstance().getActiveTransaction();

        if (transactionContext == null) {
            return;
        }

        CustomExitCall2 exitCall = activeExitCalls.get();

        if (null == exitCall) {
            LOG.info(unscramble(unscrambleChars("")));
            return;
        }
        try {
            exitCall.markFailure(isException, errorMessage);
            activeExitCalls.remove();
        } catch (Throwable e) {
            LOG.error(unscramble(unscrambleChars("")) + transactionContext +
                unscramble(unscrambleChars("")) + exitCall + "", e);

        }
    }

    private TransactionContext2 getCurrentTransaction() {
        TransactionContext2 transactionContext = TransactionMonitorService3.getInstance().getActiveTransaction();
        if (transactionContext == null) {
            LOG.debug(unscramble(unscrambleChars("")));
        }
        return transactionContext;

    }

    public static final String classKey = unscramble(unscrambleChars(""));
    public static final String methodKey = unscramble(unscrambleChars(""));
    private static final String paramKey = unscramble(unscrambleChars(""));
    public static final String defaultName = unscramble(unscrambleChars(""));

    // decodes the string constants of this class
    static private char[] unscrambleChars(String s) {	char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0]^'N');
        }
        return chars;

    }

    static private String unscramble(char[] s) {
        char[] chars = s;
        int l = s.length;
        for (int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] = (char)(chars[i]^'\u001B');
                    break;

                case 1:
                    chars[i] = (char)(chars[i]^'r');
                    break;

                case 2:
                    chars[i] = (char)(chars[i]^'p');
                    break;

                case 3:
                    chars[i] = (char)(chars[i]^'H');
                    break;

                default:
                    chars[i] = (char)(chars[i]^'N');
                    break;
            }
        }
        return (new String(chars)).intern();
    }

}
