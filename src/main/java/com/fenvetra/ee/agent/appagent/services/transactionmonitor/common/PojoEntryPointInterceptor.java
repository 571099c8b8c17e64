package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.InterceptorResultFactory;
import org.apache.log4j.Logger;

public class PojoEntryPointInterceptor
extends PojoEntryPointBase {
    private static final Logger logger;
    public static final String NAME;
    public static final String DESCRIPTION;
    private final DiscoveryResolver resolver;
	private static final String[] strings;

    public PojoEntryPointInterceptor() {
        this(TransactionMonitorService3.getInstance());
    }

    public PojoEntryPointInterceptor(TransactionContext3 txnContext) {
        this.resolver = new DefaultDiscoveryResolver(txnContext);
    }

    @Override
	public Object onMethodBeginTracked(Object object, String className, String methodName, Object[] params, int interceptorId) {
        if (CustomActivityInvoker.isInternalThread()) {
            return null;
        }
        boolean isDebugEnabled = logger.isDebugEnabled();
        InterceptorOptions options = CustomActivityInvoker.findInterceptorAt(interceptorId);
        if (!CustomActivityInvoker.passesActivityFilters(options.getFilters(), object, className, methodName, params, null, null)) {
            if (isDebugEnabled) {
                logger.debug(strings[1]);
            }
            return null;
        }
        if (!options.resolveAtMethodEnd()) {
            boolean isActivity = this.resolveActivityName(options, object, className, methodName, params, null, null, interceptorId);
            InterceptorOptions parentOpts = options.getParent();
            Object transactionToken = null;
            boolean endOwnership = ActivityOwnership.resolve(isActivity, options, parentOpts, TransactionMonitorService3.getInstance());
            if (options.isEntryPoint() && isActivity) {
                transactionToken = super.onMethodBeginTracked(object, className, methodName, params, interceptorId);
                if (logger.isDebugEnabled()) {
                    TransactionContext2 context = TransactionMonitorService3.getInstance().getCurrentTransaction();
                    if (context != null && context.isActive()) {
                        logger.debug(strings[3] + context);
                    }
                }
            }
            return InterceptorResultFactory.create(transactionToken, endOwnership);
        }
        return null;
    }

    @Override
	public void onMethodEndTracked(Object transactionToken, Object object, String className, String methodName, Object[] params, Throwable thrown, Object ret, int interceptorId) {
        if (CustomActivityInvoker.isInternalThread()) {
			return;
		}
        boolean isDebugEnabled = logger.isDebugEnabled();
        InterceptorOptions options = CustomActivityInvoker.findInterceptorAt(interceptorId);
        if (!CustomActivityInvoker.passesActivityFilters(options.getFilters(), object, className, methodName, params, thrown, ret)) {
            if (isDebugEnabled) {
                logger.debug(strings[1]);
            }
            return;
        }
        TransactionMonitor txnMonitor = TransactionMonitorService3.getInstance();
        if (null != transactionToken) {
            TransactionContext2 context = txnMonitor.getCurrentTransaction();
            if (context != null && context.isActive() && logger.isDebugEnabled()) {
                logger.debug(strings[0] + context);
            }
            super.onMethodEndTracked(transactionToken, object, className, methodName, params, thrown, ret, interceptorId);
        } else if (options.resolveAtMethodEnd()) {
            boolean isActivity = this.resolveActivityName(options, object, className, methodName, params, thrown, ret, interceptorId);
            InterceptorOptions parentOpts = options.getParent();
            ActivityOwnership.resolve(isActivity, options, parentOpts, txnMonitor);
        }
    }

    private boolean resolveActivityName(InterceptorOptions options, Object object, String className, String methodName, Object[] params, Throwable thrown, Object ret, int interceptorId) {
        Object param1Value = CustomActivityInvoker.invokeWithTracing(options, object, className, methodName, params, thrown, ret, logger);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + param1Value);
        }
        if (null != param1Value && !CustomActivityInvoker.matchesStringMarker((String)param1Value, logger)) {
            TransactionMonitor txnMonitor = TransactionMonitorService3.getInstance();
			txnMonitor.startActivity((String)param1Value, interceptorId, this);
            return true;
        }
        return false;
    }

    @Override
    protected DiscoveryResolver getInterceptionService() {
        return this.resolver;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getPojoEntryPointInterceptorId();
    }

	public String getName() {
        return NAME;
    }

	public String getDescription() {
        return DESCRIPTION;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 93);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
		String[] decoded = new String[4];
		DESCRIPTION = decodeString(toXorChars(""));
		NAME = decodeString(toXorChars(""));
		decoded[0] = decodeString(toXorChars(""));
		decoded[1] = decodeString(toXorChars(""));
		decoded[2] = decodeString(toXorChars(""));
		decoded[3] = decodeString(toXorChars(""));
		strings = decoded;
		logger = Logger.getLogger(decodeString(toXorChars("")));
    }
}
