package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorDebug;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import org.apache.log4j.Logger;

public class AkkaConsumerInterceptor extends TransactionMonitorInterceptor2 {

    private final TransactionMonitor transactionMonitor = TransactionMonitorService3.getTransactionMonitor();

    private static final String name;

    private static final String description;

    private static final int interceptorId;

    private static Logger log;

    public AkkaConsumerInterceptor() {
        super();
    }

    @Override
    public String getDescription() {
        return description;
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
    public void onMethodEndTracked(Object calledObject, Object returnValue, String className, String methodName, Object[] args, Throwable exception, Object data, int metaDataId) {
        if (calledObject == null) {
            return;
        }

        if (log.isDebugEnabled()) {
            TransactionMonitorDebug.log(log,
                    strings[1],
                    transactionMonitor
            );
        }

        super.onMethodEndTracked(calledObject,
                returnValue, className, methodName, args, exception, data, metaDataId);

        if (log.isDebugEnabled()) {
            TransactionMonitorDebug.log(log,
                    strings[0],
                    transactionMonitor
            );
        }

        transactionMonitor.getThreadContext().reset();
    }

    @Override
    public Object onMethodBeginTracked(Object calledObject, String className, String methodName, Object[] args, int metaDataId) {
        if (transactionMonitor.getActiveTransaction() != null) {
            return null;
        }

        if (log.isDebugEnabled()) {
            TransactionMonitorDebug.log(log,
                    strings[3],
                    transactionMonitor
            );
        }

        Object data = super.onMethodBeginTracked(
                calledObject, className, methodName, args, metaDataId);

        if (log.isDebugEnabled()) {
            TransactionMonitorDebug.log(log,
                    strings[2],
                    transactionMonitor
            );
        }

        return data;
    }

    // Literals obfuscation code

    private static final String[] strings;

    private static final String[] loadStrings() {
        String[] strings = new String[4];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        return strings;
    }

    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        // Single-character strings are masked with an extra key.
        if (chars.length == 1)
            chars[0] ^= 0x14;
        return chars;
    }

    private static String decode(char[] chars) {
        int length, index;
        for (index = 0, length = chars.length; index < length; index++) {
            char ch = chars[index];
            int operator = 0;
            switch ((index % 5)) {
                case 0:
                    operator = 'A'; break;
                case 1:
                    operator = '\033'; break;
                case 2:
                    operator = '\017'; break;
                case 3:
                    operator = 'z'; break;
                default:
                    operator = '\024';
            }
            chars[index] = (char)(ch ^ operator);
        }
        return new String(chars).intern();
    }

    static {
        description = decode(prepare(""));
        name = decode(prepare(""));

        strings = loadStrings();
        log = Logger.getLogger(decode(prepare("")));
        interceptorId = FastInterceptorClassRegistry.Id.AkkaConsumerInterceptor.ordinal();
    }

}
