package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitPoint;
import org.apache.log4j.Logger;

import java.net.URL;

public class AxisCorrelationInterceptor extends HttpExitPoint
{

    public static final String description;

	private static final int interceptorId;
    
	private static final String name;

    private static Logger logger;


    @Override
    protected void onExitCallEnd(Object invoked, String className, String methodName, Object[] params, Throwable thrown, Object returned, TransactionContext2 monitorContext, int exitCallId)
    {
        // append the correlation data to the buffer passed as the fourth argument
        StringBuffer buf = (StringBuffer) params[3];

        String correlationSegmentSuffix;

        if (monitorContext != null)
        {
            correlationSegmentSuffix = ExitCallCorrelator.correlationSegmentSuffix(monitorContext, monitorContext.getCorrelationContext());
        }
        else
        {
            correlationSegmentSuffix = ExitCallCorrelator.emptyCorrelation();
        }

        buf.append(strings[3]).append(strings[1]).append(correlationSegmentSuffix).append(strings[2]);

        if (logger.isDebugEnabled())
        {
            logger.debug(strings[0] + correlationSegmentSuffix);
        }
    }

	@Override
	protected HttpExitCallInfo createCall(Object invoked, String className, String methodName, Object[] params) 
	{
		String hostname = (String)params[4];
		int port = ((Integer)params[5]).intValue();
		URL url = (URL)params[2];
		return new HttpExitCallInfo(url.getProtocol(), hostname, port, url.getPath(), url.getQuery());
	}

	@Override
	public String getName() 
	{
		return name;
	}
	
	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public int getInterceptorId() 
	{
		return interceptorId;
	}
    
    private static final String[] strings;
    
    static
    {
    	String[] values = new String[4];
    	description = decodeString(toXorChars(""));
    	name = decodeString(toXorChars(""));
    	values[0] = decodeString(toXorChars(""));
    	values[1] = decodeString(toXorChars(""));
    	values[2] = decodeString(toXorChars(""));
    	values[3] = decodeString(toXorChars(""));
    	strings = values;
    	
    	interceptorId = com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry.Id.AxisHTTPCorrelationInterceptor.ordinal();
    	logger = Logger.getLogger(decodeString(toXorChars("")));
    	}
    
    
    private static char[] toXorChars(String str)
    {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
        chars[0] ^= 0x3;
      }
      return chars;
    }
    
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++)
        switch (i % 5) {
        case 0: 
          chars[i] = ((char)(chars[i] ^ 0x2));
          break;
        case 1: 
          chars[i] = ((char)(chars[i] ^ 0x18));
          break;
        case 2: 
          chars[i] = ((char)(chars[i] ^ 0xF));
          break;
        case 3: 
          chars[i] = ((char)(chars[i] ^ 0x5B));
          break;
        default: 
          chars[i] = ((char)(chars[i] ^ 0x3));
        }
      return new String(chars).intern();
    }
}
