package com.appdynamics.ee.agent.proxy.bootstrap.multiagent;

import com.fenvetra.ee.agent.appagent.services.multiagentmanager.MultiAgentBootstrap;
import com.fenvetra.ee.agent.appagent.services.multiagentmanager.MultiAgentManagerService;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;

public class ProxyMultiAgent extends MultiAgentBootstrap
{
  protected static final Logger logger;
  private static final String agentClassName;
  private ClassLoader classLoader;
  private String identifier;
  private int appId;
  private int tierId;
  private static final String[] strings;

  static {
    agentClassName = decode("");
    strings = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    logger = Logger.getLogger(decode(""));
  }

  ProxyMultiAgent(int tenantId, String serverConnectionInformation, MultiAgentManagerService managerService, Properties agentClassPaths)
  {
    super(tenantId, serverConnectionInformation, managerService, agentClassPaths, false);
  }

  void startAgent(URL[] classpaths, String applicationName, String tierName)
    throws Exception
  {
    Properties defaultProperties = snapshotSystemProperties();
    try {
      applySystemProperties();
      loadAgentMethod(classpaths);
      if ((this.classpathUrls != null) && (this.agentClassName != null))
        initAgentInstance();
    }
    finally
    {
      restoreSystemProperties(defaultProperties);
    }
  }

  private void loadAgentMethod(URL[] classpaths) throws NoSuchMethodException, IOException, ClassNotFoundException, InvocationTargetException, IllegalAccessException
  {
    this.classLoader = new ProxyClassLoader(classpaths, 
      MultiAgentBootstrap.class.getClassLoader());

    this.agentClass = this.classLoader.loadClass(agentClassName);
    if (this.managerService.isShouldShareClassesWithHostAgent())
      try
      {
        Class proxyClassLoaderClass = this.classLoader.loadClass(strings[4]);

        Method shareClassesMethod = proxyClassLoaderClass.getMethod(strings[3], new Class[] { ProxyClassLoader.parentDelegatePatterns.getClass() });

        shareClassesMethod.setAccessible(true);
        shareClassesMethod.invoke(null, new Object[] { ProxyClassLoader.parentDelegatePatterns });
      } catch (Exception e) {
        logger.error(e.toString(), e);
      }
    if (ensureDataDirectory()) {
      this.agentClass.getMethod(strings[2], new Class[] { Integer.TYPE, Integer.TYPE }).invoke(null, new Object[] { Integer.valueOf(this.appId), Integer.valueOf(this.tierId) });

      if (AgentFlags.flowMode == 0) {
        return;
      }
    }
    this.agentClass.getMethod(strings[2], new Class[] { String.class }).invoke(null, new Object[] { this.identifier });
  }

  public ClassLoader getClassLoader() {
    return this.classLoader;
  }

  public void setClassLoader(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  public String getIdentifier() {
    return this.identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public void setIds(int appId, int tierId) {
    int flowMode = AgentFlags.flowMode;
    this.appId = appId;
    this.tierId = tierId;
    this.identifier = (strings[0] + appId + strings[1] + tierId);
    if (AgentFlags.flowCounter != 0) {
      flowMode++;
      AgentFlags.flowMode = flowMode;
    }
  }

  public boolean ensureDataDirectory() {
    return (this.appId != 0) && (this.tierId != 0);
  }

  public void shutdown() {
    if (this.agentInstance != null) {
      this.agentInstance.stop();
    }
    try {
      Class agent = getClassLoader().loadClass(agentClassName);
      Method shutdown = agent.getMethod("", new Class[0]);
      shutdown.invoke(null, new Object[0]);
    } catch (Exception e) {
      logger.error(strings[5], e);
    }
  }

  // Decodes an obfuscated string literal.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x35;
    }
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 98;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 53;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
