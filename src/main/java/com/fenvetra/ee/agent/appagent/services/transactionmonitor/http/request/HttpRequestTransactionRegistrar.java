package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.classloader.ClassLoaderProbe;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfigChain;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainMiddle;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultInterceptorPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitPointBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfigs;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NamedPointcut;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.PatternMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HttpRequestTransactionRegistrar {

    private static final  Logger log = Logger.getLogger(decode(stringToChars("")));

    private static final String appClassName = decode(stringToChars(""));
    private static final String bootMethodName = decode(stringToChars(""));
    private static final String appMethodName = decode(stringToChars(""));
    private static final String bootClassName = decode(stringToChars(""));


    private static final String[] strings = {
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars(""))
    };
    private static final InterceptionConfig requestRule = InterceptionConfigs.create(

            new ClassMatch(strings[6], strings[11], new String[0]));

    private static final InterceptionConfig uriRule = InterceptionConfigs.create(

            new ClassMatch(strings[8], strings[9], new String[] { strings[9] }));

    private static final InterceptionConfig methodRule = InterceptionConfigs.create(
            new ClassMatch(strings[10], strings[5], new String[0]));

    private static final InterceptionConfig hostRule = InterceptionConfigs.create(
            new ClassMatch(strings[7], strings[12], new String[] { strings[9] }));
    private static final FilterChainMiddle interceptorFactory = new DefaultInterceptorPolicy();

    private static final String[] defaultUrlPatterns = new String[] { decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")),
            decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars(""))
            , decode(stringToChars(""))};

    private String[] urlPatterns = defaultUrlPatterns;

    private static final InterceptionConfig[] rules = { requestRule, uriRule, methodRule, hostRule };
    private final static DefaultEntryFilter sessionState = new DefaultEntryFilter();

    private InstrumentationSession bciSession;

        public void instrument(BciEngineContext context) {
            bciSession = new InstrumentationSession(log, context);
            FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TransactionMonitorInterceptor());
            try {
                bciSession.begin();
                try {
                    registerInterceptors();
                } finally {
                    bciSession.end();
                }
            } catch (BciException e) {
                e.logFailure(log, getClass().getSimpleName() + strings[1]);
            }
            registerRules(context);
        }

    public void readConfig(ConfigData c, IConfigManager manager) {
        Map<String, String> properties = c.getProperties();
        if (properties != null) {
            Set<String> urls = null;
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.startsWith(strings[2])) {
                    if (urls == null) {
                        urls = new HashSet<String>();
                        for (String s : defaultUrlPatterns) {
                            urls.add(s);
                        }
                    }
                    urls.add(value);
                }
            }
            if (urls != null) {
                urlPatterns = urls.toArray(new String[urls.size()]);
            }
        }
    }

        private void registerInterceptors() {

            InterceptionConfigChain interceptionConfig = new InterceptionConfigChain(rules);
            ClassMatchSpec classMatchSpec = new ClassMatchSpec(new PatternMatcher(urlPatterns), new DefaultInterceptorPolicy(), sessionState, interceptionConfig);
            InterceptorBinding interceptorBinding = new InterceptorBinding(classMatchSpec, TransactionMonitorInterceptor.class);
            bciSession.addInterceptorBinding(interceptorBinding);

            ClassMatchPoint classPoint = new ClassMatchPoint(strings[0], interceptionConfig);
            InterceptorBinding point = new InterceptorBinding(classPoint, TransactionMonitorInterceptor.class);
            bciSession.addInterceptorBinding(point);
        }

    private void registerRules(BciEngineContext context) {

        // Classes loaded by the bootstrap loader are always registered; otherwise both target classes must be loadable.
        boolean installed = context.getClass().getClassLoader() == null
                || (
                ClassLoaderProbe.isAvailable(bootClassName)
                && ClassLoaderProbe.isAvailable(appClassName));


        if (installed) {
            ExitPointBinding epb = new ExitPointBinding(new PatternMatcher(urlPatterns), interceptorFactory, sessionState,
                    new String[]{bootClassName},
                    new String[] {bootMethodName});
            context.getRegistry().addExitPointBinding(epb);

            epb = new ExitPointBinding(new NamedPointcut(strings[3]), interceptorFactory, sessionState, new String[]{appClassName}, new String[]{appMethodName});
            context.getRegistry().addExitPointBinding(epb);
            context.getRegistry().addClassMatchRule(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS,strings[4])));
        }
    }

    // Decodes the obfuscated string constants.
  private static char[] stringToChars(String x) { char[] c = x.toCharArray(); if (c.length == 1) c[0] = (char) (c[0] ^ 0x39); return c; }
    private static String decode(char[] chars) { int length = chars.length; for (int index = 0; length > index; ++index) { char ch = chars[index]; char key; switch (index % 5) { case 0: key = (char) 0x2d; break; case 1: key = (char) 0x21; break; case 2: key = (char) 0x53; break; case 3: key = (char) 0x17; break; default: key = (char) 0x39; break; } chars[index] = (char) (ch ^ key); } return new String(chars).intern(); }
}
