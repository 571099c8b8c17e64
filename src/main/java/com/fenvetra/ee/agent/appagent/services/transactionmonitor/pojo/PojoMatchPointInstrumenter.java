package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfigs;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchConfigs;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class PojoMatchPointInstrumenter extends AbstractMatchPointService {

    private static final String[] strings;

    private static final Logger log;

    private volatile TransactionMatchPointConfig matchPointConfig;

    private volatile ServiceEndpointRules serviceEndpoints;

    private InstrumentationSession bciEngine;

    private static char[] toXorChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char)(arrc[0] ^ 59);
        }
        return arrc;
    }

    private static String decodeStrings(char[] arrc) {
        int n = arrc.length;
        char[] arrc2 = arrc;
        for (int i = 0; i < (n = arrc2.length); ++i) {
            char[] arrc3 = arrc2;
            int n2 = i;
            arrc3[n2] = (char)(arrc3[n2] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 59 : 100) : 53) : 10) : 99));
        }
        return new String(arrc2).intern();
    }

    public void configure(ConfigData configData, IConfigManager iConfigManager) {
    }

    public void setup(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext2, TransactionMatchPointConfig transactionMatchPointConfig, ServiceEndpointRules serviceEndpointRules) {
        this.bciEngine = new InstrumentationSession(log, bciEngineContext);
        this.matchPointConfig = transactionMatchPointConfig;
        this.serviceEndpoints = serviceEndpointRules;
    }

    public void setMatchPointConfig(TransactionMatchPointConfig transactionMatchPointConfig) {
        this.matchPointConfig = transactionMatchPointConfig;
    }

    public void setServiceEndpoints(ServiceEndpointRules serviceEndpointRules) {
        this.serviceEndpoints = serviceEndpointRules;
    }

    public void applyChanges() {
        try {
            this.bciEngine.begin();
            this.applyMatchPointDefinitions();
            this.bciEngine.commit();
        }
        catch (BciException bciException) {
            bciException.logError(log, this.getClass().getSimpleName() + strings[6]);
        }
        InterceptorClassRegistryBoot.bindClass(PojoEntryPointInterceptor.class.getName(), PojoEntryPointInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(PojoIdentifierInterceptor.class.getName(), PojoIdentifierInterceptor.class);
    }

    private void applyMatchPointDefinitions() {
        boolean bl = AgentFlags.matchFlowFlag;
        block18 : {
            if (!this.matchPointConfig.isEnabled()) {
                int n;
                Iterator iterator;
                if (log.isInfoEnabled()) {
                    log.info(strings[5]);
                }
                // Only definitions local to this agent are registered while the config is disabled
                n = 0;
                iterator = this.matchPointConfig.getCustomMatchPointDefinitionsAsArrayList().iterator();
                while (iterator.hasNext()) {
                    CustomMatchPointDefinition customMatchPointDefinition;
                    if ((customMatchPointDefinition = (CustomMatchPointDefinition)iterator.next()).isLocalToAgent()) {
                        this.registerDefinition(customMatchPointDefinition, false, false);
                        ++n;
                    }
                    if (bl) break;
                }
                if (log.isInfoEnabled()) {
                    log.info(strings[4] + n + strings[3]);
                }
                if (!bl) break block18;
            }
            if (log.isInfoEnabled()) {
                log.info(strings[2] + this.matchPointConfig.getCustomMatchPointDefinitionsAsArrayList().size() + "");
                log.info(this.matchPointConfig.getCustomDefinitions());
            }
            for (CustomMatchPointDefinition customMatchPointDefinition : (ArrayList<CustomMatchPointDefinition>)(ArrayList)this.matchPointConfig.getCustomMatchPointDefinitionsAsArrayList()) {
                this.registerDefinition(customMatchPointDefinition, false, false);
                if (bl) break;
            }
        }
        if (null != this.serviceEndpoints && this.serviceEndpoints.hasEnabledRule()) {
            Iterator iterator = this.serviceEndpoints.getExclusionRules().iterator();
            while (iterator.hasNext()) {
                this.registerDefinition((CustomMatchPointDefinition)iterator.next(), true, false);
                if (bl) break;
            }
        }
        if (this.getCurrentMatchPointConfig() != null) {
            Iterator iterator = this.getCurrentMatchPointConfig().getCustomMatchPointDefinitionsAsArrayList().iterator();
            while (iterator.hasNext()) {
                this.registerDefinition((CustomMatchPointDefinition)iterator.next(), false, true);
                if (bl) break;
            }
        }
    }

    private void registerDefinition(CustomMatchPointDefinition customMatchPointDefinition, boolean bl, boolean bl2) {
        boolean bl3 = AgentFlags.matchFlowFlag;
        POJOMatchRule pOJOMatchRule = (POJOMatchRule)customMatchPointDefinition.getMatchPointRule();
        if (!pOJOMatchRule.isEnabled()) {
            log.info(strings[8] + pOJOMatchRule);
            return;
        }
        POJOMatchType pOJOMatchType = pOJOMatchRule.getMatchClassType();
        if (log.isDebugEnabled()) {
            log.debug(strings[7] + pOJOMatchType + "");
        }
        StringMatch[] arrstringMatch = pOJOMatchRule.getMethodMatch();
        int n = arrstringMatch.length;
        for (int i = 0; i < n; ++i) {
            ClassMatchSpec classMatchSpec;
            StringMatch stringMatch = arrstringMatch[i];
            switch (pOJOMatchType.ordinal() + 1) {
                case 1: {
                    classMatchSpec = new InterceptorSpec(pOJOMatchRule.getClassMatch());
                    if (!bl3) break;
                }
                case 2: {
                    classMatchSpec = new ClassMatchPoint(pOJOMatchRule.getClassMatch());
                    if (!bl3) break;
                }
                case 3: {
                    classMatchSpec = new ClassMatchPointPojo(pOJOMatchRule.getClassMatch());
                    if (!bl3) break;
                }
                case 4: {
                    classMatchSpec = new ClassInterceptionRule(pOJOMatchRule.getClassMatch());
                    if (!bl3) break;
                }
                default: {
                    classMatchSpec = null;
                }
            }
            if (classMatchSpec != null) {
                classMatchSpec.setMethodMatch(PojoMatchPointInstrumenter.createMatchPointMatcher(stringMatch));
                this.installInterceptor(classMatchSpec, pOJOMatchRule.getClassMatch().getMatchPattern(), customMatchPointDefinition, bl, bl2);
            }
            if (bl3) break;
        }
    }

    public static InterceptionConfig createMatchPointMatcher(StringMatch stringMatch) {
        boolean bl = AgentFlags.matchFlowFlag;
        if (stringMatch.getMatchType() != StringMatchType.EQUALS || !stringMatch.getMatchPattern().contains("") || !stringMatch.getMatchPattern().contains("")) {
            return MethodMatchConfigs.fromStringMatch(stringMatch);
        }
        // Exact pattern with a parameter list: method name before '(', parameter types between '(' and ')'
        String string = stringMatch.getMatchPattern().trim();
        int n2 = string.indexOf(40);
        int n3 = string.lastIndexOf(41);
        ClassMatch classMatch2 = new ClassMatch(string.substring(0, n2).trim(), new String[0]);
        String[] arrstring = string.substring(n2 + 1, n3).split("");
        int n4 = arrstring.length;
        for (int n = 0; n < n4; ++n) {
            String string2 = arrstring[n].trim();
            if (!string2.equals("")) {
                classMatch2.addParameterType(string2);
            }
            if (bl) break;
        }
        return InterceptionConfigs.forSignature(classMatch2);
    }

    private PojoInterceptorBehavior installInterceptor(ClassMatchSpec interceptionConfig, String configStringRepresentation, CustomMatchPointDefinition customMatchPointDefinition, boolean bl, boolean bl2) {
        PojoInterceptorBehavior interceptorBehavior = new PojoInterceptorBehavior(interceptionConfig, customMatchPointDefinition.isLocalToAgent() ? LocalPojoEntryPoint.class : PojoEntryPointInterceptor.class);
        PojoTransactionDefinitionData transactionDefinitionData = new PojoTransactionDefinitionData(customMatchPointDefinition);
        transactionDefinitionData.setServiceEndpoint(bl);
        transactionDefinitionData.setSecondary(bl2);
        interceptorBehavior.setDefinitionData(transactionDefinitionData);
        try {
            this.bciEngine.addRule(interceptorBehavior);
        }
        catch (Throwable throwable) {
            log.warn(strings[0] + interceptionConfig + strings[1] + configStringRepresentation, throwable);
        }
        return interceptorBehavior;
    }

    static  {
        String[] arrstring = new String[9];
        arrstring[0] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[1] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[2] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[3] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[4] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[5] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[6] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[7] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        arrstring[8] = PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars(""));
        strings = arrstring;
        log = Logger.getLogger(PojoMatchPointInstrumenter.decodeStrings(PojoMatchPointInstrumenter.toXorChars("")));
    }
}
