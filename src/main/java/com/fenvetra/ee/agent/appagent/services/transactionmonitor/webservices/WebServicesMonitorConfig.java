package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesMonitorConfig {
    private static final Logger log = Logger.getLogger(decodeString(prepareChars("")));
    public static final String webServiceRootKey = decodeString(prepareChars(""));
    public final static String endpointPattern = decodeString(prepareChars(""));
    public final static String endpointMatchKey = decodeString(prepareChars(""));
    public final static String soapActionKey = decodeString(prepareChars(""));
    public final static String operationName = decodeString(prepareChars(""));
    public final static String operationKey = decodeString(prepareChars(""));

    private static final String[] strings = new String[]{decodeString(prepareChars("")), decodeString(prepareChars(""))};

    private final InstrumentationSession serviceRegistry;

    public WebServicesMonitorConfig( final BciEngineContext engineContext, final SnapshotContext2 poolCtx ) {
        boolean secondaryGuard=AgentFlags.secondaryGuard;
        this.serviceRegistry = new InstrumentationSession( log, engineContext );
        poolCtx.register( webServiceRootKey, CallType.SERVLET, strings[0] );

        InterceptorClassRegistryBoot.bindClass( XFireServiceInterceptorConfig.class.getName(),
                XFireServiceInterceptorConfig.class );

        InterceptorClassRegistryBoot.bindClass( ServiceExitCallInterceptor.class.getName(),
                ServiceExitCallInterceptor.class );
        if(secondaryGuard){
            int counter = AgentFlags.guardCounter;
            counter++;
            AgentFlags.guardCounter = counter;
        }


    }

    public void install() {
        boolean secondaryGuard=AgentFlags.secondaryGuard;
        try {
            this.serviceRegistry.begin();
            InterceptorSpec serviceEndpointIcs = new InterceptorSpec(endpointMatchKey, new StringMatch(StringMatchType.EQUALS, operationName));
            InterceptorBinding serviceEndpointBinding = new InterceptorBinding(serviceEndpointIcs, XFireServiceInterceptorConfig.class);
            this.serviceRegistry.add(serviceEndpointBinding);
            InterceptorSpec operationExitCallIcs = new InterceptorSpec(operationKey, this.buildOperationMatch());
            InterceptorBinding operationExitCallBinding = new InterceptorBinding(operationExitCallIcs, ServiceExitCallInterceptor.class);
            this.serviceRegistry.add(operationExitCallBinding);
            this.serviceRegistry.commit();
        } catch (BciException e) {
            e.log(log, this.getClass().getSimpleName() + strings[1]);
        }
        if(AgentFlags.guardCounter!=0)
            AgentFlags.secondaryGuard = !secondaryGuard;

    }

    private ClassMatch buildOperationMatch() {
        ClassMatch cm = new ClassMatch(operationName, endpointPattern);
        cm.addName(soapActionKey);
        cm.addName(endpointPattern);
        return cm;
    }
    private static char[] prepareChars(String in) {
        char[] arr = in.toCharArray();

        if (arr.length == 1) {
            arr[0] ^= 69;
        }

        return arr;
    }

    private static String decodeString(char[] arr) {
        for (int i = 0, n = arr.length; i < n; ++i) {
            arr[i] ^= (i % 5 == 0
                    ? 15
                    : (i % 5 == 1
                    ? 62
                    : (i % 5 == 2
                    ? 125
                    : (i % 5 == 3
                    ? 56
                    : 69))));
        }

        return new String(arr).intern();
    }
}
