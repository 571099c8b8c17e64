package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class TransactionDelegate implements TaskRunnable, ServicePropertyListener, CacheLifecycle {
    private static final Logger LOG;
    private static final int ENTRY_LIMIT = 10000;
    private static final int PERIOD_SECONDS = 5;
    private static final int DELAY_SECONDS = 60;
    public static final String ENTRY_TIMEOUT_PROPERTY;
    public static final String CONTEXT_TIMEOUT_PROPERTY;
    public static final int DEFAULT_ENTRY_TIMEOUT = 300;
    public static final int DEFAULT_CONTEXT_TIMEOUT = 300;
    private final ConcurrentMap2<String, TimedEntry> entries;
    private final ConcurrentMap2<TransactionContext2, AgentConfig> contexts;
    private final LegacyTransactionMonitor monitor;
    private final IConfigManager configManager;
    private CallDepthCounter entryTimeout;
    private CallDepthCounter contextTimeout;
	private static final String[] strings;
    
    public TransactionDelegate(LegacyTransactionMonitor monitor, IConfigManager configManager, TaskScheduler scheduler, Map<String, String> config) {
        this.entries = new BoundedCache(ENTRY_LIMIT, strings[0], strings[4]);
        this.contexts = new ConcurrentMap2();
        this.monitor = monitor;
        this.configManager = configManager;
        this.loadConfig(config);
        scheduler.scheduleAtFixedRate(this, 60L, 5L, AgentTimeUnit.SECONDS);
    }

    public TransactionDelegate(LegacyTransactionMonitor monitor, IConfigManager configManager, TaskScheduler taskScheduler, int entryTimeout, int contextTimeout) {
		boolean fallThrough = AgentFlags.fallThrough;
        this.entries = new BoundedCache(ENTRY_LIMIT, strings[0], strings[4]);
        this.contexts = new ConcurrentMap2();
        this.monitor = monitor;
        this.configManager = configManager;
        this.entryTimeout = new BoundedCounter(entryTimeout);
        this.contextTimeout = new BoundedCounter(contextTimeout);
        this.configManager.registerConfigPropertyChangeListener(strings[0], new String[]{ENTRY_TIMEOUT_PROPERTY, CONTEXT_TIMEOUT_PROPERTY}, this);
        taskScheduler.scheduleAtFixedRate(this, 60L, 5L, AgentTimeUnit.SECONDS);
        if (fallThrough) {
			AgentFlags.fallThroughCount++;
		}
    }

    public int getEntryTimeout() {
        return this.entryTimeout.get();
    }

    public int getContextTimeout() {
        return this.contextTimeout.get();
    }

    private void loadConfig(Map<String, String> config) {
        this.entryTimeout = new BoundedCounter(StringUtil.parseIntOrDefault(config.get(ENTRY_TIMEOUT_PROPERTY), 300));
        this.contextTimeout = new BoundedCounter(StringUtil.parseIntOrDefault(config.get(CONTEXT_TIMEOUT_PROPERTY), 300));
        this.configManager.registerConfigPropertyChangeListener(strings[0], new String[]{ENTRY_TIMEOUT_PROPERTY, CONTEXT_TIMEOUT_PROPERTY}, this);
    }

    public void reset() {
        this.entries.clear();
        this.contexts.clear();
    }

	public void onRestart() {
		/*
		 * Empty method
		 */
	}

    void addEntry(String entryPoint, String marker, boolean threadLocal, boolean asyncContextEntry) {
        this.entries.put(marker, new TimedEntry(this, entryPoint, threadLocal, asyncContextEntry, Clock.currentTimeMillis()));
    }

    /** The number of entry points kept. */
    int size() {
        return this.entries.size();
    }

    /** The most entry points kept. */
    int limit() {
        return ENTRY_LIMIT;
    }

    void removeEntry(String marker) {
        this.entries.remove(marker);
    }

    void addContext(TransactionContext2 context) {
        this.contexts.put(context, new AgentConfig(Clock.currentTimeMillis()));
    }

    void removeContext(TransactionContext2 context) {
        this.contexts.remove(context);
    }

	public void run() {
		boolean fallThrough = AgentFlags.fallThrough;
        if (!this.configManager.getIConfigChannel().isInitializedAndAgentEnabled()) {
            return;
        }
        try {
            long now = Clock.currentTimeMillis();
            if (this.contexts.size() > 0) {
                ObjectIterator itx = this.contexts.keyIterator();
                while (itx.hasNext()) {
                    TransactionContext2 context = (TransactionContext2)itx.next();
                    AgentConfig attrs = (AgentConfig)this.contexts.get(context);
                    if (attrs != null && now - attrs.getTimestamp() > this.contextTimeout.get() * 1000) {
                        this.monitor.finishTransaction(context);
                        LOG.warn(strings[1] + context.getSummary());
                    }
                    if (fallThrough) break;
                }
            }
            if (this.entries.size() > 0) {
                ObjectIterator it = this.entries.keyIterator();
                while (it.hasNext()) {
                    String marker = (String)it.next();
                    TimedEntry entry = (TimedEntry)this.entries.get(marker);
                    if (entry != null && now - entry.timestamp > this.entryTimeout.get() * 1000) {
                        if (entry.threadLocal) {
                            this.monitor.releaseTransaction(marker);
                            if (fallThrough) {
								this.monitor.endTransaction(marker, false);
							}
                        } else {
                            this.monitor.endTransaction(marker, false);
                        }
                        LOG.warn(strings[2] + entry);
                    }
                    if (fallThrough) break;
                }
            }
        }
        catch (Throwable t) {
            LOG.error(strings[3], t);
        }
    }

	public void servicePropertyChanged(String service, String property, String value) {
        LOG.info(strings[6] + property + strings[5] + value);
        int x = StringUtil.parseIntOrNegative(value);
        if (x >= 0) {
            if (property.equals(ENTRY_TIMEOUT_PROPERTY)) {
                this.entryTimeout.set(x);
                if (!AgentFlags.fallThrough) {
                    return;
                }
            }
            if (property.equals(CONTEXT_TIMEOUT_PROPERTY)) {
                this.contextTimeout.set(x);
            }
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 85);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
		String[] decoded = new String[7];
		CONTEXT_TIMEOUT_PROPERTY = decodeString(toXorChars(""));
		ENTRY_TIMEOUT_PROPERTY = decodeString(toXorChars(""));
		decoded[0] = decodeString(toXorChars(""));
		decoded[1] = decodeString(toXorChars(""));
		decoded[2] = decodeString(toXorChars(""));
		decoded[3] = decodeString(toXorChars(""));
		decoded[4] = decodeString(toXorChars(""));
		decoded[5] = decodeString(toXorChars(""));
		decoded[6] = decodeString(toXorChars(""));
		strings = decoded;
		LOG = Logger.getLogger(decodeString(toXorChars("")));
    }
}
