package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpringBeanInterceptor extends AbstractBciInterceptor
{
	private final static int interceptorIndex = FastInterceptorClassRegistry.Id.BeanResolveInterceptor.ordinal();
    private static final Logger log;

    private static final String name;

    private static final String description;

    public static final String beanPrefixA;

    public static final String beanPrefixB;

    public static final String excludedPrefixes[];

    public static final String beanClassPrefix;

    public static final String beanNameField;

    public static final String beanNameLookup;

    public static final ClassInstrumentationFilter snapshotHelper;

    private static String includedPrefixes[] = null;

    private static Map<String, String> aliasMap;

    private TransactionMatchPointService registrar;

    // encoded string table
	private static final String[] strings;

    public int getInterceptorId()
    {
        return interceptorIndex;
    }

    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    public static String getAliasedName(String originalBeanName)
    {
        String aliasName = (String)aliasMap.get(originalBeanName);
        if(aliasName != null)
            return aliasName;
        else
            return originalBeanName;
    }

    public SpringBeanInterceptor()
    {
        SpringBeanEntryPoint springBeanEntryPoint = (SpringBeanEntryPoint)TransactionMonitorService3.getEntryPoint(TransactionEntryPointType.SPRING_BEAN);
        if(springBeanEntryPoint != null)
            registrar = springBeanEntryPoint.getMatchPointService();
    }

    public Object onMethodBeginTracked(Object invocationContext, String className, String methodName, Object args[], int methodIndex)
    {
        try
        {
            Object beanObj = args[0];
            String beanName = null;
            try
            {
                if(beanObj != null)
                {
                    beanName = (String)ReflectionUtil.getField(beanObj, beanNameLookup);
                    if(beanName == null)
                    {
                        String beanClassName = beanObj.getClass().getName();
                        if(!isExcluded(beanClassName))
                            log.warn(strings[4] + beanClassName);
                        return null;
                    }
                }
            }
            catch(Throwable e)
            {
                log.warn(strings[3], e);
                return null;
            }
            String beanMethod = beanName;
            if(SnapshotService.useBeanNames())
                beanMethod = (String)args[1];
            if(isIncluded(beanName) && !isIgnoredPrefix(beanName))
                TransactionMonitorService3.getInstance().getSnapshotManager().recordCall(beanName, CallType.SPRING_BEAN, (new StringBuilder(String.valueOf(beanPrefixB))).append(beanMethod).toString());
            if(isExcluded(beanName) || !isIncluded(beanName))
            {
                if(log.isTraceEnabled())
                    log.trace((new StringBuilder(String.valueOf(strings[5]))).append(beanName).append("").toString());
                return null;
            }
            if(!aliasMap.containsKey(beanName))
            {
                registerBean(beanName, beanMethod);
                if(log.isDebugEnabled())
                    log.debug((new StringBuilder(String.valueOf(strings[0]))).append(beanName).append(strings[1]).append(beanMethod).append("").toString());
                aliasMap.put(beanName, beanMethod);
            }
        }
        catch(Exception e)
        {
            if(log.isDebugEnabled())
                log.debug((new StringBuilder(String.valueOf(strings[2]))).append(e.getMessage()).append("").toString(), e);
        }
        return null;
    }

    private static boolean isIgnoredPrefix(String beanName) { return beanName.startsWith(strings[7]) || beanName.startsWith(strings[6]);
    }

    private static boolean isExcluded(String beanName) {
    	int loopBreak = ControlFlags.loopBreak;
    	for (int i = 0; i < excludedPrefixes.length; i++) {
            if (beanName.startsWith(excludedPrefixes[i])) {
              return true;
            }
            if (loopBreak != 0) {
              break;
            }
          }
          return false;
    }

    public void onMethodEndTracked(Object invocationContext, Object resultObj, String className, String methodName, Object args[], Throwable exception, Object perThreadData, int methodIndex)
    {
    }

    private void registerBean(String beanName, String methodName)
    {
        registrar.addPattern(beanName);
        if(log.isDebugEnabled())
            log.debug((new StringBuilder(String.valueOf(strings[8]))).append(beanName).append(strings[9]).append(methodName).append("").toString());
    }

    private static boolean isIncluded(String beanName) {
    	int loopBreak = ControlFlags.loopBreak;
    	if(includedPrefixes.length == 0)
    		return true;
    	for(int i = 0; i < includedPrefixes.length; i++)
    	{
    		if(beanName.startsWith(includedPrefixes[i]))
    			return true;
    		if(loopBreak != 0)
    			break;
    	}
    	return false;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    static
    {
        String[] stringArray = new String[10];
        beanPrefixA = decodeString(toXorChars(""));
        beanNameField = decodeString(toXorChars(""));
        beanClassPrefix = decodeString(toXorChars(""));
        beanPrefixB = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        name = decodeString(toXorChars(""));
        beanNameLookup = decodeString(toXorChars(""));
        stringArray[0] = decodeString(toXorChars(""));
        stringArray[1] = decodeString(toXorChars(""));
        stringArray[2] = decodeString(toXorChars(""));
        stringArray[3] = decodeString(toXorChars(""));
        stringArray[4] = decodeString(toXorChars(""));
        stringArray[5] = decodeString(toXorChars(""));
        stringArray[6] = decodeString(toXorChars(""));
        stringArray[7] = decodeString(toXorChars(""));
        stringArray[8] = decodeString(toXorChars(""));
        stringArray[9] = decodeString(toXorChars(""));
        strings = stringArray;
        log = Logger.getLogger(name);
        excludedPrefixes = (new String[] {
            decodeString(toXorChars("")), strings[7], strings[6]
        });
        snapshotHelper = new ClassInstrumentationFilter();
        includedPrefixes = TransactionMonitorService3.getInstance().getPrefixList(beanClassPrefix);
        if(includedPrefixes.length > 0)
            log.info(decodeString(toXorChars("")) + Arrays.toString(includedPrefixes));
        aliasMap = new ConcurrentHashMap<>();
    }

    private static char[] toXorChars(String s) {
    	char[] result = s.toCharArray();
    	if (result.length == 1) result[0] ^= 0x4d;
    	return result;
	}
	private static String decodeString(char[] buf) {
		for (int i = 0, len = buf.length; i < len; i++) {
			int mask;
			switch (i%5) {
				case 0: mask = 108; break;
				case 1: mask = 74; break;
				case 2: mask = 74; break;
				case 3: mask = 40; break;
				default: mask = 77;
			}
			buf[i] ^= mask;
		}
		return new String(buf).intern();
	}

}
