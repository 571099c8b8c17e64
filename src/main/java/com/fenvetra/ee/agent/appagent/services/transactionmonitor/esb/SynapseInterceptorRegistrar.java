package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationRuleBase;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class SynapseInterceptorRegistrar extends InstrumentationRuleBase {
	
    private static final Logger logger;

    static {

		{

			char[] data = decodeChars("");
		    logger = Logger.getLogger(decodeString(data));

	    }

    }

	private static final String[]	strings;

	private static final String	matchName;
	private static final String	description;

	static {

			strings=new String[8];
			{

		char[] data = decodeChars("");
			matchName = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			description = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[0] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[1] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[2] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[3] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[4] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[5] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[6] = decodeString(data);

			}

			{

		char[] data = decodeChars("");
			strings[7] = decodeString(data);

			}

	}

	private static char[] decodeChars(String val) {
		char[] chars = val.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] chars) {
		int[] xors = { 92, 17, 69, 18, 46 };
		int xorIdx;
		for (xorIdx = 0; chars.length > xorIdx; xorIdx++) {
			char c = chars[xorIdx];
			chars[xorIdx] = (char) (c ^ xors[xorIdx % 5]);
		}
		return new String(chars).intern();
	}

	private final InstrumentationSession registry;

	public SynapseInterceptorRegistrar(BciEngineContext bceEngineContext) {

		super(logger, bceEngineContext);
		int flag=AgentFlags.state;
		InterceptorClassRegistryBoot.bindClass(SynapseHttpInterceptor.class.getName(), SynapseHttpInterceptor.class);
		InterceptorClassRegistryBoot.bindClass(SynapseContextCloneInterceptor.class.getName(),
				SynapseContextCloneInterceptor.class);
		InterceptorClassRegistryBoot.bindClass(SynapseHttpDecorator.class.getName(), SynapseHttpDecorator.class);
		InterceptorClassRegistryBoot.bindClass(SynapseHttpNioDecorator.class.getName(), SynapseHttpNioDecorator.class);
		InterceptorClassRegistryBoot.bindClass(SynapseWorkerCorrelationInterceptor.class.getName(),
				SynapseWorkerCorrelationInterceptor.class);
		this.registry = this;
		int i=AgentFlags.counter;
		if(i!=0)
		{
    	flag++;
    	AgentFlags.state=flag;
    }
	}

	public void registerInterceptors() {
		int flag=AgentFlags.state;

		InterceptorSpec interceptorSpec = new InterceptorSpec(strings[7], new StringMatch(StringMatchType.EQUALS, description));
		InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, SynapseHttpInterceptor.class);
		registry.addBinding(interceptorBinding);

		InterceptorSpec interceptorSpecWorkerReceptor = new InterceptorSpec(strings[7], new StringMatch(StringMatchType.EQUALS, matchName));
		InterceptorBinding interceptorBindingWorkerReceptor = new InterceptorBinding(interceptorSpecWorkerReceptor, SynapseWorkerCorrelationInterceptor.class);
		registry.addBinding(interceptorBindingWorkerReceptor);

		InterceptorSpec interceptorSpecContextCloneT = new InterceptorSpec(strings[0], new StringMatch(StringMatchType.EQUALS, matchName));
		InterceptorBinding interceptorBindingContextCloneT = new InterceptorBinding(interceptorSpecContextCloneT, SynapseWorkerCorrelationInterceptor.class);
		registry.addBinding(interceptorBindingContextCloneT);

		InterceptorSpec interceptorSpecContextClone = new InterceptorSpec(strings[4], new StringMatch(StringMatchType.EQUALS, strings[3]));
		InterceptorBinding interceptorBindingContextClone = new InterceptorBinding(interceptorSpecContextClone, SynapseContextCloneInterceptor.class);
		registry.addBinding(interceptorBindingContextClone);

		InterceptorSpec interceptorSpecDecorator = new InterceptorSpec(strings[5], new StringMatch(StringMatchType.EQUALS, strings[2]));
		InterceptorBinding interceptorBindingDecorator = new InterceptorBinding(interceptorSpecDecorator, SynapseHttpDecorator.class);
		registry.addBinding(interceptorBindingDecorator);

		InterceptorSpec interceptorSpecNioDecorator = new InterceptorSpec(strings[6], new StringMatch(StringMatchType.EQUALS, strings[1]));
		InterceptorBinding interceptorBindingNioDecorator = new InterceptorBinding(interceptorSpecNioDecorator, SynapseHttpNioDecorator.class);
		registry.addBinding(interceptorBindingNioDecorator);
		
		if(flag!=0)
		{
    	int i=AgentFlags.counter;
      AgentFlags.counter=i+1;
    }
		
	}
}
