package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPointRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleGroup;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassPatternCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationRegistrar;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodNameCondition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.RuleTypes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionDefinitionData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.SplitConfig;
import org.apache.log4j.Logger;

public class PlayFrameworkInstrumentation
{

	private static Logger logger;

	private final BootstrapRules bootstrapRules;

	private final RuleGroup httpRules;

	private final InstrumentationRegistrar registrar;

	private final RuleGroup sessionRules;

	/**
	 * The configuration
	 */
	private final FeatureFlagConfig config;

	private final MatchPointRegistry matchPointRegistry;

	private static final String[] strings = { decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")) };

	static
	{
		logger = Logger.getLogger(decode(prepare("")));
	}

	/**
	 * Instantiates a new Play Framework instrumentation.
	 * 
	 * @param logger
	 *            the logger
	 * @param registrar
	 *            the registrar
	 * @param config
	 *            the configuration
	 */
	public PlayFrameworkInstrumentation(Logger logger, InstrumentationRegistrar registrar, FeatureFlagConfig config)
	{
		this.bootstrapRules = new BootstrapRules(logger, registrar);
		this.bootstrapRules.init();
		this.registrar = registrar;
		this.httpRules = new RuleGroup(logger, registrar, RuleTypes.HTTP);
		this.sessionRules = new RuleGroup(logger, registrar, SessionRuleTypes.SESSION);
		this.matchPointRegistry = new MatchPointRegistry(logger, registrar);
		this.config = config;
	}

	/**
	 * Registers the instrumentation rules.
	 */
	public void register()
	{
		this.registrar.getRuleSettings().enable(RuleTypes.DEFAULT);
		this.registerCoreRules();
		this.clearRules();
		this.registerJavaPlayMatchPoint();
		this.bootstrapRules.register(logger);
		this.httpRules.apply();
		this.sessionRules.apply();
	}

	/**
	 * Installs the rules: the servlet monitor's start.
	 */
	public void install()
	{
		this.register();
	}
	private void registerCoreRules()
	{
		this.registerRequestRules();
		this.registerActionRules();
		this.registerRouteRules();
	}

	private void registerRequestRules()
	{
		PlayRuleSupport.registerDefaults(this.matchPointRegistry);
		MethodMatchCondition mc = new MethodMatchCondition(strings[0], new StringMatch(StringMatchType.EQUALS, strings[1]));
		InterceptorBinding bd = new InterceptorBinding(mc, PlayEntryPointInterceptor.class);
		this.matchPointRegistry.register(bd);
	}

	private void registerActionRules()
	{
		MethodMatchCondition mc = new MethodMatchCondition(strings[10], new StringMatch(StringMatchType.EQUALS, strings[11]));
		InterceptorBinding bd = new InterceptorBinding(mc, AkkaExitCallInterceptor.class);
		this.matchPointRegistry.register(bd);
		this.registerSessionRules();
		this.registerErrorRules();
	}

	private void registerSessionRules()
	{
		MethodMatchCondition mce = new MethodMatchCondition(strings[22], new StringMatch(StringMatchType.EQUALS, strings[6]));
		InterceptorBinding bde = new InterceptorBinding(mce, RemoteProtocolTransactionDecorator.class);
		this.matchPointRegistry.register(bde);
		MethodMatchCondition mcc = new MethodMatchCondition(strings[21], new StringMatch(StringMatchType.EQUALS, strings[23]));
		InterceptorBinding bdc = new InterceptorBinding(mcc, PlayCookiesCorrelationRetrieverInterceptor.class);
		this.matchPointRegistry.register(bdc);
		MethodMatchCondition mci = new MethodMatchCondition(strings[24], new StringMatch(StringMatchType.EQUALS, strings[23]));
		InterceptorBinding bdi = new InterceptorBinding(mci, PlayCookiesCorrelationRetrieverInterceptor.class);
		this.matchPointRegistry.register(bdi);
	}

	private void registerErrorRules()
	{
		MethodMatchCondition mc = new MethodMatchCondition(strings[9], new StringMatch(StringMatchType.EQUALS, strings[6]));
		InterceptorBinding bd = new InterceptorBinding(mc, BytecodeInjectionInterceptor.class);
		this.matchPointRegistry.register(bd);

		mc = new MethodMatchCondition(strings[7], new StringMatch(StringMatchType.EQUALS, strings[4]));
		InterceptorBinding headerBinding = new InterceptorBinding(mc, HeaderPropagationInterceptor.class);
		
		mc = new MethodMatchCondition(strings[2], new StringMatch(StringMatchType.EQUALS, strings[8]));
		bd = new InterceptorBinding(mc, MarkerInterceptor.class);
		this.matchPointRegistry.register(bd);
		
		this.matchPointRegistry.register(headerBinding);
		mc = new MethodMatchCondition(strings[3], new StringMatch(StringMatchType.EQUALS, strings[5]));
		bd = new InterceptorBinding(mc, PlayResponseInterceptor.class);
		InterceptorSettings tpt = new InterceptorSettings();
		tpt.setFlag(true);
		bd.setOptions(tpt);
		this.matchPointRegistry.register(bd);
	}

	private void registerRouteRules()
	{
		MethodMatchCondition mc = new MethodMatchCondition(strings[16], new StringMatch(StringMatchType.EQUALS, strings[15]));
		InterceptorBinding bd = new InterceptorBinding(mc, ScalaInstrumentationGuard.class);
		this.matchPointRegistry.register(bd);
		mc = new MethodMatchCondition(strings[16], new StringMatch(StringMatchType.EQUALS, strings[12]));
		bd = new InterceptorBinding(mc, ScalaInstrumentationGuard.class);
		this.matchPointRegistry.register(bd);
		mc = new MethodMatchCondition(strings[16], new StringMatch(StringMatchType.EQUALS, strings[13]));
		bd = new InterceptorBinding(mc, ScalaInstrumentationGuard.class);
		this.matchPointRegistry.register(bd);
		mc = new MethodMatchCondition(strings[16], new StringMatch(StringMatchType.EQUALS, strings[14]));
		bd = new InterceptorBinding(mc, ScalaInstrumentationGuard.class);
		this.matchPointRegistry.register(bd);
		mc = new MethodMatchCondition(strings[16], new StringMatch(StringMatchType.EQUALS, strings[17]));
		bd = new InterceptorBinding(mc, ScalaInstrumentationGuard.class);
		this.matchPointRegistry.register(bd);

		MethodNameCondition ch = new MethodNameCondition(new StringMatch(StringMatchType.EQUALS, strings[19]));
		ClassPatternCondition mch = new ClassPatternCondition(new StringMatch(StringMatchType.STARTSWITH, strings[18]), ch);
		bd = new InterceptorBinding(mch, ScalaInstrumentationGuard.class);
		this.matchPointRegistry.register(bd);
	}

	private void clearRules()
	{
		PlayRuleSupport.clearRules(this.matchPointRegistry);
	}

	/**
	 * Register Java Pojo support
	 */
	@Deprecated
	private void registerJavaPlayMatchPoint()
	{
		if (!this.config.isFlagOn())
		{
			return;
		}

		SplitConfig split1 = new SplitConfig();
		split1.setSplitOperationType(8);
		PlayFrameworkMatchRule rule = PlayFrameworkMatchRule.getJavaPlayMatchRule();
		rule.setSplitConfig(new SplitConfig[] { split1 });
		CustomMatchPointDefinition mp = new CustomMatchPointDefinition();
		mp.setName(strings[20]);
		mp.setMatchPointRule(rule);
		PojoTransactionDefinitionData cmp = new PojoTransactionDefinitionData(mp);
		JavaPlayMatchCondition jmcbs = new JavaPlayMatchCondition(0);
		InterceptorBinding bd = new InterceptorBinding(jmcbs, PojoEntryPointInterceptor.class);
		bd.setMatchPoint(cmp);
		this.matchPointRegistry.register(bd);
	}

	// Flips the first character of a single-character constant before decoding.
	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 6;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string constant with a five-byte key.
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 12;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 6;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
