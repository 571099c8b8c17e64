package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class ConsoleTraceInterceptor extends AMethodInterceptor {

	public void onMethodBegin(MethodExecutionEnvironment env) {
		System.out.println(strings[0] + env.getClassAndMethodName());
	}

	public void onMethodEnd(MethodExecutionEnvironment env) {
		System.out.println(strings[2] + env.getClassAndMethodName());
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return strings[1];
	}
	
	private static String name;
	private static final String[] strings = new String[] {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
	
	static {
		name = decode(toXorChars(""));
	}
	
	static private char[] toXorChars(String s) {
		char ca[] = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 56; 
		}
		return ca;
	}
	
	// XOR with a key that repeats every five characters
	static private String decode(char[] ca) {
		for (int i = 0, len = ca.length; len > i ; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 74; break;
				case 1: key = 63; break;
				case 2: key = 31; break;
				case 3: key = 63; break;
				default: key = 56; break;
			}
			ca[i] = (char)(ca[i] ^ key);
		}
		return new String(ca).intern();
	}

}
