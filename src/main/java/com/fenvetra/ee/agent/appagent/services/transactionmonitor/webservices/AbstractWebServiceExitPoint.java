package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

/**
 * Common abstract base class for intercepting web service calls.
 *
 */
public abstract class AbstractWebServiceExitPoint
        extends AbstractExitPointInterceptor2
{
    private static Logger logger;
    private boolean debugEnabled = logger.isDebugEnabled();
    
    protected void finishExitCall(MethodExecutionEnvironment me, TransactionContext2 handle)
    {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment me, TransactionContext2 handle)
    {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.WEB_SERVICE;
    }

    /**
     * Resolves the vendor-specific call details onto a neutral context to be used
     * when creating the actual exit call.
     *
     * @param methodExecutionEnvironment the context of the method invocation.
     *
     * @return the call information.
     */
    protected abstract ExitCallContext resolveCallDetails(MethodExecutionEnvironment methodExecutionEnvironment);

    @Override
    protected ExitCallContext createExitCallContext(MethodExecutionEnvironment me)
    {
        WebServiceExitContext exitCallContext = new WebServiceExitContext(this);

        // let the concrete interceptor resolve the vendor-specific call details
        ExitCallContext callContext = resolveCallDetails(me);
        exitCallContext.setCallDetails(callContext);

        return exitCallContext;
    }

    /**
     * Return the set of vendor-specific call details.
     *
     * @param methodExecutionEnvironment the context of the method invocation.
     * @param callContext the context as resolved in a previous stage of this invocation.
     *
     * @return the exit call.
     */
    protected abstract ExitCall createExitCallFromDetails(MethodExecutionEnvironment methodExecutionEnvironment, ExitCallContext callContext);

    @Override
    protected boolean isSnapshotRequired()
    {
        return false;
    }

    @Override
    protected boolean isCorrelationEnabled()
    {
        return true;
    }

    @Override
    protected boolean isTimingEnabled()
    {
        return true;
    }

    @Override
    protected ExitCall resolveExitCall(MethodExecutionEnvironment me,
                                      ExitCallRequest callRequest)
    {

        WebServiceExitContext webServiceExitContext = (WebServiceExitContext) 
			TransactionMonitorService3.getInstance().getCurrentExitContext();

        ExitCallContext callContext = webServiceExitContext.getCallDetails();

        return createExitCallFromDetails(me, callContext);
    }

    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment me, ExitCallRequest callRequest)
    {
        return resolveExitCall(me, callRequest);
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment me, SnapshotExitCall exitCall)
    {
        if (debugEnabled)
        {
            logger.debug(strings[0]);
        }
        
        // -- onExitCallEnd --
        WebServiceExitContext _exitContext 		= 
        	(WebServiceExitContext)TransactionMonitorService3.getInstance().getCurrentExitContext();
        AbstractMessageInfo callContext = _exitContext.getCallDetails() instanceof AbstractMessageInfo ? (AbstractMessageInfo) _exitContext.getCallDetails() : null;

        // Nothing can be done if no call context is provided.
        if (callContext == null)
        {
            return;
        }

        String operation    = callContext.getOperation();
        if (StringUtil.isEmpty(operation))
        {
            if (StringUtil.isEmpty(callContext.getServerName()))
            {
                exitCall.setDetailString(strings[3]);
            }
            else
            {
                if (StringUtil.isEmpty(callContext.getPath()))
                {
                    exitCall.setDetailString(callContext.getServerName() + "" + strings[1]);
                }
                else
                {
                    exitCall.setDetailString(callContext.getServerName() + "" + callContext.getPath());
                }
            }
        }
        else
        {
            exitCall.setDetailString(operation + "" + callContext.getPath());
        }

        String soapAction = callContext.getSoapAction();
        if (!StringUtil.isEmpty(soapAction))
        {
            NameValuePair pair = new NameValuePair(strings[2], soapAction);
            exitCall.setProperties(new NameValuePair[]{pair});
        }

        if (debugEnabled)
        {
            logger.debug(strings[4] +
                    exitCall.getDetailString() + "");
        }
    }

    private static final String[] strings;
    
    static
    {
    	String[] values = new String[6];
    	values[0] = decodeString(toXorChars(""));
    	values[1] = decodeString(toXorChars(""));
    	values[2] = decodeString(toXorChars(""));
    	values[3] = decodeString(toXorChars(""));
    	values[4] = decodeString(toXorChars(""));
    	values[5] = decodeString(toXorChars("")).intern();
    	strings = values;
    	
    	logger = Logger.getLogger(decodeString(toXorChars("")));
    	}
    
    
    private static char[] toXorChars(String str)
    {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
        chars[0] ^= 0x32;
      }
      return chars;
    }
    
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++)
        switch (i % 5) {
        case 0: 
          chars[i] = ((char)(chars[i] ^ 0x50));
          break;
        case 1: 
          chars[i] = ((char)(chars[i] ^ 0x66));
          break;
        case 2: 
          chars[i] = ((char)(chars[i] ^ 0x39));
          break;
        case 3: 
          chars[i] = ((char)(chars[i] ^ 0x63));
          break;
        default: 
          chars[i] = ((char)(chars[i] ^ 0x32));
        }
      return new String(chars).intern();
    }
}
