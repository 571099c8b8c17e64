package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInterceptorProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Registers the RMI interceptor groups with the BCI engine.
 */
public class RmiInterceptorRegistrar implements TransactionInterceptorProvider {

    private final ConfigPropertyFlagListener configListener = new ConfigPropertyFlagListener();
    private BciEngineContext engineContext;

    static Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    public static final String CORRELATION_STORE_TARGET = decodeString(toXorChars(""));
    public static final String CORRELATION_STORE_WRITE_TARGET = decodeString(toXorChars(""));
    public static final String STUB_CORRELATION_TARGET = decodeString(toXorChars(""));
    public static final String CONNECTOR_EXIT_TARGET = decodeString(toXorChars(""));
    public static final String JBOSS_REMOTING_TARGET = decodeString(toXorChars(""));
    private static final String MAP_WRITER_TARGET = decodeString(toXorChars(""));
    private static final String JBOSS_REMOTING3_TARGET = decodeString(toXorChars(""));

    private static final String[] strings = {
            /*  0 */ decodeString(toXorChars("")),
            /*  1 */ decodeString(toXorChars("")),
            /*  2 */ decodeString(toXorChars("")),
            /*  3 */ decodeString(toXorChars("")),
            /*  4 */ decodeString(toXorChars("")),
            /*  5 */ decodeString(toXorChars("")),
            /*  6 */ decodeString(toXorChars("")),
            /*  7 */ decodeString(toXorChars("")),
            /*  8 */ decodeString(toXorChars("")),
            /*  9 */ decodeString(toXorChars("")),
            /* 10 */ decodeString(toXorChars("")),
            /* 11 */ decodeString(toXorChars("")),
            /* 12 */ decodeString(toXorChars("")),
            /* 13 */ decodeString(toXorChars("")),
            /* 14 */ decodeString(toXorChars("")),
            /* 15 */ decodeString(toXorChars("")),
            /* 16 */ decodeString(toXorChars("")),
            /* 17 */ decodeString(toXorChars("")),
            /* 18 */ decodeString(toXorChars("")),
            /* 19 */ decodeString(toXorChars("")),
            /* 20 */ decodeString(toXorChars("")),
            /* 21 */ decodeString(toXorChars("")),
            /* 22 */ decodeString(toXorChars("")),
            /* 23 */ decodeString(toXorChars("")),
            /* 24 */ decodeString(toXorChars("")),
            /* 25 */ decodeString(toXorChars("")),
            /* 26 */ decodeString(toXorChars("")),
            /* 27 */ decodeString(toXorChars("")),
            /* 28 */ decodeString(toXorChars("")),
            /* 29 */ decodeString(toXorChars("")),
            /* 30 */ decodeString(toXorChars("")),
            /* 31 */ decodeString(toXorChars("")),
            /* 32 */ decodeString(toXorChars("")),
            /* 33 */ decodeString(toXorChars("")),
            /* 34 */ decodeString(toXorChars("")),
            /* 35 */ decodeString(toXorChars("")),
            /* 36 */ decodeString(toXorChars("")),
            /* 37 */ decodeString(toXorChars("")),
            /* 38 */ decodeString(toXorChars("")),
            /* 39 */ decodeString(toXorChars("")),
            /* 40 */ decodeString(toXorChars("")),
            /* 41 */ decodeString(toXorChars("")),
    };

    public void initialize(ConfigData configData, IConfigManager configManager) {
        configListener.register(configManager);
    }

    public void prepare(BciEngineContext engineContext, SnapshotContext2 snapshotContext2, TransactionMatchPointConfig cfg, ServiceEndpointRules rules) {
        this.engineContext = engineContext;
    }

    public void apply() {
        installCoreGroups();
        installConnectorGroups();

        RmiInterceptorInstaller.registerFastInterceptor();
        RmiInterceptorInstaller.install(logger, engineContext);
    }

    public void updateConfig(TransactionMatchPointConfig cfg) {}

    private void installConnectorGroups() {
        installGroup(buildConnectorGroup());
    }



    private void installCoreGroups() {
    	installGroup(buildCorrelationStoreGroup());
    	installGroup(buildJbossRemotingGroup());
        installGroup(buildRemoteGroup());
        installGroup(buildJbossJrmpGroup());
        installGroup(buildCoreGroup());
        installGroup(buildInjectorGroup());
        installGroup(buildResolverGroup());

    }

    private void installGroup(InterceptorGroup interceptorGroup) {
        boolean throwIfFailure = AgentFlags.singleBindingMode;

        // now do the instrumentation
        InstrumentationSession iSession = new InstrumentationSession(logger,engineContext);
        iSession.begin();
        for (InterceptorBinding binding : (List<InterceptorBinding>) InterceptorGroup.getBindings(interceptorGroup)) {
            iSession.add(binding);
            if (throwIfFailure) {
                break;
            }
        }
        try {
            iSession.commit();
        } catch (BciException bciException) {
            bciException.log(logger, InterceptorGroup.getName(interceptorGroup));
        } 
    }

    private InterceptorGroup buildResolverGroup() {
        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[24], null);

        // Register the interceptor classes under their class names
        InterceptorClassRegistryBoot.bindClass(RmiTargetResolver.class.getName(), RmiTargetResolver.class);
        InterceptorClassRegistryBoot.bindClass(WlsRmiClientCorrelationInterceptor.class.getName(), WlsRmiClientCorrelationInterceptor.class);

        ClassMatch classMatch = new ClassMatch(strings[4], new String[] { strings[18], strings[23], strings[16], strings[22] });
        InterceptorSpec interceptorSpec = new InterceptorSpec(strings[17], classMatch);
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, RmiTargetResolver.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);

        InterceptorSpec interceptorSpec2 = new InterceptorSpec(strings[19], classMatch);
        InterceptorBinding interceptorBinding2 = new InterceptorBinding(interceptorSpec2, RmiTargetResolver.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding2);

        ClassMatch classMatch2 = new ClassMatch(strings[21], new String[] { strings[20] });
        InterceptorSpec interceptorSpec3 = new InterceptorSpec(strings[17], classMatch2);
        InterceptorBinding interceptorBinding3 = new InterceptorBinding(interceptorSpec3, WlsRmiClientCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding3);

        return interceptorGroup;
    }

    private InterceptorGroup buildRemoteGroup() {
        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[27], null);

        // Register the interceptor class under its class name
        InterceptorClassRegistryBoot.bindClass(RmiRemoteExitPoint.class.getName(), RmiRemoteExitPoint.class);

        ClassMatch classMatch = new ClassMatch(strings[4], strings[6], new String[] { strings[26] });
        InterceptorSpec interceptorSpec = new InterceptorSpec(strings[25], classMatch);
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, RmiRemoteExitPoint.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);

        return interceptorGroup;
    }

    private InterceptorGroup buildJbossJrmpGroup() {
        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[33], null);

        InterceptorClassRegistryBoot.bindClass(JBossJrmpServerCorrelationInterceptor.class.getName(), JBossJrmpServerCorrelationInterceptor.class);
        ClassMatch classMatchOut = new ClassMatch(strings[4], strings[6], new String[] { strings[26] });
        InterceptorSpec interceptorSpecOut = new InterceptorSpec(strings[34], classMatchOut);
        InterceptorBinding interceptorBindingOut = new InterceptorBinding(interceptorSpecOut, JBossJrmpServerCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBindingOut);

        return interceptorGroup;
    }

    private InterceptorGroup buildCoreGroup() {

        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[0], null);

        InterceptorClassRegistryBoot.bindClass(RmiConnectorExitPoint.class.getName(), RmiConnectorExitPoint.class);

        InterceptorSpec interceptorSpec = new InterceptorSpec(CONNECTOR_EXIT_TARGET, new StringMatch(StringMatchType.EQUALS, strings[3]));
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, RmiConnectorExitPoint.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);

        InterceptorClassRegistryBoot.bindClass(RmiMapCorrelationWriter.class.getName(), RmiMapCorrelationWriter.class);

        InterceptorSpec writerSpec = new InterceptorSpec(MAP_WRITER_TARGET, new StringMatch(StringMatchType.EQUALS, strings[2]));
        InterceptorBinding writerBinding = new InterceptorBinding(writerSpec, RmiMapCorrelationWriter.class);
        InterceptorGroup.getBindings(interceptorGroup).add(writerBinding);

        InterceptorClassRegistryBoot.bindClass(JBossRemoting3ServerCorrelationInterceptor.class.getName(), JBossRemoting3ServerCorrelationInterceptor.class);

        InterceptorSpec jbossRemoting3Spec = new InterceptorSpec(JBOSS_REMOTING3_TARGET, new StringMatch(StringMatchType.EQUALS, strings[1]));
        InterceptorBinding jbossRemoting3Binding = new InterceptorBinding(jbossRemoting3Spec, JBossRemoting3ServerCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(jbossRemoting3Binding);

        return interceptorGroup;
    }

    private InterceptorGroup buildCorrelationStoreGroup() {
        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[28], null);
        
        logger.info(strings[30]);
        
        InterceptorClassRegistryBoot.bindClass(RmiCorrelationStore.class.getName(), RmiCorrelationStore.class);
        
        ClassMatch classMatch = new ClassMatch(strings[29], strings[6], new String[] { strings[6] });
        InterceptorSpec interceptorSpec = new InterceptorSpec(CORRELATION_STORE_TARGET, classMatch);
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, RmiCorrelationStore.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);
        
        InterceptorSpec correlationStoreWriteSpec = new InterceptorSpec(CORRELATION_STORE_WRITE_TARGET, new StringMatch(StringMatchType.EQUALS, strings[31]));
        InterceptorBinding correlationStoreWriteBinding = new InterceptorBinding(correlationStoreWriteSpec, RmiCorrelationStore.class);
        InterceptorGroup.getBindings(interceptorGroup).add(correlationStoreWriteBinding);
        
        InterceptorClassRegistryBoot.bindClass(ExitPointCorrelationInterceptor.class.getName(), ExitPointCorrelationInterceptor.class);
        
        InterceptorSpec writerSpec = new InterceptorSpec(STUB_CORRELATION_TARGET, new StringMatch(StringMatchType.EQUALS, strings[32]));
        InterceptorBinding writerBinding = new InterceptorBinding(writerSpec, ExitPointCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(writerBinding);
        
        return interceptorGroup;
    }
    private InterceptorGroup buildJbossRemotingGroup() {
        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[7], null);

        InterceptorClassRegistryBoot.bindClass(JBossRemotingServerCorrelationInterceptor.class.getName(), JBossRemotingServerCorrelationInterceptor.class);
        ClassMatch classMatch = new ClassMatch(strings[4], strings[6], new String[] { strings[5] });

        InterceptorSpec interceptorSpec = new InterceptorSpec(JBOSS_REMOTING_TARGET, classMatch);
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, JBossRemotingServerCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);

        return interceptorGroup;
    }
    
    
    private InterceptorGroup buildInjectorGroup() {
        InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[9], null);
        logger.info(strings[15]);
        InterceptorClassRegistryBoot.bindClass(RmiCorrelationInjector.class.getName(), RmiCorrelationInjector.class);

        InterceptorSpec injectorSpec = new InterceptorSpec(strings[11], new StringMatch(StringMatchType.EQUALS, strings[12]));
        InterceptorBinding injectorBinding = new InterceptorBinding(injectorSpec, RmiCorrelationInjector.class);
        InterceptorGroup.getBindings(interceptorGroup).add(injectorBinding);

        InterceptorClassRegistryBoot.bindClass(WasiiopServerCorrelationInterceptor.class.getName(), WasiiopServerCorrelationInterceptor.class);
        ClassMatch classMatch = new ClassMatch(strings[10], strings[8], new String[] { strings[14] });
        InterceptorSpec interceptorSpec = new InterceptorSpec(strings[13], classMatch);
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, WasiiopServerCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);

        return interceptorGroup;
    }
    private InterceptorGroup buildConnectorGroup() {
    	InterceptorGroup interceptorGroup = new InterceptorGroup(this, strings[39], null);
        InterceptorClassRegistryBoot.bindClass(EntryPointCorrelationInterceptor.class.getName(), EntryPointCorrelationInterceptor.class);
        ClassMatch classMatch = new ClassMatch(strings[37], new String[] { strings[35] });
        InterceptorSpec interceptorSpec = new InterceptorSpec(strings[41], classMatch);
        InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, EntryPointCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding);
        
        InterceptorClassRegistryBoot.bindClass(ExitPointCorrelationInterceptor.class.getName(), ExitPointCorrelationInterceptor.class);
        ClassMatch classMatch2 = new ClassMatch(strings[4], new String[] { strings[35] });
        InterceptorSpec interceptorSpec2 = new InterceptorSpec(strings[40], classMatch2);
        InterceptorBinding interceptorBinding2 = new InterceptorBinding(interceptorSpec2, ExitPointCorrelationInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding2);
        
        InterceptorClassRegistryBoot.bindClass(RmiEntryPointInterceptor.class.getName(), RmiEntryPointInterceptor.class);
        ClassMatch classMatch3 = new ClassMatch(strings[4], new String[] { strings[38] });
        InterceptorSpec interceptorSpec3 = new InterceptorSpec(strings[36], classMatch3);
        InterceptorBinding interceptorBinding3 = new InterceptorBinding(interceptorSpec3, RmiEntryPointInterceptor.class);
        InterceptorGroup.getBindings(interceptorGroup).add(interceptorBinding3);
        
        return interceptorGroup;
    }
    
    private static char[] toXorChars(final String input) {
        final char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 100;
        }
        return chars;
    }

    // Reverses the XOR string obfuscation with a key that cycles every five characters
    private static String decodeString(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            final char c = chars[i];
            int maskValue;
            switch (i % 5) {
                case 0: {
                    maskValue = 96;
                    break;
                }
                case 1: {
                    maskValue = 28;
                    break;
                }
                case 2: {
                    maskValue = 117;
                    break;
                }
                case 3: {
                    maskValue = 11;
                    break;
                }
                default: {
                    maskValue = 100;
                    break;
                }
            }
            chars[i] = (char)(c ^ maskValue);
        }
        return new String(chars).intern();
    }
}
