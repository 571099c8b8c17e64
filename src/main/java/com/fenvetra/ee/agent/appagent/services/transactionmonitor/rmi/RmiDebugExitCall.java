package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class RmiDebugExitCall extends AbstractExitPointInterceptor2
  
{
  private static Logger logger;
  private static final String name;
  private static final String description;
  static final int marker = 777;
  private RmiCorrelationKey state = null;
  private boolean debugEnabled = logger.isDebugEnabled();
  private static final String[] strings;
  
  static {
    String[] str;
    name = fromXorChars(toXorChars(""));
    description = fromXorChars(toXorChars(""));
    str = new String[] { fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")) };
    

    logger = Logger.getLogger(fromXorChars(toXorChars("")));
    strings = str;
  }
  
  @Override
  protected boolean isTimingEnabled() {
    return true;
  }
  
  @Override
  protected ExitCall createExitCall(MethodExecutionEnvironment env, ExitCallRequest request) {
    return null;
  }
  
  @Override
  protected void onExitCallStart(MethodExecutionEnvironment env, TransactionContext2 ctx)
  {
    throw new UnsupportedOperationException();
  }
  
  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.RMI;
  }
  
  @Override
  protected void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall snapshotExitCall)
  {
    int x = AgentFlags.traceLevel;
    System.out.println(strings[1] + env.getParamValues()[0]);
    
    System.out.println(strings[0] + env.getInvokedObject().getClass().getName());
    env.getInvokedObject().getClass().getName();
    if (x != 0) {
      int count = AgentFlags.counter; AgentFlags.counter = count + 1; } }
  
  @Override
  protected boolean isCorrelationEnabled() { return false; }
  
  protected boolean isAsync()
  {
    return false;
  }
  
  @Override
  protected boolean isSnapshotRequired() {
    return false;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  public String getDescription() {
    return description;
  }
  


  private static char[] toXorChars(String c)
  {
    char[] ch = c.toCharArray();
    if (ch.length == 1) {
      ch[0] = ((char)(ch[0] ^ 'q'));
    }
    return ch;
  }
  

  // Reverses the XOR encoding of the string constants.
  private static String fromXorChars(char[] ch)
  {
    for (int j = 0; j < ch.length; j++) {
      char c = ch[j];
      char key;
      

      switch (j % 5) {
      case 0: 
        key = '\r';
        break;
      case 1: 
        key = '+';
        break;
      case 2: 
        key = ')';
        break;
      case 3: 
        key = '\032';
        break;
      default: 
        key = 'q';
      }
      
      ch[j] = ((char)(c ^ key));
    }
    return new String(ch).intern();
  }
}
