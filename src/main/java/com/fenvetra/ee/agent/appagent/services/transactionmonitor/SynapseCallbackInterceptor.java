package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorBase;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class SynapseCallbackInterceptor extends InterceptorBase
{
	private final Logger logger = Logger.getLogger(strings[0]);
	private static final String name;
	private static final String description;


	static
	{
		description = getString("".toCharArray());
		name = getString("".toCharArray());
	}

	private static final String[] strings =
	{ getString("".toCharArray()), getString("".toCharArray()), getString("".toCharArray()), getString("".toCharArray()) };

	private static final int interceptorId = FastInterceptorClassRegistry.Id.SynapseCallbackExecutionInterceptor
			.ordinal();

	@Override
	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	/** Returns the third argument when present, otherwise the intercepted object. */
	@Override
	public Object onMethodBegin(Object objectIntercepted, Object[] methodArguments)
	{
		if (methodArguments == null || methodArguments.length <= 2 || methodArguments[2] == null)
		{
			logger.debug(strings[3]);
			return objectIntercepted;
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(strings[2] + methodArguments[2].hashCode() + strings[1]);
		}


		return methodArguments[2];
	}

	@Override
	public int getInterceptorId()
	{
		return interceptorId;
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

	
        private static String getString(char[] b)
        {
        for (int j = 0, length = b.length; length > j; j++)
            {
            int k = j % 5;
            char c;
            switch (k)
            {
            case 0:
                    c =  (char)'0';
                break;
            case 1:
                    c =  (char)'d';
                break;
            case 2:
                    c =  (char)'t';
                break;
            case 3:
                    c =  (char)'9';
                break;
            default:
                    c =  (char)'\\';
            }

            b[j] = (char) (b[j] ^ c);
        }
        return new String(b).intern();
    }

}
