package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.FeatureFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

class ElapsedResetTask implements TaskRunnable {
    final JmxMetricService owner;
    private static final String[] strings = {
       fromXorChars("".toCharArray()),
       fromXorChars("".toCharArray())
    };


    private ElapsedResetTask(JmxMetricService owner) {
        this.owner = owner;
    }

    public void run() {
        if (JmxMetricService.isTimingEnabled(owner)) {
            JmxMetricService.getLogger().info((strings[0] + FeatureFlags.serviceLabel + strings[1] + JmxMetricService.getElapsedCounter(owner).get() + ""));
            JmxMetricService.getElapsedCounter(owner).set(0);
        }
    }

    ElapsedResetTask(JmxMetricService service, CollectTask task) {
        this(service);
    }

     // Decodes a string XOR-ed with a repeating five-value key.
     private static String fromXorChars(char[] data) {
         for (int i = 0, z = data.length; i < z; i++) {
             int key;
             switch (i % 5) {
                 case 0:
                     key = 112;
                     break;
                 case 1:
                     key = 107;
                     break;
                 case 2:
                     key = 46;
                     break;
                 case 3:
                     key = 34;
                     break;
                 default:
                     key = 52;
                     break;
             }
             int c = data[i];
             c ^= key;
             data[i] = (char)c;
         }
         return new String(data).intern();
     }
}
