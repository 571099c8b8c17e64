package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.LazyClassRef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PerMethodEntryData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.CorrelationContextHolder;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.CallType;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpringEjbInterceptor extends AbstractEntryPointInterceptor
{
	private final static int interceptorIndex = FastInterceptorClassRegistry.Id.WLSEJBInterceptor.ordinal();

    private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));

    public static boolean enabled = false;

    private static Map<String, String> nameCache = new ConcurrentHashMap<>(128);

    private static final String nameFieldPath[];

    private static final String valueFieldPath[];

    static {
        nameFieldPath = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
        valueFieldPath = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
    }

    public int getInterceptorId()
    {
        return interceptorIndex;
    }

    @Override
    public Object onMethodBeginTracked(Object invocationContext, String className, String methodName, Object args[], int methodIndex)
    {
        super.setEntryPointConfig(TransactionMonitorService3.getInstance().getConfiguration().getEntryPointConfig());
        Object argObject = args[1];
        try
        {
            Object name = ReflectionUtil.invoke(argObject, strings[4], AccessMode.INT_PARAM, new Object[] {
                Integer.valueOf(31)
            });
            if(name != null)
            {
                CorrelationContextHolder.getInstance().register(name.toString());
                if(log.isDebugEnabled())
                    log.debug(strings[3] + name);
            }
        }
        catch(ReflectionException2 e)
        {
            if(!e.isIgnorable())
                log.error((new StringBuilder(String.valueOf(strings[2]))).append(MethodExecutionEnvironment.toString(invocationContext, className, methodName, args)).toString(), e);
        }
        return super.onMethodBeginTracked(invocationContext, className, methodName, args, methodIndex);
    }

    public String getName()
    {
        return strings[0];
    }

    public String getDescription()
    {
        return strings[1];
    }

    @Override
    protected PerMethodEntryData executeOnMethodBegin(TransactionContext transactionContext, Object invocationContext, String className, String methodName, Object args[], int methodIndex)
    {
        LazyClassRef lazyClassRef = (LazyClassRef)transactionContext.obtain(LazyClassRef.class);
        return lazyClassRef.initialize(invocationContext, className, methodName, args);
    }

    @Override
    protected void recordEjbName(TransactionContext transactionContext, String methodName, PerMethodEntryData perMethodEntryData)
    {
        LazyClassRef element = (LazyClassRef)perMethodEntryData;
        MethodExecutionEnvironment env = element.getMethodExecutionEnvironment();
        Object args[] = env.getParamValues();
        Object weblogicObj = args[0];
        if(weblogicObj == null)
            return;
        try
        {
            String key = (String)ReflectionUtil.getNestedField(weblogicObj, nameFieldPath);
            String ejbName = (String)nameCache.get(key);
            if(ejbName == null)
            {
                ejbName = (String)ReflectionUtil.getNestedField(weblogicObj, valueFieldPath);
                nameCache.put(key, ejbName);
            }
            SnapshotManagerApi dumper = TransactionMonitorService3.getInstance().getSnapshotManager();
            dumper.recordCall(key, CallType.EJB, (new StringBuilder(String.valueOf(strings[6]))).append(ejbName).toString());
            dumper.recordCall(methodName, CallType.EJB, (new StringBuilder(String.valueOf(strings[6]))).append(methodName).toString());
        }
        catch(Exception e)
        {
            log.error((new StringBuilder(String.valueOf(strings[5]))).append(env.toString()).toString(), e);
        }
    }

    // encoded string table
    private static final String strings[];

    static  {
    	String[] stringArray = {
    			decodeString(toXorChars("")),
    			decodeString(toXorChars("")),
    			decodeString(toXorChars("")),
    			decodeString(toXorChars("")),
    			decodeString(toXorChars("")),
    			decodeString(toXorChars("")),
    			decodeString(toXorChars("")),
    	};
    	strings = stringArray;
    }
    private final static char[] toXorChars(String s) {
    	char[] result = s.toCharArray();
    	if (result.length == 1) result[0] ^= 0x2a;
    	return result;
	}
	private static String decodeString(char[] buf) {
		for (int i = 0, len = buf.length; i < len; i++) {
			int mask;
			switch (i%5) {
				case 0: mask = 36; break;
				case 1: mask = 102; break;
				case 2: mask = 30; break;
				case 3: mask = 60; break;
				default: mask = 42;
			}
			buf[i] ^= mask;
		}
		return new String(buf).intern();
	}
}
