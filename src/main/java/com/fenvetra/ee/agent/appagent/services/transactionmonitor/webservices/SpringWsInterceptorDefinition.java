package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Service Definition for Spring Web Services interception
 *
 */
public class SpringWsInterceptorDefinition extends WebServiceEntryPoint
{
    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getInterceptorFactory()
    {
        return sharedFactory;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    private static final String description;
private static final String name;
private static final int interceptorId = FastInterceptorClassRegistry.Id.SpringWSInterceptor.ordinal();
    private static SpringWsInterceptorFactory sharedFactory = new SpringWsInterceptorFactory();static {{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?26:((i%5)==1)?51:((i%5)==2)?18:((i%5)==3)?52:61);}s=new String(c);description = (s).intern();}{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?26:((i%5)==1)?51:((i%5)==2)?18:((i%5)==3)?52:61);}s=new String(c);name = (s).intern();}}
}
