package com.appdynamics.ee.agent.proxy.bootstrap.multiagent;

import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.ee.agent.proxy.BtDetailsFormatter;
import com.appdynamics.ee.agent.proxy.bootstrap.ZmqProxyBootstrap;
import com.fenvetra.ee.agent.appagent.services.multiagentmanager.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.services.multiagentmanager.MultiAgentManagerService;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ProxyMultiNodeManager
  extends MultiAgentManagerService
{
  private static ProxyMultiNodeManager instance;
  protected static Logger logger;
  protected String originalInstallDir;
  protected static ConcurrentMap2<AgentConfiguration, ProxyMultiAgent> mapOfStartingAgents;
  protected static final ConcurrentMap2<AgentConfiguration, Object> mapOfStartNodeRequestLocks;
  private static final String[] STRINGS;

  public static ProxyMultiNodeManager getInstance()
  {
    return instance;
  }

  private ProxyMultiNodeManager() {}

  static ConcurrentMap2 runningAgents(ProxyMultiNodeManager manager) {
    return manager.mapOfAgents;
  }

  static ConcurrentMap2 startedAgents(ProxyMultiNodeManager manager) {
    return manager.mapOfAgents;
  }

  // When every node of this proxy reports under one application and tier, one of them: the nodes share its
  // names, its identifier and the class loader of its agent; null otherwise.
  private ProxyMultiAgent sharedNode() {
    ProxyMultiAgent shared = null;
    for (Object started : this.mapOfAgents.values()) {
      ProxyMultiAgent node = (ProxyMultiAgent) started;
      if (shared == null) {
        shared = node;
      } else if (!StringUtil.equalsSafe(shared.getApplicationName(), node.getApplicationName())
          || !StringUtil.equalsSafe(shared.getComponentName(), node.getComponentName())) {
        return null;
      }
    }
    return shared;
  }

  static String appName(ProxyMultiNodeManager manager) {
    ProxyMultiAgent node = manager.sharedNode();
    return node == null ? null : node.getApplicationName();
  }

  static String tierName(ProxyMultiNodeManager manager) {
    ProxyMultiAgent node = manager.sharedNode();
    return node == null ? null : node.getComponentName();
  }

  static String nodeIdentifier(ProxyMultiNodeManager manager) {
    ProxyMultiAgent node = manager.sharedNode();
    return node == null ? null : node.getIdentifier();
  }

  static ClassLoader protocolClassLoader(ProxyMultiNodeManager manager) {
    ProxyMultiAgent node = manager.sharedNode();
    return node == null ? null : node.getClassLoader();
  }

  static URL[] classPathForAgent(ProxyMultiNodeManager manager) {
    return manager.classPath;
  }

  static String agentAppName(ProxyMultiNodeManager manager) {
    return appName(manager);
  }

  static String agentTierName(ProxyMultiNodeManager manager) {
    return tierName(manager);
  }

  static void incrementStartedCount(ProxyMultiNodeManager manager) {
    manager.nextAgentNum++;
  }

  public void createEnvironment(String paramString1, String paramString2)
    throws IOException, URISyntaxException
  {
    if (this.mapOfAgents == null) {
      this.mapOfAgents = new ConcurrentMap2();
    }
    this.originalInstallDir = paramString1;
    this.originalAgentRuntimeDir = paramString2;

    this.classPath = setClassPath(this.originalInstallDir);

    System.setProperty(STRINGS[19], this.originalInstallDir);
  }

  public PHPAgentProtobufs.StartNodeResponse.Builder startProxy(Properties paramProperties)
    throws Exception
  {
    ProxyMultiAgent localProxyMultiAgent = null;
    PHPAgentProtobufs.StartNodeResponse.Builder localBuilder = PHPAgentProtobufs.StartNodeResponse.newBuilder();

    String str = null;
    try
    {
      if (!enabled)
      {
        createInitialCustomStartAgent(createString(paramProperties));
        logger.info(STRINGS[5]);
      }
      localProxyMultiAgent = new ProxyMultiAgent(nextAgentNum, new File(this.originalAgentRuntimeDir).getCanonicalPath(), this, paramProperties);

      boolean bool = false;
      AgentConfiguration localAgentConfiguration = localProxyMultiAgent.getConfiguration();
      if (!this.mapOfAgents.containsKey(localAgentConfiguration))
      {
        ProxyMultiAgent localProxyMultiAgent1 = (ProxyMultiAgent)mapOfStartingAgents.get(localAgentConfiguration);
        if (localProxyMultiAgent1 == null)
        {
          Object localObject1;
          synchronized (mapOfStartNodeRequestLocks)
          {
            localObject1 = mapOfStartNodeRequestLocks.get(localAgentConfiguration);
            if (localObject1 == null)
            {
              localObject1 = new Object();
              mapOfStartNodeRequestLocks.put(localAgentConfiguration, localObject1);
            }
          }
          synchronized (localObject1)
          {
            if (!this.mapOfAgents.containsKey(localAgentConfiguration))
            {
              logger.info(BtDetailsFormatter.format(STRINGS[17], new String[] { localProxyMultiAgent.getApplicationName(), localProxyMultiAgent.getComponentName(), localProxyMultiAgent.getNodeName() }));

              localProxyMultiAgent1 = (ProxyMultiAgent)mapOfStartingAgents.get(localAgentConfiguration);
              if (localProxyMultiAgent1 == null)
              {
                ZmqProxyBootstrap.configureAgent(localProxyMultiAgent, paramProperties);

                str = localProxyMultiAgent.getIdentifier();

                logger.info(STRINGS[13] + localAgentConfiguration.toString() + STRINGS[12] + str);
                mapOfStartingAgents.put(localAgentConfiguration, localProxyMultiAgent);
                ConfigurationManager.getScheduler().schedule(new NodeStartTask(this, localProxyMultiAgent), 0L, AgentTimeUnit.MILLISECONDS);
              }
              else
              {
                str = localProxyMultiAgent1.getIdentifier();
                logger.info(STRINGS[15] + localProxyMultiAgent1.getConfiguration().toString() + STRINGS[0] + str);
              }
            }
            else
            {
              bool = true;
            }
          }
        }
        else
        {
          str = localProxyMultiAgent1.getIdentifier();
          logger.info(STRINGS[15] + localProxyMultiAgent1.getConfiguration().toString() + STRINGS[0] + str);
        }
      }
      else
      {
        bool = true;
      }
      if (bool)
      {
        if (logger.isDebugEnabled()) {
          logger.debug(STRINGS[16]);
        }
        ProxyMultiAgent localObject1 = (ProxyMultiAgent)this.mapOfAgents.get(localAgentConfiguration);
        if (localObject1 != null)
        {
          str = localObject1.getIdentifier();

          ClassLoader localClass1 = localObject1.getClassLoader();

          Class localClass2 = localClass1.loadClass(STRINGS[2]);
          Class localClass3 = localClass1.loadClass(STRINGS[7]);
          Class localClass4 = localClass1.loadClass(STRINGS[4]);

          Object localObject2 = localClass3.getMethod(STRINGS[9], new Class[0]).invoke(null, new Object[0]);
          localClass4.getMethod(STRINGS[11], new Class[] { Long.TYPE }).invoke(localObject2, new Object[] { Integer.valueOf(-1) });
          Object localObject3 = localClass4.getMethod(STRINGS[1], new Class[0]).invoke(localObject2, new Object[0]);
          localBuilder.setConfigResponse(PHPAgentProtobufs.ConfigResponse.parseFrom((byte[])localClass2.getMethod(STRINGS[8], new Class[] { localClass3 }).invoke(localClass2.getMethod(STRINGS[14], new Class[0]).invoke(null, new Object[0]), new Object[] { localObject3 })));
        }
        else
        {
          logger.error(STRINGS[6] + localAgentConfiguration);
        }
      }
    }
    catch (Exception localException)
    {
      logger.error(STRINGS[3], localException);
      if ((localProxyMultiAgent != null) && (localProxyMultiAgent.getConfiguration() != null))
      {
        mapOfStartingAgents.remove(localProxyMultiAgent.getConfiguration());
        this.mapOfAgents.remove(localProxyMultiAgent.getConfiguration());
      }

      stopProxyNode(localProxyMultiAgent);
    }
    finally
    {
      if (str != null)
      {
        localBuilder.setDataSocketDirPath(str);
      }
      else {
        localBuilder.setDataSocketDirPath(STRINGS[10]);
      }
    }
    return localBuilder;
  }

  public void stopProxyNode(ProxyMultiAgent paramProxyMultiAgent)
  {
    try
    {
      if (paramProxyMultiAgent != null) {
        paramProxyMultiAgent.shutdown();
      }
    }
    catch (Exception localException)
    {
      logger.error(STRINGS[18], localException);
    }
  }

  @Override
  protected URL[] setClassPath(String paramString)
    throws MalformedURLException
  {
    File localFile1 = new File(paramString + STRINGS[22]);
    List localList = new ArrayList();
    File[] arrayOfFile1 = localFile1.listFiles();
    if (arrayOfFile1 != null) {
      for (File localFile2 : arrayOfFile1) {
        if ((localFile2.getName().endsWith(STRINGS[21])) && (!localFile2.isDirectory())) {
          localList.add(localFile2);
        }
      }
    }
    localList.add(new File(paramString + STRINGS[20]));

    URL[] arrayOfURL = new URL[localList.size()];
    int j = 0;
    for (File localFile2 : (List<File>) localList)
    {
      arrayOfURL[(j++)] = localFile2.toURI().toURL();
    }
    return arrayOfURL;
  }

  // Decodes the string table, then sets up the shared state.
  static {
        String[] strings = new String[23];
        String[] current = strings;
        int index = 0;
        String temp = "";
        int previousState = -1;
        while (true) {
            String string = xorToString(toXorChars(temp));
            switch (previousState) {
                case 0:
                    current[index] = string;
                    current = strings;
                    index = 2;
                    temp = "";
                    previousState = 1;
                    continue;
                case 1:
                    current[index] = string;
                    current = strings;
                    index = 3;
                    temp = "";
                    previousState = 2;
                    continue;
                case 2:
                    current[index] = string;
                    current = strings;
                    index = 4;
                    temp = "";
                    previousState = 3;
                    continue;
                case 3:
                    current[index] = string;
                    current = strings;
                    index = 5;
                    temp = "";
                    previousState = 4;
                    continue;
                case 4:
                    current[index] = string;
                    current = strings;
                    index = 6;
                    temp = "";
                    previousState = 5;
                    continue;
                case 5:
                    current[index] = string;
                    current = strings;
                    index = 7;
                    temp = "";
                    previousState = 6;
                    continue;
                case 6:
                    current[index] = string;
                    current = strings;
                    index = 8;
                    temp = "";
                    previousState = 7;
                    continue;
                case 7:
                    current[index] = string;
                    current = strings;
                    index = 9;
                    temp = "";
                    previousState = 8;
                    continue;
                case 8:
                    current[index] = string;
                    current = strings;
                    index = 10;
                    temp = "";
                    previousState = 9;
                    continue;
                case 9:
                    current[index] = string;
                    current = strings;
                    index = 11;
                    temp = "";
                    previousState = 10;
                    continue;
                case 10:
                    current[index] = string;
                    current = strings;
                    index = 12;
                    temp = "";
                    previousState = 11;
                    continue;
                case 11:
                    current[index] = string;
                    current = strings;
                    index = 13;
                    temp = "";
                    previousState = 12;
                    continue;
                case 12:
                    current[index] = string;
                    current = strings;
                    index = 14;
                    temp = "";
                    previousState = 13;
                    continue;
                case 13:
                    current[index] = string;
                    current = strings;
                    index = 15;
                    temp = "";
                    previousState = 14;
                    continue;
                case 14:
                    current[index] = string;
                    current = strings;
                    index = 16;
                    temp = "";
                    previousState = 15;
                    continue;
                case 15:
                    current[index] = string;
                    current = strings;
                    index = 17;
                    temp = "";
                    previousState = 16;
                    continue;
                case 16:
                    current[index] = string;
                    current = strings;
                    index = 18;
                    temp = "";
                    previousState = 17;
                    continue;
                case 17:
                    current[index] = string;
                    current = strings;
                    index = 19;
                    temp = "";
                    previousState = 18;
                    continue;
                case 18:
                    current[index] = string;
                    current = strings;
                    index = 20;
                    temp = "";
                    previousState = 19;
                    continue;
                case 19:
                    current[index] = string;
                    current = strings;
                    index = 21;
                    temp = "";
                    previousState = 20;
                    continue;
                case 20:
                    current[index] = string;
                    current = strings;
                    index = 22;
                    temp = "";
                    previousState = 21;
                    continue;
                case 21:
                    current[index] = string;
                    STRINGS = strings;
                    instance = new ProxyMultiNodeManager();
                    logger = Logger.getLogger(xorToString(toXorChars("")));
                    mapOfStartingAgents = new ConcurrentMap2();
                    mapOfStartNodeRequestLocks = new ConcurrentMap2();
                    break;
                default:
                    current[index] = string;
                    current = strings;
                    index = 1;
                    temp = "";
                    previousState = 0;
                    continue;
            }
            break;
        }
    }

    private static char[] toXorChars(String string) {
        char[] bytes = string.toCharArray();
        if (bytes.length == 1) {
            bytes[0] = ((char) (bytes[0] ^ 0x55));
        }
        return bytes;
    }
    
    private static String xorToString(char[] chars) {
        int length = chars.length;
        char[] cs = chars;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 85;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
