package com.appdynamics.ee.agent.proxy.bootstrap.multiagent;

import com.appdynamics.ee.agent.proxy.PythonAgentProxy;
import com.fenvetra.ee.agent.appagent.services.multiagentmanager.AgentConfiguration;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

class NodeStartTask
  implements TaskRunnable
{
  ProxyMultiAgent agent;
  final ProxyMultiNodeManager manager;
  private static final String[] messages = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  NodeStartTask(ProxyMultiNodeManager manager, ProxyMultiAgent agent)
  {
    this.manager = manager;
    this.agent = agent;
  }

  @Override
  public void run() {
    boolean isDebug = AgentFlags.flowMode != 0;
    AgentConfiguration config = this.agent.getConfiguration();
    Object requestLock = ProxyMultiNodeManager.mapOfStartNodeRequestLocks.get(config);
    if (requestLock == null) {
      ProxyMultiNodeManager.logger.info(messages[0] + config.toString() + messages[5]);

      return;
    }

    synchronized (requestLock) {
      if (!ProxyMultiNodeManager.runningAgents(this.manager).containsKey(config)) {
        if ((ProxyMultiNodeManager.appName(this.manager) != null) && 
          (ProxyMultiNodeManager.tierName(this.manager) != null)) {
          this.agent.setIdentifier(ProxyMultiNodeManager.nodeIdentifier(this.manager));

          this.agent.setClassLoader(ProxyMultiNodeManager.protocolClassLoader(this.manager));
        }
        try
        {
          new PythonAgentProxy(); // the node's kernel, before its agent starts the services that use it
          this.agent.startAgent(ProxyMultiNodeManager.classPathForAgent(this.manager), 
            ProxyMultiNodeManager.agentAppName(this.manager), 
            ProxyMultiNodeManager.agentTierName(this.manager));
        }
        catch (Exception e)
        {
          ProxyMultiNodeManager.logger.error(messages[4], e);
          return;
        } finally {
          ProxyMultiNodeManager.mapOfStartingAgents.remove(config);
          ProxyMultiNodeManager.mapOfStartNodeRequestLocks.remove(config);
          ProxyMultiNodeManager.logger.info(messages[3] + 
            config.toString());
        }
        ProxyMultiNodeManager.startedAgents(this.manager).put(config, this.agent);
        ProxyMultiNodeManager.logger.info(messages[2] + 
          config.toString() + messages[1]);
        ProxyMultiNodeManager.incrementStartedCount(this.manager);
      }
    }
    if (isDebug)
      AgentFlags.flowCounter += 1;
  }

  // Decodes an obfuscated string literal.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 6;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
