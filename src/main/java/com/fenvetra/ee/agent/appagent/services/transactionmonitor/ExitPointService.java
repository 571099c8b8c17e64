package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;

import com.fenvetra.protocol.ExitPointDefinitions;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInterceptor;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExitPointService implements ServicePropertyListener
{
    private static final Logger logger;
    private static final Logger secondaryLogger;
    private final InstrumentationSession primaryCollector;
    private final InstrumentationSession secondaryCollector;
    private Set<String> allowedNames;
    private static BciInstrumentationConfig engineRegistry;
    private static final ConcurrentHashMap<Long, CustomExitPointDefinition> definitionsById;
    private static final ConcurrentHashMap<Long, TransactionMonitorHook> turboDefinitions;
    private static final Set<Long> permanentIds;
    private boolean fallbackDisabled;
    private static final int refreshIntervalSeconds = 30;
    private static final String[] encodedStrings;
    
    public ExitPointService(final BciEngineContext ctx, final ServiceContext2 serviceContext) {
        final int flag = AgentFlags.controlFlag;
        this.fallbackDisabled = false;
        this.primaryCollector = new InstrumentationSession(ExitPointService.logger, ctx);
        this.secondaryCollector = new InstrumentationSession(ExitPointService.secondaryLogger, ctx);
        ExitPointService.engineRegistry = ctx.getInstrumentationConfig();
        serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(ExitPointService.encodedStrings[7], new String[] { ExitPointService.encodedStrings[2], ExitPointService.encodedStrings[1] }, this);
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CustomAsyncExitInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CustomOotbExitPointInterceptorInfo());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ExitCallInterceptor());
        ConfigurationManager.getScheduler().schedule(new ExitPointPurgeTask(null), 30L, 30L, AgentTimeUnit.SECONDS);
        if (flag != 0) {
            final int n = AgentFlags.controlCounter;
            AgentFlags.controlCounter = n + 1;
        }
    }
    
    protected ExitPointService(final InstrumentationSession primary, final InstrumentationSession secondary) {
        this.fallbackDisabled = false;
        this.primaryCollector = primary;
        this.secondaryCollector = secondary;
    }
    
    public void reloadExitPoints(final Collection<CustomExitPointDefinition> definitions) {
        final int flag = AgentFlags.controlFlag;
        try {
            this.primaryCollector.begin();
            final Iterator<Map.Entry<Long, TransactionMonitorHook>> it = ExitPointService.turboDefinitions.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<Long, TransactionMonitorHook> entry = it.next();
                if ((long)entry.getKey() > 0L) {
                    it.remove();
                }
                if (flag != 0) {
                    break;
                }
            }
            final Iterator<Map.Entry<Long, CustomExitPointDefinition>> it2 = ExitPointService.definitionsById.entrySet().iterator();
            while (it2.hasNext()) {
                final Map.Entry<Long, CustomExitPointDefinition> entry2 = it2.next();
                final long definitionId = entry2.getKey();
                if (definitionId > 0L && !ExitPointService.permanentIds.contains(definitionId)) {
                    it2.remove();
                }
                if (flag != 0) {
                    break;
                }
            }
            for (final CustomExitPointDefinition definition : definitions) {
                final long definitionId2 = definition.getId();
                definition.setExitPointDefinitionId(Long.toString(definitionId2));
                String interceptorClassName;
                ExitPoint exitPoint;
                if (definition.isTurboExit()) {
                    this.clearExitPointIdentifiers(definition);
                    interceptorClassName = ExitCallInterceptor.class.getName();
                    exitPoint = new TransactionMonitorHook(definitionId2, definition.getType());
                    ExitPointService.turboDefinitions.put(definitionId2, (TransactionMonitorHook)exitPoint);
                    if (flag != 0) {
                        interceptorClassName = AbstractExitPointInterceptor.class.getName();
                        exitPoint = new ExitPoint(definitionId2, definition.getType());
                    }
                }
                else {
                    interceptorClassName = AbstractExitPointInterceptor.class.getName();
                    exitPoint = new ExitPoint(definitionId2, definition.getType());
                }
                final BciInstrumentation instrumentation = BciInstrumentation.create(definition.getInstrumentationPoint().getMethodDefinition(), interceptorClassName);
                instrumentation.setInterceptorData(exitPoint);
                this.primaryCollector.add(instrumentation);
                ExitPointService.definitionsById.put(definitionId2, definition);
                if (flag != 0) {
                    break;
                }
            }
            this.primaryCollector.commit();
        }
        catch (BciException e) {
            e.log(ExitPointService.logger, this.getClass().getSimpleName() + ExitPointService.encodedStrings[6]);
        }
    }
    
    public static void registerPermanent(final CustomExitPointDefinition definition) {
        ExitPointService.permanentIds.add(definition.getId());
        ExitPointService.definitionsById.put(definition.getId(), definition);
    }
    
    public void reloadBuiltInExitPoints() {
        try {
            this.secondaryCollector.begin();
            final Set<String> processedClasses = new HashSet<String>();
            this.collectExitPoints(ExitPointDefinitions.getPrimaryDefinitions(), processedClasses, false);
            if (!this.fallbackDisabled) {
                this.collectExitPoints(ExitPointDefinitions.getFallbackDefinitions(), processedClasses, true);
            }
            ExitPointService.logger.info(ExitPointService.encodedStrings[4] + processedClasses + "");
            this.secondaryCollector.commit();
        }
        catch (BciException e) {
            e.log(ExitPointService.logger, this.getClass().getSimpleName() + ExitPointService.encodedStrings[5]);
        }
    }
    
    private void collectExitPoints(final List<Map<String, List<CustomExitPointDefinition>>> definitionSets, final Set<String> processedClasses, final boolean isFallback) {
        final int flag = AgentFlags.controlFlag;
        for (final Map<String, List<CustomExitPointDefinition>> definitionMap : definitionSets) {
            for (final String className : definitionMap.keySet()) {
                if (this.allowedNames == null || !this.allowedNames.contains(className)) {
                    for (final CustomExitPointDefinition definition : definitionMap.get(className)) {
                        processedClasses.add(className);
                        final long definitionId = definition.getId();
                        ExitPoint exitPoint;
                        String interceptorName;
                        if (isFallback) {
                            this.clearExitPointIdentifiers(definition);
                            exitPoint = new TransactionMonitorHook(definitionId, definition.getType());
                            ExitPointService.turboDefinitions.put(definitionId, (TransactionMonitorHook)exitPoint);
                            interceptorName = ExitCallInterceptor.class.getName();
                            if (flag != 0) {
                                exitPoint = new ExitPoint(definitionId, definition.getType());
                                interceptorName = CustomOotbExitPointInterceptorInfo.class.getName();
                            }
                        }
                        else {
                            exitPoint = new ExitPoint(definitionId, definition.getType());
                            interceptorName = CustomOotbExitPointInterceptorInfo.class.getName();
                        }
                        final BciInstrumentation instrumentation = BciInstrumentation.create(definition.getInstrumentationPoint().getMethodDefinition(), interceptorName);
                        instrumentation.setInterceptorData(exitPoint);
                        this.secondaryCollector.add(instrumentation);
                        ExitPointService.definitionsById.put(definitionId, definition);
                        if (flag != 0) {
                            break;
                        }
                    }
                    if (flag == 0) {
                        continue;
                    }
                }
                ExitPointService.logger.info(ExitPointService.encodedStrings[8] + className + "");
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
    }
    
    @Override
    public void servicePropertyChanged(final String gateName, final String configKey, final String newValue) {
        ExitPointService.logger.info(ExitPointService.encodedStrings[0] + configKey + ExitPointService.encodedStrings[3] + newValue + "");
        if (configKey.equals(ExitPointService.encodedStrings[2])) {
            final Set<String> previous = this.allowedNames;
            this.allowedNames = (StringUtil.isEmpty(newValue) ? null : StringUtil.splitToSet(newValue));
            if (this.allowedNames != null && this.allowedNames.size() == 0) {
                this.allowedNames = null;
            }
            if ((previous == null && this.allowedNames != null) || (previous != null && this.allowedNames == null) || (previous != null && this.allowedNames != null && !previous.equals(this.allowedNames))) {
                this.reloadBuiltInExitPoints();
            }
            if (AgentFlags.controlFlag == 0) {
                return;
            }
        }
        if (configKey.equals(ExitPointService.encodedStrings[1])) {
            this.fallbackDisabled = StringUtil.parseBoolean(newValue, false);
            this.reloadBuiltInExitPoints();
        }
    }
    
    public static CustomExitPointDefinition getExitPointDefinition(final long id) {
        return ExitPointService.definitionsById.get(id);
    }
    
    public static BciEntry lookupEngineEntry(final int id) {
        return ExitPointService.engineRegistry.getEntry(id);
    }
    
    private void clearExitPointIdentifiers(final CustomExitPointDefinition definition) {
        definition.setExitPointIdentifiers(null);
    }
    
    static ConcurrentHashMap getTurboDefinitions() {
        return ExitPointService.turboDefinitions;
    }
    
    private static char[] toXorChars(final String s) {
        final char[] chars;
        final char[] arr = chars = s.toCharArray();
        if (arr.length == 1) {
            chars[0] ^= '`';
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated constant with a repeating five-value key.
    private static String decodeXorString(final char[] xorChars) {
        for (int length = xorChars.length, i = 0; i < length; ++i) {
            final char ch = xorChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 96;
                    break;
            }
            xorChars[i] = (char)(ch ^ key);
        }
        return new String(xorChars).intern();
    }
    
    static {
        logger = Logger.getLogger(decodeXorString(toXorChars("")));
        secondaryLogger = Logger.getLogger(decodeXorString(toXorChars("")));
        definitionsById = new ConcurrentHashMap<Long, CustomExitPointDefinition>();
        turboDefinitions = new ConcurrentHashMap<Long, TransactionMonitorHook>();
        permanentIds = new HashSet<Long>();
        encodedStrings = new String[] { decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")) };
    }
}
