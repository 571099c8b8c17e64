package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.ControllerConstants;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class AmazonEdgeTransactionConfigurator extends AbstractTogglableComponent {
    private static final Logger logger7;
    private AmazonInterceptorBinder binder;
    private static final String[] encodedNames = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        logger7 = Logger.getLogger(decodeString(decodeChars("")));
    }
    
    @Override
    public void configure(TransactionMonitorConfig config, boolean force) {
        boolean edgeBreakFlag = AgentFlags.edgeBreakFlag;
        List<BackendConfigWrapper> backendConfigs = new ArrayList<BackendConfigWrapper>(config.getBackendConfigs().size());
        if(logger7.isDebugEnabled()) {
            logger7.debug(encodedNames[1] + backendConfigs + "");
        }
            
        for(BackendConfigWrapper backendConfig : config.getBackendConfigs()) {
            backendConfig.applyExitPoint(ControllerConstants.EXIT_POINT_TYPE, ExitPointConfigs.AMAZON_EXIT_POINT);
            backendConfigs.add(backendConfig);
            if(edgeBreakFlag)
                break;
        }

        AmazonEdgeCustomExitCall.getInstance().configure(backendConfigs, force);
        if (AgentFlags.flagCounter != 0)
            AgentFlags.edgeBreakFlag = !edgeBreakFlag;
    }
    
    @Override
    public void start(BciEngineContext context, SnapshotContext2 snapshotContext) {
        logger7.info(encodedNames[0]);
        binder = new AmazonInterceptorBinder(context);
        binder.bindInterceptor();
        binder.startRegistry();
    }
    
    @Override
    protected String getName() {
        return encodedNames[2];
    }
    
    private static char[] decodeChars(String s) {
        char c[] = s.toCharArray();
        if(c.length == 1)
            c[0] = (char)(c[0] ^ 0x20);
        return c;
    }
    
    private static String decodeString(char c[]) {
        char c1[] = c;
        for(int i = 0; i < c.length; i++) {
            char c2;
            switch(i % 5) {
                case 0: // '\0'
                    c2 = '!';
                    break;

                case 1: // '\001'
                    c2 = 't';
                    break;

                case 2: // '\002'
                    c2 = '\031';
                    break;

                case 3: // '\003'
                    c2 = 'e';
                    break;

                default:
                    c2 = ' ';
                    break;
            }
            c1[i] = (char)(c1[i] ^ c2);
        }

        return (new String(c1)).intern();
    }
    
}
