package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CorrelationCache;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ResultCacheInterceptor extends AbstractBciInterceptor
{
    private final TrackedInterceptor delegate = new TrackedInterceptor();
    private final CorrelationCache cache = TransactionMonitorService3.getInstance().getCorrelationCache();

	public Object onMethodBeginTracked(Object classObject, String classAndMethodName, String methodSignature, Object[] params, int InterceptorId) {
		if (CustomActivityInvoker.isInternalThread())
			return null;
		
		InterceptorOptions opts = CustomActivityInvoker.findInterceptorAt(InterceptorId);
		boolean dbg = log.isDebugEnabled();
		
		if (false == CustomActivityInvoker.passesActivityFilters(opts.getActivityFilters(), classObject, classAndMethodName, methodSignature, params, null, null)) {
			if (dbg) {
				log.debug(strings[2]);
			}
			return null;
		}

		TransactionContext2 tc = TransactionMonitorService3.getInstance().getCurrentContext();
		if (null != tc && tc.isActive()) {
			if (dbg) {
				log.debug(strings[7] + tc);
			}
			delegate.onMethodEndTracked(AbstractTransactionInterceptor.boxFlags((byte) 3), classObject, classAndMethodName, methodSignature, params, null, null, InterceptorId);
		}
			
		return null;
	}

	public void onMethodEndTracked(Object traceHandle, Object classObject, String classAndMethodName, String methodSignature, Object[] params, Throwable thrown, Object returnValue, int InterceptorId) {
		// processing stops after each hand-off to the delegate only while this flag is zero
		int flag = AgentFlags.controlFlag;
		if (CustomActivityInvoker.isInternalThread())
			return;
		InterceptorOptions opts = CustomActivityInvoker.findInterceptorAt(InterceptorId);
		boolean dbg = log.isDebugEnabled();
		
		if (false == CustomActivityInvoker.passesActivityFilters(opts.getActivityFilters(), classObject, classAndMethodName, methodSignature, params, null, null)) {
			if (dbg) {
				log.debug(strings[2]);
			}
			return;
		}
		
		TransactionContext2 tc = TransactionMonitorService3.getInstance().getCurrentContext();
		if (null != tc)
			return;

		Object activityNameOrHandle = CustomActivityInvoker.invokeWithTracing(opts, classObject, classAndMethodName, methodSignature, params, thrown, returnValue, log);
		if (dbg) {
			log.debug(strings[0] + activityNameOrHandle);
		}
		
		if (null == activityNameOrHandle || shouldSkip(activityNameOrHandle))
			return;
		
		String name = CustomActivityInvoker.resolveCustomName(classObject, classAndMethodName, methodSignature, params, opts.getNamingRules());
		if (dbg) {
			log.debug(strings[4] + name);
		}
		
		Long key = cache.lookup(name);
		if (null != key) {
			if (ReflectionUtil.getTypeName(activityNameOrHandle).equals(strings[1])) {
				String hdr = CustomActivityInvoker.buildCorrelationHeader(key, (String)activityNameOrHandle);
				TransactionMonitorService3.getInstance().setCorrelationHeader(hdr);
				if (dbg) {
					log.debug(strings[6] + hdr);
				}
				delegate.onMethodBeginTracked(classObject, classAndMethodName, methodSignature, params, InterceptorId);
				if (flag == 0)
					return;
			}
			Transaction th = (Transaction)activityNameOrHandle;
			CustomActivityInvoker.addCorrelationEntry(key, th);
			TransactionMonitorService3.getInstance().attachTransaction(th);
			if (dbg) {
				log.debug(strings[6] + th);
			}
			delegate.onMethodBeginTracked(classObject, classAndMethodName, methodSignature, params, InterceptorId);
			if (flag == 0)
				return;
		}
		if (dbg) {
			log.debug(strings[5] + name + strings[3]);
		}
	}
	
	private boolean shouldSkip(Object activityNameOrHandle) {
		if (activityNameOrHandle instanceof String)
			return CustomActivityInvoker.matchesStringMarker((String)activityNameOrHandle, log);
		return CustomActivityInvoker.matchesHandleMarker((Transaction)activityNameOrHandle, log);
	}

	public int getInterceptorId() {
		return FastInterceptorClassRegistryBoot.getActivityProcessingLoopInterceptorId();
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd()
	{
		return true;
	}

	@Override
	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
	
	private static final Logger log;
	private final static String name, description;
	private static final String[] strings = new String[] {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
	
	static {
		description = decode(toXorChars(""));
		name = decode(toXorChars(""));
		log = Logger.getLogger(decode(toXorChars("")));
	}
	
	static private char[] toXorChars(String s) {
		char ca[] = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 14;
		}
		return ca;
	}
	
	// XOR with a key that repeats every five characters
	static private String decode(char[] ca) {
		for (int i = 0, len = ca.length; len > i ; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 81; break;
				case 1: key = 95; break;
				case 2: key = 95; break;
				case 3: key = 127; break;
				default: key = 14; break;
			}
			ca[i] = (char)(ca[i] ^ key);
		}
		return new String(ca).intern();
	}
}
