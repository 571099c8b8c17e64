package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class CorrelationHeaderInterceptor extends AbstractWebServiceExitPoint {

    private final TransactionContext3 transactionContext = TransactionMonitorService3.getTransactionContext();
    private final CorrelationHeaderBuilder correlator = new CorrelationHeaderBuilder();

    private static final String name;
    private static final String description;
    private static final Logger logger;
    private static final String[] methodArgTypes;
    private static final String[] headerNames;

    @Override
    public void onMethodEnter(final MethodExecutionEnvironment methodExecutionEnvironment) {
        super.onMethodEnter(methodExecutionEnvironment);
        final Object soapHandlerContext = methodExecutionEnvironment.getInvokedObject();
        final TransactionContext2 transactionContext = TransactionMonitorService3.getInstance().getCurrentContext();
        if (transactionContext == null || transactionContext.getCorrelationData() == null) {
            CorrelationHeaderInterceptor.logger.debug(CorrelationHeaderInterceptor.strings[0]);
            return;
        }
        if (soapHandlerContext == null) {
            CorrelationHeaderInterceptor.logger.warn(CorrelationHeaderInterceptor.strings[1]);
            return;
        }
        try {
            final Object soapMessage = ReflectionUtil.getFieldValue(soapHandlerContext, CorrelationHeaderInterceptor.strings[10], true);
            if (soapMessage == null) {
                CorrelationHeaderInterceptor.logger.warn(CorrelationHeaderInterceptor.strings[2]);
                return;
            }
            final Object soapHeader = ReflectionUtil.invokeMethod(soapMessage, CorrelationHeaderInterceptor.strings[6], AccessMode.STRING_PARAM_TYPES, CorrelationHeaderInterceptor.methodArgTypes);
            if (soapHeader == null) {
                CorrelationHeaderInterceptor.logger.warn(CorrelationHeaderInterceptor.strings[9]);
                return;
            }
            final Object agpListEntry = WebServiceDataReader.getProperty(soapHeader, CorrelationHeaderInterceptor.strings[7]);
            if (agpListEntry == null) {
                CorrelationHeaderInterceptor.logger.debug(CorrelationHeaderInterceptor.strings[4]);
            }
            final String correlationString = this.correlator.buildHeader(transactionContext);
            if (StringUtil.isNotEmpty(correlationString)) {
                WebServiceDataReader.setProperty(soapHeader, CorrelationHeaderInterceptor.strings[5], correlationString);
                if (agpListEntry != null) {
                    WebServiceDataReader.setProperty(agpListEntry, CorrelationHeaderInterceptor.strings[5], correlationString);
                }
            }
            if (agpListEntry != null) {
                ReflectionUtil.invokeMethod(soapHeader, CorrelationHeaderInterceptor.strings[3], AccessMode.STRING_PARAM_TYPES, CorrelationHeaderInterceptor.headerNames);
            }
        }
        catch (ReflectionException2 re) {
            if (!re.isExpected()) {
                CorrelationHeaderInterceptor.logger.warn(CorrelationHeaderInterceptor.strings[8], re);
            }
        }
    }

    @Override
    protected ExitCallContext resolveCallDetails(final MethodExecutionEnvironment callParams) {
        final Object soapHandlerContext = callParams.getInvokedObject();
        if (soapHandlerContext == null) {
            return null;
        }
        final ServiceTargetInfo info = new ServiceTargetInfo(soapHandlerContext);
        return info;
    }

    @Override
    protected ExitCall createExitCallFromDetails(final MethodExecutionEnvironment executionEnvironment, final ExitCallContext callDetails) {
        return new WebServiceOperationInterceptor(executionEnvironment, callDetails);
    }

    @Override
    protected ExitCallContext createExitCallContext(final MethodExecutionEnvironment environment) {
        if (this.transactionContext.isEnabled()) {
            final Object soapHandlerContext = environment.getInvokedObject();
            if (soapHandlerContext != null) {
                final String operationName = WebServiceReflectionHelper.getOperationName(soapHandlerContext);
                final Object wlsSoapMessage = WebServiceReflectionHelper.getSoapMessage(soapHandlerContext);
                if (StringUtil.isNotEmpty(operationName) || wlsSoapMessage != null) {
                    return null;
                }
            }
        }
        return super.createExitCallContext(environment);
    }

    @Override
    public String getName() {
        return CorrelationHeaderInterceptor.name;
    }

    public String getDescription() {
        return CorrelationHeaderInterceptor.description;
    }

    private static char[] toXorChars(String arg) {
        char[] chars = arg.toCharArray();
        if (chars.length == 1) {
            int i = 0;
            chars[i] ^= 41; 
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant using a repeating five-value key.
    private static String fromXorChars(char[] profile) {
        for(int i=0,len=profile.length;i<len;i++) {
            char[] cdArray = profile;
            int index = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 41;
                    break;
            }
            cdArray[index] = (char)(cdArray[index] ^ key);
        }
        return new String(profile).intern();
    }
    private static final String[] strings = new String[] {

        /* [0] */ fromXorChars(toXorChars("")),

        /* [1] */ fromXorChars(toXorChars("")),

        /* [2] */ fromXorChars(toXorChars("")),

        /* [3] */ fromXorChars(toXorChars("")),

        /* [4] */ fromXorChars(toXorChars("")),

        /* [5] */ fromXorChars(toXorChars("")),

        /* [6] */ fromXorChars(toXorChars("")),

        /* [7] */ fromXorChars(toXorChars("")),

        /* [8] */ fromXorChars(toXorChars("")),

        /* [9] */ fromXorChars(toXorChars("")),

        /* [10] */ fromXorChars(toXorChars(""))

    };

    static {
        name=fromXorChars(toXorChars(""));
        description=fromXorChars(toXorChars(""));
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
        methodArgTypes = new String[] { fromXorChars(toXorChars("")) };
        headerNames = new String[] { CorrelationHeaderInterceptor.strings[7] };
    }

    
}
