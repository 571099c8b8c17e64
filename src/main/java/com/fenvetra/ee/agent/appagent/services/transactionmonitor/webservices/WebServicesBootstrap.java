package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.SynapseWebServiceInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WebServicesBootstrap extends InstrumentationBootstrapBase {
    private static final Logger LOGGER;
    private static final String PRIMARY_SERVLET_CLASS;
    private static final String SECONDARY_SERVLET_CLASS;
    private static final String SECONDARY_SERVLET_METHOD;
    private static Set<String> serviceClassNames;
    private static Set<String> headerClassNames;
    private InstrumentationSession session;
    private static final String ESB_CLASS_NAME;
    private static final String ESB_ALTERNATE_CLASS_NAME;
    public static final String SERVICE_METHOD_NAME;
    private static final String HEADER_METHOD_NAME;
    private BciEngineContext context;
    private static final String[] STRINGS;

    public WebServicesBootstrap(BciEngineContext engineContext, SnapshotContext2 snapshotContext) {
        super(engineContext);
        boolean flag = AgentFlags.flag != 0;
        this.context = engineContext;
        this.session = new InstrumentationSession(LOGGER, this.context);
        snapshotContext.register(PRIMARY_SERVLET_CLASS, CallType.SERVLET, STRINGS[1]);
        snapshotContext.register(SECONDARY_SERVLET_CLASS, CallType.SERVLET, STRINGS[0]);
        InterceptorClassRegistryBoot.bindClass(Axis2ServiceInterceptor.class.getName(), Axis2ServiceInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(CorrelationHeaderInterceptor.class.getName(), CorrelationHeaderInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(SynapseWebServiceInterceptor.class.getName(), SynapseWebServiceInterceptor.class);
        if(flag) {
            int counter = AgentFlags.counter;
            counter++;
            AgentFlags.counter = counter;
        }
    }

    public void instrument() {
        boolean flag = AgentFlags.flag != 0;
        try {
            this.session.start();
            this.registerWebServiceRules();
            this.registerServletRules();
            this.addServletEntryPoint(SECONDARY_SERVLET_CLASS, SECONDARY_SERVLET_METHOD);
            this.session.finish();
        } catch (BciException exception) {
            exception.log(LOGGER, this.getClass().getSimpleName() + STRINGS[2]);
        }
        if(AgentFlags.counter != 0) {
            AgentFlags.flag = flag ? 0 : 1;
        }
    }

    private void registerWebServiceRules() {
        boolean flag = AgentFlags.flag != 0;
        Iterator iterator = serviceClassNames.iterator();

        String className;
        while(iterator.hasNext()) {
            className = (String)iterator.next();
            StringMatch classMatch = new StringMatch(StringMatchType.EQUALS, className);
            StringMatch methodMatch = new StringMatch(StringMatchType.EQUALS, SERVICE_METHOD_NAME);
            InterceptorSpec spec = new InterceptorSpec(classMatch, methodMatch);
            InterceptorBinding binding = new InterceptorBinding(spec, Axis2ServiceInterceptor.class);
            this.session.add(binding);
            if(flag) {
                break;
            }
        }

        iterator = serviceClassNames.iterator();

        while(iterator.hasNext()) {
            className = (String)iterator.next();
            StringMatch classMatch = new StringMatch(StringMatchType.EQUALS, className);
            StringMatch methodMatch = new StringMatch(StringMatchType.EQUALS, STRINGS[3]);
            InterceptorSpec spec = new InterceptorSpec(classMatch, methodMatch);
            InterceptorBinding binding = new InterceptorBinding(spec, Axis2ServiceInterceptor.class);
            this.session.add(binding);
            if(flag) {
                break;
            }
        }

        StringMatch esbClassMatch = new StringMatch(StringMatchType.EQUALS, ESB_CLASS_NAME);
        StringMatch esbMethodMatch = new StringMatch(StringMatchType.EQUALS, SERVICE_METHOD_NAME);
        InterceptorSpec esbSpec = new InterceptorSpec(esbClassMatch, esbMethodMatch);
        InterceptorBinding esbBinding = new InterceptorBinding(esbSpec, SynapseWebServiceInterceptor.class);
        this.session.add(esbBinding);
        StringMatch alternateClassMatch = new StringMatch(StringMatchType.EQUALS, ESB_ALTERNATE_CLASS_NAME);
        StringMatch alternateMethodMatch = new StringMatch(StringMatchType.EQUALS, SERVICE_METHOD_NAME);
        InterceptorSpec alternateSpec = new InterceptorSpec(alternateClassMatch, alternateMethodMatch);
        InterceptorBinding alternateBinding = new InterceptorBinding(alternateSpec, SynapseWebServiceInterceptor.class);
        this.session.add(alternateBinding);
    }

    private void registerServletRules() {
        boolean flag = AgentFlags.flag != 0;
        Iterator iterator = headerClassNames.iterator();

        while(iterator.hasNext()) {
            String className = (String)iterator.next();
            StringMatch classMatch = new StringMatch(StringMatchType.EQUALS, className);
            StringMatch methodMatch = new StringMatch(StringMatchType.EQUALS, HEADER_METHOD_NAME);
            InterceptorSpec spec = new InterceptorSpec(classMatch, methodMatch);
            InterceptorBinding binding = new InterceptorBinding(spec, CorrelationHeaderInterceptor.class);
            this.session.add(binding);
            if(flag) {
                break;
            }
        }

    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    static {
        String[] strings = new String[4];
        HEADER_METHOD_NAME = decodeOne(prepare(""));
        ESB_ALTERNATE_CLASS_NAME = decodeOne(prepare(""));
        ESB_CLASS_NAME = decodeOne(prepare(""));
        SERVICE_METHOD_NAME = decodeOne(prepare(""));
        PRIMARY_SERVLET_CLASS = decodeOne(prepare(""));
        SECONDARY_SERVLET_CLASS = decodeOne(prepare(""));
        SECONDARY_SERVLET_METHOD = decodeOne(prepare(""));
        strings[0] = decodeOne(prepare(""));
        strings[1] = decodeOne(prepare(""));
        strings[2] = decodeOne(prepare(""));
        strings[3] = decodeOne(prepare(""));
        STRINGS = strings;
        LOGGER = Logger.getLogger(decodeOne(prepare("")));
        serviceClassNames = new HashSet();
        headerClassNames = new HashSet();
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        serviceClassNames.add(decodeOne(prepare("")));
        headerClassNames.add(decodeOne(prepare("")));
        headerClassNames.add(decodeOne(prepare("")));
        headerClassNames.add(decodeOne(prepare("")));
        headerClassNames.add(decodeOne(prepare("")));
    }

    // Applies an extra XOR to the first character of strings shorter than two characters.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 111);
        }

        return chars;
    }

    // XOR-decodes the characters with a five-value rotating key.
    private static String decodeOne(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char current = buffer[index];
            char key;
            switch(index % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 111;
            }

            buffer[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
