package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

/**
 * Transaction Monitor entry point for Struts actions.
 */
public class StrutsActionEntryPoint extends AbstractTransactionInterceptor
{
	private static final String transactionName;
	
	private static final String[] strings;

	private static final int interceptorId = FastInterceptorClassRegistry.Id.StrutsActionProxyInterceptor.ordinal();
	private final static Logger logger;
	
	private static ClassKeyedMap<Class, Method> firstGetterCache;
	private static ClassKeyedMap<Class, Method> secondGetterCache;

	static {
		transactionName = getString(toXorChars(""));
		
		strings = new String[] {
				// 0
				getString(toXorChars("")),
				// 1
				getString(toXorChars("")),
				// 2
				getString(toXorChars("")),
				// 3
				getString(toXorChars("")),
				// 4
				getString(toXorChars("")) };
				
		logger = Logger.getLogger(getString(toXorChars("")));
		
		firstGetterCache = new ClassKeyedMap<Class, Method>(4);
		secondGetterCache = new ClassKeyedMap<Class, Method>(4);
	}

	public static void clearCaches() {
		firstGetterCache.clear();
		secondGetterCache.clear();
	}
	
	public int getInterceptorId()
	{
		return interceptorId;
	}


	
	@Override
	protected EntryPointInfo createEntryPointInfo(TransactionContext context, Object objectIntercepted,
			String methodDeclaringClassName, String methodName, Object[] methodArguments, int executionState) {

		try
		{
			// Getter methods of the intercepted object are looked up by reflection and cached per class.
			
			Method firstGetter = firstGetterCache.get(objectIntercepted.getClass());
			if (firstGetter == null) {
				firstGetter = objectIntercepted.getClass().getMethod(strings[4]);
				firstGetterCache.put(objectIntercepted.getClass(), firstGetter);
			}
		
			Method secondGetter = secondGetterCache.get(objectIntercepted.getClass());
			if (secondGetter == null) {
				secondGetter = objectIntercepted.getClass().getMethod(strings[3]);
				secondGetterCache.put(objectIntercepted.getClass(), secondGetter);
			}
	        
			return ((InvocationTarget)context.getComponent(InvocationTarget.class)) .setInvocation(
					(String) firstGetter.invoke(objectIntercepted), (String) secondGetter.invoke(objectIntercepted),
					objectIntercepted);
		}
		catch (Exception e) {
			logger.error(strings[2] + MethodExecutionEnvironment.toString(objectIntercepted,
					methodDeclaringClassName, methodName, methodArguments), e);
		}
		
		// on error, log it and return null
		return null;
	}
	
	@Override
	public TransactionEntryPointType getEntryPointType()
	{
		return TransactionEntryPointType.STRUTS_ACTION;
	}

	@Override
	protected void onEntryPointAttached(TransactionContext context, 
		String uniqueIdentifierForContext, 
		EntryPointInfo entryPointInfo)
	{
		TransactionMonitorService3.getInstance()
			.getCallTracker()
			.recordCall(uniqueIdentifierForContext, CallType.STRUTS_ACTION, transactionName);
	}

	public String getName() {
		return strings[1];
	}


	public String getDescription() {
		return strings[0];
	}

    private static char[] toXorChars(String s)
    {
        char[] str = s.toCharArray();
            if (str.length == 1)
            {
			str[0] = (char) (str[0] ^ '\\');
            }
        return str;
        }
        private static String getString(char[] b)
        {
        for (int j = 0, length = b.length; length > j; j++)
            {
            int k = j % 5;
            char c;
            switch (k)
            {
            case 0:
                    c =  (char)'\027';
                break;
            case 1:
                    c =  (char)'b';
                break;
            case 2:
                    c =  (char)'`';
                break;
            case 3:
                    c =  (char)'\006';
                break;
            default:
                    c =  (char)'\\';
            }

            b[j] = (char) (b[j] ^ c);
        }
        return new String(b).intern();
    }


}
