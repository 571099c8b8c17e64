package com.fenvetra.ee.agent.appagent.services.derivedmetric;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.Service;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.StopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class DerivedMetricService
  implements Service, ConfigProvider
{
  private static final String[] strings = { decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")) };
  private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
  private List<DerivedMetricDefinition> metrics = new ArrayList();
  private ServiceContext2 serviceContext;
  private Object configData;
  private MetricProvider metricProvider;
  
  public String getName()
  {
    return strings[6];
  }
  
  public void setServiceContext(ServiceContext2 serviceContext)
  {
    this.serviceContext = serviceContext;
    this.serviceContext.getKernel().getConfigManager().registerAgentXMLConfigChangeListener(getName(), this);
  }
  
  public void configure(ConfigData appConfig)
    throws AgentStartException
  {
    this.configData = appConfig.getServiceConfig().getConfig();
  }
  
  public void start()
    throws StartException
  {}
  
  public void onConfigData(ServiceConfigData newConfig)
  {
    onConfigChanged(newConfig);
  }
  
  public void onConfigChanged(ServiceConfigData newConfig)
  {
    try
    {
      this.configData = newConfig.getConfig();
      reloadMetrics();
    }
    catch (Exception e)
    {
      logger.error(strings[5], e);
    }
  }
  
  public List<DerivedMetricDefinition> parseMetrics(Element metricsNode)
  {
    // a non-zero flag ends the loop after the first pass
    int flag = AgentFlags.controlFlag;
    NodeList childNodes = metricsNode.getChildNodes();
    List<DerivedMetricDefinition> ret = new ArrayList();
    
    for (int i = 0; i < childNodes.getLength(); i++)
    {
      Node n = childNodes.item(i);
      if (((n instanceof Element)) && (((Element)n).getTagName().equals(strings[2]))) {
        ret.add(parseMetric((Element)n));
      }
      if (flag != 0) {
        break;
      }
    }
    return ret;
  }
  
  public DerivedMetricDefinition parseMetric(Element elementMetric)
  {
    int flag = AgentFlags.controlFlag;
    NodeList childNodes = elementMetric.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++)
    {
      Node n = childNodes.item(i);
      if ((n instanceof Element)) {
        return new DerivedMetricDefinition(((Element)n).getTagName(), n.getChildNodes(), this.metricProvider, elementMetric);
      }
      if (flag != 0) {
        break;
      }
    }
    throw new RuntimeException(strings[0]);
  }
  
  public void allServicesStarted()
  {
    try
    {
      this.metricProvider = this.serviceContext.getKernel().getLifeCycleManager().getMetricService().getMetricProvider();
      reloadMetrics();
    }
    catch (Exception e)
    {
      logger.error(strings[1], e);
    }
  }
  
  private void reloadMetrics()
  {
    int flag = AgentFlags.controlFlag;
    if (this.metricProvider != null)
    {
      if (this.metrics != null)
      {
        for (DerivedMetricDefinition dm : this.metrics)
        {
          this.metricProvider.unregisterMetric(dm.getMetricId());
          if (flag != 0) {
            break;
          }
        }
        this.metrics = null;
      }
      if (!(this.configData instanceof Element)) {
        return;
      }
      this.metrics = parseMetrics((Element)this.configData);
      for (DerivedMetricDefinition dm : this.metrics)
      {
        this.metricProvider.registerMetric(dm.getMetricId(), new DerivedMetricAggregator(this, dm));
        logger.info(strings[3] + dm);
        if (flag != 0) {
          break;
        }
      }
      if (flag == 0) {
        return;
      }
    }
    logger.error(strings[4]);
  }
  
  public void stop()
    throws StopException
  {}
  
  public void hotEnable() {}
  
  public void hotDisable() {}
  
  static Logger getLogger()
  {
    return logger;
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x64));
    }
    return chars;
  }
  
  // XOR-decodes an obfuscated string literal
  private static String decodeString(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 0x9;
        break;
      case 1: 
        key = 0x3D;
        break;
      case 2: 
        key = 0x7F;
        break;
      case 3: 
        key = 0x5E;
        break;
      default: 
        key = 0x64;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ key));
    }
    return new String(paramArrayOfChar).intern();
  }
}
