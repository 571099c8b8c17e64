package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigDataChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.Reconfigurable;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Builds the configuration the agents fetch from the proxy, and keeps the request statistics the
 * kernel reports to it.
 */
public class ConfigHandler implements ConfigDataChangeListener {
    private static final Logger logger = Logger.getLogger(ConfigHandler.class);
    private static final AtomicReference<ProxyConfig> config = new AtomicReference<ProxyConfig>(new ProxyConfig());

    private final List<Reconfigurable> reconfigurables = new CopyOnWriteArrayList<Reconfigurable>();
    private volatile boolean refreshing;
    private volatile boolean objectMonitoringEnabled;
    private volatile boolean processMonitoringEnabled;
    private final AtomicLong completedRequests = new AtomicLong();
    private final AtomicLong incompleteRequests = new AtomicLong();
    private final AtomicLong totalDuration = new AtomicLong();
    private volatile long lastRequestTime;

    public static AtomicReference<ProxyConfig> getConfig() {
        return config;
    }

    /** The serialized {@code ConfigResponse}; its settings only when the agent's copy is older. */
    public byte[] buildConfig(PHPAgentProtobufs.ConfigRequest request) {
        AgentProxyBase kernel = AgentProxyBase.getCurrent();
        kernel.applyConfigRequest(request);
        ProxyConfig current = config.get();
        PHPAgentProtobufs.ConfigResponse.Builder response = PHPAgentProtobufs.ConfigResponse.newBuilder()
                .setConfigUpdateTimestamp(current.getTimestamp())
                .setEnabled(refreshing);
        if (request.getLastConfigUpdateTimestamp() != current.getTimestamp()) {
            PHPAgentProtobufs.TransactionConfig txConfig = kernel.getTransactionConfig();
            if (txConfig != null) {
                response.setTxConfig(txConfig);
            }
            response.setBackendConfig(BackendRuleMapper.buildBackendConfig(current.getBackendDiscoveryConfigs()));
            response.setErrorConfig(kernel.buildErrorConfig(current.getErrorConfiguration()));
        }
        return response.build().toByteArray();
    }

    public void addReconfigurable(Reconfigurable reconfigurable) {
        reconfigurables.add(reconfigurable);
    }

    public void startRefresh() {
        refreshing = true;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    /** Restamps the configuration so every agent fetches it again. */
    public void refreshNow() {
        config.set(config.get().refreshed());
        logger.info("configuration refreshed for " + reconfigurables.size() + " reconfigurable components");
    }

    /** Drops the configuration and statistics back to their defaults. */
    public void reset() {
        config.set(new ProxyConfig());
        completedRequests.set(0);
        incompleteRequests.set(0);
        totalDuration.set(0);
    }

    public void setObjectMonitoringEnabled(boolean enabled) {
        objectMonitoringEnabled = enabled;
    }

    public void setProcessMonitoringEnabled(boolean enabled) {
        processMonitoringEnabled = enabled;
    }

    /** A finished transaction's duration; negative when it did not complete. */
    public void reportDuration(long duration) {
        if (duration < 0) {
            incompleteRequests.incrementAndGet();
            totalDuration.addAndGet(-duration);
        } else {
            completedRequests.incrementAndGet();
            totalDuration.addAndGet(duration);
        }
    }

    public void reportRequest(long currentTime, long duration, String name) {
        lastRequestTime = currentTime;
        if (logger.isDebugEnabled()) {
            logger.debug(name + " took " + duration + " ms at " + currentTime);
        }
    }
}
