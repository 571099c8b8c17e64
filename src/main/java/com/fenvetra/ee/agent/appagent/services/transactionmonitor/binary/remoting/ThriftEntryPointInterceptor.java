package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.controller.api.constants.CallType;
import org.apache.log4j.Logger;

public class ThriftEntryPointInterceptor extends AbstractEntryPointInterceptor
{
    private static final int interceptorId;
    private static final Logger logger;
    private static final String name;
    private static final CallDepthGuard depthGuard;
    private static final String[] strings;
    
    public int getInterceptorId() {
        return ThriftEntryPointInterceptor.interceptorId;
    }
    
    @Override
    protected boolean shouldTrack(final Object o, final String s, final String s2, final Object[] array) {
        return ThriftEntryPointInterceptor.depthGuard.isActive();
    }
    
    @Override
    protected boolean isRootAllowed() {
        return true;
    }
    
    @Override
    protected void onEntry(final TransactionContext transactionContext, final String s, final EntryPointContext entryPointContext) {
        TransactionMonitorService3.getInstance().getCallRegistry().register(s, CallType.THRIFT, ThriftEntryPointInterceptor.strings[0] + s);
        super.onEntry(transactionContext, s, entryPointContext);
    }
    
    @Override
    public void onMethodEndTracked(final Object thisObject, final Object o, final String s, final String s2, final Object[] array, final Throwable throwable, final Object o2, final int n) {
        try {
            super.onMethodEndTracked(thisObject, o, s, s2, array, throwable, o2, n);
        }
        finally {
            if (ThriftEntryPointInterceptor.depthGuard.isActive()) {
                TransactionMonitorService3.getInstance().endEntryPoint();
                if (ThriftEntryPointInterceptor.logger.isDebugEnabled()) {
                    ThriftEntryPointInterceptor.logger.debug(ThriftEntryPointInterceptor.strings[1]);
                }
            }
            ThriftEntryPointInterceptor.depthGuard.decrement();
        }
    }
    
    public String getName() {
        return ThriftEntryPointInterceptor.name;
    }
    
    public String getDescription() {
        return ThriftEntryPointInterceptor.strings[2];
    }
    
    public static void resetDepth() {
        ThriftEntryPointInterceptor.depthGuard.reset();
    }
    
    @Override
    public boolean isThriftRequest(final TransactionState transactionState, final int n) {
        final Object savedContext = transactionState.getSavedContext();
        return savedContext != null && savedContext instanceof TransactionMonitorInterceptor;
    }
    


	private static char[] prepare(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length == 1) {
			arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x6F);
		}

		return arrayOfChar;
	}

	// XOR-decodes a string constant with a rotating five-value key
	private static String decode(char[] paramArrayOfChar) {
		int i = paramArrayOfChar.length;
		for (int j = 0; j < i; ++j) {
			int k;
			char c = paramArrayOfChar[j];
			switch (j % 5) {
			case 0:
				k = 54;
				break;
			case 1:
				k = 66;
				break;
			case 2:
				k = 57;
				break;
			case 3:
				k = 27;
				break;
			default:
				k = 111;
			}
			paramArrayOfChar[j] = (char)(c ^ k);
		}

		return new String(paramArrayOfChar).intern();
	}
    
    static {
        name = decode(prepare(""));
        strings = new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")) };
        interceptorId = FastInterceptorClassRegistry.Id.ThriftEntryPointInterceptor.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
        depthGuard = new CallDepthGuard(null);
    }
}
