package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import com.fenvetra.ee.rest.controller.request.AsyncTransactionConfigs;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AsyncTransactionConfigManager
        implements com.fenvetra.ee.util.javaspecific.TaskRunnable {
    private static final Logger logger;
    private AsyncTransactionConfigRegistry configStore;
    private volatile BciEngineContext bciEngine;
    private BoundedCache<Long, TransactionDescriptor> transactionsById;
    private final BoundedCache<String, CallEntryState> entriesByName;
    private volatile boolean initialized;
    private volatile TaskScheduler scheduler;
    private final SimpleCounter timer;
    private volatile ScheduledTask scheduledTask;
    private IConfigurationChannel configurationChannel;
    private static final String[] strings = {decodeToString(decodeToCharArray("")),
            decodeToString(decodeToCharArray("")),
            decodeToString(decodeToCharArray("")),
            decodeToString(decodeToCharArray("")),
            decodeToString(decodeToCharArray("")),
            decodeToString(decodeToCharArray(""))};

    static {
        logger = Logger.getLogger(decodeToString(decodeToCharArray("")));
    }

    public AsyncTransactionConfigManager(IConfigurationChannel configurationChannel) {
        int flag = (AgentFlags.primaryFlag ? 1 : 0);
        this.transactionsById = new BoundedCache<Long, TransactionDescriptor>(2500, BoundsPolicy.WARN_IF_BOUND_EXCEEDED, strings[5], strings[3]);
        this.entriesByName = new BoundedCache<String, CallEntryState>(500, BoundsPolicy.SILENT_FAIL_BOUND_EXCEEDED, strings[5], strings[4]);
        this.timer = new SimpleCounter();
        this.configurationChannel = configurationChannel;
        if (flag != 0) {
            int counter = AgentFlags.counter;
            ++counter;
            AgentFlags.counter = counter;
        }
    }

    public void initialize(ConfigData configData, IConfigManager configManager, BciEngineContext bciEngineContext) {
        this.configStore = new AsyncTransactionConfigRegistry();
        this.bciEngine = bciEngineContext;
        AsyncTransactionConfigs configs = TransactionMonitorService3.getInstance().getAsyncTransactionConfigs();
        if (configs != null) {
            this.applyConfigs(configs);
        }
    }

    public void shutdown() {
        if (this.bciEngine != null) {
            this.configStore.updateConfigs(null, this.bciEngine);
            this.bciEngine = null;
        }
    }

    public AsyncTransactionConfig getConfig(long id) {
        return this.configStore.getConfig(id);
    }

    public Set<AsyncTransactionConfig> getConfigs(long id) {
		int flag = (AgentFlags.primaryFlag ? 1 : 0);
		Set<AsyncTransactionConfig> configs = null;
		TransactionDescriptor transaction = this.findTransaction(id);
		if (transaction != null) {
			long[] configIds = transaction.getAsyncConfigIds();
			if (configIds != null && configIds.length > 0) {
				configs = new HashSet<AsyncTransactionConfig>(configIds.length);
				for (long configId : configIds) {
					AsyncTransactionConfig config = this.getConfig(configId);
					if (config != null) {
						configs.add(config);
					}
					if (flag != 0) {
						break;
					}
				}
			}
		}
		return configs;
	}

    private TransactionDescriptor findTransaction(long id) {
		int flag = (AgentFlags.primaryFlag ? 1 : 0);
		TransactionDescriptor transaction = null;
		BTStateRegistry registry = TransactionMonitorService3.getInstance().getBTStateRegistry();
		if (registry != null) {
			transaction = registry.getTransaction(id);
			if (transaction == null) {
				transaction = (TransactionDescriptor) this.transactionsById.get(id);
			}
			if (transaction == null) {
				for (TransactionDescriptor candidate : registry.getTransactions()) {
					if (candidate.getId() != id) {
						if (flag == 0) {
							continue;
						}
						break;
					}
					transaction = candidate;
					break;
				}
				if (transaction != null) {
					TransactionDescriptor existing;
					if ((existing = (TransactionDescriptor) this.transactionsById.putIfAbsent(id,
							transaction)) != null) {
						transaction = existing;
					}
				}
			}
		}
		return transaction;
	}

	public boolean hasAsyncConfig(TransactionContext2 context) {
		boolean hasConfig = false;
		if (context != null) {
			Set<AsyncTransactionConfig> configs = this.getConfigs(context.getBusinessTransaction().getId());
			hasConfig = configs != null && configs.size() > 0;
		}
		return hasConfig;
	}

	public void applyConfigs(AsyncTransactionConfigs configs) {
		Collection<AsyncTransactionConfig> asyncConfigurations = configs.getAsyncTransactionConfigs();
		this.configStore.updateConfigs(asyncConfigurations, this.bciEngine);
	}

    public CallEntryState getOrCreateEntry(TransactionContext2 context) {
		String key = context.getEntryKey();
		CallEntryState entry = (CallEntryState) this.entriesByName.get(key);
		if (entry == null) {
			entry = new CallEntryState(context.getEntryName(), context.getEntryType(), this.configurationChannel);
			CallEntryState existing;
			if ((existing = (CallEntryState) this.entriesByName.putIfAbsent(key, entry)) != null) {
				entry = existing;
				if (!AgentFlags.primaryFlag) {
					return entry;
				}
			}
			this.ensureInitialized();
			if (logger.isDebugEnabled()) {
				logger.debug(strings[0] + entry.getDescription());
			}
		}
		return entry;
	}

    private void ensureInitialized() {
        if (!this.initialized) {
			synchronized (this) {
				if (!this.initialized) {
					this.getScheduler();
					this.timer.set(TransactionMonitorService3.getAsyncEntryCleanupInterval());
					this.scheduledTask = this.scheduler.schedule(this, this.timer.get(), this.timer.get(),
							AgentTimeUnit.SECONDS);
					this.initialized = true;
				}
			}
		}
	}

	private TaskScheduler getScheduler() {
		if (this.scheduler == null) {
			this.scheduler = ConfigurationManager.getTaskScheduler();
		}
		return this.scheduler;
	}

    @Override
    public void run() {
		int flag = (AgentFlags.primaryFlag ? 1 : 0);
		long timeoutMillis = TransactionMonitorService3.getAsyncEntryTimeout() * 1000L;
		for (String key : (Collection<String>) (Collection) this.entriesByName.getKeys()) {
			CallEntryState entry = (CallEntryState) this.entriesByName.get(key);
			long inactiveMillis = entry.getInactiveMillis();
			if (inactiveMillis >= timeoutMillis && entry.isRemovable()) {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format(strings[2], entry, inactiveMillis));
				}
				this.entriesByName.remove(key);
			}
			if (flag != 0) {
				break;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format(strings[1], this.entriesByName.size()));
		}
		// Reschedule when the configured cleanup interval has changed
		if (this.timer.get() != TransactionMonitorService3.getAsyncEntryCleanupInterval()) {
			synchronized (this) {
				this.scheduledTask.cancel(false);
				this.initialized = false;
				this.ensureInitialized();
			}
		}
		if (AgentFlags.counter != 0) {
			++flag;
			AgentFlags.primaryFlag = flag != 0;
		}
	}

    public void setConfigurationChannel(IConfigurationChannel configurationChannel) {
        this.configurationChannel = configurationChannel;
    }

    // Decodes the obfuscated string constants.
    private static char[] decodeToCharArray(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
