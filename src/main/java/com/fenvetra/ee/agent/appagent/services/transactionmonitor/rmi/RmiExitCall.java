package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractBackendExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallState;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmiExitCall extends AbstractBackendExitCall
{
  private static final Logger log;
  RmiCorrelationKey callback = null;
  private static volatile ExitCallState sharedState;
  private static final String[] propertyNames;
  private static final String[] paramValues;
  
  static
  {
    String[] texts = { decodeString(encodeChars("")), 
      decodeString(encodeChars("")), 
      decodeString(encodeChars("")), 
      decodeString(encodeChars("")), decodeString(encodeChars("")), 
      decodeString(encodeChars("")), decodeString(encodeChars("")) };
    




    strings = texts;
    

    log = Logger.getLogger(decodeString(encodeChars("")));
    





    sharedState = AbstractExitCallDetector.defaultState;
    propertyNames = new String[] { decodeString(encodeChars("")), 
      RMIExitCallConstants.URL.name() };
    






    paramValues = new String[] { null, null };
  }
  

  private BackendConfigWrapper currentTransaction = null;
  private String exitCallId = null;
  



  private static final String[] strings;
  


  private static char[] encodeChars(String c)
  {
    char[] ch = c.toCharArray();
    if (ch.length == 1) {
      ch[0] = ((char)(ch[0] ^ '\n'));
    }
    return ch;
  }
  

  // Reverses the XOR encoding of the string constants.
  private static String decodeString(char[] ch)
  {
    for (int j = 0; j < ch.length; j++) {
      char c = ch[j];
      char key;
      

      switch (j % 5) {
      case 0: 
        key = '&';
        break;
      case 1: 
        key = '~';
        break;
      case 2: 
        key = '\030';
        break;
      case 3: 
        key = '\033';
        break;
      default: 
        key = '\n';
      }
      
      ch[j] = ((char)(c ^ key));
    }
    return new String(ch).intern();
  }
  
  public static void install(List<BackendConfigWrapper> backendConfigs, boolean restart)
  {
    sharedState = new ExitCallState(restart, backendConfigs, 
      prepareBackendConfigs(backendConfigs, ExitPointConfigs.getRmiDefinition()));
  }
  




  public RmiExitCall(RmiCorrelationKey callback)
  {
    this.callback = callback;
  }
  





  public RmiExitCall(MethodExecutionEnvironment env, RmiCorrelationKey callback)
  {
    super(env);
    boolean x = AgentFlags.breakFlag;
    this.callback = callback;
    ExitCallContext context = TransactionMonitorRegistry.getInstance().getCurrentContext();
    

    context.setBackendKey(this.callback.getCompositeKey());
    if (AgentFlags.counter != 0) {
      AgentFlags.breakFlag = (!x);
    }
  }
  
  @Override
  public boolean isEnabled() {
    return sharedState.isEnabled();
  }
  
  @Override
  protected Map<String, String> buildProperties(ExitCallContext traceContext) throws Exception
  {
    if (sharedState.isSimpleMode()) {
      Map<String, String> properties = new HashMap();
      properties.put(RMIExitCallConstants.URL.name(), 
        StringUtil.truncate(callback.getCompositeKey(), 100));
      
      return properties;
    }
    
    if (currentTransaction != null) {
      return collectProperties(new String[ExitPointConfigs.getRmiDefinition().getIdentityNames().length], 
        currentTransaction, traceContext, executionEnvironment
        .getInvokedObject());
    }
    throw new IllegalStateException(strings[0]);
  }
  



  @Override
  protected String buildValue(Map<String, String> properties, Map<String, String> transactionIdentifyingProperties)
  {
    String value = null;
    if (sharedState.isSimpleMode()) {
      return callback.getCompositeKey();
    }
    if (currentTransaction != null) {
      if (properties != null && !properties.isEmpty()) {
        value = formatBackendName(propertyNames, paramValues, properties, currentTransaction);
      } else
        value = currentTransaction.getName();
    }
    return value;
  }
  
  @Override
  public BackendIdentifier execute() {
    ExitCallContext context = TransactionMonitorRegistry.getInstance().getCurrentContext();
    if ((sharedState.getBackendConfigs() == null) || (sharedState.getBackendConfigs().isEmpty())) {
      log.warn(strings[1] + context.getExitPointType().name());
      return null;
    }
    
    if (sharedState.isSimpleMode()) {
      exitCallId = callback.getCompositeKey();
      context.setBackendConfig((BackendConfigWrapper)sharedState.getBackendConfigs().get(0));
      




      if (!AgentFlags.breakFlag) return toBackendIdentifier(exitCallId);
    }
    String[] propertyValues = new String[ExitPointConfigs.getRmiDefinition().getIdentityNames().length];
    currentTransaction = matchBackendConfig(sharedState.getBackendConfigs(), propertyValues, context, executionEnvironment.getInvokedObject());
    exitCallId = resolveBackendName(currentTransaction, propertyValues, context, executionEnvironment.getInvokedObject());
    context.setBackendConfig(currentTransaction);
    return toBackendIdentifier(exitCallId);
  }
  
  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.RMI;
  }
  
  @Override
  public String getRuntimeValue(BackendProperty bp, ExitCallContext parameters, Object invokedObject)
  {
    if (bp.getName().equals(strings[3])) {
      String key = callback.getCompositeKey();
      
      if (!StringUtil.isEmpty(key)) {
        return key;
      }
      return strings[5];
    }
    
    log.debug(strings[2] + bp.getName());
    throw new IllegalStateException(strings[6] + bp.getName() + strings[4]);
  }
}
