package com.fenvetra.ee.agent.appagent.services.transactionmonitor;



import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernelImpl;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SecondaryTransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionApiImpl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ConnectionTracker2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitCallTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ResultSetTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.StatementTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.resource.io.IoMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceDefinitionLoader;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.string.StringUtil;

import java.io.File;
import java.util.List;

class TransactionMonitorBootstrap
{
    final TransactionMonitorService3 kernelContext;
    private InstrumentationSession bciEngines;
    private InstrumentationSession bciEnginesSecondary;
    private static final String[] decodedStrings;
    
    static {
        final String[] strings = new String[11];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        decodedStrings = strings;
    }
    
    // XORs each character with a key that cycles over five values
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    TransactionMonitorBootstrap(final TransactionMonitorService3 kernelContext) {
        this.kernelContext = kernelContext;
    }
    
    static void resolveJarPath(final TransactionMonitorService3 transactionMonitorService3) {
        transactionMonitorService3.fallbackConfigPath = transactionMonitorService3.serviceContext.getAgentHomeDir() + File.separator + TransactionMonitorBootstrap.decodedStrings[6] + File.separator + (String)transactionMonitorService3.configData.getProperties().get(TransactionMonitorBootstrap.decodedStrings[7]);
        if (!new File(transactionMonitorService3.fallbackConfigPath).exists()) {
            transactionMonitorService3.fallbackConfigPath = AgentEntryPoint.getBaseInstallDirectory() + File.separator + TransactionMonitorBootstrap.decodedStrings[6] + File.separator + (String)transactionMonitorService3.configData.getProperties().get(TransactionMonitorBootstrap.decodedStrings[7]);
        }
    }
    
    static String buildJarPath(final TransactionMonitorService3 transactionMonitorService3) {
        return transactionMonitorService3.serviceContext.getAgentCore().getInstallDir() + File.separator + TransactionMonitorBootstrap.decodedStrings[6] + File.separator + ((AgentKernelImpl) transactionMonitorService3.serviceContext.getAgentCore()).getNodeDirName() + File.separator + (String)transactionMonitorService3.configData.getProperties().get(TransactionMonitorBootstrap.decodedStrings[7]);
    }
    
    @Deprecated
    static void switchMonitor(final TransactionMonitorService3 transactionMonitorService3, final boolean enable) {
        if (enable == TransactionMonitorService3.sharedFlagOne) {
            return;
        }
        try {
            final int activeTransactionCount = TransactionMonitorService3.transactionApi.getActiveTransactionCount();
            final int completedTransactionCount = TransactionMonitorService3.transactionApi.getCompletedTransactionCount();
            final InterceptorMatchRules matchRules = TransactionMonitorService3.pendingMetricTask.getConfig();
            TransactionMonitorService3.pendingMetricTask.unregisterAll();
            TransactionMonitorService3.transactionApi.start();
            final TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
            if (enable) {
                TransactionMonitorService3.transactionApi = new TransactionApiImpl(transactionMonitorService3.serviceContext.getAgentCore().getConfigManager(), transactionMonitorService3.serviceContext.getScheduler(), activeTransactionCount, completedTransactionCount, monitor);
                final PendingMetricTask pendingMetricTask = new TransactionMonitorService5();
                pendingMetricTask.initialize(matchRules, transactionMonitorService3.bciEngineContext);
                TransactionMonitorService3.pendingMetricTask = pendingMetricTask;
                TransactionMonitorService3.sharedFlagOne = true;
                TransactionMonitorService3.logger.info(TransactionMonitorBootstrap.decodedStrings[10]);
                if (AgentFlags.controlFlag == 0) {
                    return;
                }
            }
            TransactionMonitorService3.transactionApi = new SecondaryTransactionApi(transactionMonitorService3.serviceContext.getAgentCore().getConfigManager(), transactionMonitorService3.serviceContext.getScheduler(), transactionMonitorService3.bciEngineContext, activeTransactionCount, completedTransactionCount, monitor);
            final PendingMetricTask pendingMetricTask2 = new TransactionMonitorConfigService();
            pendingMetricTask2.initialize(matchRules, transactionMonitorService3.bciEngineContext);
            TransactionMonitorService3.pendingMetricTask = pendingMetricTask2;
            TransactionMonitorService3.sharedFlagOne = false;
            TransactionMonitorService3.logger.info(TransactionMonitorBootstrap.decodedStrings[8]);
        }
        catch (Throwable t) {
            if (TransactionMonitorService3.logger.isDebugEnabled()) {
                TransactionMonitorService3.logger.error(TransactionMonitorBootstrap.decodedStrings[9], t);
            }
        }
    }
    
    void initBciEngines(final BciEngineContext bciEngineContext) {
        this.bciEngines = new InstrumentationSession(TransactionMonitorService3.logger, bciEngineContext);
        this.bciEnginesSecondary = new InstrumentationSession(TransactionMonitorService3.logger, bciEngineContext, true);
    }
    
    static void configureTransactionDefinitions(final EntryPointDef[] array, final TransactionMonitorControl[] array2, final ConcurrentMap2<String, TransactionMonitorControl> concurrentMap2, final TransactionMonitor transactionMonitor) {
        AgentContext.getInstance().configureTransactionDefinitions(array, array2, concurrentMap2, transactionMonitor);
    }
    
    void initIoMonitoring() {
        new IoMonitor(this.kernelContext.serviceContext).install();
    }
    
    public void handleData(final ServiceConfigData data) {
        this.processData(data);
    }
    
    void startMonitoring() {
        new StartupTask(TransactionMonitorHub.instance).run();
        this.processData(this.kernelContext.configData.getServiceConfigData());
        this.registerInterceptors();
        if (this.kernelContext.isRunning()) {
            TransactionMonitorService3.getTransactionMonitor().getEntryPointRegistry().refresh();
        }
    }
    
    private void processData(final ServiceConfigData data) {
        try {
            this.bciEnginesSecondary.begin();
            this.bciEnginesSecondary.commit();
            this.bciEnginesSecondary.begin();
            WebServiceDefinitionLoader.register(data, this.bciEnginesSecondary);
            new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionLoader(data);
            this.bciEnginesSecondary.commit();
        }
        catch (BciException ex) {
            ex.report(null, this.getClass().getSimpleName() + TransactionMonitorBootstrap.decodedStrings[5]);
        }
    }
    
    void registerInterceptors() {
        final int controlFlag = AgentFlags.controlFlag;
        if (AgentKernel.getInstance().isBootRegistryEnabled()) {
            InterceptorClassRegistryBoot.bindClass(TransactionInterceptor.class.getName(), TransactionInterceptor.class);
            FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ExitCallCache());
        }
        try {
            this.bciEngines.begin();
            for (final String s : (List<String>)(List)StringUtil.splitToList((String)this.kernelContext.configData.getProperties().get(TransactionMonitorBootstrap.decodedStrings[0]))) {
                final int index = s.indexOf("");
                if (index == -1) {
                    TransactionMonitorService3.logger.error(TransactionMonitorBootstrap.decodedStrings[4] + s + TransactionMonitorBootstrap.decodedStrings[2]);
                    if (controlFlag == 0) {
                        continue;
                    }
                }
                final String className = s.substring(0, index);
                final String methodName = s.substring(index + 1);
                final InterceptorSpec interceptorSpec = new InterceptorSpec(className, new StringMatch(StringMatchType.EQUALS, methodName));
                final InterceptorBinding binding = new InterceptorBinding(interceptorSpec, TransactionInterceptor.class);
                this.bciEngines.addBinding(binding);
                TransactionMonitorService3.logger.info(TransactionMonitorBootstrap.decodedStrings[3] + className + "" + methodName + "");
                if (controlFlag != 0) {
                    break;
                }
            }
            this.bciEngines.commit();
            return;
        }
        catch (BciException ex) {
            ex.report(null, this.getClass().getSimpleName() + TransactionMonitorBootstrap.decodedStrings[1]);
        }
    }
    
    static void cleanUp() {
        ReflectionUtil.clearCaches();
        StrutsActionEntryPoint.clearCaches();
        TransactionNameResolver.clearCaches();
        StatementTracker.getInstance().reset();
        ResultSetTracker.getInstance().reset();
        ConnectionTracker2.reset();
        ExitCallTracker.resetThreadState();
        TransactionMonitorService3.getMonitor().getTransactionCache().clear();
    }
}
