package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AsyncProcessingTimeMetric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallEntryState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DescriptorUtil;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionConfigHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.transactiondefinition.AgentMatchPointDiscoveryConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointIdentity;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointInterceptor;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ListFactory;
import com.fenvetra.ee.agent.util.TransactionId;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;
import com.fenvetra.ee.util.spi.Scheduler;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.version.Version;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.events.AgentEventData;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractTransactionDiscovery implements DiscoveryResolver
{
	private static final Logger LOG = Logger.getLogger(decodeString(toXoredChars("")));

	static final Version MIN_CONTROLLER_VERSION = new Version(4, 1, 0);
	/**
	 * Lower controller version that is accepted for asynchronous cross application edges.
	 */
	private static final Version ASYNC_CONTROLLER_VERSION = new Version(4, 0, 3);

	/**
	 * Controller GUIDs for which a mismatch event has already been sent.
	 */
	private static final Collection<String> warnedControllers = CollectionUtil2.synchronizedCollection(new HashSet<String>());
	private static final Collection<String> reservedWarnings = CollectionUtil2.synchronizedCollection(new HashSet<String>());

	/**
	 * Keys for which an account mismatch event has already been sent.
	 */
	private static final Collection<String> warnedAccounts = CollectionUtil2.synchronizedCollection(new HashSet<String>());

	private final AgentKernel agentKernel;
	private TransactionContext3 context;
	private ExitCallRegistry exitCallRegistry;
	private final ServiceEndpointHandler endpointResolver;

	public AbstractTransactionDiscovery(TransactionContext3 context)
	{
		this(context, AgentKernel.getInstance());
	}

	public AbstractTransactionDiscovery(TransactionContext3 context, AgentKernel agentKernel)
	{
		this(context, agentKernel, new ServiceEndpointInterceptor());
	}

	/**
	 * Full constructor. Falls back to the current transaction monitor context
	 * when the given context is null.
	 *
	 * @param context The transaction context
	 * @param agentKernel The agent kernel
	 * @param endpointResolver The service endpoint resolver
	 */
	public AbstractTransactionDiscovery(TransactionContext3 context, AgentKernel agentKernel, ServiceEndpointHandler endpointResolver)
	{
		this.context = context;
		this.agentKernel = agentKernel;

		if (this.context==null) {
			this.context = TransactionMonitorService3.current();
		}

		if (this.context != null) {
			BTStateRegistry btState = this.context.getBtRegistry();
			if (btState != null) {
				this.exitCallRegistry = btState.getExitCallRegistry();
			}
		}

		this.endpointResolver = endpointResolver;
	}

	protected abstract BusinessTransactionType getBusinessTransactionType();

	protected abstract TransactionEntryPointType getEntryPointType();

	/**
	 * Gets the service endpoint resolver for this discovery instance.
	 *
	 * @return the endpoint resolver
	 */
	public ServiceEndpointHandler getEndpointResolver()
	{
		return endpointResolver;
	}

	/**
	 * Creates a service endpoint by delegating to the endpoint resolver,
	 * passing this discovery and its matcher along.
	 *
	 * @param exitCallTxContext the transaction context
	 * @param exitCallTxContextSnapshot the transaction context snapshot
	 * @param entryPointTxContext the entry point object
	 * @param entryPointTxContextClassName the class name
	 * @param entryPointTxContextMethodName the method name
	 * @param entryPointTxContextParameters the method parameters
	 * @param exitCallId the call id
	 * @param transactionMonitorContext the transaction monitor context
	 * @param matchPoint the entry point definition
	 * @param parentTransactionContext the entry point context
	 * @return the endpoint
	 */
	public ServiceEndpointIdentity createEndpoint(TransactionState exitCallTxContext,
			TransactionContext2 exitCallTxContextSnapshot,
			Object entryPointTxContext,
			String entryPointTxContextClassName,
			String entryPointTxContextMethodName,
			Object[] entryPointTxContextParameters,
			int exitCallId,
			TransactionContext3 transactionMonitorContext,
			EntryPointDef matchPoint,
			EntryPointContext parentTransactionContext)
	{
		return endpointResolver.resolveEndpoint(
				exitCallTxContext,
				exitCallTxContextSnapshot,
				entryPointTxContext,
				entryPointTxContextClassName,
				entryPointTxContextMethodName,
				entryPointTxContextParameters,
				exitCallId,
				transactionMonitorContext,
				matchPoint,
				this,
				getMatcher(),
				parentTransactionContext);
	}

	public String discoverBusinessTransactionName(EntryPointContext entryPointTransactionContext, int correlateToExitCallId, TransactionConfigHolder configHolder)
	{
		if (context.getTransactionContext().getConfigHeader()!=null) {
			return null;
		}

		// Custom match point rules
		if (TransactionMonitorService3.isEarlyExclusionEnabled() && isExcludedByRules(entryPointTransactionContext, configHolder.getMatchPointConfig()))
		{
			return null;
		}

		// Resolve the name from the custom match point fallbacks
		MatchResult mr = findCustomMatchFallback(entryPointTransactionContext, correlateToExitCallId, context, configHolder);
		if (null!=mr)
		{
			String name = resolveNameFromMatch(mr, entryPointTransactionContext, configHolder);
			return name;
		}

		return null;
	}

	public boolean shouldDetect(EntryPointContext entryPointTransactionContext, int correlateToExitCallId, TransactionConfigHolder configHolder)
	{
		return detect(entryPointTransactionContext, correlateToExitCallId, configHolder, true);
	}

	public boolean isDiscoverable(EntryPointContext entryPointTransactionContext, int correlateToExitCallId, TransactionConfigHolder configHolder)
	{
		return detect(entryPointTransactionContext, correlateToExitCallId, configHolder, false);
	}

	private boolean detect(EntryPointContext entryPointTransactionContext, int correlateToExitCallId, TransactionConfigHolder configHolder, boolean addToContext) {
		final boolean singlePass = AgentFlags.singlePass;

		if (LOG.isDebugEnabled()) {
			LOG.debug(stringTable[41]+getEntryPointType()+stringTable[40]+entryPointTransactionContext);
		}

		if (entryPointTransactionContext==null) {
			return false;
		}

		if (this.context.isExclusionCheckEnabled()) {
			if (isExcluded(entryPointTransactionContext)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(stringTable[39]+getEntryPointType()+"");
				}
				return true;
			} else {
				TransactionState transactionState = this.context.getTransactionState();
				if (transactionState!=null && transactionState.isAsyncContinuation()) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(stringTable[37]);
					}
					return false;
				}
			}
		}

		// Custom match point rules
		if (TransactionMonitorService3.isEarlyExclusionEnabled() && isExcludedByRules(entryPointTransactionContext, configHolder.getMatchPointConfig()))
		{
			return false;
		}

		MatchResult mr= findCustomMatch(entryPointTransactionContext, correlateToExitCallId, context, configHolder);
		List<TransactionDescriptor> descriptors = collectTransactions(mr, entryPointTransactionContext, configHolder, addToContext);

		if (descriptors != null && !descriptors.isEmpty())
		{
			if (LOG.isDebugEnabled()) {
				LOG.debug(stringTable[38]+CollectionUtil2.toDebugString(descriptors)+"");
			}

			if (this.context.isLocked() || !this.context.getConfigurationChannel().isInitializedAndAgentEnabled()) {
				this.context.onDetectionSkipped();
				return false;
			}

			TransactionDescriptor firstDescriptor = descriptors.get(0);

			this.context.setTransactionDescriptor(firstDescriptor);

			TransactionContext2 transactionMonitorContextSnapshot = this.context.getSnapshot();
			if (transactionMonitorContextSnapshot==null) {
				return false;
			}

			for (TransactionDescriptor descriptor : descriptors) {
				if (this.context.isDetailRequested(descriptor.getId()) || DescriptorUtil.requiresDetail(descriptor)) {
					transactionMonitorContextSnapshot.setDetailRequested(true);
				}

				if (singlePass) {
					break;
				}
			}

			return true;
		}

		return false;
	}

	protected abstract TransactionMatcher getMatcher();

	/**
	 * Handles the transaction from the config header, else from a detected
	 * transaction, else by the entry point check.
	 *
	 * @param entryPointContext
	 * @return true if the transaction was handled
	 */
	private boolean isExcluded(EntryPointContext entryPointContext)
	{
		if (LOG.isTraceEnabled()) {
			LOG.trace(stringTable[29]+EnumUtil.nameOf(getBusinessTransactionType(), getBusinessTransactionType()));
		}

		// First process config
		TransactionContext transactionContext = context.getTransactionContext();
		String headerValue = transactionContext.getConfigHeader();
		if (headerValue != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(stringTable[26]+headerValue+stringTable[25]
						+ EnumUtil.nameOf(getBusinessTransactionType(), getBusinessTransactionType()));
			}

			return processConfigString(headerValue);
		}

		// next process detected
		Transaction detected = transactionContext.getDetectedTransaction();
		if (detected != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(stringTable[28]+detected.getName()+stringTable[27]+transactionContext+"");
			}
			return registerFromDetection(detected);
		}

		return matchesEntryPoint(entryPointContext);
	}

	/**
	 * Entry point specific check, used when neither a config header nor a detected transaction is present.
	 *
	 * @param entryPointContext
	 * @return
	 */
	protected abstract boolean matchesEntryPoint(EntryPointContext entryPointContext);

	/**
	 * @param entryPointTransactionContext
	 * @param config
	 * @return true if an excluded class or an exclude rule matches
	 */
	private boolean isExcludedByRules(EntryPointContext entryPointTransactionContext, TransactionMatchPointConfig config)
	{
		final boolean singlePass = AgentFlags.singlePass;

		// check if we are excluding by class
		if (getEntryPointType()== TransactionEntryPointType.SERVLET || getEntryPointType()==TransactionEntryPointType.ASP_DOTNET)
		{
			AgentMatchPointDiscoveryConfig discoveryConfig = (AgentMatchPointDiscoveryConfig) config.getDiscoveryConfig();
			Set<String> excludeClasses = discoveryConfig.getExcludedClasses();
			if (excludeClasses!=null && excludeClasses.size()>0)
			{
				if (excludeClasses.contains(((HttpRequestInfo)entryPointTransactionContext).getClassName())) {
					return true;
				}
			}
		}

		// check if we are excluding by match point rules
		for (ExcludeRule excludeRule : config.getDiscoveryConfig().getExcludes()) {
			if (getMatcher().matches(entryPointTransactionContext, excludeRule.getMatchPointRule(), excludeRule.getName(), true))
			{
				if (LOG.isDebugEnabled()) {
					LOG.debug(stringTable[30]+excludeRule.getName());
				}
				return true;
			}
			if (singlePass) {
				break;
			}
		}

		return false;
	}

	/**
	 * @param entryPointTransactionContext
	 * @param correlateToExitCallId
	 * @param context
	 * @param configHolder
	 * @return
	 */
	protected MatchResult findCustomMatch(EntryPointContext entryPointTransactionContext,
			int correlateToExitCallId,
			TransactionContext3 context,
			TransactionConfigHolder configHolder)
	{
		return MatchPointResolver.resolve(configHolder.getMatchPointConfig().getCustomMatchPointDefinitionsAsArrayList(),
				entryPointTransactionContext,
				getMatcher(),
				correlateToExitCallId,
				context,
				false);
	}

	protected MatchResult findCustomMatchFallback(EntryPointContext entryPointTransactionContext,
			int correlateToExitCallId,
			TransactionContext3 context,
			TransactionConfigHolder configHolder)
	{
		return MatchPointResolver.resolve(configHolder.getMatchPointConfig().getCustomMatchPointDefinitionsAsArrayList(),
				entryPointTransactionContext,
				getMatcher(),
				correlateToExitCallId,
				context,
				true);
	}

	/**
	 * @param mr
	 * @param entryPointTransactionContext
	 * @param configHolder
	 * @return
	 */
	private String resolveNameFromMatch(MatchResult mr, EntryPointContext entryPointTransactionContext, TransactionConfigHolder configHolder)
	{
		Set<CustomMatchPointDefinition> customMatchPointDefs = mr.getDefinitions();
		if (customMatchPointDefs==null)
		{
			if (isDiscoveryEnabled(configHolder))
			{
				String o = getDiscoveredName(entryPointTransactionContext, configHolder);
				return o;
			}
		}
		else if (customMatchPointDefs.size()==0)
		{
			Set<String> names = mr.getFallbackNames();
			if (names!=null && names.size()>0)
			{
				String name = names.iterator().next();
				return name;
			}
		}
		else {
			CustomMatchPointDefinition matchPointDef = customMatchPointDefs.iterator().next();
			String name = matchPointDef.getBusinessTransactionName();
			boolean excludeDueToInternalRequest = context.isNameExcluded(name, matchPointDef.getEntryPointType());
			if (!excludeDueToInternalRequest) {
				return name;
			}
		}

		return null;
	}


	/**
	 * @param matchPointResult
	 * @param entryPointTransactionContext
	 * @param configHolder
	 * @param addToContext
	 * @return
	 */
	private List<TransactionDescriptor> collectTransactions(MatchResult matchPointResult,
															EntryPointContext entryPointTransactionContext,
															TransactionConfigHolder configHolder,
														    boolean addToContext)
	{
		final boolean singlePass = AgentFlags.singlePass;

		List<TransactionDescriptor> detectedDescriptors = null;

		Set<CustomMatchPointDefinition> customMatchPointDefs = matchPointResult.getDefinitions();
		if (customMatchPointDefs!=null)
		{
			for (CustomMatchPointDefinition matchPointDef : customMatchPointDefs) {
				if (LOG.isDebugEnabled()) LOG.debug(stringTable[23]+matchPointDef.getBusinessTransactionName()+"");

				TransactionDescriptor descriptor = getOrCreateTransaction(matchPointDef.getBusinessTransactionName(),
																		  null,
																		  addToContext);
				if (descriptor!=null) {
					if (detectedDescriptors==null) {
						detectedDescriptors = new ArrayList<TransactionDescriptor>();
					}
					detectedDescriptors.add(descriptor);
				}
				if (singlePass) {
					break;
				}
			}

			// add the fallback transactions
			Set<String> fallbackNames = matchPointResult.getFallbackNames();
			if (fallbackNames!=null) {
				for (String matchPointName : fallbackNames) {
					if (LOG.isDebugEnabled()) LOG.debug(stringTable[23]+matchPointName+"");

					TransactionDescriptor descriptor = getOrCreateTransaction(matchPointName,
																			  null,
																			  addToContext);
					if (descriptor!=null) {
						if (detectedDescriptors==null) {
							detectedDescriptors = new ArrayList<TransactionDescriptor>();
						}
						detectedDescriptors.add(descriptor);
					}
					if (singlePass) {
						break;
					}
				}
			}
		}
		else if (context.getTransactionState()==null || !context.getTransactionState().isDiscoverySuppressed())
		{
			if (!isDiscoveryEnabled(configHolder))
			{
				if (LOG.isTraceEnabled()) LOG.trace(getEntryPointType()+stringTable[21]);
				return detectedDescriptors;
			}

			if (LOG.isTraceEnabled()) LOG.trace(stringTable[22]);
			TransactionDescriptor descriptor = discoverTransaction(entryPointTransactionContext, configHolder, addToContext);
			if (descriptor!=null) {
				if (detectedDescriptors==null) {
					detectedDescriptors = new ArrayList<TransactionDescriptor>();
				}
				detectedDescriptors.add(descriptor);
			}
		}

		// Apply the inherited match point definition to descriptors without one
		if (detectedDescriptors!=null) {
			for (TransactionDescriptor descriptor : detectedDescriptors) {
				if (descriptor.getMatchPointDefinition()==null && matchPointResult.getInheritedDefinition()!=null) {

					CustomMatchPointDefinition mpd = matchPointResult.getInheritedDefinition();
					if (mpd.isLocalToAgent()) {
						descriptor.getMatchCriteria().setMatchRule(null);
						if (!singlePass) {
							continue;
						}
					}

					descriptor.setMatchPointDefinition(mpd);
				}
				if (singlePass) {
					break;
				}
			}
		}

		return detectedDescriptors;
	}

	/**
	 * True if discovery is enabled for this technology.
	 * @param configHolder
	 * @return
	 */
	protected boolean isDiscoveryEnabled(TransactionConfigHolder configHolder)
	{
		return configHolder.getMatchPointConfig().getDiscoveryConfig().isEnabled();
	}

	/**
	 * @return
	 */
	public TransactionContext3 getContext() {
		return context;
	}

	/**
	 * Create a BT by discovery. Returns null if no name was discovered.
	 * @param entryPointTransactionContext
	 * @param configHolder
	 * @param addToContext
	 * @return
	 */
	protected TransactionDescriptor discoverTransaction(EntryPointContext entryPointTransactionContext, TransactionConfigHolder configHolder, boolean addToContext)
	{
		TransactionDescriptor result = null;
		String discoveredName = getDiscoveredName(entryPointTransactionContext, configHolder);
		if (null!=discoveredName) {
			result = getOrCreateTransaction(discoveredName,
					  						configHolder.getMatchPointConfig().getDiscoveryConfig().getNamingConfig(),
					  						addToContext);
		}
		return result;
	}

	protected String getDiscoveredName(EntryPointContext entryPointTransactionContext, TransactionConfigHolder configHolder) {
		if (!TransactionMonitorService3.isEarlyExclusionEnabled() && isExcludedByRules(entryPointTransactionContext, configHolder.getMatchPointConfig()))
		{
			return null;
		}

		if (isDiscoveryEnabled(configHolder)) {
			String discoveredName = nameFromNamingScheme(entryPointTransactionContext, configHolder);
			if (LOG.isDebugEnabled()) LOG.debug(stringTable[81]+discoveredName);
			if (discoveredName!=null && discoveredName.length()>100) {
				discoveredName = discoveredName.substring(0,99);
			}
			return discoveredName;
		}
		return null;
	}

	/**
	 * @param entryPointTransactionContext
	 * @param configHolder
	 * @return
	 */
	protected String nameFromNamingScheme(EntryPointContext entryPointTransactionContext,
										  TransactionConfigHolder configHolder)
	{
		MatchPointDiscoveryConfig discoveryConfig = configHolder.getMatchPointConfig().getDiscoveryConfig();

		CorrelationValueExtractor correlationProvider = (CorrelationValueExtractor) discoveryConfig.getNamingScheme();
		if (correlationProvider!=null)
		{
			String name = correlationProvider.extractValue(entryPointTransactionContext,
														  discoveryConfig.getNamingSchemeProperties());
			return name;
		}

		return null;
	}

	/**
	 * Apply a naming scheme to an entry point context using the naming scheme context.
	 *
	 * @param transactionContext
	 * @param namingConfig
	 * @param entryPointDef
	 * @return
	 */
	public String applyNamingScheme(EntryPointContext transactionContext,
									DiscoveryNamingConfig namingConfig,
			   		 				EntryPointDef entryPointDef)
	{
		String result = null;

		CorrelationValueExtractor correlationProvider =
				entryPointDef.getNamingSchemes()
							 .getExtractor(namingConfig.getNamingSchemeType());
		if (correlationProvider!=null)
		{
			Map props = null;
			if (namingConfig.getProperties()!=null) {
				props = NameValuePair.convertNameValuePairsToMap(namingConfig.getProperties());
			}
			if (props==null) {
				props = new HashMap();
			}
			result = correlationProvider.extractValue(transactionContext,
														 props);
		}

		return result;
	}

	/**
	 * @param name
	 * @param namingConfig
	 * @param addToContext
	 * @return
	 */
	public TransactionDescriptor getOrCreateTransaction(String name, DiscoveryNamingConfig namingConfig, boolean addToContext) {

		BTStateRegistry btRegistry = context.getBtRegistry();

		TransactionDescriptor transactionDescriptor = btRegistry.find(name, getEntryPointType(), namingConfig);
		if (transactionDescriptor!=null) {
			return transactionDescriptor;
		}

		boolean isAutomaticallyDiscovered = namingConfig==null;

		if (context.isNameExcluded(name, getEntryPointType())) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format(stringTable[35], name, getEntryPointType()));
			}
			return null;
		}

		boolean automaticIsTxnRegistrationLimitReached = btRegistry.getDiscoveredCount()+btRegistry.getConfiguredCount()>=context.getRegistrationLimit();

		if (!automaticIsTxnRegistrationLimitReached && !context.isRegistrationDisabled())
		{
			if (!isAutomaticallyDiscovered) {
				if (addToContext) {
					transactionDescriptor = btRegistry.registerConfigured(name,
														 namingConfig,
														 getEntryPointType(),
														 getBusinessTransactionType(),
														 context.getOverflowCollector(),
														 TransactionMonitorService3.getRegistrationSettings());
					recordTransactionName(name, isAutomaticallyDiscovered);
				}
				else
				{
					// Create temporary transaction
					transactionDescriptor = btRegistry.createTemporary(name,
							 namingConfig,
							 getEntryPointType(),
							 getBusinessTransactionType(),
							 TransactionMonitorService3.current().getOverflowCollector(),
							 TransactionMonitorService3.getRegistrationSettings());

					recordTransactionName(name, isAutomaticallyDiscovered);
				}
			}
			else
			{
				transactionDescriptor = btRegistry.registerDiscovered(name,
													 getEntryPointType(),
													 getBusinessTransactionType(),
													 context.getOverflowCollector(),
													 TransactionMonitorService3.getRegistrationSettings());
				recordTransactionName(name, isAutomaticallyDiscovered);
			}

			return transactionDescriptor;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(stringTable[31]+name+"");
			if (automaticIsTxnRegistrationLimitReached) {
				LOG.debug(stringTable[36]+TransactionMonitorService3.current().registrationLimitSetting.getValue()+stringTable[34]+stringTable[33]);
				if (AgentFlags.singlePass) {
					LOG.debug(stringTable[32]);
				}
			} else {
				LOG.debug(stringTable[32]);
			}
		}

		// Limit reached or registration disabled
		context.getDiscoveryRecorder().recordOverflow(name, getEntryPointType(), isAutomaticallyDiscovered);

		TransactionDescriptor temporaryTxnDescriptor = context.getOverflowCollector().createOverflowDescriptor(name, getBusinessTransactionType(), addToContext);

		if (temporaryTxnDescriptor==null) {
			this.context.onDetectionSkipped();
		}

		return temporaryTxnDescriptor;
	}

	/**
	 * @param name
	 * @param isAutomaticallyDiscovered
	 */
	private void recordTransactionName(String name, boolean isAutomaticallyDiscovered) {
		context.getDiscoveryRecorder().recordRegistration(name, getEntryPointType(), isAutomaticallyDiscovered);
	}

	public boolean registerFromDetection(Transaction aTransaction)
	{
		if (aTransaction == null)
		{
			return false;
		}

		if (LOG.isDebugEnabled()) LOG.debug(stringTable[15]+aTransaction);

		if (this.context.getTransactionState()!=null && this.context.getTransactionState().isAsyncContinuation()) {
			LOG.debug(stringTable[20]);
			return false;
		}

		if (aTransaction.isDiscoveryExcluded())
		{
			LOG.debug(stringTable[14]);

			TransactionMonitorService3.current().recordDiscoveryExcluded(getEntryPointType(), getBusinessTransactionType());
			return false;
		}


		String transactionGUIDStr = String.valueOf(aTransaction.getGuid());
		List<String> transactionNameStr = new ArrayList<String>(1);
		transactionNameStr.add(transactionGUIDStr);

		if (shouldSkipExitCalls(aTransaction.getExitPoints()))
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug(stringTable[19] + CollectionUtil2.toDebugString(aTransaction.getExitPoints()));
			}
			return false;
		}

		if (!this.context.isLocked() && this.context.getConfigurationChannel().isInitializedAndAgentEnabled()) {

			TransactionContext2 transactionMonitorContextSnapshot = this.context.createSnapshot(
					ListFactory.create(),
					ListFactory.create(),
					ListFactory.create(),
					ListFactory.create(),
					ListFactory.create(),
					transactionNameStr,
					getBusinessTransactionType(),
					getEntryPointType(),
					aTransaction.getExitPoints());

			if (transactionMonitorContextSnapshot==null) {
				return false;
			}
			if (aTransaction.isOverflowOverride()) {
				transactionMonitorContextSnapshot.setOverflowOverride(true);
			}
			boolean correlateToExitCall = aTransaction.isCorrelateToExitCall();
			transactionMonitorContextSnapshot.setTransactionName(aTransaction.getName());

			AsyncTransaction asyncSegmentContinuation = ((AsyncTransaction)aTransaction);

			AsyncTransaction currentAsyncTxContinuation = transactionMonitorContextSnapshot.getAsyncTransaction();
			if(currentAsyncTxContinuation != null){
				AsyncProcessingTimeMetric aptm = asyncSegmentContinuation.getProcessingTimeMetric();
				if(aptm != null){
					currentAsyncTxContinuation.setProcessingTimeMetric(aptm);
				}

				CallEntryState segState = asyncSegmentContinuation.getCallEntryState();
				if(segState != null){
					currentAsyncTxContinuation.setCallEntryState(segState);
				}
			}


			transactionMonitorContextSnapshot.setOverflowHeader(aTransaction.getOverflowHeader());
			transactionMonitorContextSnapshot.setDescription(aTransaction.getDescription());
			transactionMonitorContextSnapshot.setCorrelateToExitCall(aTransaction.isCorrelateToExitCall());
			transactionMonitorContextSnapshot.setContinuationData(aTransaction.getContinuationData());

			context.activateSnapshot(transactionMonitorContextSnapshot);

			if (LOG.isDebugEnabled()) LOG.debug(stringTable[16]+CallChainBuilder.describe(aTransaction.getExitPoints()));
			if (LOG.isDebugEnabled()) LOG.debug(stringTable[18]+aTransaction.getName()+"");
			if (LOG.isDebugEnabled()) LOG.debug(stringTable[17]+correlateToExitCall+"");

			return true;
		}

		this.context.onDetectionSkipped();
		return false;
	}

	/**
	 * Parses a boolean property value.
	 * Returns the default value if the input is null, empty, or cannot be parsed.
	 *
	 * @param propertyName the property name (used for logging)
	 * @param valueString the string value to parse (may be null)
	 * @param defaultValue the default value to return if parsing fails
	 * @param log the logger to use for warnings
	 * @return the parsed boolean, or defaultValue if unparseable
	 */
	private static boolean parseBooleanProperty(String propertyName, String valueString, boolean defaultValue, Logger log) {
		if (StringUtil.isEmpty(valueString)) {
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(valueString);
		} catch (Exception e) {
			log.warn(stringTable[79] + propertyName + stringTable[80] + valueString);
			return defaultValue;
		}
	}

	public boolean processConfigString(String header)
	{
		if (StringUtil.isEmpty(header)) {
			return false;
		}

		if (LOG.isDebugEnabled()) LOG.debug(stringTable[15]+header);

		if (this.context.getTransactionState()!=null && this.context.getTransactionState().isAsyncContinuation()) {
			LOG.debug(stringTable[20]);
			return false;
		}

		HeaderBuilder headers = new HeaderBuilder(header);

		String noDiscoveryString = headers.get(stringTable[62]);
		boolean noDiscovery = parseBooleanProperty(stringTable[62], noDiscoveryString, false, LOG);
		if (noDiscovery)
		{
			LOG.debug(stringTable[14]);

			TransactionMonitorService3.current().recordDiscoveryExcluded(getEntryPointType(), getBusinessTransactionType());
			return false;
		}

		String controllerGUID = headers.get(stringTable[71]);
		String accountGuid = headers.get(stringTable[42]);
		String appName = headers.get(stringTable[77]);

		String agentAppId = context.getConfigurationChannel().getApplicationID();

		String transactionNameStrings = headers.get(stringTable[9]);
		List<String> transactionNames = splitList(transactionNameStrings);


		List<CallChainElement> exitPoints = parseExitPoints(headers);

		boolean reval = StringUtil.parseBoolean(headers.get(stringTable[0]), false);

		/*
		 * Controller GUID and account GUID validation.
		 * If the header carries a GUID that differs from the one of the
		 * configuration channel, no BT will be created.
		 */
		IConfigurationChannel configurationChannel = context.getConfigurationChannel();
		if (configurationChannel!=null) {
			String agentControllerGUID = configurationChannel.getControllerGUID();
			if (controllerGUID!=null && controllerGUID.length()>0 && agentControllerGUID!=null && agentControllerGUID.length()>0) {
				if (!controllerGUID.equals(agentControllerGUID))
				{
                    String warnMsg = String.format(stringTable[55],
															  configurationChannel.getControllerGUID(),
															  controllerGUID);
					warnOnce(controllerGUID, warnMsg);
					LOG.debug(warnMsg);
					return false;
				}
			}

			String agentAccountGuid = configurationChannel.getAccountGUID();
			if (accountGuid != null && accountGuid.length() > 0 &&
					agentAccountGuid != null && agentAccountGuid.length() > 0) {
				if (!accountGuid.equals(agentAccountGuid))
				{
					String warnMsg = String.format(stringTable[73],
							configurationChannel.getAccountGUID(),
							accountGuid);
					warnOnceForAccount(controllerGUID, warnMsg);
					LOG.debug(warnMsg);
					return false;
				}
			}
		}

		/*
		 * Application validation: the config string is only processed when the calling
		 * application matches the agent's application. Otherwise only the cross application
		 * details are recorded.
		 */
		if ((appName!=null) && (agentAppId!=null)) {
			if (!appName.equals(agentAppId)) {
				if (LOG.isDebugEnabled()) LOG.debug(stringTable[44]+agentAppId+stringTable[53]+appName+"");
				if (accountGuid!=null && TransactionMonitorService3.isCrossAppEnabled())
				{
					if (exitPoints.size()>0)
					{
						CallChainElement exitPoint = exitPoints.get(exitPoints.size()-1);
						String calledHostRaw = exitPoint.getCalledHost();
						String calledAppId = null;
						if (calledHostRaw.startsWith("")) {
							calledAppId = calledHostRaw.substring("".length());
							calledHostRaw = null;
						}
						addCrossAppBreadCrumb(appName, exitPoint, headers, configurationChannel, reval);
						TransactionExitPointType exitPointType = exitPoint.getExitPointType();
						boolean isMessagingExit = exitPointType == TransactionExitPointType.JMS
								|| exitPointType == TransactionExitPointType.DOTNETMessaging
								|| exitPointType == TransactionExitPointType.RABBITMQ;
						if (!reval && !isMessagingExit)
						{
							String transactionIdString = headers.get(stringTable[11]);
							if (transactionIdString != null && (StringUtil.startsWith(calledHostRaw, (CharSequence) stringTable[13])
									|| !StringUtil.isEqual(calledAppId, agentAppId)))
							{
								TransactionId transactionId = new TransactionId(Long.parseLong(transactionIdString));
								if (!this.exitCallRegistry.contains(transactionId) && this.exitCallRegistry.isExpected(transactionId)) {
									LOG.info(String.format(stringTable[46], calledHostRaw, calledAppId, agentAppId, transactionId));
									this.exitCallRegistry.markActive(transactionId.getValue());
									this.exitCallRegistry.register(transactionId);
								}
							}
						}
					}

					TransactionContext transactionContext = context.getTransactionContext();
					String remoteTransactionName = headers.get(stringTable[57]);
					if (remoteTransactionName != null) {
						transactionContext.setRemoteTransactionName(remoteTransactionName);
						if (LOG.isDebugEnabled()) {
							LOG.debug(String.format(stringTable[74], remoteTransactionName, appName));
						}
					}
					String remoteOverflowHeader = headers.get(stringTable[45]);
					if (remoteOverflowHeader != null) {
						transactionContext.setRemoteOverflowHeader(remoteOverflowHeader);
						if (LOG.isDebugEnabled()) {
							LOG.debug(String.format(stringTable[69], remoteOverflowHeader, appName));
						}
					}
					String remoteCorrelateString = headers.get(stringTable[68]);
					boolean remoteCorrelate = parseBooleanProperty(stringTable[68], remoteCorrelateString, false, LOG);
					transactionContext.setRemoteCorrelateToExitCall(remoteCorrelate);
					if (remoteCorrelate && LOG.isDebugEnabled()) {
						LOG.debug(stringTable[61]);
					}
				}

				return false;

			}
		} else {
			LOG.error(stringTable[54] + header + stringTable[76]
					+ stringTable[78] + agentAppId + stringTable[53] + appName + "");
		}



		String asyncNameStrings = headers.get(stringTable[63]);
		String delayedTimeStrings = headers.get(stringTable[75]);
		String durationNoDelayStrings = headers.get(stringTable[43]);
		String durationWithDelayStrings = headers.get(stringTable[66]);
		String waitTimeStrings = headers.get(stringTable[60]);

		List<String> asyncNames = splitList(asyncNameStrings);
		List<String> delayedTimes = splitList(delayedTimeStrings);
		List<String> durationsNoDelay = splitList(durationNoDelayStrings);
		List<String> durationsWithDelay = splitList(durationWithDelayStrings);
		List<String> waitTimes = splitList(waitTimeStrings);

		String exitTransactionNames = headers.get(stringTable[67]);
		int numberFailSegments = StringUtil.isEmpty(exitTransactionNames)?0:1;

		if (exitPoints.size() == 0 && numberFailSegments == 0)
		{
			LOG.info(stringTable[52] + header + stringTable[51]);

			this.context.recordDiscoveryExcluded(getEntryPointType(), getBusinessTransactionType());
			return false;
		}

		String killSwitchPrefix = headers.get(stringTable[49]);
		if (this.context.isBlockedByKillSwitch(exitPoints, killSwitchPrefix))
		{
			return false;
		}

		if (!reval && numberFailSegments == 0) {
			context.recordExitChain(exitPoints);
		}

		if (isIgnoredTransactionId(headers))
		{
			if (LOG.isDebugEnabled()) LOG.debug(stringTable[64]+CollectionUtil2.toDebugString(exitPoints));

			this.context.recordDiscoveryExcluded(getEntryPointType(), getBusinessTransactionType());

			return false;
		}

		if (shouldSkipExitCalls(exitPoints))
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug(stringTable[19] + CollectionUtil2.toDebugString(exitPoints));
			}

			return false;
		}

		if (numberFailSegments > 0)
		{
			appendExitCallSegment(exitPoints, exitTransactionNames);
		}

		if (this.context.isLocked() || !this.context.getConfigurationChannel().isInitializedAndAgentEnabled()) {
			this.context.onDetectionSkipped();
			return false;
		}

		TransactionContext2 transactionMonitorContextSnapshot = this.context.createSnapshot(
				asyncNames,
				delayedTimes,
				durationsNoDelay,
				durationsWithDelay,
				waitTimes,
				transactionNames,
				getBusinessTransactionType(),
				getEntryPointType(),
				exitPoints);

		if (transactionMonitorContextSnapshot==null) {
			return false;
		}
		transactionMonitorContextSnapshot.setReval(reval);

		String overflowOverrideString = headers.get(stringTable[56]);
		if (overflowOverrideString != null && Boolean.TRUE.toString().equals(overflowOverrideString))
		{
			transactionMonitorContextSnapshot.setOverflowOverride(true);
		}

		String stopA2ACorrHeader = headers.get(stringTable[72]);
		if (stopA2ACorrHeader != null)
		{
			transactionMonitorContextSnapshot.setStopCorrelation(StringUtil.parseBoolean(stopA2ACorrHeader, false));
		}

		String transactionName = headers.get(stringTable[57]);
		String correlateToExitCallString = headers.get(stringTable[68]);
		boolean correlateToExitCallBool = parseBooleanProperty(stringTable[68], correlateToExitCallString, false, LOG);
		String transactionDetailHeaderString = headers.get(stringTable[50]);
		boolean enableTransactionDetailCapture = parseBooleanProperty(stringTable[50], transactionDetailHeaderString, false, LOG);
		String transactionTracerHeaderString = headers.get(stringTable[70]);
		boolean enableTransactionTracer = parseBooleanProperty(stringTable[70], transactionTracerHeaderString, false, LOG);
		String transactionDescription = headers.get(stringTable[65]);
		if (transactionDescription!=null) {
			transactionMonitorContextSnapshot.setDescription(transactionDescription);
		}

		transactionMonitorContextSnapshot.setTransactionName(transactionName);
		transactionMonitorContextSnapshot.setOverflowHeader(headers.get(stringTable[45]));
		transactionMonitorContextSnapshot.setConfigHeader(header);

		if (!isLegacyMode()) {
			TransactionMonitorService3.getNameRegistry().register(transactionMonitorContextSnapshot, transactionName);
		}

		if (LOG.isDebugEnabled()) LOG.debug(stringTable[58]+headers.get(stringTable[65]));

		if (correlateToExitCallBool) {
			transactionMonitorContextSnapshot.setCorrelateToExitCall(true);
		}

		if (HotspotSettings.detailSupported)
		{
			if (enableTransactionDetailCapture)
			{
				if (LOG.isDebugEnabled()) LOG.debug(stringTable[59]+transactionMonitorContextSnapshot.toString());
				transactionMonitorContextSnapshot.setDetailCaptureEnabled(true);
			}
			if (enableTransactionTracer)
			{
				if (LOG.isDebugEnabled()) LOG.debug(stringTable[48]+transactionMonitorContextSnapshot.toString());
				transactionMonitorContextSnapshot.setTracerEnabled(true);
			}
		}

		context.activateSnapshot(transactionMonitorContextSnapshot);

		if (LOG.isDebugEnabled()) LOG.debug(stringTable[47]+asyncNameStrings+""+transactionNameStrings+"");
		if (LOG.isDebugEnabled()) LOG.debug(stringTable[16]+CallChainBuilder.describe(exitPoints));
		if (LOG.isDebugEnabled()) LOG.debug(stringTable[18]+transactionName+"");
		if (LOG.isDebugEnabled()) LOG.debug(stringTable[17]+correlateToExitCallBool+"");

		return true;
	}

	/**
	 * Sends the controller GUID mismatch event only once per controller GUID.
	 */
	private void warnOnce(String controllerGuid, String message) {
		if (!warnedControllers.contains(controllerGuid)) {
			CollectionUtil2.add(warnedControllers, controllerGuid);
			sendAgentEvent(message);
		}
	}

	/**
	 * Sends the account mismatch event only once per key.
	 */
	private void warnOnceForAccount(String controllerGuid, String message) {
		if (!warnedAccounts.contains(controllerGuid)) {
			CollectionUtil2.add(warnedAccounts, controllerGuid);
			sendAgentEvent(message);
		}
	}

	private void sendAgentEvent(String message) {
		AgentEventData event = new AgentEventData(
				Clock.now(),
                NotificationSeverity.WARN,
                EventType.AGENT_EVENT,
				null,
				message);
		event.setSubType(stringTable[24]);
		Scheduler scheduler = ConfigurationManager.getScheduler();
		AgentEventSender sender = new AgentEventSender(event,
				(AgentContext) context.getAgentContext(),
				scheduler);
		sender.send();
	}

	private boolean isIgnoredTransactionId(HeaderBuilder headers)
	{
		String transactionId = headers.get(stringTable[11]);
		if (StringUtil.isEmpty(transactionId))
		{
			return false;
		}
		else
		{
			long tid = StringUtil.parseLong(transactionId);
			return context.isKnownTransactionId(tid);
		}
	}

	private void appendExitCallSegment(List<CallChainElement> endPoints, String failSegmentName)
	{
		final boolean singlePass = AgentFlags.singlePass;

		if (StringUtil.isEmpty(failSegmentName))
		{
			return;
		}

		if (endPoints.isEmpty())
		{
			endPoints.add(new CallChainElement(TransactionMonitorService3.getLocalIdentifier(), failSegmentName, (String) null,
					(TransactionExitPointType) null /* exitPointType */));
			if (!singlePass) {
				return;
			}
		}

		CallChainElement lastCE = endPoints.get(endPoints.size() - 1);
		if (lastCE.needsExitTransactionName())
		{
			lastCE.setExitTransactionName(failSegmentName);
			if (!singlePass) {
				return;
			}
		}
		endPoints.add(new CallChainElement(TransactionMonitorService3.getLocalIdentifier(), failSegmentName, (String) null,
				(TransactionExitPointType) null /* exitPointType */));
	}

	protected boolean shouldSkipExitCalls(List<CallChainElement> exitChain)
	{
		return ExitCallCorrelator.exceedsThreshold(exitChain);
	}

	/**
	 * Parses the exit chain from the header. Returns an empty list when the
	 * number of exit points does not match the number of called hosts.
	 */
	protected List<CallChainElement> parseExitPoints(HeaderBuilder headers)
	{
		final boolean singlePass = AgentFlags.singlePass;

		List<CallChainElement> callPath = new ArrayListImpl();

		List<String> methodCallLineNumbers = splitList(headers.get(stringTable[7]));
		List<String> exitPointTypeStrings = splitList(headers.get(stringTable[1]));
		List<String> displayNames = splitList(headers.get(stringTable[5]));
		List<String> calledHosts = splitList(headers.get(stringTable[6]));

		Map<Integer,String> ecToTXMap = null;

		boolean isLegacyMode = isLegacyMode();
		if (isLegacyMode || agentKernel.isExitCallMapEnabled()) {
			String ecTXMap = headers.get(stringTable[3]);
			ecToTXMap = parseIntMap(ecTXMap);
		}

		if (methodCallLineNumbers.size() != calledHosts.size())
		{
			LOG.warn(stringTable[4] + StringUtil.join(methodCallLineNumbers)
					+ stringTable[2] + StringUtil.join(calledHosts));
			return callPath;
		}

		for (int i = 0; i < methodCallLineNumbers.size(); i++)
		{
			TransactionExitPointType exitPointType = (TransactionExitPointType) EnumUtil.valueOf(TransactionExitPointType.class, exitPointTypeStrings.get(i));
			String exitPoint = methodCallLineNumbers.get(i);
			String calledHost = calledHosts.get(i);

			String displayName;
			if (displayNames.isEmpty()) {
				displayName = EnumUtil.nameOf(exitPointType, exitPointType);
				if (singlePass) {
					displayName = displayNames.get(i);
				}
			} else {
				displayName = displayNames.get(i);
			}

			CallChainElement ce = new CallChainElement(exitPoint, calledHost, exitPointType, displayName);
			if ((agentKernel.isExitCallMapEnabled() || isLegacyMode) && ecToTXMap != null) {
				ce.setExitTransactionName(ecToTXMap.get(i+1));
			}

			callPath.add(ce);
			if (singlePass)
				break;
		}

		String asyncString = headers.get(stringTable[0]);
		if (StringUtil.parseBoolean(asyncString, false))
		{
			String exitPointTypeString = exitPointTypeStrings.get(exitPointTypeStrings.size() - 1);
			TransactionExitPointType exitPointType = (TransactionExitPointType) EnumUtil.valueOf(TransactionExitPointType.class, exitPointTypeString);
			String displayName;
			if (displayNames.isEmpty()) {
				displayName = exitPointTypeString;
				if (singlePass) {
					displayName = displayNames.get(displayNames.size() - 1);
				}
			} else {
				displayName = displayNames.get(displayNames.size() - 1);
			}

			String asyncHost = calledHosts.get(calledHosts.size() - 1);

			CallChainElement ce =
            		new CallChainElement(asyncHost, TransactionMonitorService3.getLocalIdentifier(), exitPointType, displayName);
            callPath.add(ce);
		}

		return callPath;
	}


	public boolean isLegacyMode() {
		return TransactionMonitorService3.legacyMode;
	}

	protected static List<String> splitList(String headerFieldValue)
	{
		return StringUtil.split(headerFieldValue);
	}

	private Map<Integer,String> parseIntMap(String mapString) {
		return CorrelationMapCodec.decode(mapString);
	}

	public void addListener(TransactionListener listener)
	{
		this.context.getBtRegistry().addListener(listener);
	}

	public void removeListener(TransactionListener listener)
	{
		this.context.getBtRegistry().removeListener(listener);
	}

	public static void addCrossAppBreadCrumb(String remoteApp, CallChainElement tp, HeaderBuilder headers, IConfigurationChannel configurationChannel, boolean reval)
	{
		final boolean singlePass = AgentFlags.singlePass;

		TransactionContext contextTransaction = TransactionMonitorService3.current().getTransactionContext();

		// Only when no bread crumb has been recorded yet
		if (contextTransaction.getCrossAppBreadCrumb()==null) {

			Version controllerVersion = configurationChannel.getControllerVersion();
			TransactionExitPointType exitPointType = tp.getExitPointType();
			List<String> exitChainNames = splitList(headers.get(stringTable[6]));
			if (exitChainNames.size() > 0)
			{
				String calledHost = exitChainNames.get(exitChainNames.size() - 1);

				boolean isAsyncEdge = reval
						&& calledHost.startsWith(stringTable[13])
						&& calledHost.endsWith(stringTable[10])
						|| exitPointType == TransactionExitPointType.JMS
						|| exitPointType == TransactionExitPointType.DOTNETMessaging
						|| exitPointType == TransactionExitPointType.RABBITMQ;

				if (controllerVersion != null
						&& (controllerVersion.isAtLeast(MIN_CONTROLLER_VERSION)
								|| (isAsyncEdge && controllerVersion.isAtLeast(ASYNC_CONTROLLER_VERSION))))
				{
					List<String> callNumberNames = splitList(headers.get(stringTable[7]));

					if (callNumberNames.size() > 0)
					{
						String calledMethodLineNumber = callNumberNames.get(callNumberNames.size() - 1);
						String calledTXTGUIDStr = headers.get(stringTable[9]);
						if (calledTXTGUIDStr!=null && !calledTXTGUIDStr.equals("")) {
							CrossAppBreadCrumb.CallType crossAppCallType = isAsyncEdge
									? CrossAppBreadCrumb.CallType.ASYNC
									: CrossAppBreadCrumb.CallType.SYNC;

							String exitTransactionGUID;
							if (calledHost.startsWith(stringTable[13]) && calledHost.endsWith(stringTable[10])) {
								exitTransactionGUID = calledHost;
								if (singlePass) exitTransactionGUID = headers.get(stringTable[11]);
							} else {
								exitTransactionGUID = headers.get(stringTable[11]);
							}

							CrossAppBreadCrumb crossAppBreadCrumb =
									new CrossAppBreadCrumb(
											remoteApp,
											exitTransactionGUID,
											exitPointType,
											tp.getDisplayName(),
											calledMethodLineNumber,
											calledTXTGUIDStr,
											configurationChannel.getComponentIDString(),
											crossAppCallType);

							contextTransaction.setCrossAppBreadCrumb(crossAppBreadCrumb);
							if (LOG.isDebugEnabled()) LOG.debug(String.format(stringTable[12], crossAppBreadCrumb));
							if (!singlePass) {
								return;
							}
						}
						LOG.warn(stringTable[8]);
					}
				}
			}
		}
	}

	private static final String[] stringTable = {
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")),
			decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars(""))
	};

	private static final char[] toXoredChars(String s) {
		char[] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 'x';
		}
		return chars;
	}

	private static final String decodeString(char[] chars) {
		final int len = chars.length;
		for (int i = 0; i < len; i++) {
			chars[i] ^= (i % 5 == 0 ? 0x1D
					: (i % 5 == 1 ? 0x4A
							: (i % 5 == 2 ? 0x30
									: (i % 5 == 3 ? 0x09 : 0x78))));
		}
		return new String(chars).intern();
	}
}
