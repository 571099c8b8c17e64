package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.InstanceLimit;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class InstanceCountRegistrar {
    private static final Logger LOG = Logger.getLogger(decodeString(toXorChars("")));
    private ConcurrentMap<String, InstrumentationEntry> entries = new ConcurrentHashMap<String, InstrumentationEntry>();
    private static BciEngineContext instrumentation;
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public InstanceCountRegistrar(BciEngineContext instrumentation) {
        InstanceCountRegistrar.instrumentation = instrumentation;
        InterceptorClassRegistry.register(InstanceCountInterceptor.class.getName(), new InstanceCountInterceptor());
    }

    private InstrumentationEntry getOrCreateEntry(String fqClassName) {
        InstrumentationEntry instance = entries.get(fqClassName);
        if (null == instance) {
            InterceptorSpec spec = new InterceptorSpec(fqClassName,
                    new StringMatch(StringMatchType.EQUALS, messages[3]));
            ClassMatchRule rule = new ClassMatchRule(
                    new StringMatch(StringMatchType.EQUALS, fqClassName));
            InterceptorBinding binding = new InterceptorBinding(spec, InstanceCountInterceptor.class);
            binding.setContext(new InstanceLimit(com.fenvetra.ee.agent.appagent.services.objectmonitor.config.InstanceLimitConfig.getLimit(fqClassName)));
            instance = new InstrumentationEntry(rule, binding);
            entries.put(fqClassName, instance);
        }
        return instance;
    }

    public void addInstrumentation(Set<String> fqClassNames) {
        boolean verboseDebug = AgentFlags.controlFlag != 0;
        int size = fqClassNames.size();
        Set<InterceptorBinding> classMatchRules = new HashSet<InterceptorBinding>(size);
        Set<ClassMatchRule> interceptorBindings = new HashSet<ClassMatchRule>(size);

        for (String fqClassName : fqClassNames) {
            InstrumentationEntry instance = getOrCreateEntry(fqClassName);

            classMatchRules.add(instance.getBinding());
            interceptorBindings.add(instance.getRule());
            if (verboseDebug) break;
        }

        try {
            instrumentation.getRegistry().addClassMatchRules(interceptorBindings);
            instrumentation.getRegistry().addInterceptorBindings(classMatchRules);
            instrumentation.reinstrumentClasses(fqClassNames.toArray(new String[fqClassNames.size()]));
            LOG.info(messages[1]);
            LOG.info(messages[2]+fqClassNames+"");
        } catch (Exception e) {
            LOG.warn(messages[0]+fqClassNames+"", e);
        }
    }


    public void removeInstrumentation(Set<String> fqClassNames) {
        boolean verboseDebug = AgentFlags.controlFlag != 0;

        Set<InterceptorBinding> classMatchRules = new HashSet<InterceptorBinding>(fqClassNames.size());
        for (String fqClassName : fqClassNames) {
            InterceptorSpec spec = new InterceptorSpec(fqClassName,
                    new StringMatch(StringMatchType.EQUALS, messages[3]));
            classMatchRules.add(new InterceptorBinding(spec, InstanceCountInterceptor.class));
            if (verboseDebug) break;
        }

        try {
            instrumentation.getRegistry().removeInterceptorBindings(classMatchRules);
            instrumentation.reinstrumentClasses(fqClassNames.toArray(new String[fqClassNames.size()]));
            LOG.info(messages[4]);
            LOG.info(messages[2]+fqClassNames+"");
        } catch (Exception e) {
            LOG.warn(messages[0]+fqClassNames+"", e);
        }
    }

    private static char[] toXorChars(String x){char[] c=x.toCharArray();if(c.length==1)c[0]^=4;return c;}
    private static String decodeString(char[] encoded){for(int i=0,l=encoded.length,c,key;i<l;++i){switch(i%5){case 0:key=95;break;case 1:key=68;break;case 2:key=5;break;case 3:key=109;break;default:key=4;break;}c=encoded[i];encoded[i]=(char)(c^key);}return new String(encoded).intern();}

}
