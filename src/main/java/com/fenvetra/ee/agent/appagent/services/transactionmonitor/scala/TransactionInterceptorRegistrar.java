package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;

class TransactionInterceptorRegistrar {
	private static final String httpInterceptorName;
	private static final String httpInterceptorKey;
	private static final String servletInterceptorName;
	private static final String servletInterceptorKey;
	static {
		httpInterceptorName = decodeString("".toCharArray());
		httpInterceptorKey = decodeString("".toCharArray());
		servletInterceptorName = decodeString("".toCharArray());
		servletInterceptorKey = decodeString("".toCharArray());
	}	
	private TransactionInterceptorRegistrar() {

	}
	private static void registerInterceptors(InstrumentationSession session) {
		InterceptorBinder.bindInterceptor(session, httpInterceptorName, httpInterceptorKey, SprayEntryPointInterceptor.class);
		InterceptorBinder.bindNamedInterceptor(session, servletInterceptorName, servletInterceptorKey, PlayEntryPointInterceptor.class);
	}
	/**
	 * Registers the interceptors of this package with the given session.
	 * @param session
	 */
	static void install(InstrumentationSession session) {
		registerInterceptors(session);
	}
	private static String decodeString(char[] buffer) {
		for (int i = 0, l=buffer.length; i < l; i++) {
			buffer[i] ^= i%5==0 ? 'x' : i%5==1 ? 'G' : i%5==2 ? 'J' : i%5==3 ? 'W' : 26;
		}
		return new String(buffer).intern();
	}
}
