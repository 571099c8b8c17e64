package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultTransactionBackend;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;

public class DefaultTransactionMonitorService extends AbstractMonitorService {
    private TransactionMonitorConfig configuration = new TransactionMonitorConfig();

    public DefaultTransactionMonitorService() {
        boolean usualCondition = AgentFlags.toggle;
        if (AgentFlags.counter != 0) {
            AgentFlags.toggle = !usualCondition;
        }
    }

    @Override
    protected String getServiceName() {
        return messages;
    }

    @Override
    protected ConfigProvider createConfigProvider() {
        return new DefaultTransactionBackend();
    }

    @Override
    public MonitorConfig getConfig() {
        return configuration;
    }

    @Override
    protected void registerMonitors() {
        boolean usualCondition = AgentFlags.toggle;
        monitorRegistry.register(new PocoTransactionMonitor(serviceContext));
        if (usualCondition) {
            AgentFlags.counter++;
        }
    }

   static {
       char[] chars = "".toCharArray();
       for (int i=0; i<chars.length; i++) { // xor each char with corresponding mask val
           byte maskVal = 0;
           switch(i%5){
               case 0: maskVal=107; break;
               case 1: maskVal=112; break;
               case 2: maskVal=93; break;
               case 3: maskVal=95; break;
               default: maskVal=32;
           }
           chars[i] = (char)(chars[i]^maskVal);
       }
       messages = new String(chars).intern();
   }

    private static final String messages;
}
