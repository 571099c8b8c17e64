package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class StringMatchInterceptorRegistrar {
	private static Logger LOG = Logger.getLogger(decodeString(toXorChars("")));
	/**
	 * BCI session used for installing interceptors.
	 */
	private InstrumentationSession session;
	public static final String SPEC_NAME = decodeString(toXorChars(""));
	public static final String MATCH_VALUE = decodeString(toXorChars(""));
	private static final String errorSuffix = decodeString(toXorChars(""));

	public StringMatchInterceptorRegistrar(BciEngineContext bciEngineContext) {
		this.session = new InstrumentationSession(LOG, bciEngineContext);
		InterceptorClassRegistryBoot.bindClass(WebServiceExitPointHandler.class.getName(), WebServiceExitPointHandler.class);
	}

	public void register() {
		this.session.begin();

		InterceptorSpec spec = new InterceptorSpec(SPEC_NAME,
				new StringMatch(StringMatchType.EQUALS, MATCH_VALUE));
		InterceptorBinding binding = new InterceptorBinding(spec, WebServiceExitPointHandler.class);

		this.session.add(binding);
		try {
			this.session.commit();
		}
		catch (BciException ex) {
			ex.log(LOG, getClass().getSimpleName() + errorSuffix);
		}
	}
	private static char[] toXorChars(String s){
        		char[] c = s.toCharArray();
        		if(c.length == 1) c[0] ^= 0x4d;
        		return c;
        	}
        // XOR-decodes an obfuscated string constant
        	private static String decodeString(char[] c){
        		char[] k = new char[]{0x1b, 0x61, 0x38, 0x3a, 0x4d};
        		for(int i = 0, j = c.length; i < j; i++){
        			c[i] ^= k[i%5];
        		}
        		String v = new String(c);
        		return v.intern();
        	}
}
