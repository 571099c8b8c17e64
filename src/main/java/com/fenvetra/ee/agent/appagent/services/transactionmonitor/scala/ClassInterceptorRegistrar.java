package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;

/**
 * Registers the interceptors of this package with an instrumentation session.
 */
class ClassInterceptorRegistrar {
	private static final String httpInterceptorName;
	private static final String httpInterceptorKey;
	private static final String servletInterceptorName;
	private static final String servletInterceptorKey;
	static {
		servletInterceptorName = decodeString("".toCharArray());
		servletInterceptorKey = decodeString("".toCharArray());
		httpInterceptorName = decodeString("".toCharArray());
		httpInterceptorKey = decodeString("".toCharArray());
	}	
	private ClassInterceptorRegistrar() {

	}
	private static void registerInterceptors(final InstrumentationSession installer) {
		InterceptorBinder.bindInterceptor(installer, httpInterceptorName, httpInterceptorKey, SprayEntryPointInterceptor.class);
		InterceptorBinder.bindNamedInterceptor(installer, servletInterceptorName, servletInterceptorKey, PlayEntryPointInterceptor.class);
	}
	static void install(final InstrumentationSession installer) {
		registerInterceptors(installer);
	}
	private static String decodeString(char[] buffer) {
		for ( int d=0, l=buffer.length; d < l; d++) {
			buffer[d] ^= d%5==0 ? '\u001f' : d%5==1 ? 'x' : d%5==2 ? 'f' : d%5==3 ? 'f' : '?';
		}
		return new String(buffer).intern();
	}
}
