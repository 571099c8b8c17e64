package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class TransactionRuleRegistrar
{
	private static final Logger logger;
	private final InstrumentationSession hookRegistrar;
	private final InstrumentationSession secondaryRegistrar;
	public static final String methodMatchName;
	public static final String classMatchName;
	public static volatile String agentConfigName;
	public static final String entryClassName;
	public static final String interfaceClassName;
	public static final String proxyClassName;
	public static final String pojoClassName;
	private static volatile CustomMatchPointDefinition cachedDefinition;
	private static final String[] labels;

	static {
        final String[] array = new String[9];
        entryClassName = decodeString(decodeChars(""));
        interfaceClassName = decodeString(decodeChars(""));
        methodMatchName = decodeString(decodeChars(""));
        classMatchName = decodeString(decodeChars(""));
        proxyClassName = decodeString(decodeChars(""));
        pojoClassName = decodeString(decodeChars(""));
        array[0] = decodeString(decodeChars(""));
        array[1] = decodeString(decodeChars(""));
        array[2] = decodeString(decodeChars(""));
        array[3] = decodeString(decodeChars(""));
        array[4] = decodeString(decodeChars(""));
        array[5] = decodeString(decodeChars(""));
        array[6] = decodeString(decodeChars(""));
        array[7] = decodeString(decodeChars(""));
        array[8] = decodeString(decodeChars(""));
        labels = array;
        logger = Logger.getLogger(decodeString(decodeChars("")));
        cachedDefinition = null;
    }

	public TransactionRuleRegistrar(BciEngineContext bciContext)
	{
		this.hookRegistrar = new InstrumentationSession(logger, bciContext);
		this.secondaryRegistrar = new InstrumentationSession(logger, bciContext);
	}

	public void installHooks()
	{
		try
		{
			logger.info(labels[7]);

			hookRegistrar.begin();

			ClassMatchPoint nodeInterfaceMatch = new ClassMatchPoint(interfaceClassName, new StringMatch(StringMatchType.EQUALS, methodMatchName));
			InterceptorBinding interceptSerialBinding = new InterceptorBinding(nodeInterfaceMatch, TransactionMonitorInterceptor2.class);
			hookRegistrar.add(interceptSerialBinding);

			ClassMatchPointPojo pojoMatch = new ClassMatchPointPojo(proxyClassName, new StringMatch(StringMatchType.EQUALS, methodMatchName));
			InterceptorBinding pojoBinding = new InterceptorBinding(pojoMatch, TransactionMonitorInterceptor2.class);
			hookRegistrar.add(pojoBinding);

			registerRules(agentConfigName);

			ClassMatchPoint customAgentMatch = new ClassMatchPoint(pojoClassName, new StringMatch(StringMatchType.EQUALS, classMatchName));
			InterceptorBinding interceptAgentBinding = new InterceptorBinding(customAgentMatch, TransactionMonitorInterceptor3.class);
			hookRegistrar.add(interceptAgentBinding);

			ClassMatchPoint callbackMatchPoint = new ClassMatchPoint(entryClassName, new EntryClassMatcher(this, null), new StringMatch(StringMatchType.EQUALS, labels[8]));
			callbackMatchPoint.addFilter(new ExcludedNameFilter(this, entryClassName));
			callbackMatchPoint.addFilter(new ClassNameMatchFilter(this, new StringMatch(StringMatchType.EQUALS, entryClassName)));
			InterceptorBinding interceptSpringBinding = new InterceptorBinding(callbackMatchPoint, SpringIntegrationChannelExitInterceptor.class);
			hookRegistrar.add(interceptSpringBinding);

			hookRegistrar.commit();
		}
		catch (BciException e)
		{
			e.log(logger, getClass().getSimpleName() + labels[6]);
		}
	}

	public static CustomMatchPointDefinition buildMatchPointDefinition()
	{
		if (null == cachedDefinition)
		{
			POJOMatchRule agentRule = new POJOMatchRule();
			agentRule.setEnabled(true);
			agentRule.setMatchClassType(POJOMatchType.IMPLEMENTS_INTERFACE);
			agentRule.setDisplayName(labels[4]);
			agentRule.setClassMatch(new StringMatch(StringMatchType.EQUALS, interfaceClassName));
			agentRule.setMethodMatch(new StringMatch[] { new StringMatch(StringMatchType.EQUALS, methodMatchName) });

			CustomMatchPointDefinition agentDefinition = new CustomMatchPointDefinition();
			agentDefinition.setEntryPointType(TransactionEntryPointType.POJO);
			agentDefinition.setAgentType(AgentType.APP_AGENT);
			agentDefinition.setBusinessTransactionName(labels[5]);
			agentDefinition.setMatchPointRule(agentRule);
			agentDefinition.setLocalToAgent();
			cachedDefinition = agentDefinition;
		}

		return cachedDefinition;
	}

	public void registerRules(String agentConfigXml)
	{
		int loopGuard = AgentFlags.loopGuard;
		try
		{
			logger.info(labels[1] + agentConfigXml);
			logger.info(labels[3]);

			secondaryRegistrar.begin();

			if (StringUtil.isNotEmpty(agentConfigXml))
			{
				String[] configLines = StringUtil.tokenize(agentConfigXml).toArray(new String[0]);

				if (null != configLines && configLines.length > 0)
				{
					String[] entries = configLines;
	                for (int n = entries.length, i = 0; i < n; ++i) {
	                    String ruleSeparator = entries[i];
						final String[] ruleSplit = ruleSeparator.split("");
						if (null != ruleSplit)
						{
							final String methodName = ruleSplit[0];
							final String successIndicator = ruleSplit[1];
							InterceptorSpec spec = new InterceptorSpec(methodName, new StringMatch(StringMatchType.EQUALS, successIndicator));
							InterceptorBinding autoBinding = new InterceptorBinding(spec, TransactionNameBuilder.class);
							secondaryRegistrar.add(autoBinding);
							logger.info(labels[0] + autoBinding);
						}
						if(loopGuard != 0) { break; }
	                }
				}
			}
			secondaryRegistrar.commit();
		}
		catch (Throwable e)
		{
			logger.error(labels[2], e);
		}
	}

	private static char[] decodeChars(final String s) {
        final char[] array = s.toCharArray();
        if (array.length == 1) {
            final int n = 0;
            array[n] ^= '\n';
        }
        return array;
    }

	// Decodes an obfuscated string constant with the class key.
	private static String decodeString(final char[] array) {
        final char[] array2 = array;
        for (int length = array2.length, i = 0; i < length; ++i) {
            final char[] array5 = array2;
            final int n3 = i;
            final char[] array6 = array2;
            final int n4 = i;
            final char c = array6[n4];
            int n5 = 0;
            switch (i % 5) {
                case 0: {
                    n5 = 100;
                    break;
                }
                case 1: {
                    n5 = 124;
                    break;
                }
                case 2: {
                    n5 = 81;
                    break;
                }
                case 3: {
                    n5 = 84;
                    break;
                }
                default: {
                    n5 = 10;
                    break;
                }
            }
            array5[n3] = (char)(c ^ n5);
        }
        return new String(array2).intern();
    }
}
