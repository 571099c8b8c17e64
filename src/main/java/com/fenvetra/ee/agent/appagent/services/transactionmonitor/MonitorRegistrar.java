package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

@Deprecated
public class MonitorRegistrar
{
    public static final String primaryMethodName;
    public static final String tertiaryName;
    public static final String wrapperTypeName;
    public static final String secondaryName;
    public static final String attributeName;
    public static final String rootClassName;
    public static final String primaryValue;
    public static final String attributeKey;
    public static final String secondaryMethodName;
    public static final String secondaryValue;
    public static final String rootMethodName;
    private BciEngineContext engineContext;
    
    public MonitorRegistrar(final BciEngineContext context) {
        final int flag = AgentFlags.secondaryControlFlag;
        this.engineContext = context;
        InterceptorClassRegistryBoot.bindClass(MonitoredCallInterceptor.class.getName(), MonitoredCallInterceptor.class);
        if (flag != 0) {
            final int n = AgentFlags.controlCounter;
            AgentFlags.controlCounter = n + 1;
        }
    }
    
    public void install() {
        this.installEntryRules();
    }
    
    private void installEntryRules() {
        final InterceptorSpec spec = new InterceptorSpec(MonitorRegistrar.rootClassName, this.createRule(MonitorRegistrar.rootMethodName, MonitorRegistrar.tertiaryName));
        final InterceptorBinding registration = new InterceptorBinding(spec, MonitoredCallInterceptor.class);
        this.engineContext.getInstrumentationConfig().addRule(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, MonitorRegistrar.rootClassName)));
        this.engineContext.getInstrumentationConfig().addBinding(registration);
    }
    
    private void installExitRules() {
        final ClassMatch rule = new ClassMatch(MonitorRegistrar.primaryMethodName, MonitorRegistrar.secondaryName);
        rule.addValue(MonitorRegistrar.primaryValue);
        final InterceptorSpec spec1 = new InterceptorSpec(MonitorRegistrar.wrapperTypeName, rule);
        final InterceptorBinding registration1 = new InterceptorBinding(spec1, MonitoredCallInterceptor.class);
        this.engineContext.getInstrumentationConfig().addBinding(registration1);
        final ClassMatch rule2 = new ClassMatch(MonitorRegistrar.secondaryMethodName, MonitorRegistrar.secondaryValue);
        rule2.addValue(MonitorRegistrar.attributeKey);
        final InterceptorSpec spec2 = new InterceptorSpec(MonitorRegistrar.wrapperTypeName, rule2);
        final InterceptorBinding registration2 = new InterceptorBinding(spec2, MonitoredCallInterceptor.class);
        this.engineContext.getInstrumentationConfig().addBinding(registration2);
    }
    
    private ClassMatch createRule(final String methodName, final String invocationType) {
        final ClassMatch ruleTemplate = new ClassMatch(methodName, invocationType);
        ruleTemplate.addValue(MonitorRegistrar.attributeName);
        ruleTemplate.addValue(MonitorRegistrar.secondaryName);
        ruleTemplate.addValue(MonitorRegistrar.secondaryName);
        return ruleTemplate;
    }
    
    static {
        rootMethodName = "".intern();
        attributeKey = "".intern();
        primaryMethodName = "".intern();
        secondaryName = "".intern();
        secondaryMethodName = "".intern();
        wrapperTypeName = "".intern();
        primaryValue = "".intern();
        attributeName = "".intern();
        tertiaryName = "".intern();
        rootClassName = "".intern();
        secondaryValue = "".intern();
    }
}
