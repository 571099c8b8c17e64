package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class WasiiopServerCorrelationInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId;
    private static Logger logger;
    private boolean debugEnabled = logger.isDebugEnabled();

	private static final String name;
	private static final String description;
    private static final Class[] intParamTypes = { int.class };
	private static final String[] strings;

	static {
		String[] ss = new String[7];
		description = decode(prepare(""));
		name = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		ss[2] = decode(prepare(""));
		ss[3] = decode(prepare(""));
		ss[4] = decode(prepare(""));
		ss[5] = decode(prepare(""));
		ss[6] = decode(prepare(""));
		strings = ss;
        interceptorId = FastInterceptorClassRegistry.Id.WASIIOPServerCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
	}


    public int getInterceptorId() {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public Object onMethodBeginTracked(Object invokedObject, String invokedClassName, String invokedMethodName, Object[] paramValues, int bciMethodId) {
        boolean shouldTrace = ( AgentFlags.traceEnabled );

        Object connector = paramValues[0];
        try {
            Object val = ReflectionUtil.invokeMethod(ReflectionUtil.invokeNoArgMethod(connector, strings[6]), strings[4], intParamTypes, new Object[]{Integer.valueOf(777)});
            if (val != null) {
                byte[] corrBytes = (byte[]) ReflectionUtil.getFieldValue(val, strings[2]);
                String correlation = new String(corrBytes);
                if (StringUtil.isNotEmpty(correlation) ) {
                    if (debugEnabled){
                        logger.debug(strings[1] + correlation + "");
                    }
                    CorrelationContextHolder.getInstance().setCorrelation(correlation);
                }
                if (!shouldTrace) {
                    return null;
                }
				AgentFlags.beginCount++;
            }
            if ( debugEnabled ) {
                logger.debug(strings[3]);
            }
        } catch (Throwable th) {
            logger.warn(strings[5] + MethodExecutionEnvironment.toString(invokedObject, invokedClassName, invokedMethodName, paramValues), th);
        }

        return null;
    }

    public void onMethodEndTracked(Object invokedObject, Object invokedObject1, String invokedClassName, String invokedMethodName, Object[] paramValues, Throwable thrown, Object state, int bciMethodId) {
        throw new IllegalStateException(strings[0]);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

	// First step of decoding an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x36;
		}
		return cs;
	}

	// Decodes an obfuscated string constant with a repeating five-value key.
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 54;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
