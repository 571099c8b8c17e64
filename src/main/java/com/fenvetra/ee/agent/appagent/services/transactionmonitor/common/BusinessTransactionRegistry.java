package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallConfigurator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsProvider;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugTransactionEvent;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.DebugLoggerAdapter;
import com.fenvetra.ee.agent.util.ListFactory;
import com.fenvetra.ee.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchCriteria;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.bounded.BoundedCollection;
import com.fenvetra.ee.util.collections.bounded.BoundsExceededException;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.MatchState;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BusinessTransactionRegistry
        extends TransactionMonitorInterceptor
        implements Observer
{
	/** Default poll interval in seconds */
	public static final int DEFAULT_SHORT_INTERVAL = 10;
	/** Poll interval in seconds used after backing off */
	public static final int DEFAULT_LONG_INTERVAL = 300;

	private static final int MAX_EMPTY_CYCLES = 10;

    private static final Logger LOGGER = Logger
            .getLogger(decode(prepare("")));

	private static final AgentLogger LOG_ADAPTER = new DebugLoggerAdapter(LOGGER);
	
	private final ConcurrentMap2<TransactionKey, TransactionDescriptor> pendingTransactions;

    private final ConcurrentMap2<TransactionKey, TransactionDescriptor> discoveredTransactions;
	private final ConcurrentMap2<TransactionKey, TransactionDescriptor> transactionsByKey;
    private final ConcurrentMap2<Long, TransactionDescriptor> transactionsById;
	private final ConcurrentMap2<TransactionKey, String> excludedTransactions;
	private final ConcurrentMap2<TransactionKey, String> removedTransactionKeys;

	private final ConcurrentMap2<TransactionKey, TransactionDescriptor> listTransactions;

	private final ConcurrentMap2<IdListKey, TransactionDescriptor> transactionsByIdAndList;

	private volatile ConcurrentMap2<TransactionKey, AgentConfig> idByKey;

    private final ConcurrentMap2<Long, BTConfiguration> configurations;

    private final IConfigurationChannel configurationChannel;
    private final TransactionContext3 configProvider;

	private ScheduledTask pollTimer;
	private final TransactionReporter reporter;
	private ExitCallRegistry registry;
	private ExitCallConfigurator exitReporter;

	private boolean enabled = true;

	private int emptyPollCount = 0;

    private final Collection<TransactionDescriptor> allTransactions;

	private volatile int normalPollInterval = DEFAULT_SHORT_INTERVAL;
	private volatile int idlePollInterval = DEFAULT_LONG_INTERVAL;
	private volatile boolean backedOff;
	private final TransactionConfigFetcher discoverer;

	private final ConcurrentMap2<Long, TransactionDescriptor> transactionsBySingleId;

	private final ConcurrentMap2<Long, MatchState> idsFetched;

	private static final String[] messages2 = {
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public BusinessTransactionRegistry(IConfigurationChannel configurationChannel, TransactionReporter reporter, TaskScheduler scheduler,
                                       ExitCallRegistry exitCallRegistry, TransactionContext3 context)
    {
		boolean WITHH = AgentFlags.singleStep;
		this.configurationChannel = configurationChannel;
		this.reporter = reporter;
		// schedule the polls at the short interval initially
		pollTimer = scheduler.scheduleAtFixedRate(
                new ConfigPollTask(this, LOGGER),
                normalPollInterval,
                normalPollInterval,
                AgentTimeUnit.SECONDS);
		exitReporter = new ExitCallConfigurator(exitCallRegistry);

		discoverer = new TransactionConfigFetcher(exitReporter, configurationChannel, LOGGER, LOG_ADAPTER);
		this.registry = exitCallRegistry;
        configProvider = context == null ? TransactionMonitorService3.getContext() : context;

        pendingTransactions = new BoundedCache(getMaxTransactions(), messages2[39], messages2[40], context);

        discoveredTransactions = new BoundedCache(getMaxTransactions(), messages2[39], messages2[29], context);
        transactionsByKey = new BoundedCache(getMaxTransactions(), messages2[39], messages2[34], context);
        transactionsById = new BoundedCache(getMaxTransactions(), messages2[39], messages2[35], context);
        excludedTransactions = new BoundedCache(2000, messages2[39], messages2[37], context);
        removedTransactionKeys = new BoundedCache(1000, messages2[39], messages2[36], context);
        listTransactions = new BoundedCache(500, BoundsPolicy.EXCEPTION_IF_BOUND_EXCEEDED, messages2[39], messages2[31], context);
        transactionsByIdAndList = new BoundedCache(2000, messages2[39], messages2[32], context);
        idByKey = newTransactionIdMap(context);
        configurations = new BoundedCache(500, messages2[39], messages2[33], context);
        allTransactions = ListFactory.newBoundedList(2500, messages2[39], messages2[30], context);
        transactionsBySingleId = new BoundedCache(500, messages2[39], messages2[41], context);
        idsFetched = new BoundedCache(500, messages2[39], messages2[38], context);
        this.registerObserver();
		if (AgentFlags.mode != 0) {
			AgentFlags.singleStep = !WITHH;
		}
	}

    private BoundedCache<TransactionKey, AgentConfig> newTransactionIdMap(TransactionContext3 context) {
        return new BoundedCache<TransactionKey, AgentConfig>(500, messages2[39], messages2[43], context);
    }

    public BusinessTransactionRegistry(IConfigurationChannel poller,
                                       TransactionReporter reporter,
                                       TaskScheduler scheduler,
                                       ExitCallRegistry exitCallRegistry)
	{
		this(poller, reporter, scheduler, exitCallRegistry, null);
	}

    protected void registerObserver() { configProvider.addObserver(this); }

	public void setNormalPollInterval(int interval)
	{
		this.normalPollInterval = interval;
		if (!backedOff && pollTimer != null) {
			pollTimer.cancel(false);
			pollTimer = ConfigurationManager.getScheduler().scheduleAtFixedRate(new ConfigPollTask(this, LOGGER), interval, interval, AgentTimeUnit.SECONDS);
			LOGGER.info(messages2[45] + interval + messages2[26]);
		}
	}

	public void setIdlePollInterval(int interval)
	{
		this.idlePollInterval = interval;
		if (backedOff && pollTimer != null) {
			pollTimer.cancel(false);
			pollTimer = ConfigurationManager.getScheduler().scheduleAtFixedRate(new ConfigPollTask(this, LOGGER), interval, interval, AgentTimeUnit.SECONDS);
			LOGGER.info(messages2[42] + interval + messages2[26]);
		}
	}

    public void setTimerEnabled(boolean enabled)
	{
		pollTimer.cancel(enabled);
		ConfigurationManager.getScheduler().purge();
	}

    public void clearAll()
    {
        transactionsByKey.clear();
        transactionsBySingleId.clear();
        transactionsById.clear();
        transactionsByIdAndList.clear();

        pendingTransactions.clear();
        discoveredTransactions.clear();
        listTransactions.clear();
        configurations.clear();

        registry.reset();
        idByKey.clear();
        transactionsBySingleId.clear();
        allTransactions.clear();
        excludedTransactions.clear();
        removedTransactionKeys.clear();
        idsFetched.clear();
    }

    public void onShutdown() {
    }

    public ConcurrentMap2<TransactionKey, AgentConfig> getIdMap() {
		return idByKey;
	}

    public Collection<TransactionDescriptor> getAllTransactions() {
        return allTransactions;
    }

    public ConcurrentMap2<IdListKey, TransactionDescriptor> getTransactionsByIdAndList()
	{
		return transactionsByIdAndList;
	}

    public ConcurrentMap2<Long, TransactionDescriptor> getTransactionsById()
	{
		return transactionsById;
	}

	public Collection<TransactionDescriptor> getTransactionsBySingleId()
	{
		return CollectionUtil2.valuesOf(transactionsBySingleId);
	}

	public TransactionDescriptor findTransaction(String name, TransactionEntryPointType type, DiscoveryNamingConfig namingConfig)
	{
		TransactionKey key = new TransactionKey(name, type, configurationChannel.getComponentID());
		TransactionDescriptor t = transactionsByKey.get(key);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(messages2[27] + t + messages2[16] + name + " " + type);
		}
		int cnt = getTransactionIdCount() + getPendingCount();
		boolean alloverride = TransactionMonitorService3.getContext().isLimitOverridden();
		if (t == null && (alloverride || cnt < getMaxTransactions())) {
			t = createOrGetTransaction(name, type, namingConfig, key);
		}
		return t;
	}

	public Long findTransactionId(String name, TransactionEntryPointType type)
	{
		TransactionKey key = new TransactionKey(name, type, TransactionMonitorService3.getComponentId());
		AgentConfig conf = idByKey.get(key);

		if (conf != null) {
			return conf.getId();
		}
		TransactionDescriptor tdesc = transactionsByKey.get(key);
		if (null != tdesc) {
			return tdesc.getId();
		}
		else return null;
	}

	public TransactionDescriptor createOrGetTransaction(String name, TransactionEntryPointType type,
                                                        DiscoveryNamingConfig namingConfig, TransactionKey key)
	{
		TransactionDescriptor tdesc = null;
		if (key == null) {
			key = new TransactionKey(name, type, configurationChannel.getComponentID());
		}
		synchronized (transactionsByKey) {
			AgentConfig ac = idByKey.get(key);
			if (ac != null) {
				LOGGER.info(messages2[17] + ac + messages2[16] + name + " " + type);
				TransactionMonitorService3.getContext().getDropCounts().record(name, type, false);
				tdesc = transactionsByKey.get(key);
				if (tdesc == null) {
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[4], name, type, false, ac.getId()));
                    }
					MatchCriteria matchCriteria = new MatchCriteria();
					matchCriteria.setNamingConfig(namingConfig);

					tdesc = new TransactionDescriptor(TransactionMonitorService3.getComponentId(), type, name, matchCriteria,
                            AgentContext.getInstance().newTransactionContext(TransactionMonitorService3.getContext().getEnvironment().getName()),
                            TransactionMonitorService3.getContext().getTransactionSettings());
					tdesc.setId(ac.getId());
					tdesc.getMetricsContext().setTransactionId(ac.getId());
					BTConfiguration conf = configurations.get(ac.getId());
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(messages2[18] + conf);
					}
					if (conf != null) {
						tdesc.getMetricsContext().setSla(conf.getSla());
						tdesc.getMetricsContext().setRequestThresholds(conf.getRequestThresholds());
						tdesc.getMetricsContext().setStallConfig(conf.getRequestThresholds().getStallConfig());
						tdesc.setDataGathererIds(conf.getDataGathererIds());
						tdesc.setAsyncTransactionConfigIds(conf.getAsyncTransactionConfigIds());
					}
					TransactionDescriptor tdescConc = transactionsById.putIfAbsent(ac.getId(), tdesc);
					if (tdescConc != null) {
						tdesc = tdescConc;
					}
					TransactionDescriptor tdescConc2 = transactionsByKey.putIfAbsent(key, tdesc);
					if (tdescConc2 != null) {
						tdesc = tdescConc2;
					}
					allTransactions.add(tdesc);
                    AgentContext.getInstance().onTransactionsChanged();
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(messages2[19] + tdesc + messages2[16] + name + " " + type);
			}


		}
		return tdesc;
	}

	public TransactionDescriptor getIdListTransaction(long agentId, List<CallChainElement> elements)
	{
		return transactionsByIdAndList.get(new IdListKey(agentId, elements));
	}

	public void removeTransaction(String name, TransactionEntryPointType type)
	{
		TransactionKey key = new TransactionKey(name, type, configurationChannel.getComponentID());
		TransactionDescriptor t = transactionsByKey.get(key);
		synchronized (transactionsByKey) {
			if (t != null) {
				LOGGER.info(messages2[12] + key + "");
				transactionsByKey.remove(key);
				transactionsById.remove(Long.valueOf(t.getId()));
				allTransactions.remove(t);
                t.getMetricsContext().dispose();
			}
			idByKey.remove(key);
		}
		excludedTransactions.clear();
	}

    public TransactionDescriptor getOrCreateDiscovered(String name,
                                                       DiscoveryNamingConfig config, TransactionEntryPointType type,
                                                       BusinessTransactionType btType, MetricsProvider metricsProvider,
                                                       long appAgentId) {
        return getOrCreateTransaction(false, name, config, type, btType, metricsProvider, appAgentId);
    }



	public TransactionDescriptor getOrCreateForced(String name, DiscoveryNamingConfig config,
                                                   TransactionEntryPointType type, BusinessTransactionType btType,
                                                   MetricsProvider metricsProvider, long agentId)
	{
		return getOrCreateTransaction(true, name, config, type, btType, metricsProvider, agentId);
	}

    private TransactionDescriptor getOrCreateTransaction(boolean forceReport, String name, DiscoveryNamingConfig config, TransactionEntryPointType type, BusinessTransactionType btType, MetricsProvider metricsProvider, long agentId)
    {
        if (StringUtil.isEmpty(name)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(messages2[3] + config + messages2[2] + type, new Exception());
            }
            return null;
        }
        MatchCriteria matchCriteria = new MatchCriteria();
        matchCriteria.setNamingConfig(config);

        TransactionKey key = new TransactionKey(name, type, agentId);
        if (isExcluded(key)) {
            return metricsProvider.getUntrackedTransaction(name, btType, forceReport);
        } else {
            return getOrCreateInMap(forceReport, key, matchCriteria, type, name, agentId);
        }
    }

    private TransactionDescriptor getOrCreateInMap(boolean forceReport, TransactionKey key, MatchCriteria matchCriteria, TransactionEntryPointType type, String name, long agentId) {

        ConcurrentMap2<TransactionKey, TransactionDescriptor> map;
        if (forceReport) {
            map = discoveredTransactions;
        } else {
            map = pendingTransactions;
        }
        TransactionDescriptor tdesc = map.get(key);
        //Only create transaction descriptor if one doesn't exist
        if (tdesc == null) {
            synchronized (map) {
                tdesc = new TransactionDescriptor(agentId, type, name, matchCriteria,
                        AgentContext.getInstance().newTransactionContext(TransactionMonitorService3.getContext().getEnvironment().getName()),
                        TransactionMonitorService3.getContext().getTransactionSettings());
                map.put(key, tdesc);
                if (AgentDebugEventSender.hasTransactionEventListeners) {
                    AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[4], name, type, false));
                }
            }
        }
        return tdesc;
    }

    public void promoteDiscovered(TransactionKey key)
    {
        moveDiscovered(key, true);
    }

    public void demoteDiscovered(TransactionKey key)
    {
        moveDiscovered(key, false);
    }

    private void moveDiscovered(TransactionKey key, boolean up)
    {
        TransactionDescriptor tDescriptor;
        synchronized (discoveredTransactions) {
            tDescriptor = discoveredTransactions.get(key);
            if (tDescriptor != null) {
                discoveredTransactions.remove(key);
            }
        }
        if (up && tDescriptor != null) {
            synchronized (pendingTransactions) {
                pendingTransactions.put(key, tDescriptor);
            }
        }
    }

	public TransactionDescriptor getOrCreateMatched(String name, TransactionEntryPointType type, BusinessTransactionType btType, MetricsProvider metricsProvider, long agentId) {
        if (StringUtil.isEmpty(name)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(messages2[0], new Exception());
            }
            return null;
        }
        MatchCriteria matchCriteria = new MatchCriteria();
        matchCriteria.setMatchRule(new CustomMatchPointDefinition(name));

        TransactionKey key = new TransactionKey(name, type, agentId);
        if (isExcluded(key)){
            return metricsProvider.getUntrackedTransaction(name, btType, false);
        }
        TransactionDescriptor tdesc = pendingTransactions.get(key);
        if(tdesc == null) {
            synchronized (pendingTransactions) {
                tdesc = pendingTransactions.get(key);
                if (tdesc == null) {
                    tdesc = new TransactionDescriptor(agentId, type, name, matchCriteria,
                            AgentContext.getInstance().newTransactionContext(TransactionMonitorService3.getContext().getEnvironment().getName()),
                            TransactionMonitorService3.getContext().getTransactionSettings());
                    pendingTransactions.put(key, tdesc);
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(
                            new AgentDebugTransactionEvent(messages2[4], name, type, false));
                    }
                }
            }
        }
        return tdesc;
    }

	protected boolean isExcluded(TransactionKey key)
	{
		if (!key.getName().equals(messages2[6])) {
			boolean excluded = excludedTransactions.containsKey(key);
			if (excluded || removedTransactionKeys.containsKey(key)) {
				if (LOGGER.isDebugEnabled()){
					if (excluded){
						LOGGER.debug(messages2[8] + key.getName() + "" + key.getEntryPointType() + messages2[5]);
						if(!AgentFlags.singleStep)return true;
					}
					LOGGER.debug(messages2[7] + key.getName() + "" + key.getEntryPointType() + messages2[5]);
				}
				return true;
			}
		}
		return false;
	}


	public TransactionDescriptor getOrCreateByList(String name, TransactionEntryPointType type, long agentId, List<CallChainElement> elements)
	{
		if (StringUtil.isEmpty(name)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(messages2[0], new Exception());
			}
			return null;
		}
		MatchCriteria matchCriteria = new MatchCriteria();
		matchCriteria.setMatchRule(new CustomMatchPointDefinition(name));

		TransactionKey key = new TransactionKey(name, type, agentId, elements);
		TransactionDescriptor tdesc = listTransactions.get(key);
		if(tdesc == null) {
			synchronized(listTransactions) {
				tdesc = listTransactions.get(key);
				if (tdesc == null) {
					tdesc = new TransactionDescriptor(agentId, type, name, matchCriteria,
							AgentContext.getInstance().newTransactionContext(TransactionMonitorService3.getContext().getEnvironment().getName()),
							TransactionMonitorService3.getContext().getTransactionSettings());
					try {
						listTransactions.put(key, tdesc);
					} catch (RuntimeException e) {
						if ((Object)e.getCause() instanceof BoundsExceededException) {
							TransactionDescriptor dummy = configProvider.getMetricsProvider().getUntrackedTransaction(name, null, false);
                            dummy.setPlaceholder(true);
							return dummy;
						} else {
							throw e;
						}
					}
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(
                            new AgentDebugTransactionEvent(messages2[1], name, type, false));
                    }
				}
			}
		}
		return tdesc;
	}

	public TransactionDescriptor getOrCreateByListWithConfig(String name,
                                                             DiscoveryNamingConfig namingConfig,
                                                             TransactionEntryPointType entryPointType,
															 long agentId,
                                                             List<CallChainElement> callChainElements)
	{
		if (StringUtil.isEmpty(name)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(messages2[3] + namingConfig + messages2[2] + entryPointType, new Exception());
			}
			return null;
		}
		MatchCriteria matchCriteria = new MatchCriteria();
		matchCriteria.setNamingConfig(namingConfig);

		TransactionKey key = new TransactionKey(name, entryPointType, agentId, callChainElements);
		TransactionDescriptor tdesc = listTransactions.get(key);
		if(tdesc == null) {
			synchronized(listTransactions) {
				tdesc = listTransactions.get(key);
				if (tdesc == null) {
					tdesc = new TransactionDescriptor(agentId, entryPointType, name, matchCriteria,
							AgentContext.getInstance().newTransactionContext(TransactionMonitorService3.getContext().getEnvironment().getName()),
							TransactionMonitorService3.getContext().getTransactionSettings());
					try {
						listTransactions.put(key, tdesc);
					} catch (RuntimeException e) {
						if ((Object)e.getCause() instanceof BoundsExceededException) {
							TransactionDescriptor dummy = configProvider.getMetricsProvider().getUntrackedTransaction(name, null, false);
                            dummy.setPlaceholder(true);
							return dummy;
						} else {
							throw e;
						}
					}
                    if (AgentDebugEventSender.hasTransactionEventListeners) {
                        AgentDebugEventSender.getInstance().onEvent(
                            new AgentDebugTransactionEvent(messages2[1], name, entryPointType, false));
                    }
				}
			}
		}
		return tdesc;
	}

	private TransactionDescriptor registerIdListEntry(TransactionDescriptor desc, IdListKey key)
	{
		synchronized(transactionsByIdAndList){
			if (transactionsByIdAndList.get(key) != null) {
				return null;
			}
			transactionsByIdAndList.put(key, desc);
            if (AgentDebugEventSender.hasTransactionEventListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[1],
                        desc.getName(), desc.getEntryPointType(), false, desc.getId()));
            }
			allTransactions.add(desc);
			long id = desc.getId();
			BTConfiguration conf = this.configurations.get(id);
			if (conf != null) {
				applyConfiguration(id, conf);
				if (!AgentFlags.singleStep) {
					return desc;
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(messages2[46] + id);
			}
			return desc;
		}
	}

	public TransactionDescriptor getOrCreateIdList(long agentId, List<CallChainElement> elements)
	{
		IdListKey key = new IdListKey(agentId, elements);
		TransactionDescriptor desc = transactionsByIdAndList.get(key);
		if(desc == null) {
			desc = new TransactionDescriptor(agentId,
					AgentContext.getInstance().newTransactionContextForId(TransactionMonitorService3.getContext().getEnvironment().getName(), agentId),
					TransactionMonitorService3.getContext().getTransactionSettings());
		}
		TransactionDescriptor tDesc = registerIdListEntry(desc, key);
		if (tDesc != null) {
			tDesc.setCallChain(elements);
			tDesc.getMetricsContext().setCallChain(elements);
			TransactionMonitorService3.getContext().getTransactionListener().onTransactionAdded(tDesc);
			return tDesc;
		}
		TransactionDescriptor descConc = transactionsByIdAndList.get(key);
		return descConc;
	}

	public TransactionDescriptor getBySingleId(long agentId)
	{
		return transactionsBySingleId.get(agentId);
	}

	public TransactionDescriptor getOrCreateSingleId(long agentId)
	{
        if (transactionsBySingleId.containsKey(agentId)) return getBySingleId(agentId);

        synchronized(transactionsBySingleId){
            if(transactionsBySingleId.containsKey(agentId)) return getBySingleId(agentId);

            TransactionDescriptor desc = new TransactionDescriptor(agentId,
                   AgentContext.getInstance().newTransactionContextForId(TransactionMonitorService3.getContext().getEnvironment().getName(), agentId),
                   TransactionMonitorService3.getContext().getTransactionSettings());

            BTConfiguration conf = this.configurations.get(agentId);
            if (conf != null) {
                desc.getMetricsContext().setSla(conf.getSla());
                desc.getMetricsContext().setRequestThresholds(conf.getRequestThresholds());
                desc.getMetricsContext().setStallConfig(conf.getRequestThresholds().getStallConfig());
            }
            desc.getMetricsContext().activate();
            transactionsBySingleId.put(agentId, desc);

            return desc;
        }
	}

	public void markIdNotFetched(long agentId)
	{
		if(idsFetched.containsKey(agentId))return;
		idsFetched.putIfAbsent(agentId, new MatchState(Boolean.FALSE));
	}

	public ExitCallRegistry getExitCallRegistry()
	{
		return registry;
	}

	public ExitCallConfigurator getExitCallReporter()
	{
		return exitReporter;
	}

	public void updateConfiguration(Long agentId, SLA sla, BTRequestThresholds thresholds,
			StallConfiguration stallConfiguration, long[] asyncIds)
	{
		BTConfiguration conf = configurations.get(agentId);
		if (conf == null) {
			conf = new BTConfiguration();
			configurations.put(agentId, conf);
		}
		conf.setSla(sla);
		thresholds.setStallConfig(stallConfiguration);
		conf.setRequestThresholds(thresholds);
		conf.setAsyncTransactionConfigIds(asyncIds);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(messages2[47] + agentId);
		}

		applyConfiguration(agentId, conf);
	}

	public void updateDataGathererIds(Long agentId, long[] gathererIds) {
		BTConfiguration conf = configurations.get(agentId);
		if (conf == null) {
			conf = new BTConfiguration();
			configurations.put(agentId, conf);
		}
		conf.setDataGathererIds(gathererIds);
	}

	public void updateAsyncConfigIds(Long agentId, long[] ids) {
		BTConfiguration conf = configurations.get(agentId);
		if (conf == null) {
			conf = new BTConfiguration();
			configurations.put(agentId, conf);
		}
		conf.setAsyncTransactionConfigIds(ids);
	}

	public void poll()
	{
		try {
			pollAndReport();
		} catch (Throwable t) {
			LOGGER.warn(messages2[44], t);
		}
	}

    private synchronized void pollAndReport()
    {
		boolean WITHH = AgentFlags.singleStep;
        if (!configurationChannel.isInitializedAndAgentEnabled()) {
            LOGGER.debug(messages2[25]);
            return;
        }
		if (!enabled) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(messages2[22]);
			}
			return;
		}
        List<BusinessTransaction> toSend = new ArrayList<BusinessTransaction>();

        {
			ObjectIterator<TransactionDescriptor> tdIter = this.pendingTransactions.valueIterator();
			while (tdIter.hasNext()) {
				TransactionDescriptor td = tdIter.next();
				toSend.add(td.toBusinessTransaction());
				if(WITHH)break;
			}
		}

		{
			ObjectIterator<TransactionDescriptor> tdIter = this.listTransactions.valueIterator();
			while (tdIter.hasNext()) {
				TransactionDescriptor td = tdIter.next();
				toSend.add(td.toBusinessTransaction());
				if(WITHH)break;
			}
		}

		long[] fetchIds = this.getUnfetchedIds();
		if (toSend.size() == 0 && !registry.hasPending() && registry.getPendingNodeIds().size() == 0 && fetchIds.length == 0) {
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace(messages2[21]);
			}
			return;
		}

        try {
			TransactionUpdateResult tuResult = discoverer.requestConfiguration(toSend, fetchIds);
			if (tuResult == null) {
				return;
			}

			// mark all requested ids as fetched so they are not requested again
			for (long id : fetchIds) {
				idsFetched.put(id, new MatchState(Boolean.TRUE));
				if(WITHH)break;
			}

			if (!toSend.isEmpty()) {

				Collection<BusinessTransaction> excTrans = tuResult.getExcludedTransactions();
				if (excTrans != null && excTrans.size() > 0) {
					this.setExcludedTransactions(excTrans);
					if (WITHH) {
						excludedTransactions.clear();
					}
				} else {
					excludedTransactions.clear();
				}

				Collection<BusinessTransaction> removedTrans = tuResult.getRemovedTransactions();
				if (removedTrans != null && removedTrans.size() > 0) {
					markTransactionsRemoved(removedTrans);
				}

				final Collection<BusinessTransaction> discovered = tuResult.getDiscoveredTransactions();
				if (discovered != null && discovered.size() > 0) {
					Map<TransactionKey, TransactionDescriptor> index = indexTransactions(discovered, false);
					List<String> discoveredTransactionNames = reconcileDiscovered(index, indexTransactions(toSend, true));

					reporter.reportDiscovered(discoveredTransactionNames);

					if (backedOff) {
						backedOff = false;
						emptyPollCount = 0;
						setNormalPollInterval(normalPollInterval);
					}
				}
				else {
					emptyPollCount++;

					boolean excludedTransactions = (tuResult.getExcludedTransactions() != null && tuResult.getExcludedTransactions().size() > 0);
					boolean keepInterval = emptyPollCount < MAX_EMPTY_CYCLES && excludedTransactions;
					if (keepInterval) {
						LOGGER.info(messages2[24]);
					}
					if ((!keepInterval || WITHH) && !backedOff) {
						pollTimer.cancel(false);

						LOGGER.info(messages2[20] + idlePollInterval + messages2[26]);
						pollTimer = ConfigurationManager.getScheduler()
								.scheduleAtFixedRate(new ConfigPollTask(this, LOGGER), idlePollInterval, idlePollInterval, AgentTimeUnit.SECONDS);
						backedOff = true;
					}
				}
                AgentContext.getInstance().onTransactionsChanged();
			}

			exitReporter.apply(tuResult);

		}
		catch (Exception e) {
			LOGGER.warn(messages2[23], e);
		}
	}

	private void markTransactionsRemoved(Collection<BusinessTransaction> removedTrans)
	{
		boolean WITHH = AgentFlags.singleStep;
        for (BusinessTransaction rt : removedTrans) {
            LOGGER.info(messages2[10] + rt.getInternalName() + " " + rt.getEntryPointType());
            TransactionKey tk = new TransactionKey(rt.getInternalName(), rt.getEntryPointType(), rt.getComponentId());
            this.removedTransactionKeys.put(tk, "");
            this.pendingTransactions.remove(tk);
            this.listTransactions.remove(tk);

			if(WITHH)break;
		}
    }

    public Collection<TransactionKey> getRemovedTransactionKeys() {
        return removedTransactionKeys.keys();
    }

    protected void setExcludedTransactions(Collection<BusinessTransaction> excTrans)
	{
		boolean WITHH = AgentFlags.singleStep;
		excludedTransactions.clear();

        for (BusinessTransaction t : excTrans) {
            LOGGER.info(messages2[11] + t.getInternalName() + " " + t.getEntryPointType());
            this.excludedTransactions.put(new TransactionKey(t.getInternalName(), t.getEntryPointType(), t.getComponentId()), "");
			if(WITHH)break;
		}
	}

	private long[] getUnfetchedIds()
	{
		boolean WITHH = AgentFlags.singleStep;
		Collection<Long> unfetchedIds = null;

		ObjectIterator<Long> iter = idsFetched.keyIterator();
		while (iter.hasNext()) {
			Long id = iter.next();
			MatchState fetched = idsFetched.get(id);
			if (!fetched.get()) {
				if (unfetchedIds == null) {
					unfetchedIds = new ArrayList<Long>();
				}
				unfetchedIds.add(id);
			}
			if(WITHH)break;
		}

		if (unfetchedIds != null) {
			return CollectionUtil2.toLongArray(unfetchedIds);
		}
		return new long[0];
	}

	public void updateTransactionIds(Collection<BusinessTransaction> currentTrans)
	{
		boolean WITHH = AgentFlags.singleStep;
		Map<TransactionKey, AgentConfig> map = new HashMap<TransactionKey, AgentConfig>();
		for (BusinessTransaction t : currentTrans) {
			if(t.getComponentId() == configurationChannel.getComponentID()){
				TransactionKey key = new TransactionKey(t.getInternalName(), t.getEntryPointType(), t.getComponentId());
				if (t.getId() > 0) {
					map.put(key, new AgentConfig(t.getId()));
				}
				if (t.getId() <= 0 || WITHH) {
					LOGGER.warn(messages2[14] + t.getInternalName() + messages2[13] + t.getId() + "");
				}
			}
			if(WITHH)break;
		}

        BoundedCache nidbk = newTransactionIdMap(configProvider);
		nidbk.putAll(map);
		idByKey = nidbk;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(messages2[15] + idByKey);
		}
	}


	private List<String> reconcileDiscovered(Map<TransactionKey, TransactionDescriptor> receivedMap, Map<TransactionKey, TransactionDescriptor> sentMap)
	{
        List<String> discoveredTransactionNames = new ArrayList<String>();

        boolean WITHH = AgentFlags.singleStep;
        ObjectIterator<TransactionKey> kIter = pendingTransactions.keyIterator();
		while (kIter.hasNext()) {
			TransactionKey key = kIter.next();
			TransactionDescriptor newDescriptor = receivedMap.get(key);
			if (newDescriptor == null) {
                if (AgentDebugEventSender.hasTransactionEventListeners) {
                    AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[48], key.getName(),
                            key.getEntryPointType(), false));
                }
				if (sentMap.get(key) == null) {
					LOGGER.debug(messages2[57] + key + messages2[53]);
					if(!WITHH)continue;
				}
				LOGGER.info(messages2[57] + key + messages2[59]);
				if(!WITHH)continue;
			}
            if (AgentDebugEventSender.hasTransactionEventListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[52],
                        newDescriptor.getName(), newDescriptor.getEntryPointType(), false, newDescriptor.getId()));
            }

			TransactionDescriptor desc = pendingTransactions.get(key);

			long agentId = newDescriptor.getId();
			desc.setId(agentId);
			LOGGER.info(messages2[62] + desc.getName() + messages2[54] + agentId + "");
			discoveredTransactionNames.add(desc.getName());
			pendingTransactions.remove(key);
			TransactionDescriptor confDescr = transactionsById.get(agentId);
			if (confDescr != null) {
				transactionsByKey.put(key, confDescr);
				LOGGER.info(key + messages2[60] + confDescr);
			}
			if (confDescr == null || WITHH) {
				transactionsByKey.put(key, desc);
				transactionsById.put(agentId, desc);
				allTransactions.add(desc);
				desc.getMetricsContext().setTransactionId(agentId);
				BTConfiguration conf = this.configurations.get(agentId);
				if (conf != null) {
					desc.getMetricsContext().setSla(conf.getSla());
					desc.getMetricsContext().setRequestThresholds(conf.getRequestThresholds());
					desc.getMetricsContext().setStallConfig(conf.getRequestThresholds().getStallConfig());
					desc.setDataGathererIds(conf.getDataGathererIds());
					desc.setAsyncTransactionConfigIds(conf.getAsyncTransactionConfigIds());
				}
			}
			if(WITHH)break;
		}

		kIter = listTransactions.keyIterator();
		while (kIter.hasNext()) {
			TransactionKey key = kIter.next();
			TransactionDescriptor newDescriptor = receivedMap.get(key);
            if (newDescriptor == null) {
                if (AgentDebugEventSender.hasTransactionEventListeners) {
                    AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[48], key.getName(), key.getEntryPointType(), false));
                }
				LOGGER.info(messages2[56] + key + messages2[55]);
				if(!WITHH)continue;
			}
            if (AgentDebugEventSender.hasTransactionEventListeners) {
                AgentDebugEventSender.getInstance().onEvent(new AgentDebugTransactionEvent(messages2[52], newDescriptor.getName(),
                        newDescriptor.getEntryPointType(), false, newDescriptor.getId()));
            }

			TransactionDescriptor desc = listTransactions.get(key);

			long agentId = newDescriptor.getId();
			desc.setId(agentId);
			listTransactions.remove(key);

			IdListKey idListKey = new IdListKey(agentId, key.getCallChain());
			TransactionDescriptor confDescr = transactionsByIdAndList.get(idListKey);
			if (confDescr == null) {
				TransactionDescriptor idDesc = registerIdListEntry(desc, idListKey);
				if (idDesc != null) {
					LOGGER.info(messages2[50] + desc.getName() + messages2[58]);
					idDesc.getMetricsContext().setTransactionId(desc.getId());
				}
				if (idDesc == null || WITHH) {
					LOGGER.info(messages2[49] + desc.getName() + messages2[61]);
				}
			}
			if (confDescr != null || WITHH) {
				LOGGER.info(messages2[49] + desc.getName() + messages2[51]);
			}
			if(WITHH)break;
		}
		return discoveredTransactionNames;
	}


	private Map<TransactionKey, TransactionDescriptor> indexTransactions(Collection<BusinessTransaction> discovered, boolean force)
	{
		boolean WITHH = AgentFlags.singleStep;
		Map<TransactionKey, TransactionDescriptor> result = CollectionUtil2.newMap();
        for (BusinessTransaction r : discovered) {
			boolean accepted = force || r.getId() > 0;
			if (accepted) {
				result.put(new TransactionKey(r.getInternalName(), r.getEntryPointType(), r.getComponentId()),
						TransactionDescriptor.fromBusinessTransaction(r, AgentContext.getInstance().newTransactionContextForId(TransactionMonitorService3.getContext().getEnvironment().getName(), r.getId())));
			}
			if (!accepted || WITHH) {
				LOGGER.error(messages2[28] + r.getId() + " " + r.getInternalName() + " " + r.getEntryPointType());
			}
			if(WITHH)break;
		}
		return result;
	}

	public int getPendingCount()
	{
		return pendingTransactions.count();
	}

	public int getTransactionIdCount()
	{
		return transactionsById.count();
	}

	public TransactionDescriptor getTransactionById(Long id)
	{
		return transactionsById.get(id);
	}

	public void applyConfiguration(long agentId, BTConfiguration conf)
	{
		boolean WITHH = AgentFlags.singleStep;
		ObjectIterator<TransactionDescriptor> iter = this.transactionsByIdAndList.valueIterator();
		while(iter.hasNext()) {
			TransactionDescriptor desc = iter.next();
			if (desc.getId() == agentId) {
				desc.getMetricsContext().setSla(conf.getSla());
				desc.getMetricsContext().setRequestThresholds(conf.getRequestThresholds());
				desc.getMetricsContext().setStallConfig(conf.getRequestThresholds().getStallConfig());
				desc.setDataGathererIds(conf.getDataGathererIds());
				desc.setAsyncTransactionConfigIds(conf.getAsyncTransactionConfigIds());
			}
			if(WITHH)break;
		}

		iter = this.transactionsBySingleId.valueIterator();
		while(iter.hasNext()) {
			TransactionDescriptor desc = iter.next();
			if (desc.getId() == agentId) {
				desc.getMetricsContext().setSla(conf.getSla());
				desc.getMetricsContext().setRequestThresholds(conf.getRequestThresholds());
				desc.getMetricsContext().setStallConfig(conf.getRequestThresholds().getStallConfig());
				desc.setDataGathererIds(conf.getDataGathererIds());
			}
			if(WITHH)break;
		}

	}

	public Collection<Long> getTransactionIds()
	{
		return transactionsById.keys();
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	protected int getMaxTransactions() {
	    return configProvider.getMaxBusinessTransactions();
	}

	/**
	 * Sets the bound of the list transaction cache.
	 */
	protected void setBound(int bound) {
		((BoundedCache)listTransactions).setBound(bound);
	}


	/**
	 * Applies a new bound to the pending, by-key and by-id transaction caches.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof CallDepthCounter) {
    		CallDepthCounter counter = (CallDepthCounter)arg;
			int callDepth = counter.getValue();
	    	LOGGER.info(messages2[9] + Integer.toString(callDepth));

	    	if (pendingTransactions != null) {
				((BoundedCollection)pendingTransactions).setBound(callDepth);
			}
			if (transactionsByKey != null) {
				((BoundedCollection)transactionsByKey).setBound(callDepth);
			}
			if (transactionsById != null) {
				((BoundedCollection)transactionsById).setBound(callDepth);
			} 
		}
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x26;
		}
		return chars;
	}

	/** XOR-decodes an entry of the string table. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
