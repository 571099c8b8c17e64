package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

class CollectTask implements TaskRunnable {
      final JmxMetricService owner;
      private static final String logMessage;
       
      static {
                  // Decodes the message XOR-ed with a repeating five-value key.
                  char[] cBlock = "".toCharArray();
                  for (int i = 0, z = cBlock.length; i < z; i++) {
                      int key;
                      switch (i % 5) {
                          case 0:
                              key = 53;
                              break;
                          case 1:
                              key = 93;
                              break;
                          case 2:
                              key = 41;
                              break;
                          case 3:
                              key = 37;
                              break;
                          default:
                              key = 109;
                              break;
                      }
                      int c = cBlock[i];
                      c ^= key;
                      cBlock[i] = (char)c;
                  }
                  logMessage = new String(cBlock).intern();
       }


   CollectTask(JmxMetricService owner) {
          this.owner = owner;
   }

   public void run() {
         try {
            JmxMetricService.getCollectorTask(owner).collectMetrics();
         }
         catch (Throwable ex) {
           JmxMetricService.getLogger().error((logMessage), ex);
         }
     }
  }
