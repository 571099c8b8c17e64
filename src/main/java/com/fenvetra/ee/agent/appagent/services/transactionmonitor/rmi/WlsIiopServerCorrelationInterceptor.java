package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WlsIiopServerCorrelationInterceptor extends AbstractBciInterceptor {

    private static final int interceptorId;

    private static Logger logger;

	private static final String name;

	private static final String description;

    private static final Object[] invokeArgs;

	private static final String[] strings;

	static {
		String[] ss = new String[13];
		name = decode(prepare(""));
		description = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		ss[2] = decode(prepare(""));
		ss[3] = decode(prepare(""));
		ss[4] = decode(prepare(""));
		ss[5] = decode(prepare(""));
		ss[6] = decode(prepare(""));
		ss[7] = decode(prepare(""));
		ss[8] = decode(prepare(""));
		ss[9] = decode(prepare(""));
		ss[10] = decode(prepare(""));
		ss[11] = decode(prepare(""));
		ss[12] = decode(prepare(""));
		strings = ss;
        interceptorId = FastInterceptorClassRegistry.Id.WLSIIOPServerCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(decode(prepare("")));
        invokeArgs = new Object[]{777};
	}


    public int getInterceptorId() {
        return interceptorId;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object invokedObject, String invokedClassName, String invokedMethodName, Object[] paramValues, int bciMethodId) {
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

        int traceId = AgentFlags.endCount;

        done:
        {
            try {
                boolean isDebug = logger.isDebugEnabled();
                boolean isTrace = logger.isTraceEnabled();

                Object args = paramValues[0];

                if (isTrace) {
                    logger.debug(strings[9] + args + strings[7] + args.getClass().getName());
                }
                Object wsConnection = ReflectionUtil.getFieldValue(args, strings[10]);

                if (isTrace) {
                    logger.debug(strings[1] + wsConnection);
                }

                Object wsMessageContext = ReflectionUtil.invokeNoArgMethod(wsConnection, strings[2]);

                if (isTrace) {
                    logger.debug(strings[0] + wsMessageContext);
                }

                Object correlationBlob = ReflectionUtil.invokeMethod(wsMessageContext, strings[5], AccessMode.intParamTypes, invokeArgs);
                if (isTrace) {
                    logger.debug(strings[8] + correlationBlob);
                }
                if (correlationBlob != null) {

                    byte[] corrBytes = (byte[]) ReflectionUtil.getFieldValue(correlationBlob, strings[6]);

                    String correlation = new String(corrBytes);
                    if (isDebug) {
                        logger.debug(strings[4] + correlation);
                    }

                    if(correlation != null){

                        if ( isDebug ) {
                            logger.debug(strings[3] + correlation + "");
                        }

                        CorrelationContextHolder.getInstance().setCorrelation(correlation);
                    }

                    if (traceId == 0) {
                        break done;
                    }
                }
                if (isDebug) {
                    logger.debug(strings[12]);
                }
            } catch (Exception e) {
                logger.warn(strings[11] + MethodExecutionEnvironment.toString(invokedObject1, invokedClassName, invokedMethodName, paramValues), e);
            }
        }
        if (AgentFlags.beginCount != 0) {
            traceId++;
            AgentFlags.endCount = traceId;
        }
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
			cs[0] ^= 0x15;
		}
		return cs;
	}

	// Decodes an obfuscated string constant with a repeating five-value key.
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 21;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
