package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.ConfigDocumentHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.HotspotListenerResolver;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.InterceptorResultFactory;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class SqsEntryPointInterceptor extends PojoEntryPointBase implements HotspotListenerResolver {
    private static final Logger logger;
    private static final int interceptorId;
    private static final String interceptorName;
    private static final String interceptorDescription;

    private final TransactionMonitor monitorService = TransactionMonitorProvider.getTransactionMonitor();
    private final RuleResolver ruleResolver = new RuleResolver();
    private static final String[] decodedStrings;

    static {
        String[] stringArray = new String[2];
        interceptorDescription = decode(toChars(""));
        interceptorName = decode(toChars(""));
        stringArray[0] = decode(toChars(""));
        stringArray[1] = decode(toChars(""));
        decodedStrings = stringArray;
        logger = Logger.getLogger(decode(toChars("")));
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.SQSEntryPoint.ordinal();
    }

    @Override
    public Object onMethodBeginTracked(Object obj, String className, String methodName, Object[] args, int id) {
        Object messageSource = null;
        boolean check = AgentFlags.primaryFlag;
        BciEntry bciEntry = this.monitorService.getBciEngine().getRegistry().getEntry(id);
        // Extract the message from the SQS body listener bound to this hotspot
        InterceptorBinding[] bindings = bciEntry.getBindings();
        int count = bindings.length;
        int index = 0;
        while (index < count) {
            HotspotListener listener = bindings[index].getListener();
            if (listener instanceof SqsBodyListener) {
                messageSource = TransactionDataExtractor.extractValue(obj, className, methodName, args, null,
                        ((SqsBodyListener) listener).getExtractionRule());
            }
            index += 1;
            if (check) {
                AgentFlags.flagCounter += 1;
                break;
            }
        }

        if (messageSource == null) {
            logger.debug(decodedStrings[0]);
            return null;
        }
        String inStr = MessageBodyExtractor.extract(logger, messageSource);
        if (inStr == null) {
            logger.debug(decodedStrings[1]);
            return null;
        }

        boolean toStart = this.monitorService.processCorrelationHeader(inStr);
        return InterceptorResultFactory.create(super.onMethodBeginTracked(obj, className, methodName, args, id), toStart);
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POJO;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    public HotspotListener resolveRule(ConfigDocumentHolder configDocumentHolder) {
        return ruleResolver.resolve(configDocumentHolder);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
