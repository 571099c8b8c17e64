package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * RMI exit point that writes the correlation data into a map read from the call's first parameter.
 */
public class RmiRemoteExitPoint extends AbstractRmiExitPoint {

    private static final String[] strings = new String[]{
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
    };
    
    private static final String nameText = xorDecode(toXorBuffer(""));
    private static final String descriptionText = xorDecode(toXorBuffer(""));

    static private Logger log6 = Logger.getLogger(xorDecode(toXorBuffer("")));

    @Override
    protected boolean isSnapshotRequired() {
        return true;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment methodExecutionEnvironment, TransactionContext2 correlation) {

    	Object rmiCall = methodExecutionEnvironment.getParamValues()[0];

        try {
            Map<String, String> context = (Map<String, String>) ReflectionUtil.getFieldValue(rmiCall,
                strings[1]);

            String correlations = correlation != null ? ExitCallCorrelator.correlationForExitCall(correlation, correlation.getCurrentExitCall()) : ExitCallCorrelator.emptyCorrelation();
            context.put(strings[0], correlations);

            if (log6.isDebugEnabled()) {
                final StringBuilder out = new StringBuilder();
                out.append(strings[2]).append(correlations).append("");
                log6.debug(out.toString());
            }

        } catch (Exception e) {
            log6.error(strings[3] + methodExecutionEnvironment, e);
        }
    }

    /**
     * Builds the target name from the declaring class and the name of the invoked method.
     *
     * @return resolved target
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment methodExecutionEnvironment) {

    	String targetName;
    	try {
    		Method method = (Method) ReflectionUtil.getFieldValue(methodExecutionEnvironment.getParamValues()[0], strings[7]);
    		
    		targetName = method.getDeclaringClass().getSimpleName() +  "" + method.getName();
    	} catch (ReflectionException2 rex) {
    		if (!rex.isExpected()){
    			log6.error(strings[8], rex);
    		}
    		targetName = strings[9];
    	}
        return targetName;
    }

    /**
     * Builds this interceptor's target from a field of the invoked object.
     *
     * @param mExecEnv The source of the invoked object
     * @return The target object. May be null.
     */
    @Override
    protected RmiCorrelationKey lookupTarget(MethodExecutionEnvironment mExecEnv) {
        RmiCorrelationKey key;
        
    	try {
            String s = String.valueOf(ReflectionUtil.getFieldValue(mExecEnv.getInvokedObject(), strings[4]));
            key = new RmiCorrelationKey(s, null, strings[5]);
    	} catch (ReflectionException2 rex) {
    		if (!rex.isExpected()){
    			log6.error(strings[6], rex);
    		}
    		return null;
    	}
        return key;
    }

    @Override
    public String getName() {
        return nameText;
    }

    public String getDescription() {
        return descriptionText;
    }

    /**
     * Returns the chars of the given string; the char of a one-char string gets XOR'd.
     */
    private static char[] toXorBuffer(final String in) {
        char[] chars = in.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 43;
        }

        return chars;
    }

    /**
     * XORs each char with a key picked by its index and returns the interned string.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; charsLength = chars.length, i++) {
            chars[i] ^= (i % 5 == 0) ? 120 :
                        (i % 5 == 1) ? 40 :
                        (i % 5 == 2) ? 117 :
                        (i % 5 == 3) ? 39 :
                        43;
        }

        return new String(chars).intern();
    }
}
