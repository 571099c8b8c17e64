package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

public class ScalaInstrumentationGuard extends AbstractBciInterceptor {

	private static final int interceptorId;
	private static final String interceptorName;
	static {
        char[] tmp = "".toCharArray();
        { for (int j=0; j<tmp.length; j++) { int i=j; switch(j % 5) { case 0: tmp[i] ^= '_'; break; case 1: tmp[i] ^= 3; break; case 2: tmp[i] ^= 60; break; case 3: tmp[i] ^= '/'; break; default: tmp[i] ^= 114; break; } } }
		interceptorName = new String(tmp).intern();
	};
	private static final String interceptorDescription;
	static {
        char[] tmp = "".toCharArray();
        { for (int j=0; j<tmp.length; j++) { int i=j; switch(j % 5) { case 0: tmp[i] ^= '_'; break; case 1: tmp[i] ^= 3; break; case 2: tmp[i] ^= 60; break; case 3: tmp[i] ^= '/'; break; default: tmp[i] ^= 114; break; } } }
		interceptorDescription = new String(tmp).intern();
	};

	static final Object disabledMarker = new DisabledMarker();
	static final Object enabledMarker = new StringConstant();
	private static final ThreadLocal<Object> guardHolder = new GuardThreadLocal();
	
	static {
            interceptorId = FastInterceptorClassRegistry.Id.ScalaInstrumentationDisablingInterceptor.ordinal();
	}

	public Object onMethodBeginTracked(Object invokedObject, String className,
			String invokedMethod, Object[] parameters, int apiId) {
		
		Object mark = enabledMarker;
		// check for re-entrancy
		Object guard = guardHolder.get();
		if (guard == null) {
			guard = new Object();
			guardHolder.set(guard);
			mark = guard;
		}

		return mark;
	}

	public void onMethodEndTracked(Object invokedObject, Object returnValue,
			String className, String invokedMethod, Object[] parameters,
			Throwable t, Object abortContext, int apiId) {
		// remove marker from ThreadLocal
		if (invokedObject == guardHolder.get()) {
			guardHolder.set(null);
		}	
	}

	static final boolean isGuardActive() {
		return guardHolder.get() != null;
	}
	
	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getDescription() {
		return interceptorDescription;
	}

	@Override
	public String getName() {
		return interceptorName;
	}
}
