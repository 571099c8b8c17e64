package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.InterceptorResultFactory;
import org.apache.log4j.Logger;

public class TransactionMonitorInterceptor2 extends PojoEntryPointBase {
    private static final Logger logger;
    private final DiscoveryResolver delegate;
    private final TransactionMonitor transactionMonitor;
    private static final String[] strings;
    private static final String name;
    private static final String description;
    private static final int interceptorId;

    public TransactionMonitorInterceptor2() {
        this(TransactionMonitorProvider.get());
    }

    public TransactionMonitorInterceptor2(TransactionMonitor transactionMonitor) {
        super();
        this.delegate = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionProcessor(transactionMonitor);
        this.transactionMonitor = transactionMonitor;
    }

    @Override
    public Object onMethodBeginTracked(Object thiz, String cname, String mname, Object[] params, int invocationId) {
        try {
            String key = KeyExtractor.extractKey(params);
            if(logger.isDebugEnabled()) {
                logger.debug(strings[1] + key);
            }
            if(key != null) {
                if(this.transactionMonitor.getActiveTransaction() == null) {
                    boolean useUnique = this.transactionMonitor.processCorrelationHeader(key);
                    return InterceptorResultFactory.create(super.onMethodBeginTracked(thiz, cname, mname, params, invocationId), useUnique);
                } else {
                    return null;
                }
            } else if(!this.transactionMonitor.isEnabled() || this.transactionMonitor.getActiveTransaction() != null) {
                return null;
            } else {
                return super.onMethodBeginTracked(thiz, cname, mname, params, invocationId);
            }
        } catch (Throwable e) {
            logger.error(strings[0], e);
            return null;
        }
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
    protected DiscoveryResolver getInterceptionService() {
        return this.delegate;
    }

    @Override
    protected boolean isConfigurationDisabled() {
        return !this.transactionMonitor.isEnabled();
    }

    @Override
    public int getPriority() {
        return super.getPriority() + 1;
    }

    static {
        String[] decoded = new String[2];
        name = decodeString(decodeChars(""));
        description = decodeString(decodeChars(""));
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        strings = decoded;
        logger = Logger.getLogger(decodeString(decodeChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.SpringIntegrationMessageHandlerEntryInterceptor.ordinal();
    }

    // Pre-step of the string literal decoding for single-character literals
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 103;
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] strChars) {
        char[] chars = strChars;
        int length = strChars.length;

        for(int index = 0; index < length; ++index) {
            int i = index;
            char c = chars[index];
            byte xorKey;
            switch(index % 5) {
            case 0:
                xorKey = 8;
                break;
            case 1:
                xorKey = 104;
                break;
            case 2:
                xorKey = 26;
                break;
            case 3:
                xorKey = 51;
                break;
            default:
                xorKey = 103;
            }

            chars[i] = (char)(c ^ xorKey);
        }

        return (new String(chars)).intern();
    }
}
