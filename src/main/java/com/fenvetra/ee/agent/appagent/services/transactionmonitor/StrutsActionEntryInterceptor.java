package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class StrutsActionEntryInterceptor extends AbstractTransactionInterceptor {
	private static final String NAME;
	private static final String DESCRIPTION;
    
    private static final int INTERCEPTOR_ID;
    private static Logger log;
    private static Class targetType;
    private static boolean strutsCheckEnabled;
    private static final String[] STRINGS;
    
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext context,
            Object caller, String className, String methodName, Object[] parameters, int idx) {

        if (log.isDebugEnabled())
            log.debug(STRINGS[5] + caller.getClass().getName());

        if (strutsCheckEnabled) {
            try {
                Class actualClass = caller.getClass();

                if ( targetType == null ) {
                        targetType = Class.forName(STRINGS[4], true, actualClass.getClassLoader());
                }

                boolean targetMatch = targetType.isAssignableFrom(actualClass);
                if ( targetMatch ) {
                    if (log.isDebugEnabled()) {
                        log.debug(STRINGS[1] + className + STRINGS[2]);
                    }

                    TransactionNameResolver transactionNameResolver = (TransactionNameResolver) context.getInstance(TransactionNameResolver.class);
                    return transactionNameResolver.resolveFromObject(parameters[2].getClass(), parameters[4]);
                }
            } catch (ClassNotFoundException e) {
                log.error(e.getMessage(),e);
                strutsCheckEnabled = false;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(STRINGS[3] + className + STRINGS[2]);
        }
        TransactionNameResolver transactionNameResolver = (TransactionNameResolver) context.getInstance(TransactionNameResolver.class);

        return transactionNameResolver.resolveWithContext(parameters[1].getClass(), parameters[2], true);
    }

    @Override
    protected void onEntryPointAttached(TransactionContext context, String methodName, EntryPointInfo e) {
        TransactionNameResolver transactionNameResolver = (TransactionNameResolver) e;
        if (transactionNameResolver != null && transactionNameResolver.getTransactionName() != null) {
            TransactionContext3 transactionContext = TransactionMonitorService3.getTransactionContext();
            transactionContext.getCallRegistry().register(transactionNameResolver.getClassName(), CallType.STRUTS_ACTION, STRINGS[0] + transactionNameResolver.getTransactionName());
        }

    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.STRUTS_ACTION;
    }

    public java.lang.String getName() {
        return StrutsActionEntryInterceptor.NAME;
    }

    public java.lang.String getDescription() {
        return StrutsActionEntryInterceptor.DESCRIPTION;
    }
    
	static { 
        java.lang.String[] strings = new java.lang.String[6];
        DESCRIPTION = xorDecode(toXorChars(""));
        NAME = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        STRINGS = strings;

        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.StrutsActionInterceptor.ordinal();
        
        log = Logger.getLogger(xorDecode(toXorChars("")));
        // init value
        targetType = null;
        strutsCheckEnabled = true;

	}
	
	   private static char[] toXorChars(java.lang.String s) {
	        char[] chars = s.toCharArray();
	        if (chars.length == 1)
	            chars[0] = (char) (chars[0] ^ 'a');
	        return chars;
	    }

	    private static java.lang.String xorDecode(char[] chars) {
	        int len = chars.length;
	        for (int i = 0; i < len; i++) {
	            int xor;
	            switch (i % 5) {
	                case 0:
	                    xor = 42;
	                    break;
	                case 1:
	                    xor = 50;
	                    break;
	                case 2:
	                    xor = 21;
	                    break;
	                case 3:
	                    xor = 1;
	                    break;
	                default:
	                    xor = 97;
	                    break;
	            }
	            chars[i] = (char) (chars[i] ^ xor);
	        }
	        return new java.lang.String(chars).intern();
	    }
}
