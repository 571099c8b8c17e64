package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class TransactionTimeoutChecker implements ExpirationMonitor {
    private static final Logger log;
    private final ConcurrentMap2<TransactionHandle, PendingTransaction> pendingTransactions = new ConcurrentMap2<TransactionHandle, PendingTransaction>();
    private final ConcurrentMap2<TransactionContext2, AgentConfig> pendingComponents;

    private static final int DEFAULT_TRANSACTION_TIMEOUT = 60;
    private static final int DEFAULT_COMPONENT_TIMEOUT = 60;

    public static final String TRANSACTION_TIMEOUT_PROPERTY;
    public static final String COMPONENT_TIMEOUT_PROPERTY;
    public static final int DEFAULT_MIN_TIMEOUT = 30;
    public static final int DEFAULT_MAX_TIMEOUT = 300;

    private CallDepthCounter transactionTimeout;
    private CallDepthCounter componentTimeout;

    private final DefaultTransactionManager expirationHandler;
    private final IConfigManager configManager;
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] decoded = new String[7];
        TRANSACTION_TIMEOUT_PROPERTY = decode(toChars(""));
        COMPONENT_TIMEOUT_PROPERTY = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        strings = decoded;
        log = Logger.getLogger(decode(toChars("")));
    }

    public TransactionTimeoutChecker(DefaultTransactionManager expirationHandler, IConfigManager configManager, TaskScheduler taskScheduler, int defaultTransactionTimeout, int defaultComponentTimeout) {
        this(expirationHandler, configManager, taskScheduler, defaultTransactionTimeout, defaultComponentTimeout, TransactionMonitorService3.getInstance());
    }

    public TransactionTimeoutChecker(DefaultTransactionManager expirationHandler, IConfigManager configManager, TaskScheduler taskScheduler, int defaultTransactionTimeout, int defaultComponentTimeout, TransactionContext3 context) {
        this.expirationHandler = expirationHandler;
        this.configManager = configManager;
        this.transactionTimeout = new BoundedCounter(defaultTransactionTimeout);
        this.componentTimeout = new BoundedCounter(defaultComponentTimeout);
        this.configManager.registerConfigPropertyChangeListener(strings[2], new String[]{TRANSACTION_TIMEOUT_PROPERTY, COMPONENT_TIMEOUT_PROPERTY}, this);
        taskScheduler.scheduleAtFixedRate(this, DEFAULT_TRANSACTION_TIMEOUT, DEFAULT_COMPONENT_TIMEOUT, AgentTimeUnit.SECONDS);
        this.pendingComponents = new BoundedCache<TransactionContext2, AgentConfig>(10000, strings[2], strings[3], context);
    }

    @Override
    public void reset() {
        this.pendingTransactions.clear();
        this.pendingComponents.clear();
    }

    @Override
    public void onStop() {
    }

    void registerTransaction(AsyncTransaction transaction, boolean restartOnExpiry, boolean trackComponents) {
        PendingTransaction activity = new PendingTransaction(this, transaction, restartOnExpiry, trackComponents, Clock.now(), TransactionMonitorService3.getInstance().getRequestContext());
        pendingTransactions.put(transaction, activity);
    }

    public void addTransaction(AsyncTransaction transaction, boolean restartOnExpiry, boolean trackComponents) {
        registerTransaction(transaction, restartOnExpiry, trackComponents);
    }

    void unregisterTransaction(TransactionHandle handle) {
        pendingTransactions.remove(handle);
    }

    void renameTransaction(String formerUrt, String newUrt) {
        NamedTransactionHandle handle = new NamedTransactionHandle(formerUrt, false);
        PendingTransaction activity = pendingTransactions.remove(handle);
        if (activity != null) {
            handle.setName(newUrt, false);
            pendingTransactions.put(handle, activity);
        }
    }

    /** The top level transactions being timed. */
    int getActiveCount() {
        return pendingTransactions.size();
    }

    /** The component transactions being timed. */
    int getPendingCount() {
        return pendingComponents.size();
    }

    void registerComponent(TransactionContext2 component) {
        pendingComponents.put(component, new AgentConfig(Clock.now()));
    }

    /** Times the context's transaction as a component that expires {@code timeoutMillis} from now. */
    public void register(long timeoutMillis, com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext context) {
        TransactionContext2 component = context.getTransaction();
        if (component != null) {
            pendingComponents.put(component, new AgentConfig(Clock.now() - componentTimeout.get() * 1000L + timeoutMillis));
        }
    }

    void unregisterComponent(TransactionContext2 component) {
        pendingComponents.remove(component);
    }

    public void run() {
        boolean controlFlag = AgentFlags.controlFlag != 0;
        if (!configManager.getIConfigChannel().isInitializedAndAgentEnabled()) {
            return;
        }

        try {
            long now = Clock.now();
            // Process component transactions
            if (pendingComponents.size() > 0) {
                ObjectIterator<TransactionContext2> itr = pendingComponents.keyIterator();
                while (itr.hasNext()) {
                    TransactionContext2 component = itr.next();
                    AgentConfig value = pendingComponents.get(component);
                    if (value != null) {
                        if (now - value.getTimestamp() > componentTimeout.get() * 1000) {
                            expirationHandler.expireComponent(component);
                            log.warn(strings[4] + component.describe());
                        }
                    }
                    if (controlFlag)
                    {
                        break;
                    }
                }
            }

            // Process top level transactions
            if (pendingTransactions.size() > 0) {
                ObjectIterator<TransactionHandle> itr = pendingTransactions.keyIterator();
                while (itr.hasNext()) {
                    TransactionHandle key = itr.next();
                    PendingTransaction value = pendingTransactions.get(key);
                    if (value != null) {
                        if (now - value.startTime > transactionTimeout.get() * 1000) {
                            // expire the top level transaction
                            if (value.restartOnExpiry) {
                                expirationHandler.expireAndRenewTransaction(key, value.transaction, value.context);

                                if (controlFlag) {
                                    expirationHandler.expireTransaction(key, value.transaction, null, null, value.context);
                                }
                            } else {
                                expirationHandler.expireTransaction(key, value.transaction, null, null, value.context);
                            }
                            log.warn(strings[5] + value);
                        }
                    }
                    if (controlFlag)
                    {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            log.error(strings[6], e);
        }

    }

    /** Sets a timeout property as a config change would. */
    public void setProperty(String key, String value) {
        servicePropertyChanged(null, key, value);
    }

    public int getTransactionTimeout() {
        return transactionTimeout.get();
    }

    public int getComponentTimeout() {
        return componentTimeout.get();
    }

    public void servicePropertyChanged(String serviceName, String key, String value) {
        log.info(strings[0] + key + strings[1] + value);
        int timeout = StringUtil.toInt(value);
        if (timeout < 0) {
            return;
        }

        if (key.equals(TRANSACTION_TIMEOUT_PROPERTY)) {
            transactionTimeout.set(timeout);
            if (AgentFlags.controlFlag == 0) {
                return;
            }
        }

        if (key.equals(COMPONENT_TIMEOUT_PROPERTY)) {
            componentTimeout.set(timeout);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? (char) (93) : (i % 5 == 1) ? (char) (8) : (i % 5 == 2) ? (char) (1) : (i % 5 == 3) ? (char) (60) : (char) (31)));
        }
        return new String(chars).intern();
    }
}
