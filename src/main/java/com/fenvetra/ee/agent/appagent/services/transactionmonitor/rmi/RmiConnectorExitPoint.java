package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

/**
 * RMI exit point whose target is the host and port of the remote endpoint, found by reflection.
 */
public class RmiConnectorExitPoint extends AbstractRmiExitPoint {
	static Logger log7;
	
    static {
        nameText = fromXorChars(toXorChars(""));

        descriptionText = fromXorChars(toXorChars(""));

        // Name of the target fields and methods we need to read.
        placeholderName             = fromXorChars(toXorChars(""));
        invokeMethodName            = fromXorChars(toXorChars(""));
        connectorMethodName         = fromXorChars(toXorChars(""));
        paramFieldName              = fromXorChars(toXorChars(""));
        connectorFieldName          = fromXorChars(toXorChars(""));
        addressFieldName            = fromXorChars(toXorChars(""));
        unknownTargetName           = fromXorChars(toXorChars(""));
        methodLookupName            = fromXorChars(toXorChars(""));

        // Logger name
        log7 = Logger.getLogger(fromXorChars(toXorChars("")));

        strings = new String[]{fromXorChars(toXorChars("")),
        		fromXorChars(toXorChars("")),
                                             fromXorChars(toXorChars("")),
        		fromXorChars(toXorChars("")),
                                             fromXorChars(toXorChars("")),
        		fromXorChars(toXorChars("")),
                                             fromXorChars(toXorChars("")),
        		fromXorChars(toXorChars("")),
                                             fromXorChars(toXorChars("")),
        		fromXorChars(toXorChars("")),
        };

    }

    private static final String placeholderName;
    private static final String invokeMethodName;
    private static final String unknownTargetName;
    private static final String methodLookupName;
    private static final String connectorFieldName;
    private static final String connectorMethodName;
    private static final String addressFieldName;
    private static final String paramFieldName;
    private static final String nameText;
    private static final String descriptionText;

    private static final String[] strings;

    @Override
    protected boolean isSnapshotRequired() {
        return false;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment mExecEnv, TransactionContext2 correlation) {
    	throw new UnsupportedOperationException(strings[0]);
    }
    
    @Override
    protected String getTargetName(final MethodExecutionEnvironment methodExecutionEnvironment){
    	
    	String targetName;
    	try {
    		Method method = (Method) ReflectionUtil.getFieldValue(methodExecutionEnvironment.getParamValues()[0], methodLookupName);
    		
    		targetName = method.getDeclaringClass().getSimpleName() +  "" + method.getName();
    	} catch (ReflectionException2 rex) {
    		if (!rex.isExpected()){
    			log7.error(strings[1], rex);
    		}
    		targetName = unknownTargetName;
    	}
        return targetName;
    }

    @Override
    protected RmiCorrelationKey lookupTarget(MethodExecutionEnvironment mExecEnv) {
    	log7.debug(strings[9]);
    	
        RmiCorrelationKey resolved = RmiCorrelationKey.defaultInstance;
        
        try {
        	InetSocketAddress address = resolveSocketAddress(mExecEnv);
        	
        	if (address != null) {
	         resolved = new RmiCorrelationKey(address.getHostName(), String.valueOf(address.getPort()), strings[7]);
	                    log7.debug(strings[8]);
	        
	        	if (AgentFlags.flowMode == 0) {
	        		return resolved;
	        	}
        	}
        	log7.debug(strings[6]);
            
        } catch(ReflectionException2 rex) {
            if (!rex.isExpected()) {
            	log7.error("", rex);
            }
        } catch (ClassCastException cex) {
         	log7.error(cex);
        }

        return resolved;
    }
   
    /**
     * Walks by reflection from the invoked object to the remote endpoint and reads its socket address.
     */
    private InetSocketAddress resolveSocketAddress(final MethodExecutionEnvironment methodExecutionEnvironment) throws ReflectionException2 {
        
        boolean debug = log7.isDebugEnabled();

        Object channel = resolveChannel(methodExecutionEnvironment);
        
        if (debug) {
        	log7.debug(strings[3] + channel.getClass().getName());
        }

        Object transportConn = readConnector(channel);
        if (debug) {
        	log7.debug(strings[2] + transportConn.getClass().getName());
        }
        
        Object tcpChannel = callConnectorMethod(transportConn);
        if (debug) {
        	log7.debug(strings[5] + tcpChannel.getClass().getName());
        }

        Object endpoint = readConnector(tcpChannel);
        if (debug) {
        	log7.debug(strings[4] + endpoint.getClass().getName());
        }
        
        InetSocketAddress address = (InetSocketAddress) ReflectionUtil.getFieldValue(endpoint, addressFieldName);
        
        return address;
    }

    private Object readConnector(final Object target) throws ReflectionException2 {
    	return ReflectionUtil.invokeMethod(target.getClass(), target, connectorFieldName, AccessMode.NO_PARAMETER_TYPES,
    			AccessMode.NO_ARGUMENTS);
    }
    
    private Object callConnectorMethod(Object target) throws ReflectionException2 {
    	return ReflectionUtil.invokeNoArgMethod(target, connectorMethodName);
    }
    
    private Object resolveChannel(MethodExecutionEnvironment methodExecutionEnvironment) throws ReflectionException2 {
        Object param = getTargetParam(methodExecutionEnvironment);
        
        return ReflectionUtil.invokeMethod(methodExecutionEnvironment.getInvokedObject().getClass(), 
										methodExecutionEnvironment.getInvokedObject(), 
										invokeMethodName,
										new Class[]{ param.getClass() },
										new Object[] { param });
    }
    
    private Object getTargetParam(final MethodExecutionEnvironment methodExecutionEnvironment) throws ReflectionException2 {
    	return ReflectionUtil.getFieldValue(methodExecutionEnvironment.getParamValues()[1], paramFieldName);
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
    private static char[] toXorChars(final String in) {
        char[] chars = in.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 97;
        }

        return chars;
    }

    /**
     * XORs each char with a key picked by its index and returns the interned string.
     */
    private static String fromXorChars(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; charsLength = chars.length, i++) {
            chars[i] ^= (i % 5 == 0) ? 91 :
                        (i % 5 == 1) ? 30 :
                        (i % 5 == 2) ? 107 :
                        (i % 5 == 3) ? 52:
                        97;
        }

        return new String(chars).intern();
    }
}
