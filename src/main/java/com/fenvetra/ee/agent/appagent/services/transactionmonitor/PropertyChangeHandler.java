package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for config property changes and passes the new values to the configurator.
 */
class PropertyChangeHandler implements ServicePropertyListener {
    private static final Logger log = Logger.getLogger("".intern());

    private final TransactionMonitorConfigurator target;

    PropertyChangeHandler(TransactionMonitorConfigurator cal) {
        target = cal;
    }

    private static final String[] messages =
      new String[] {
        "".intern(),
       "".intern(),
       "".intern(),
       "".intern(),
       "".intern(),
       "".intern()
      };

    void registerListener() {
        JavaAgent.getInstance().getKernel().getConfigManager().registerConfigPropertyChangeListener(
                messages[3],
                new String[] { messages[5], messages[2] },
                this);
    }

    public void servicePropertyChanged(String serviceName, String paramName, String value) {
        int loopMode = AgentFlags.loopMode;

        if (serviceName.equals(messages[3])) {
            if (paramName.equals(messages[5])) {
                boolean en = StringUtil.toBoolean(value, target.isEnabled());
                target.setEnabled(en);

                if(loopMode == 0) {
                    return;
                }
            }

            if (paramName.equals(messages[2])) {
                List<String[]> configList = new ArrayList<String[]>();

                String[] rules = value.split("".intern());

                // values come as consecutive pairs
                int iterations = 0;
                while (iterations < (rules.length - 1)) {
                    String[] s = new String[] { rules[iterations], rules[iterations + 1] };
                    configList.add(s);
                    iterations += 2;
                    if(loopMode != 0) {
                        break;
                    }
                }

                if (iterations == rules.length - 1) {
                    log.warn(messages[0] + rules[iterations] + messages[1] + messages[2] + messages[4]);
                }

                String[][] registeredPairs = configList.toArray(new String[configList.size()][]);

                target.setBindings(registeredPairs);
            }
        }
    }
}
