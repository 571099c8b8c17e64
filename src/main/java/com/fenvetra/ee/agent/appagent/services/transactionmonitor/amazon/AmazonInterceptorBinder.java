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

public class AmazonInterceptorBinder {
private static final Logger logger;
private static final ActivityDefinition activityDefinition;
private static final String specName;
private static final String className1;
private static final String className2;
private static final String className3;
private static final String className4;
private static final String className5;
private static final String className6;
private static final String className7;
private static final String className8;
private static final String methodName1;
private static final String methodName2;
private static final String methodName3;
private static final String methodName4;
private static final String methodName5;
private static final String methodName6;
private static final String methodName7;
private static final String methodName8;
private final RuleRegistration registry;
private static final String activityName = decodeString(decodeChars(""));

	static {
	    specName = decodeString(decodeChars(""));
	    methodName7 = decodeString(decodeChars(""));
	    className5 = decodeString(decodeChars(""));
	    methodName8 = decodeString(decodeChars(""));
	    className7 = decodeString(decodeChars(""));
	    methodName3 = decodeString(decodeChars(""));
	    className3 = decodeString(decodeChars(""));
	    methodName4 = decodeString(decodeChars(""));
	    className6 = decodeString(decodeChars(""));
	    className4 = decodeString(decodeChars(""));
	    methodName2 = decodeString(decodeChars(""));
	    className1 = decodeString(decodeChars(""));
	    methodName5 = decodeString(decodeChars(""));
	    className2 = decodeString(decodeChars(""));
	    methodName1 = decodeString(decodeChars(""));
	    methodName6 = decodeString(decodeChars(""));
	    className8 = decodeString(decodeChars(""));
	    logger = Logger.getLogger(decodeString(decodeChars("")));
	    activityDefinition = buildRegistry();
	}

	private static ActivityDefinition buildRegistry() {
    HashSet<InterceptorBinding> interceptorBindings = new HashSet<InterceptorBinding>();
    InterceptorSpec spec1 = new InterceptorSpec(specName, new ClassMatch(className1, new String[] {methodName1}));
    interceptorBindings.add(new InterceptorBinding(spec1, AmazonExitInterceptor.class));

    InterceptorSpec spec2 = new InterceptorSpec(specName, new ClassMatch(className2, new String[] {methodName2}));
    interceptorBindings.add(new InterceptorBinding(spec2, AmazonExitInterceptor.class));

    InterceptorSpec spec3 = new InterceptorSpec(specName, new ClassMatch(className3, new String[] {methodName3}));
    interceptorBindings.add(new InterceptorBinding(spec3, AmazonExitInterceptor.class));

    InterceptorSpec spec4 = new InterceptorSpec(specName, new ClassMatch(className4, new String[] {methodName4}));
    interceptorBindings.add(new InterceptorBinding(spec4, AmazonExitInterceptor.class));

    InterceptorSpec spec5 = new InterceptorSpec(specName, new ClassMatch(className5, new String[] {methodName5}));
    interceptorBindings.add(new InterceptorBinding(spec5, AmazonExitInterceptor.class));

    InterceptorSpec spec6 = new InterceptorSpec(specName, new ClassMatch(className6, new String[] {methodName6}));
    interceptorBindings.add(new InterceptorBinding(spec6, AmazonExitInterceptor.class));

    InterceptorSpec spec7 = new InterceptorSpec(specName, new ClassMatch(className7, new String[] {methodName7}));
    interceptorBindings.add(new InterceptorBinding(spec7, AmazonExitInterceptor.class));

    InterceptorSpec spec8 = new InterceptorSpec(specName, new ClassMatch(className8, new String[] {methodName8}));
    interceptorBindings.add(new InterceptorBinding(spec8, AmazonExitInterceptor.class));

    return new ActivityDefinition(activityName, interceptorBindings);
	}
	
	public AmazonInterceptorBinder(BciEngineContext context) {
		this.registry = new RuleRegistration(logger, context, activityDefinition);
	}
	
	public void bindInterceptor() {
		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new AmazonExitInterceptor());
	}
	
	public void startRegistry() {
		this.registry.register();
	}

	private static char[] decodeChars(String s) {
	    char c[] = s.toCharArray();
	    if (c.length == 1)
	        c[0] ^= 0x5a;
	    return c;
	}

	private static String decodeString(char[] c) {
	    char[] c1 = c;
	    for (int i = 0; i < c.length; i++) {
	        char c2;
	        switch (i % 5) {
	        case 0:
	            c2 = '{';
	            break;
	        case 1:
	            c2 = 0x16;
	            break;
	        case 2:
	            c2 = ';';
	            break;
	        case 3:
	            c2 = '\'';
	            break;
	        default:
	            c2 = 'Z';
	            break;
	        }
	        c1[i] ^= c2;
	    }
	
	    return new String(c1).intern();
	}
}
