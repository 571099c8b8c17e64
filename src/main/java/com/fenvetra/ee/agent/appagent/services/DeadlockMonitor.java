package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DeadlockDetector;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

public class DeadlockMonitor extends DeadlockDetector {

    private static final Logger logger;

    static {
        // XOR-decodes the logger name with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        logger = Logger.getLogger(new String(chars).intern());
    }

    public DeadlockMonitor(EventService eventService, IConfigurationChannel configurationChannel, TaskScheduler taskScheduler) {
        super(eventService, taskScheduler, configurationChannel, new LoggerAdapter(logger));
        applyConfiguration(configuration);
    }

    protected long[] findDeadlockedThreadIds() {
        return threadMxBean.findDeadlockedThreads();
    }
}
