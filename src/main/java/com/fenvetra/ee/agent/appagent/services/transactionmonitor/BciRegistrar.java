package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRecord;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import org.apache.log4j.Logger;

import java.util.Collection;

public class BciRegistrar {
    private static final Logger log = Logger.getLogger("".intern());

    private final InstrumentationSession bciEngine;
    private static com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig bciRegistry;

    private static final String messageSuffix = "".intern();

    public BciRegistrar(BciEngineContext context) {
        boolean singleMode = AgentFlags.singleMode;
        bciEngine = new InstrumentationSession(log, context);
        bciRegistry = context.getInstrumentationConfig();
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TransactionMonitorInterceptor());

        int initCount = AgentFlags.initCount;
        if (initCount != 0) {
            singleMode = !singleMode;
            AgentFlags.singleMode = singleMode;
        }

    }

    public void registerConfigs(Collection<POJODataGathererConfig> configs) {
        boolean singleMode = AgentFlags.singleMode;

        try {
            bciEngine.begin();

            for (POJODataGathererConfig config : configs) {
                ExitCallRecord def = new ExitCallRecord(config);

                BciInstrumentation instrumentation =
                        BciInstrumentation.create(config.getDefinition(),
                                TransactionMonitorInterceptor.class.getName());
                instrumentation.setInterceptorData(def);
                instrumentation.attach(def);
                bciEngine.add(instrumentation);

                if (singleMode) {
                    break;
                }
            }
            bciEngine.commit();

        } catch (BciException ex) {
            ex.logFailure(log, getClass().getSimpleName() + messageSuffix);
        }
    }

    public static BciEntry getBciEntry(int id) {
        if (bciRegistry == null) {
            return null;
        }
        return bciRegistry.getEntry(id);
    }
}
