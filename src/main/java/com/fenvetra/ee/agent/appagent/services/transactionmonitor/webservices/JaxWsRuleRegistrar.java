package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class JaxWsRuleRegistrar
{
    public static final String EXIT_POINT_METHOD;
    public static final String EXIT_POINT_CLASS;
    public static final String SERVICE_CLASS;
    public static final String SERVICE_METHOD;
    public static final String CORRELATION_METHOD;
    public static final String CORRELATION_CLASS;
    private static final Logger logger;
    public static final String ENTRY_POINT_CLASS;
    private final InstrumentationSession session;
    private static final String[] messages;
    
    public JaxWsRuleRegistrar(final BciEngineContext engineContext, final SnapshotContext2 snapshotContext2) {
        super();
        this.session = new InstrumentationSession(JaxWsRuleRegistrar.logger, engineContext);
        snapshotContext2.registerCallType(JaxWsRuleRegistrar.ENTRY_POINT_CLASS, CallType.SERVLET, JaxWsRuleRegistrar.messages[1]);
        InterceptorClassRegistryBoot.bindClass(WebServiceExitPoint2.class.getName(), WebServiceExitPoint2.class);
        InterceptorClassRegistryBoot.bindClass(AxisServiceInterceptor.class.getName(), (Class<?>)AxisServiceInterceptor.class);
    }
    
    public void start() {
        try {
            this.session.begin();
            this.registerExitPointInterceptor();
            this.registerServiceInterceptor();
            this.registerCorrelationInterceptor();
            this.session.commit();
            return;
        }
        catch (BciException ex) {
            ex.log(JaxWsRuleRegistrar.logger, this.getClass().getSimpleName() + JaxWsRuleRegistrar.messages[0]);
            return;
        }
    }
    
    private void registerCorrelationInterceptor() {
        InterceptorClassRegistryBoot.bindClass(AxisCorrelationInterceptor.class.getName(), (Class<?>)AxisCorrelationInterceptor.class);
        final InterceptorSpec interceptorSpec = new InterceptorSpec(JaxWsRuleRegistrar.CORRELATION_CLASS, new StringMatch(StringMatchType.EQUALS, JaxWsRuleRegistrar.CORRELATION_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, AxisCorrelationInterceptor.class);
        this.session.addBinding(interceptorBinding);
    }
    
    private void registerServiceInterceptor() {
        final InterceptorSpec interceptorSpec = new InterceptorSpec(JaxWsRuleRegistrar.SERVICE_CLASS, new StringMatch(StringMatchType.EQUALS, JaxWsRuleRegistrar.SERVICE_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, AxisServiceInterceptor.class);
        this.session.addBinding(interceptorBinding);
    }
    
    private void registerExitPointInterceptor() {
        final InterceptorSpec interceptorSpec = new InterceptorSpec(JaxWsRuleRegistrar.EXIT_POINT_CLASS, new StringMatch(StringMatchType.EQUALS, JaxWsRuleRegistrar.EXIT_POINT_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, WebServiceExitPoint2.class);
        this.session.addBinding(interceptorBinding);
    }
    
    // Applies the extra mask used for one-character constants.
    private static char[] prepare(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u0045';
        }
        return charArray;
    }
    
    // Unmasks an encoded string constant with a repeating five-character key.
    private static String decode(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = '\u0016';
                    break;
                }
                case 1: {
                    c2 = 'P';
                    break;
                }
                case 2: {
                    c2 = ':';
                    break;
                }
                case 3: {
                    c2 = 'W';
                    break;
                }
                default: {
                    c2 = 'E';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        return new String(array).intern();
    }
    
    static {
        final String[] ac = new String[2];
        EXIT_POINT_METHOD = decode(prepare(""));
        CORRELATION_METHOD = decode(prepare(""));
        EXIT_POINT_CLASS = decode(prepare(""));
        SERVICE_CLASS = decode(prepare(""));
        SERVICE_METHOD = decode(prepare(""));
        ENTRY_POINT_CLASS = decode(prepare(""));
        CORRELATION_CLASS = decode(prepare(""));
        ac[0] = decode(prepare(""));
        ac[1] = decode(prepare(""));
        messages = ac;
        logger = Logger.getLogger(decode(prepare("")));
    }
}
