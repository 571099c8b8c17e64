package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.BackendCfg;
import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.agent.ConfigConverter;
import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionEntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionEntryPointContextManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.PythonErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.javaspecific.ConcurrentMapWrapper;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

public class PythonAgentProxy extends AgentProxyBase {

    static final Logger logger;
    private static final String[] strings;

    static {
        String[] values = new String[6];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            String decoded = decode(unmask(encoded));
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = values;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = values;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = values;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = values;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    strings = values;
                    logger = Logger.getLogger(decode(unmask("")));
                    break;
                default:
                    target[index] = decoded;
                    target = values;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    @Override
    public void registerDefinitions(EntryPointDef[] entryPointDefinitions, TransactionMonitorControl[] transactionMonitorControls, ConcurrentMapWrapper<String, TransactionMonitorControl> transactionMonitorControlMap, TransactionEntryPointContextManager transactionEntryPointContextManager) {
        super.registerDefinitions(entryPointDefinitions, transactionMonitorControls, transactionMonitorControlMap, transactionEntryPointContextManager);
        entryPointDefinitions[TransactionEntryPointType.PYTHON_WEB.ordinal()] = new PythonWebEntryPoint();
    }

    @Override
    public AgentType getAgentType() {
        return AgentType.PYTHON_APP_AGENT;
    }

    @Override
    public PHPAgentProtobufs.TransactionConfig getTransactionConfig() {
        int mode = AgentFlags.mode;
        PHPAgentProtobufs.TransactionConfig.Builder configBuilder = PHPAgentProtobufs.TransactionConfig.newBuilder();
        TransactionMatchPointConfig matchPointConfig = this.findMatchPointConfig(TransactionEntryPointType.PYTHON_WEB);
        matchPointConfig.setEntryPointType(TransactionEntryPointType.PYTHON_WEB);
        ConfigConverter.populateTransactionConfig(configBuilder, matchPointConfig);
        PHPAgentProtobufs.TransactionConfig config = configBuilder.build();
        if (AgentFlags.counter != 0) {
            mode++;
            AgentFlags.mode = mode;
        }
        return config;
    }

    @Override
    public void applyConfigRequest(PHPAgentProtobufs.ConfigRequest configRequest) {
    }

    @Override
    public void reportBtMetrics(TransactionContext2 transactionEntryPointContext, PHPAgentProtobufs.BTMetrics btMetrics) {
    }

    @Override
    public PHPAgentProtobufs.ErrorConfig.Builder buildErrorConfig(ErrorConfiguration configuration) {
        return ProtoConverter.toErrorConfigBuilder((PythonErrorConfiguration) configuration);
    }

    @Override
    public void applyRestRequest(RestRequest restRequest) {
    }

    @Override
    public void sendRestRequest(RestRequest restRequest) {
    }

    @Override
    public PHPAgentProtobufs.ProcessCallGraphRequest getProcessCallGraphRequest() {
        return null;
    }

    @Override
    public void flush() {
    }

    @Override
    public BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.PYTHON_WEB;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.PYTHON_WEB;
    }

    @Override
    public BackendCfg.BackendConfig buildBackendConfig(Map<String, List<BackendCfg.BackendRule>> backendRules) {
        int mode = AgentFlags.mode;
        BackendCfg.BackendConfig.Builder backendConfigBuilder = BackendCfg.BackendConfig.newBuilder();
        BackendCfg.BackendConfig.Python.Builder pythonBuilder = BackendCfg.BackendConfig.Python.newBuilder();

        for (Map.Entry<String, List<BackendCfg.BackendRule>> entry : backendRules.entrySet()) {
            if (TransactionExitPointType.CACHE.name().equals(entry.getKey())) {
                pythonBuilder.addAllCacheBackendConfig(entry.getValue());
                if (mode == 0) {
                    continue;
                }

                AgentFlags.counter = AgentFlags.counter + 1;
            }

            if (TransactionExitPointType.DB.name().equals(entry.getKey())) {
                pythonBuilder.addAllDbBackendConfig(entry.getValue());
                if (mode == 0) {
                    continue;
                }
            }

            if (TransactionExitPointType.HTTP.name().equals(entry.getKey())) {
                pythonBuilder.addAllHttpBackendConfig(entry.getValue());
                if (mode == 0) {
                    continue;
                }
            }

            if (strings[0].equals(entry.getKey())) {
                pythonBuilder.addAllMongodbBackendConfig(entry.getValue());
                if (mode == 0) {
                    continue;
                }
            }

            logger.info(strings[1] + entry.getKey());
            if (mode != 0) {
                break;
            }
        }

        backendConfigBuilder.setPythonDefinition(pythonBuilder);
        return backendConfigBuilder.build();
    }

    @Override
    public String formatMessage(Object loggerR, String level, String errorPattern, Object[] message, int transactionLocalData) {
        PHPAgentProtobufs.Error error = (PHPAgentProtobufs.Error) message[0];
        if (error.hasPythonErrorThreshold()) {
            switch (ErrorThresholdSwitchMap.ordinalMap[error.getPythonErrorThreshold().ordinal()]) {
                case 1:
                    return strings[3];
                case 2:
                    return strings[4];
                case 3:
                    return strings[5];
                case 4:
                    return strings[2];
                default:
                    break;
            }
        }

        return null;
    }

    // Masks a single-character constant before it is decoded.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Restores a masked string constant with the class's rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
