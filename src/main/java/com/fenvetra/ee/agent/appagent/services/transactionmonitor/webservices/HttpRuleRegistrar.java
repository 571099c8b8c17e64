package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpUrlConnectionExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class HttpRuleRegistrar
{
    public static final String SERVICE_CLASS;
    public static final String ENTRY_POINT_CLASS;
    public static final String SECONDARY_ENTRY_POINT_CLASS;
    public static final String JAX_RPC_CLASS;
    public static final String JAX_RPC_METHOD;
    public static final String ESB_CLASS;
    public static final String ESB_METHOD;
    public static final String CONNECTION_CLASS;
    public static final String CORRELATION_METHOD;
    public static final String EXIT_CALL_METHOD;
    private static final Logger logger;
    private final InstrumentationSession session;
    private static final String[] messages;
    
    public HttpRuleRegistrar(final BciEngineContext engineContext, final SnapshotContext2 snapshotContext2) {
        super();
        final int flag = AgentFlags.value;
        this.session = new InstrumentationSession(HttpRuleRegistrar.logger, engineContext);
        snapshotContext2.registerCallType(HttpRuleRegistrar.ENTRY_POINT_CLASS, CallType.SERVLET, HttpRuleRegistrar.messages[0]);
        snapshotContext2.registerCallType(HttpRuleRegistrar.SECONDARY_ENTRY_POINT_CLASS, CallType.SERVLET, HttpRuleRegistrar.messages[0]);
        InterceptorClassRegistryBoot.bindClass(WlsJaxRpcServiceInterceptor.class.getName(), WlsJaxRpcServiceInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(EsbInterceptorDefinition.class.getName(), (Class<?>)EsbInterceptorDefinition.class);
        InterceptorClassRegistryBoot.bindClass(WlsHttpCorrelationInterceptor.class.getName(), (Class<?>)WlsHttpCorrelationInterceptor.class);
        if (flag != 0) {
            ++AgentFlags.count;
        }
    }
    
    public void start() {
        int flag = AgentFlags.value;
        try {
            this.session.begin();
            this.registerJaxRpcInterceptor();
            this.registerEsbInterceptor();
            this.registerCorrelationInterceptor();
            this.registerExitCallInterceptor();
            this.session.commit();
        }
        catch (BciException ex) {
            ex.log(HttpRuleRegistrar.logger, this.getClass().getSimpleName() + HttpRuleRegistrar.messages[1]);
        }
        if (AgentFlags.count != 0) {
            ++flag;
            AgentFlags.value = flag;
        }
    }
    
    private void registerCorrelationInterceptor() {
        final InterceptorSpec interceptorSpec = new InterceptorSpec(HttpRuleRegistrar.CONNECTION_CLASS, new StringMatch(StringMatchType.EQUALS, HttpRuleRegistrar.CORRELATION_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, WlsHttpCorrelationInterceptor.class);
        this.session.addBinding(interceptorBinding);
    }
    
    private void registerExitCallInterceptor() {
        final InterceptorSpec interceptorSpec = new InterceptorSpec(HttpRuleRegistrar.CONNECTION_CLASS, new StringMatch(StringMatchType.EQUALS, HttpRuleRegistrar.EXIT_CALL_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, HttpUrlConnectionExitCall.class);
        this.session.addBinding(interceptorBinding);
    }
    
    private void registerEsbInterceptor() {
        final InterceptorSpec interceptorSpec = new InterceptorSpec(HttpRuleRegistrar.ESB_CLASS, new StringMatch(StringMatchType.EQUALS, HttpRuleRegistrar.ESB_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, EsbInterceptorDefinition.class);
        this.session.addBinding(interceptorBinding);
    }
    
    private void registerJaxRpcInterceptor() {
        final InterceptorSpec interceptorSpec = new InterceptorSpec(HttpRuleRegistrar.JAX_RPC_CLASS, new StringMatch(StringMatchType.EQUALS, HttpRuleRegistrar.JAX_RPC_METHOD));
        final InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, WlsJaxRpcServiceInterceptor.class);
        this.session.addBinding(interceptorBinding);
    }
    
    // Applies the extra mask used for one-character constants.
    private static char[] prepare(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u007a';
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
                    c2 = 'K';
                    break;
                }
                case 1: {
                    c2 = '\u0014';
                    break;
                }
                case 2: {
                    c2 = '0';
                    break;
                }
                case 3: {
                    c2 = '%';
                    break;
                }
                default: {
                    c2 = 'z';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        return new String(array).intern();
    }
    
    static {
        final String[] texts = new String[2];
        SECONDARY_ENTRY_POINT_CLASS = decode(prepare(""));
        SERVICE_CLASS = decode(prepare(""));
        EXIT_CALL_METHOD = decode(prepare(""));
        ENTRY_POINT_CLASS = decode(prepare(""));
        ESB_METHOD = decode(prepare(""));
        CORRELATION_METHOD = decode(prepare(""));
        JAX_RPC_CLASS = decode(prepare(""));
        CONNECTION_CLASS = decode(prepare(""));
        JAX_RPC_METHOD = decode(prepare(""));
        ESB_CLASS = decode(prepare(""));
        texts[0] = decode(prepare(""));
        texts[1] = decode(prepare(""));
        messages = texts;
        logger = Logger.getLogger(decode(prepare("")));
    }
}
