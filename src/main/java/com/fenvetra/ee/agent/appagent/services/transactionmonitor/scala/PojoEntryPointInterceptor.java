package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import org.apache.log4j.Logger;

/**
 * Play Framework entry point that starts a POJO business transaction.
 */
@Deprecated
public class PojoEntryPointInterceptor extends PojoEntryPointBase {

    private static final Logger log;

    private static final String name;

    private static final String description;

    private static final int interceptorId;

    @Override
    protected boolean isConfigurationDisabled() {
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

    @Override
    public Object onMethodBeginTracked(Object calledObject, String className, String methodName, Object[] args, int metaDataId) {
        TransactionMonitorService3.getTransactionMonitor().setEntryPoint(
                TransactionEntryPointType.POJO,
                BusinessTransactionType.POJO,
                (IMatchPointRule) null, (String) null
        );

        Object data = super.onMethodBeginTracked(calledObject, className, methodName, args, metaDataId);

        return data;
    }

    // Literals obfuscation code

    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        // Single-character strings are masked with an extra key.
        if (chars.length == 1)
            chars[0] ^= 0x2b;
        return chars;
    }

    private static String decode(char[] chars) {
        int length, index;
        for (index = 0, length = chars.length; index < length; index++) {
            char ch = chars[index];
            int operator = 0;
            switch ((index % 5)) {
                case 0:
                    operator = '\35'; break;
                case 1:
                    operator = '\30'; break;
                case 2:
                    operator = 't'; break;
                case 3:
                    operator = 'Y'; break;
                default:
                    operator = '+';
            }
            chars[index] = (char)(ch ^ operator);
        }
        return new String(chars).intern();
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.PlayFrameworkEntryPointInterceptor.ordinal();
        name = decode(prepare(""));
        description = decode(prepare(""));
        log = Logger.getLogger(decode(prepare("")));
    }

}
