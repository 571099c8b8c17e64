package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.InterceptorResultFactory;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

public class WebMethodsBrokerEntry extends PojoEntryPointBase {

    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));
    private static final String NAME = decodeString(decodeChars(""));
    private static final String DESCRIPTION = decodeString(decodeChars(""));
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.WebMethodsBrokerEntry.ordinal();

    private final TransactionMonitor monitor2 = TransactionMonitorService3.getMonitor();
    
	public Object onMethodBeginTracked(Object invokedObject, String declaringClassName, String methodName, Object[] paramValues,
			int opcode) {
		int entryCount = AgentFlags.entryCounter;
		
    	Object payload = paramValues[0];
		String correlationHeader = BrokerPayloadCorrelation.readHeader(LOG, payload);
		
		boolean shouldIgnore = false;
		if(correlationHeader !=  null) {
			shouldIgnore = monitor2.shouldIgnore(correlationHeader);
		}
		
		Object result = InterceptorResultFactory.create(super.onMethodBeginTracked(invokedObject, declaringClassName, methodName, paramValues, opcode), shouldIgnore);
		if (AgentFlags.counterMode != 0) {
			entryCount++;
			AgentFlags.entryCounter = entryCount;
		}
		return result;
	}

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }
    
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    private static char[] decodeChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] = (char) (((int) a[0]) ^ 57);
        }
        return a;
    }

    private static String decodeString(final char[] a) {
        for (int i = 0, j = a.length; i < j; ++i) {
            int m = 0;
            switch (i % 5) {
                case 0:
                    m = 122;
                    break;
                case 1:
                    m = 59;
                    break;
                case 2:
                    m = 41;
                    break;
                case 3:
                    m = 112;
                    break;
                default:
                    m = 57;
                    break;
            }
            a[i] = (char) (((int) a[i]) ^ m);
        }
        return new String(a).intern();
    }
}
