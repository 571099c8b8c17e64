package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.ControllerConstants;

import java.util.ArrayList;
import java.util.List;

public class RmiExitCallConfigurer
  extends AbstractTogglableComponent
  
{
  private static final String name;
  
  static
  {
    // Reverses the XOR encoding of the component name.
    char[] chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++) {
      char c = chars[j];
      char key;
      

      switch (j % 5) {
      case 0: 
        key = '!';
        break;
      case 1: 
        key = '\016';
        break;
      case 2: 
        key = ',';
        break;
      case 3: 
        key = 'd';
        break;
      default: 
        key = 'f';
      }
      
      chars[j] = ((char)(c ^ key));
    }
    
    name = new String(chars).intern();
  }
  




  @Override
  public void configure(TransactionMonitorConfig config, boolean restart)
  {
    boolean x = AgentFlags.breakFlag;
    List<BackendConfigWrapper> bcws = new ArrayList(config.getBackendConfigs().size());
    for (BackendConfigWrapper iterator : config.getBackendConfigs()) {
      iterator.configure(ControllerConstants.DEFAULT_ID, ExitPointConfigs.rmiProperties);
      bcws.add(iterator);
      if (x) {
        break;
      }
    }
    RmiExitCall.install(bcws, restart);
  }
  
  @Override
  protected String getName() {
    return name;
  }
}
