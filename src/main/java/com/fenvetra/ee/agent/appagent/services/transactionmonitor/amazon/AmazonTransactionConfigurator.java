package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class AmazonTransactionConfigurator extends AbstractTogglableComponent {

    private static final String[] encodedNames = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};
    private static final Logger logger6;

    static {
        logger6 = Logger.getLogger(decodeString(decodeChars("")));
    }

    private AmazonSingleInterceptorBinder binder;

    @Override
    public void configure(TransactionMonitorConfig config, boolean force) {
        boolean breakFlag = AgentFlags.breakFlag;
        List<BackendConfigWrapper> backendConfigs = new ArrayList<BackendConfigWrapper>(config.getBackendConfigs().size());

        if (logger6.isDebugEnabled()) {
            logger6.debug(encodedNames[1] + backendConfigs + "");
        }

        for (BackendConfigWrapper backendConfig : config.getBackendConfigs()) {
            backendConfig.initialize();
            backendConfigs.add(backendConfig);
            if (breakFlag) {
                AgentFlags.flagCounter++;
                break;
            }
        }
        AmazonCustomExitCall.getInstance().configure(backendConfigs, force);
    }

    // convert String to char array, masking a single-character string
    private static char[] decodeChars(String x) {
        char[] y = x.toCharArray();
        if (y.length == 1) {
            y[0] = (char) (y[0] ^ 0x33);
        }
        return y;
    }

    /**
     * Start the AmazonSingleInterceptorBinder.
     */
    @Override
    public void start(BciEngineContext context, SnapshotContext2 snapshotContext)
    {
        logger6.info(encodedNames[2]);
        binder = new AmazonSingleInterceptorBinder(context);
        binder.bindInterceptor();
        binder.startRegistry();
    }

    @Override
    protected String getName() {
        return encodedNames[0];
    }

    // convert char array to String
    private static String decodeString(char[] y) {
        char[] x = y;
        for (int i = 0; i < y.length; i++) {
            char faktor;
            switch (i % 5) {
                case 0:
                    faktor = 88;
                    break;
                case 1:
                    faktor = 72;
                    break;
                case 2:
                    faktor = 122;
                    break;
                case 3:
                    faktor = 102;
                    break;
                default:
                    faktor = 51;
                    break;
            }
            x[i] = (char) (x[i] ^ faktor);
        }
        return (new String(x)).intern();
    }
}
