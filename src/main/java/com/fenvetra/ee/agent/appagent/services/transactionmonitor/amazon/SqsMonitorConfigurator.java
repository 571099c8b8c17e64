package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class SqsMonitorConfigurator extends AbstractTogglableComponent {
    private static final Logger logger;
    private SqsMonitor sqsMonitor;
    private static final String[] decodedStrings = new String[3];

    static {
        decodedStrings[0] = decode(toChars(""));
        decodedStrings[1] = decode(toChars(""));
        decodedStrings[2] = decode(toChars(""));
    }

    static {
        logger = Logger.getLogger(decode(toChars("")));
    }

    @Override
    public void configure(TransactionMonitorConfig config, boolean reConfiguration) {
        boolean check = AgentFlags.secondaryFlag;
        List<BackendConfigWrapper> sublist = new ArrayList<>(config.getBackendConfigs().size());
        if (logger.isDebugEnabled()) {
            logger.debug(decodedStrings[2] + sublist + "");
        }

        for (BackendConfigWrapper backendConfig : config.getBackendConfigs()) {
            backendConfig.initialize();
            sublist.add(backendConfig);
            if (check) {
                break;
            }
        }

        SqsExitCall.getInstance().configure(sublist, reConfiguration);
        if (AgentFlags.flagCounter != 0) {
            AgentFlags.secondaryFlag = !check;
        }
    }

    @Override
    protected String getName() {
        return decodedStrings[1];
    }

    @Override
    public void start(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext) {
        logger.info(decodedStrings[0]);
        this.sqsMonitor = new SqsMonitor(bciEngineContext);
        this.sqsMonitor.initialize();
        this.sqsMonitor.activate();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
