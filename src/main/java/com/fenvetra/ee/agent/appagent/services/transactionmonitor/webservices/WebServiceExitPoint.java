package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * Web service exit call with a fixed default name.
 *
 */
public class WebServiceExitPoint
        extends WebServiceExitCall
{
    @Override
    protected String getDefaultName()
    {
        return displayName;
    }

    public WebServiceExitPoint(
            MethodExecutionEnvironment methodExecutionEnvironment, ExitCallContext callContext)
    {
        super(methodExecutionEnvironment, callContext);
    }

    private static final String displayName;
    static
    {
    	String encodedString = "";
		char[] chars = encodedString.toCharArray();
    	for (int j1 = 0 ; j1 < chars.length ; j1++)
    	{
    		switch (j1%5)
    		{
			case  0 : { chars[j1] ^= 67; break;	}
			case  1 : { chars[j1] ^= 108; break;}
			case  2 : { chars[j1] ^= 96; break;	}
			case  3 : { chars[j1] ^= 94; break;	}
			default: { chars[j1] ^= 125; break; }
    		}
    	}
    	displayName = new String(chars).intern();
	}
}
