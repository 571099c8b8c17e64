package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletCorrelationSource;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.RequestUriHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorLocator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.util.reflect.ReflectionHelper;
import com.fenvetra.ee.agent.util.RuntimeFlags;
import org.apache.log4j.Logger;

public class PlayForScalaInterceptor extends AbstractBciInterceptor
{
	private static final Logger log;
	private static final String interceptorName;
	private static final String interceptorDescription;
	private static final int interceptorId;
	
	private final ServletCorrelationSource servletTracker = new ReflectiveFieldDescriber();
	private final HttpStatusErrorReporter httpTracker = ((TransactionMonitor)TransactionMonitorLocator.getService()).getHttpSupport().getStatusErrorReporter();
	
	private static final String[] strings;
	
	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	public Object onMethodBeginTracked(Object classOrObjectBeingInstrumented, String fromClass, String fromMethod, Object[] params, int fromMethodHash)
	{
		if (RequestUriHolder.get() == null)
		{
			if (!strings[3].equals(fromClass))
			{
				return null;
			}
			try
			{
				String			uri;
				
				uri = (String)ReflectionHelper.getFieldValue(params[0], strings[2]);
				RequestUriHolder.set(uri);
				return null;
			}
			catch (Exception e)
			{
				if (log.isDebugEnabled())
				{
					log.debug(strings[0], e);
				}
				if (RuntimeFlags.errorFlag == 0)
				{
					return null;
				}
			}
		}
		int				httpErrorCode;
		
		httpErrorCode = ((Integer)ReflectionHelper.getFieldValue(classOrObjectBeingInstrumented, strings[1]));
		httpTracker.recordStatusError(httpErrorCode, classOrObjectBeingInstrumented, servletTracker);
		
		return null;
	}

	public String getName()
	{
		return interceptorName;
	}

	public String getDescription()
	{
		return interceptorDescription;
	}

	public void onMethodEndTracked(Object classOrObjectBeingInstrumented, Object values, String fromClass, String fromMethod,
		Object[] params, Throwable thrownException, Object extraFootprintInfo, int fromMethodHash)
	{
		RequestUriHolder.clear();
	}

	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	public int getInterceptorId()
	{
		return interceptorId;
	}
	
	// Decodes the obfuscated string constants.
	static
	{
		char[]								key;
		int									length;
		char[]								value;
		String[]							decoded;
		
		decoded = new String[4];
		
		key = ""
			.toCharArray();
		
		length = key.length;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			
			value[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 124 : i % 5 == 2 ? 90 : i % 5 == 3 ? 87 : 49;
		}
		interceptorName = new String(key).intern();
		
		key = ""
			.toCharArray();
		
		length = key.length;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			
			value[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 124 : i % 5 == 2 ? 90 : i % 5 == 3 ? 87 : 49;
		}
		interceptorDescription = new String(key).intern();
		
		key = ""
			.toCharArray();
		
		length = key.length;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			
			value[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 124 : i % 5 == 2 ? 90 : i % 5 == 3 ? 87 : 49;
		}
		decoded[0] = new String(key).intern();
		
		key = ""
			.toCharArray();
		
		length = key.length;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			
			value[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 124 : i % 5 == 2 ? 90 : i % 5 == 3 ? 87 : 49;
		}
		decoded[1] = new String(key).intern();
		
		key = ""
			.toCharArray();
		
		length = key.length;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			
			value[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 124 : i % 5 == 2 ? 90 : i % 5 == 3 ? 87 : 49;
		}
		decoded[2] = new String(key).intern();
		
		key = ""
			.toCharArray();
		
		length = key.length;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			
			value[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 124 : i % 5 == 2 ? 90 : i % 5 == 3 ? 87 : 49;
		}
		decoded[3] = new String(key).intern();
		
		strings = decoded;
		
		log = Logger.getLogger(interceptorName);
		interceptorId = FastInterceptorClassRegistry.Id.PlayForScalaHttpErrorCodeInterceptor.ordinal();
	}
}
