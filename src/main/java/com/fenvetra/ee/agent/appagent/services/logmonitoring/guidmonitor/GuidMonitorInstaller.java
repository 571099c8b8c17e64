package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class GuidMonitorInstaller {

    private static final Logger logger;
    private final BciEngineContext registry;
    private final InstrumentationSession instrumenter;
    private static final String[] strings = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    static {
        logger = Logger.getLogger(decode(prepare("")));
    }

    public GuidMonitorInstaller(BciEngineContext registry) {
        this.registry = registry;
        this.instrumenter = new InstrumentationSession(logger, registry);
        InterceptorClassRegistryBoot.bindClass(Log4jAppenderInterceptor.class.getName(), Log4jAppenderInterceptor.class);
    }

    public void install() {
        this.instrumenter.begin();
        addSelfRules();
        addRegistryRules();
        try {
            this.instrumenter.apply();
        }
        catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + strings[0]);
        }
    }

    private void addSelfRules() {
        InterceptorSpec rule = new InterceptorSpec(new StringMatch(StringMatchType.EQUALS, strings[5]), new ClassMatch(strings[8], new String[0]));
        InterceptorBinding pointcut =  new InterceptorBinding(rule, LogMessageInterceptor.class);
        this.instrumenter.addBinding(pointcut);

        rule = new InterceptorSpec(new StringMatch(StringMatchType.EQUALS, strings[7]), new ClassMatch(strings[8], new String[0]));
        pointcut =  new InterceptorBinding(rule, LogMessageInterceptor.class);
        this.instrumenter.addBinding(pointcut);

        rule = new InterceptorSpec(new StringMatch(StringMatchType.EQUALS, strings[6]), new ClassMatch(strings[8], new String[0]));
        pointcut =  new InterceptorBinding(rule, LogMessageInterceptor.class);
        this.instrumenter.addBinding(pointcut);
    }

    private void addRegistryRules() {
        InterceptorSpec rule = new InterceptorSpec(new StringMatch(StringMatchType.EQUALS, strings[2]), new ClassMatch(strings[3], new String[0]));
        InterceptorBinding pointcut =  new InterceptorBinding(rule, Log4jAppenderInterceptor.class);
        this.instrumenter.addBinding(pointcut);

        rule = new InterceptorSpec(new StringMatch(StringMatchType.EQUALS, strings[4]), new ClassMatch(strings[3], new String[0]));
        pointcut =  new InterceptorBinding(rule, Log4jAppenderInterceptor.class);
        this.instrumenter.addBinding(pointcut);

        rule = new InterceptorSpec(new StringMatch(StringMatchType.EQUALS, strings[1]), new ClassMatch(strings[3], new String[0]));
        pointcut =  new InterceptorBinding(rule, Log4jAppenderInterceptor.class);
        this.instrumenter.addBinding(pointcut);
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x7A);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char)(c ^ 0x2F);
                    continue;
                case 1:
                    chars[index] = (char)(c ^ 0x3C);
                    continue;
                case 2:
                    chars[index] = (char)(c ^ 0x6F);
                    continue;
                case 3:
                    chars[index] = (char)(c ^ 0x27);
                    continue;
                default:
                    chars[index] = (char)(c ^ 0x7A);
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
