package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class GlueHttpCorrelationInterceptor extends HttpExitPoint  {
	
	private static final String[] messages;
	
	public static final String interceptorDescription;
	public static final String requestFieldName;
	public static final String hostFieldName;
	public static final String portFieldName;
	public static final String pathFieldName;
	public static final String setHeaderMethodName;
	public static final String getHeadersMethodName;
	public static final Class[] stringParameterTypes = new Class[] { String.class, String.class };
	private static final String interceptorName;
	private static final int interceptorId;
	

	static {
		interceptorId = FastInterceptorClassRegistry.Id.GlueHTTPCorrelationInterceptor.ordinal();
		messages = new String[] {
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
								decodeString(toXorChars("")),
								decodeString(toXorChars("")),
								decodeString(toXorChars("")),
								decodeString(toXorChars("")) 	};

		interceptorDescription = decodeString(toXorChars(""));
		getHeadersMethodName = decodeString(toXorChars(""));
		logger = Logger.getLogger(decodeString(toXorChars("")));
		setHeaderMethodName = decodeString(toXorChars(""));
		requestFieldName = decodeString(toXorChars(""));
		portFieldName = decodeString(toXorChars(""));
		interceptorName = decodeString(toXorChars(""));
		pathFieldName = decodeString(toXorChars(""));
		hostFieldName = decodeString(toXorChars(""));
	}

	static Logger logger;
	
	@Override
	protected HttpExitCallInfo createCall( Object caller, String className, String methodName, Object[] args ) {
		try {
        	Object glueHttpClientRequest = ReflectionUtil.readField( caller.getClass(), caller, requestFieldName );
        	String host = (String) ReflectionUtil.readProperty( glueHttpClientRequest, hostFieldName );
      	  	int port = (Integer) ReflectionUtil.readProperty( glueHttpClientRequest,  portFieldName );
      	  	String path = (String) ReflectionUtil.readProperty( glueHttpClientRequest, pathFieldName);
        	TransactionContext2 context = TransactionMonitorService3.getInstance().getCurrentContext();
      	  	if ( context != null ) {
      	  		String correlationId = context.getCorrelationId();
      	  		if ( correlationId != null ) {
      	  			HttpExitCallInfo exitCallInfo = new HttpExitCallInfo( path, host, port, glueHttpClientRequest, correlationId );
      	  			if (logger.isDebugEnabled()) {
    					logger.debug(messages[0] + exitCallInfo);
    				}
      	  			return exitCallInfo;
      	  		}
      	  	}
        	return new HttpExitCallInfo( path, host, port, glueHttpClientRequest, "");
        } catch ( ReflectionException2 e ) {
        	if ( !e.isExpected() ) {
				logger.warn(messages[1] + caller, e);
			}
        	return new HttpExitCallInfo( "", "", 0, "",
                    "" );
        }
	}
	
	@Override
	protected void onExitCallEnd( Object caller, String className, String methodName, Object[] args,
			Throwable thrown, Object returnedValue, TransactionContext2 context, int remaining ) {
		
		if (logger.isDebugEnabled()) {
        	logger.debug(messages[5] + context);
        }
		
		// add correlation data
		try {
			Object headers = ReflectionUtil.readField( caller.getClass(), caller, getHeadersMethodName );
			String headerValue = context != null
                     ? ExitCallCorrelator.correlationForExitPoint(context, getExitPointType(), getExitPointName(), false)
                     : ExitCallCorrelator.emptyCorrelation();	
			ReflectionUtil.invokeMethod( headers, setHeaderMethodName,
					stringParameterTypes, new Object[]{ messages[4], headerValue } );
			if (logger.isDebugEnabled()) {
	  			logger.debug(messages[2] + headerValue + "");
			}
		} catch (Throwable e) {
			logger.warn(messages[3] + e.getMessage(), e);
		}
	}
	
	@Override
	protected boolean shouldRecordTimings() {
		return true;
	}

	@Override
	public String getName() {
		return interceptorName;
	}

	@Override
	public String getDescription() {
		return interceptorDescription;
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 4;
		}
		return cs;
	}

	private static String decodeString(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 4;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
