package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Map;

/*
*	Tibco BusinessWorks HTTP Servlet client interceptor
*/

public class TibcoBWServletInterceptor extends HttpExitPoint
{
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;
    private static final Logger logger;
    private static final String[] strings;
    private static final Class[] signatureTypes;
	
	@Override
	protected HttpExitCallInfo createCall(Object object, String className, String methodName, Object[] signature)
	{		
		String urlField = strings[10];
		String fileField = strings[8];		
		String queryField = strings[11];
		String hostField = strings[13];
		String portField = strings[12];
		String protocolField = strings[9];

		HttpExitCallInfo exitCallInfo = null;		
				
		Object obj = readProperty(signature[0]); 
		if (obj != null)
		{
			try 
			{
				Object url = ReflectionUtil.getField(obj, strings[10]);
				String host = (String)ReflectionUtil.getField(url, strings[13]);				
				int port = (Integer)ReflectionUtil.getField(url, strings[12]);				
				String file = (String)ReflectionUtil.getField(url, strings[8]);
				String queryString = (String)ReflectionUtil.getField(url, strings[11]);
				String protocol = (String)ReflectionUtil.getField(url, strings[9]);
				exitCallInfo = new HttpExitCallInfo(protocol, host, port, file, queryString);				
			} 
			catch (ReflectionException2 ref) 
			{
				if (!ref.isIgnorable())
					logger.error(strings[2],ref);				
			}
			catch (Exception e) 
			{
				logger.error(strings[2],e);				
			}
		}
		
		return exitCallInfo;
	}

	@Override
	protected void onExitCallEnd(Object object, String className, String methodName, Object[] signature, Throwable throwable, Object returnValue, TransactionContext2 transactionContext, int position)
	{
		String headersFieldName = strings[5];
		String insertMethodName = strings[1];
		//Add correlation headers to the request fields
		Object transportObject = readProperty(signature[0]);
		if (transportObject != null)
		{
			try 
			{
				
				Map httpHeader = (Map)ReflectionUtil.getField(transportObject, strings[5]);
				
				if (httpHeader != null)
				{					
					String correlationHeader = null;
					if (transactionContext != null)
						correlationHeader = ExitCallCorrelator.correlationForExitPoint(transactionContext, getExitPointType(), getExitPointName(), false);
					else
						correlationHeader = ExitCallCorrelator.emptyCorrelation();						
					ReflectionUtil.invokeMethod(httpHeader, strings[1], signatureTypes, new Object[]{strings[3], correlationHeader});
					
					if (logger.isDebugEnabled())
						logger.debug(strings[4] + correlationHeader);
				}				
			}
			catch (ReflectionException2 ref) 
			{
				if (!ref.isIgnorable())
					logger.error(strings[2],ref);
			}
			catch (Exception e) 
			{
				logger.error(strings[2],e);
				
				if (!AgentFlags.verboseErrors)
					return;				
				if (logger.isDebugEnabled())   
					logger.debug(strings[0]);
			}
		}
		else
		{
			if (logger.isDebugEnabled())   
				logger.debug(strings[0]);				
		}
	}
	
	private Object readProperty (Object obj)
	{
		String fieldName = strings[6];
		Object property = null;
		try {
			property = ReflectionUtil.getField(obj, fieldName);
		} catch (ReflectionException2 ref) {
			if (!ref.isIgnorable())
				logger.error(strings[7],ref);
		}
		return property;
	}

	@Override
	public int getInterceptorId()
	{
		return interceptorId;
	}
	
	@Override
	public String getName()
	{
		return interceptorName;
	}
	
	@Override
	public String getDescription()
	{
		return interceptorDescription;
	}	
	
	static
	{
		interceptorName = decodeString(toXorChars(""));
		interceptorDescription = decodeString(toXorChars(""));
		interceptorId = FastInterceptorClassRegistry.Id.TibcoBWServletTransportDriverTransactionDecorator.ordinal();
		
		strings = new String[] 
                  {
				
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars(""))			
		
		};		
		
		logger = Logger.getLogger(decodeString(toXorChars("")));
		signatureTypes = new Class[] {Object.class, Object.class};		
	}		  
	
	private static char[] toXorChars(String s)
	{
		char[] aChar = s.toCharArray();
		
		if (aChar.length == 1)
			aChar[0] = (char)(aChar[0] ^ 48);
		
		return aChar;		
	}
	
	private static String decodeString(char[] str)
	{
		char [] encstr = str;
		
		for (int i=0, len = encstr.length; i<len; i++ )
		{
			switch (i % 5)
			{
			
			case 0:				
				encstr[i] = (char)(encstr[i] ^ 12);
				break;
			case 1:
				encstr[i] = (char)(encstr[i] ^ 6);
				break;
			case 2:
				encstr[i] = (char)(encstr[i] ^ 84);
				break;
			case 3:
				encstr[i] = (char)(encstr[i] ^ 20);
				break;				
			default:
				encstr[i] = (char)(encstr[i] ^ 48);
				break;
			
			}			
		}
		
		
		return new String(encstr).intern();
	}	
}
