package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.AgentRequest;
import com.fenvetra.ee.util.collections.Pair;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Registers application diagnostic data with the controller through the configuration channel and keeps the ids
 * the controller gave each key, so that a key is sent once.
 */
public class ConfigChannelWrapper
{
    /** What one registration gave: the id of each key, and the keys the controller refused. */
    public static class Registration
    {
        private final Map<String, Long> idMap;
        private final List<String> deniedKeys;

        Registration(Map<String, Long> idMap, List<String> deniedKeys)
        {
            this.idMap = idMap;
            this.deniedKeys = deniedKeys;
        }

        public Map<String, Long> getIdMap()
        {
            return idMap;
        }

        public List<String> getDeniedKeys()
        {
            return deniedKeys;
        }

        public Map<String, Long> getResultMap()
        {
            return idMap;
        }
    }

    private final IConfigurationChannel channel;

    private final Map<String, Long> registeredIds = new ConcurrentHashMap<String, Long>();

    public ConfigChannelWrapper(IConfigurationChannel channel)
    {
        this.channel = channel;
    }

    public void reset()
    {
        registeredIds.clear();
    }

    public void clearCache()
    {
        registeredIds.clear();
    }

    public void clear()
    {
        registeredIds.clear();
    }

    /**
     * The ids of the given data's keys: those registered before from the cache, the others asked of the controller.
     * A key the controller answers with no positive id is refused.
     */
    public Registration registerDiagnosticData(List<ApplicationDiagnosticData> data, Logger logger)
    {
        Map<String, Long> ids = new HashMap<String, Long>();
        List<String> denied = new ArrayList<String>();
        List<ApplicationDiagnosticData> unregistered = new ArrayList<ApplicationDiagnosticData>();
        for (ApplicationDiagnosticData d : data) {
            Long id = registeredIds.get(d.getKey());
            if (id != null) {
                ids.put(d.getKey(), id);
            } else {
                unregistered.add(d);
            }
        }
        if (unregistered.isEmpty() || channel == null || !channel.isInitializedAndAgentEnabled()) {
            return new Registration(ids, denied);
        }

        LoggerAdapter log = new LoggerAdapter(logger);
        AgentRequest request = ControllerClientProvider.getInstance().createRequest(channel.getControllerHost(),
                channel.getControllerPort(), channel.getMachineID(), log);
        request.setNodeId(channel.getNodeIDString());
        request.setDiagnosticData(unregistered);
        ResponseStatus status = request.execute();
        AgentRequest response;
        try {
            response = ControllerClientProvider.getInstance().execute(status, log);
        } catch (ControllerException e) {
            logger.warn(String.valueOf(status), e);
            return new Registration(ids, denied);
        }
        if (response == null) {
            return new Registration(ids, denied);
        }
        Map<ApplicationDiagnosticDataType, Map<String, Long>> answered = response.getDiagnosticDataCounts();
        for (ApplicationDiagnosticData d : unregistered) {
            Map<String, Long> idsOfType = answered.get(d.getType());
            Long id = idsOfType == null ? null : idsOfType.get(d.getKey());
            if (id == null) {
                continue;
            }
            if (id.longValue() > 0) {
                registeredIds.put(d.getKey(), id);
                ids.put(d.getKey(), id);
            } else {
                denied.add(d.getKey());
            }
        }
        return new Registration(ids, denied);
    }

    /** Registers the given requests (diagnostic data) with the controller. */
    @SuppressWarnings("unchecked")
    public Registration submit(List<?> requests, Logger logger)
    {
        return registerDiagnosticData((List<ApplicationDiagnosticData>) requests, logger);
    }

    /**
     * Registers the given data; the pair holds the id of each key, then the list of the keys refused.
     */
    public Pair classify(List<ApplicationDiagnosticData> data, Logger logger)
    {
        Registration registration = registerDiagnosticData(data, logger);
        return new Pair(registration.getIdMap(), registration.getDeniedKeys());
    }
}
