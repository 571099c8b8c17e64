package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PojoEntryPointInterceptor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

public class TransactionMonitorConfigurer extends
		AbstractMatchPointService {
	private static final Logger logger = Logger.getLogger(TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")));

	public static final String ACTION_CALLBACK_NAME = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String SNAPSHOT_KEY_A = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String POJO_ENTRY_A = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String SERVLET_ENTRY = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String POJO_ENTRY_C = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ATTRIBUTE_P = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ATTRIBUTE_R = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String SNAPSHOT_KEY_B = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ENTRY_DESCRIPTION = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String CHANNEL_ENTRY = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ATTRIBUTE_Q = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ATTRIBUTE_T = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String POJO_ENTRY_B = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String SNAPSHOT_KEY_C = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ENTRY_CLASS = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ATTRIBUTE_S = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String BEAN_ENTRY = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	public static final String ACTION_ENTRY_NAME = TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars(""));

	private static final String[] MESSAGES = new String[] {
			TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")), TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")),
			TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")), TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")),
			TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")), TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")),
			TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")), TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")), TransactionMonitorConfigurer.xorDecode(TransactionMonitorConfigurer.toXorChars("")) };

	/** Entry point match **/
	public static final ClassMatch ENTRY_MATCH = new ClassMatch(ENTRY_CLASS, ENTRY_DESCRIPTION);

	public static final ClassMatch HTTP_MATCH = new ClassMatch(MESSAGES[8],
			MESSAGES[1], new String[] { ATTRIBUTE_R,
					ATTRIBUTE_S, ATTRIBUTE_T,
					MESSAGES[7] });

	private SnapshotContext2 snapshotContext;

	// Volatile; replaced through updateMatchPointConfig.
	private volatile TransactionMatchPointConfig matchPointConfig;

	// Volatile; replaced through updateEndpointRules.
	private volatile ServiceEndpointRules endpointRules;

	/** Interceptor sessions **/
	private InstrumentationSession entryPointSession;

	private InstrumentationSession resultSession;

	private InstrumentationSession servletSession;

	private InstrumentationSession actionEntrySession;

	private InstrumentationSession actionPojoSession;

	private InstrumentationSession actionInterceptorSession;

	static {
		ENTRY_MATCH.addName(ATTRIBUTE_P);
		ENTRY_MATCH.addName(ATTRIBUTE_Q);
		ENTRY_MATCH.addName(ATTRIBUTE_R);
		ENTRY_MATCH.addName(ATTRIBUTE_S);
	}

	/**
	 * Does nothing.
	 * 
	 * @param config
	 *            - the {@code ConfigData}.
	 * @param manager
	 *            - the {@code IConfigManager}.
	 */
	public void init(ConfigData config, IConfigManager manager) {

	}

	/**
	 * Injected versions of objects required by this service.
	 * 
	 * @param engineContext
	 *            - {@code BciEngineContext}.
	 * @param snapContext
	 *            - {@code SnapshotContext2}.
	 * @param initialConfig
	 *            - {@code TransactionMatchPointConfig}.
	 * @param initialRules
	 *            - {@code ServiceEndpointRules}.
	 */
	public void inject(BciEngineContext engineContext,
			SnapshotContext2 snapContext, final TransactionMatchPointConfig initialConfig,
			final ServiceEndpointRules initialRules) {
		boolean flag = AgentFlags.boolFlag;
		this.snapshotContext = snapContext;
		matchPointConfig = initialConfig;
		endpointRules = initialRules;
		// New sessions.
		actionEntrySession = new InstrumentationSession(logger, engineContext);
		actionInterceptorSession = new InstrumentationSession(logger, engineContext);
		servletSession = new InstrumentationSession(logger, engineContext);
		entryPointSession = new InstrumentationSession(logger, engineContext);
		actionPojoSession = new InstrumentationSession(logger, engineContext);
		resultSession = new InstrumentationSession(logger, engineContext);
		InterceptorClassRegistryBoot.bindClass(
				StrutsActionEntryInterceptor.class.getName(),
				StrutsActionEntryInterceptor.class);

		InterceptorClassRegistryBoot.bindClass(StrutsActionInterceptor.class
				.getName(), StrutsActionInterceptor.class);

		InterceptorClassRegistryBoot.bindClass(PojoEntryPointInterceptor.class.getName(),
				PojoEntryPointInterceptor.class);
		FastInterceptorClassRegistryBoot
				.bindFastInterceptorInstance(new Struts2ResultInterceptor());
		if(flag) {
            int count = AgentFlags.flagCount;
            count++;
            AgentFlags.flagCount = count;
        }
	}

	public void instrument() {
		if (matchPointConfig.isEnabled()
				|| hasEnabledEndpoint()
				|| isInstrumentationRequired()) {
			registerActionEntry();
			registerActionPojo();
			registerActionInterceptor();
			registerSnapshotKeys();
			registerServletMatch();
			registerPojoEntry();
			registerStrutsEntry();
		}
	}

	/**
	 * Replaces the match point configuration.
	 * 
	 * @param config
	 *            - {@code TransactionMatchPointConfig}.
	 */
	public void updateMatchPointConfig(final TransactionMatchPointConfig config) {
		matchPointConfig = config;
	}

	/**
	 * Replaces the endpoint rules.
	 * 
	 * @param rules
	 *            - {@code ServiceEndpointRules}.
	 */
	public void updateEndpointRules(final ServiceEndpointRules rules) {
		endpointRules = rules;
	}

	private void registerPojoEntry() {
		try {
			entryPointSession.begin();
			InterceptorSpec spec = new InterceptorSpec(BEAN_ENTRY,
					new ClassMatch(ENTRY_CLASS, MESSAGES[1],
							new String[] {}));
			InterceptorBinding binding = new InterceptorBinding(spec,
					PojoEntryPointInterceptor.class);
			entryPointSession.add(binding);
			entryPointSession.commit();
		} catch (BciException ex) {
			ex.log(logger, getClass()
					.getSimpleName()
					+ MESSAGES[2]);
		}
	}

	private void registerStrutsEntry() {
		try {
			resultSession.begin();
			ClassMatchPoint point = new ClassMatchPoint(
					CHANNEL_ENTRY,
					new StringMatch(StringMatchType.EQUALS, ENTRY_CLASS));
			InterceptorBinding binding = new InterceptorBinding(point,
					Struts2ResultInterceptor.class);
			resultSession.add(binding);
			resultSession.commit();
		} catch (BciException ex) {
			ex.log(logger, getClass().getSimpleName()
					+ MESSAGES[0]);
		}
	}

	private void registerServletMatch() {
		try {
			servletSession.begin();
			InterceptorSpec spec = new InterceptorSpec(SERVLET_ENTRY, HTTP_MATCH);
			InterceptorBinding binding = new InterceptorBinding(spec,
					com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor.class);
			servletSession.add(binding);
			servletSession.commit();
		} catch (BciException ex) {
			ex.log(logger, getClass().getSimpleName()
					+ MESSAGES[4]);
		}
	}

	private void registerActionEntry() {
		try {
			actionEntrySession.begin();
			InterceptorSpec spec = new InterceptorSpec(POJO_ENTRY_A,
					new StringMatch(StringMatchType.EQUALS, ENTRY_CLASS));
			InterceptorBinding binding = new InterceptorBinding(spec,
					StrutsActionEntryInterceptor.class);
			actionEntrySession.add(binding);
			actionEntrySession.commit();
		} catch (BciException ex) {
			ex.log(logger, getClass().getSimpleName()
					+ MESSAGES[5]);
		}
	}

	private void registerActionPojo() {
		try {
			actionPojoSession.begin();
			InterceptorSpec spec = new InterceptorSpec(POJO_ENTRY_B,
					new StringMatch(
							StringMatchType.EQUALS,
							ACTION_ENTRY_NAME));
			InterceptorBinding binding = new InterceptorBinding(spec,
					StrutsActionEntryInterceptor.class);
			actionPojoSession.add(binding);
			ClassMatchPointPojo pojoPoint = new ClassMatchPointPojo(
					POJO_ENTRY_B,
					new StringMatch(StringMatchType.EQUALS,
							ACTION_ENTRY_NAME));
			InterceptorBinding pojoBinding = new InterceptorBinding(pojoPoint,
					StrutsActionEntryInterceptor.class);
			actionPojoSession.add(pojoBinding);
			// Commit.
			actionPojoSession.commit();
		} catch (BciException ex) {
			ex.log(logger, getClass().getSimpleName()
					+ MESSAGES[3]);
		}

	}

	private void registerActionInterceptor() {

		try {
			actionInterceptorSession.begin();
			InterceptorSpec spec = new InterceptorSpec(
					POJO_ENTRY_C,
					new StringMatch(StringMatchType.EQUALS,
							ACTION_CALLBACK_NAME));
			InterceptorBinding binding = new InterceptorBinding(spec,
					StrutsActionInterceptor.class);
			actionInterceptorSession.add(binding);
			// Commit.
			actionInterceptorSession.commit();
		} catch (BciException ex) {
			ex.log(logger, getClass().getSimpleName()
					+ MESSAGES[6]);
		}

	}

	private void registerSnapshotKeys() {
		snapshotContext.register(
				POJO_ENTRY_A,
				CallType.POJO,
				SNAPSHOT_KEY_A);
		snapshotContext.register(
				POJO_ENTRY_B,
				CallType.POJO,
				SNAPSHOT_KEY_B);
		snapshotContext.register(
				POJO_ENTRY_C,
				CallType.POJO,
				SNAPSHOT_KEY_C);
	}

	private boolean hasEnabledEndpoint() {
		return null != endpointRules && endpointRules.hasEnabledRule();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 87;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for(int i = 0, length = chars.length; i < length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 126; break;
				case 1: key = 23; break;
				case 2: key = 101; break;
				case 3: key = 99; break;
				default: key = 87;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
