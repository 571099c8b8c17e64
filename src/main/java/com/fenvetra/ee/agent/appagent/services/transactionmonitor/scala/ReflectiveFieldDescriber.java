package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletCorrelationSource;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectiveFieldDescriber implements ServletCorrelationSource {
	private static final String[] strings;
	static {
		final String[] values = new String[2];
		values[0] = decodeString("".toCharArray());
		values[1] = decodeString("".toCharArray());
		strings = values;
	}
	public ReflectiveFieldDescriber() {}
	@Override
	public String describeField(Logger log,Object obj) {
		if( obj==null ) {
			log.debug(strings[0]);
			return null;
		}
		Object fieldValue = ReflectionUtil.readField(log,obj,strings[1]);
		return RequestReflectionHelper.describeValue(log,fieldValue);
	}

	private static String decodeString(char[] buffer) {
		for (int i = 0, l=buffer.length; i < l; i++) {
			buffer[i] ^= i%5==0 ? 29 : i%5==1 ? 29 : i%5==2 ? 108 : i%5==3 ? 100 : 16;
		}
		return new String(buffer).intern();
	}
}
