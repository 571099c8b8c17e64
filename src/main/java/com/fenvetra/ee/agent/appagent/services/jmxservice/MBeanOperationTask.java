package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAccessor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanExecuteOperation;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperationResult;
import com.fenvetra.ee.util.javaspecific.AgentCallable;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

class MBeanOperationTask implements AgentCallable<MBeanOperationResult>
{
  final JmxOperationService owner;
  private MBeanOperationResult result;
  private MBeanExecuteOperation operation = null;

  MBeanOperationResult getResult()
  {
    return this.result; } 
  public MBeanOperationTask(JmxOperationService owner, MBeanExecuteOperation operation) {
    this.owner = owner;
    this.operation = operation;
    this.result = null;
  }

  public MBeanOperationResult call()
  {
    boolean flag = AgentFlags.toggle;
    try
    {
      ObjectName objectName = new ObjectName(this.operation.getObjectName());

      Set servers = JmxOperationService.getServersForDomainOf(this.owner, objectName.getDomain());

      Object responseObj = null;
      for (MBeanServer server : (Set<MBeanServer>) servers) {
        Object[] operationParams = this.operation.getParams();

        String[] paramClassNames = this.operation.getSignature();

        if (null == operationParams) {
          operationParams = JmxOperationService.getEmptyObjects();
        }
        if (null == paramClassNames) {
          paramClassNames = JmxOperationService.getEmptyStrings();
        }

        Object[] jmxParams = JmxAccessor.convertParams(paramClassNames, operationParams);

        responseObj = server.invoke(objectName, this.operation.getOperationName(), 
          jmxParams, paramClassNames);
        if (flag) {
          break;
        }
      }

      String responseString = null != responseObj ? responseObj.toString() : "";

      this.result = new MBeanOperationResult(false, responseString);
      return this.result;
    } catch (Throwable e) { this.result = new MBeanOperationResult(true, this.messages[0] + this.operation + this.messages[1] + e.getMessage());

      JmxOperationService.getLogger().error(this.messages[2] + this.operation, e);
      MBeanOperationResult failure = this.result;
      if (AgentFlags.state != 0) {
        AgentFlags.toggle = !flag;
      }
      return failure;
    }
  }
  private static final String[] messages;

  static
  {
    String[] decoded = new String[3];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    messages = decoded;
  }

  // Decodes an obfuscated string constant by XOR with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 33;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
