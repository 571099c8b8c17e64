package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesMatchRegistrar {

    private static final Logger log;
    public static final String webServicesRuleName;
    public static final String webServicesAltRuleName;
    public static final String jaxWsRuleName;
    public static final String jaxWsAltRuleName;
    public static final String entryRuleName;
    public static final String exitRuleName;
    public static final String matchValue;

    private final BciEngineContext engine;
    private final InstrumentationSession bciRegistrar;
    private static final String errorSuffix = decodeString(toXorChars(""));

    static {
        entryRuleName = decodeString(toXorChars(""));
        webServicesRuleName = decodeString(toXorChars(""));
        exitRuleName = decodeString(toXorChars(""));
        webServicesAltRuleName = decodeString(toXorChars(""));
        matchValue = decodeString(toXorChars(""));
        jaxWsRuleName = decodeString(toXorChars(""));
        jaxWsAltRuleName = decodeString(toXorChars(""));
        log = Logger.getLogger(decodeString(toXorChars("")));
    }

    public WebServicesMatchRegistrar(BciEngineContext engine, SnapshotContext2 snapshotContext) {
        boolean isAgentChangesEnabled = AgentFlags.secondaryFlag;
        this.engine = engine;
        this.bciRegistrar = new InstrumentationSession(log, engine);

        InterceptorClassRegistryBoot.bindClass(WebServicesInterceptor.class.getName(), WebServicesInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(JaxWsServiceInterceptor.class.getName(), JaxWsServiceInterceptor.class);
        
        if(AgentFlags.counter != 0) {
            AgentFlags.secondaryFlag = !isAgentChangesEnabled;
        }
    }

    public void instrument() {
        try {
            bciRegistrar.begin();
            registerEndpointRules();
            registerServiceRules();
            
            engine.getMatchRules().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, entryRuleName)));
            engine.getMatchRules().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, exitRuleName)));
            
            bciRegistrar.commit();
        } catch (BciException ex) {
            ex.log(log, getClass().getSimpleName() + errorSuffix);
        }
    }

    private void registerServiceRules() {
        registerRule(jaxWsRuleName);
        registerRule(jaxWsAltRuleName);
    }

    private void registerRule(String rule) {
        InterceptorSpec spec = new InterceptorSpec(rule, new StringMatch(StringMatchType.EQUALS, matchValue));
        InterceptorBinding binding = new InterceptorBinding(spec, JaxWsServiceInterceptor.class);
        engine.getMatchRules().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, rule)));
        bciRegistrar.addBinding(binding);
    }

    private void registerEndpointRules() {
        InterceptorSpec spec = new InterceptorSpec(webServicesRuleName, new StringMatch(StringMatchType.EQUALS,
                matchValue));
        InterceptorBinding binding = new InterceptorBinding(spec, WebServicesInterceptor.class);
        engine.getMatchRules().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, webServicesRuleName)));
        bciRegistrar.addBinding(binding);
        
        spec = new InterceptorSpec(webServicesAltRuleName, new StringMatch(StringMatchType.EQUALS,
                matchValue));
        binding = new InterceptorBinding(spec, WebServicesInterceptor.class);
        engine.getMatchRules().add(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, webServicesAltRuleName)));
        bciRegistrar.addBinding(binding);

    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) arr[0] ^= 53; 
        return arr;
    }

    // XOR-decodes an embedded string with a five-byte rolling key
    private static String decodeString(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 53;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

}
