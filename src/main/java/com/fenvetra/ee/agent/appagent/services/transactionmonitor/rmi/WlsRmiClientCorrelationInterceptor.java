package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class WlsRmiClientCorrelationInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId;
    private static final Logger logger;

	private static final String description;

    private static final Class[] paramTypes;
    public static final int correlationType = 31;

	private static final String[] strings;

	static {
		String[] ss = new String[5];
		description = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		ss[2] = decode(prepare(""));
		ss[3] = decode(prepare(""));
		ss[4] = decode(prepare(""));
		strings = ss;
        interceptorId = FastInterceptorClassRegistry.Id.WLSRMIClientCorrelationInterceptor.ordinal();
		logger = Logger.getLogger(decode(prepare("")));
		paramTypes = new Class[]{int.class, Object.class};
	}

	public String getName() {
		return strings[4];
	}

    public String getDescription() {
        return description;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public Object onMethodBeginTracked(Object invokedObject, 
    								   String invokedClassName, 
    								   String invokedMethodName, 
    								   Object[] paramValues, 
    								   int bciMethodId) {
        TransactionContext2 tctx = TransactionMonitorService3.getInstance().getCurrentTransactionContext();
        // If we're not tracking transactions, then do nothing!
        if (tctx == null) {
            return null;
        }
        ExitCallContext exitCallContext = tctx.getExitCallContext();
        if (exitCallContext == null || exitCallContext.getExitPointType() != TransactionExitPointType.RMI) {
            return null;
        }
        
        Object requestInfo = paramValues[0];
        try {
            String correlation = ExitCallCorrelator.correlationForExitCall(tctx, exitCallContext);
            ReflectionUtil.invokeMethod(requestInfo, strings[1], paramTypes, new Object[]{correlationType, correlation});
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + correlation + strings[0] + exitCallContext + "");
            }
        } catch (ReflectionException2 e) {
            if (!e.isIgnorable()) {
                logger.error(strings[2], e);
            }
        }
        
        return null;
    }

    public void onMethodEndTracked(Object invokedObject,
								   Object invokedObject1,
								   String invokedClassName,
								   String invokedMethodName,
								   Object[] paramValues,
								   Throwable thrown,
								   Object state,
								   int bciMethodId) { 
    }

	// First step of decoding an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x49;
		}
		return cs;
	}

	// Decodes an obfuscated string constant with a repeating five-value key.
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 73;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
