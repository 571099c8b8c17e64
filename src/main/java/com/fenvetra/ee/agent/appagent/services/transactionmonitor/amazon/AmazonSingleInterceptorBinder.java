package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleRegistration;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class AmazonSingleInterceptorBinder {
	private static final Logger logger;
	private static final ActivityDefinition activityDefinition;
	private static final String specName;
	private static final String className;
	private static final String methodName;
	private final RuleRegistration registry;
	private static final String activityName = decodeString(decodeChars(""));

	static  {
	    methodName = decodeString(decodeChars(""));
	    specName = decodeString(decodeChars(""));
	    className = decodeString(decodeChars(""));
	    logger = Logger.getLogger(decodeString(decodeChars("")));
	    activityDefinition = buildRegistry();
	}
	
	public AmazonSingleInterceptorBinder(BciEngineContext context) {
		this.registry = new RuleRegistration(logger, context, activityDefinition);
	}
	
	public void bindInterceptor() {
		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SnsExitInterceptor());
	}
	
	public void startRegistry() {
		this.registry.register();
	}
	
	private static ActivityDefinition buildRegistry() {
	    Set<InterceptorBinding> interceptorBindings = new HashSet<InterceptorBinding>();
	    InterceptorSpec spec = new InterceptorSpec(specName, new ClassMatch(className, new String[] { methodName }));
	    interceptorBindings.add(new InterceptorBinding(spec, SnsExitInterceptor.class));
	    return new ActivityDefinition(activityName, interceptorBindings);
	}
	
	private static char[] decodeChars(String s) {
	    char c1[] = s.toCharArray();
	    if(c1.length == 1)
	        c1[0] = (char)(c1[0] ^ 0x76);
	    return c1;
	}

	private static String decodeString(char[] c1) {
	    char[] c2 = c1;
	    for(int i = 0; i < c1.length; i++) {
	        char key;
	        switch(i % 5) {
	            case 0: // '\0'
	                key = 'y';
	                break;

	            case 1: // '\001'
	                key = '\f';
	                break;

	            case 2: // '\002'
	                key = 'W';
	                break;

	            case 3: // '\003'
	                key = '\002';
	                break;

	            default:
	                key = 'v';
	                break;
	        }
	        c2[i] = (char)(c2[i] ^ key);
	    }

	    return (new String(c2)).intern();
	}
		
}
