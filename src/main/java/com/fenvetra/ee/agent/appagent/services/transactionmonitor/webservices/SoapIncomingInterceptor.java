package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.InterceptorResultFactory;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class SoapIncomingInterceptor extends PojoEntryPointBase {

    private static final int INTERCEPTOR_ID;
    private static final String NAME;
    private static final String DESCRIPTION;
    private static final Logger LOGGER;
    private static final String[] STRINGS;

    public SoapIncomingInterceptor() {
    }

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] paramValues, int gathererId) {
        MethodInvocationDataGathererConfig config = GathererConfigAdapter.getConfig(gathererId);
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(STRINGS[6]);
            LOGGER.debug(STRINGS[3] + config);
        }

        if(config != null) {
            Object extracted = TransactionDataExtractor.extractValue(invokedObject, className, methodName, paramValues, null, config);
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(STRINGS[5] + extracted);
            }

            if(extracted != null) {
                try {
                    String endpoint = WebServiceReflector.findEndpoint(extracted, STRINGS[1]);
                    if(LOGGER.isDebugEnabled()) {
                        LOGGER.debug(STRINGS[2] + endpoint + "");
                    }

                    if(StringUtil.isEmpty(endpoint)) {
                        return null;
                    }

                    boolean tracked = TransactionMonitorService3.getInstance().isTracked(endpoint);
                    if(LOGGER.isDebugEnabled()) {
                        LOGGER.debug(STRINGS[0]);
                    }

                    return InterceptorResultFactory.wrap(super.onMethodBeginTracked(invokedObject, className, methodName, paramValues, gathererId), tracked);
                } catch (Throwable t) {
                    LOGGER.warn(STRINGS[4], t);
                }
            }
        }

        return null;
    }

    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    static {
        String[] strings = new String[7];
        DESCRIPTION = decode(prepare(""));
        NAME = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        STRINGS = strings;
        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.SOAPIncomingInterceptor.ordinal();
        LOGGER = Logger.getLogger(decode(prepare("")));
    }

    // Applies an extra XOR to the first character of strings shorter than two characters.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 15);
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value rotating key.
    private static String decode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = buffer[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 15;
            }

            buffer[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
