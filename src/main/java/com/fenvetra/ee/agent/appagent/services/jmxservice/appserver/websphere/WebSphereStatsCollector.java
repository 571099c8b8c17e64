package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricHandlerRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricRuleQuery;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricValueConverter;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.loading.ClassLoaderRepository;

public class WebSphereStatsCollector {
    private static final Logger logger = Logger.getLogger(xorDecodeString(xorCharsOf("")));

    private MBeanServer server;
    private Class mbeanClass;
    private Class stringArrayClass = String[].class;
    private Method dispatchMethod;
    private Method lookupMethod;
    private Boolean enabledFlag;
    private Object arrayHolder;
    private Object[] invokeArgs;         // combines object array and value
    private String[] invokeSignature;
    private Object[] singleArg;
    private Class[] singleStringType;

    private Class firstTypeClass;
    private Class secondTypeClass;
    private Class thirdTypeClass;
    private Class fourthTypeClass;

    private Method firstValueMethod;
    private Method secondValueMethod;
    private Method thirdValueMethod;

    private Method nameMethod;
    private Method childrenMethod;
    private Object[] noArgs;
    private Class[] noArgTypes;

    private static final String dispatcherClassName = xorDecodeString(xorCharsOf(""));
    private static final String mbeanClassName = xorDecodeString(xorCharsOf(""));
    private static final String secondaryTypeName = xorDecodeString(xorCharsOf(""));
    private static final String invokeOperationName = xorDecodeString(xorCharsOf(""));
    private static final String lookupMethodName = xorDecodeString(xorCharsOf(""));
    private static final String indexPrefix = xorDecodeString(xorCharsOf(""));

    private static final String typeAClassName = xorDecodeString(xorCharsOf(""));
    private static final String typeBClassName = xorDecodeString(xorCharsOf(""));
    private static final String typeCClassName = xorDecodeString(xorCharsOf(""));
    private static final String typeDClassName = xorDecodeString(xorCharsOf(""));

    private static final String valueGetterName = xorDecodeString(xorCharsOf(""));
    private static final String innerGetterName = xorDecodeString(xorCharsOf(""));
    private static final String thirdGetterName = xorDecodeString(xorCharsOf(""));

    private static final String nameGetterName = xorDecodeString(xorCharsOf(""));
    private static final String childrenGetterName = xorDecodeString(xorCharsOf(""));


    private boolean disabled = false;
    private MetricHandlerRegistry reporter;

    private CollectionTask callback;

    private static final String[] messages = {
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf("")), 
      xorDecodeString(xorCharsOf(""))
    };    
    public WebSphereStatsCollector(MBeanServer server, MetricHandlerRegistry reporter) {
        int Banana = AgentFlags.flag;
        lookupMethod = null;
        dispatchMethod = null;
        nameMethod = null;
        childrenMethod = null;
        enabledFlag = new Boolean(true);
        arrayHolder = null;
        invokeArgs = new Object[]{arrayHolder, enabledFlag};
        invokeSignature = null;
        singleArg = new Object[1];
        singleStringType = new Class[]{String.class};
        firstTypeClass = null;
        secondTypeClass = null;
        thirdTypeClass = null;
        fourthTypeClass = null;
        firstValueMethod = null;
        secondValueMethod = null;
        thirdValueMethod = null;
        noArgs = new Object[0];
        noArgTypes = new Class[0];
        disabled = false;
        try {
            this.server = server;
            this.reporter = reporter;
            dispatchMethod = lookupClass(server, dispatcherClassName).getMethod(messages[19], com.fenvetra.ee.agent.util.reflect.AccessMode.SINGLE_ARG_TYPES);
            mbeanClass = lookupClass(server, mbeanClassName);
            arrayHolder = java.lang.reflect.Array.newInstance(mbeanClass, 1);
            String name = arrayHolder.getClass().getName();
            invokeSignature = new String[]{name, secondaryTypeName};
            firstTypeClass = lookupClass(server, typeAClassName);
            secondTypeClass = lookupClass(server, typeBClassName);
            thirdTypeClass = lookupClass(server, typeCClassName);
            fourthTypeClass = lookupClass(server, typeDClassName);
            callback = new CollectionTask(this);
        } 
        catch (Throwable e) {
            throw new RuntimeException(e);
        } if (Banana != 0) {
            AgentFlags.counter++;
        }
    }

    public void dispatch(ObjectName our, MetricRuleQuery query, JmxAttributeHolder attributeDefinition) throws Exception
    {
      callback.objectName = our;
      callback.query = query;
      callback.attribute = attributeDefinition;
      dispatchMethod.invoke(null, new Object[]{callback});
    }

    private void collectMetrics(ObjectName our, MetricRuleQuery query, JmxAttributeHolder attributeDefinition) throws Exception
    {
      if (!disabled)
      {
        Object mbeanUserObject = query.getUserObject();
        if (null == mbeanUserObject)
        {
          String[] keyValues = query.getKeyValues();
          Array.set(singleArg, 0, keyValues);
          mbeanUserObject = mbeanClass.getConstructor(stringArrayClass).newInstance(singleArg);
          query.setUserObject(mbeanUserObject);
        }
        boolean keysOrdered = query.getKeysOrdered();

        Array.set(arrayHolder, 0, mbeanUserObject);
        Array.set(invokeArgs, 0, arrayHolder);
        Object result = server.invoke(our, invokeOperationName, invokeArgs, invokeSignature);
        if ((null != result) && (Array.getLength(result) > 0))
        {
          Object root = Array.get(result, 0);
          if (root != null)
          {
            String hierarchy = query.getMetricCategory();
            if ((query.getKeyValues() != null) && (query.getKeyValues().length > 1)) {
              hierarchy = hierarchy + "" + query.getKeyValues()[0];
            }
            traverse(root, hierarchy, new ArrayList(), query, attributeDefinition, keysOrdered);
            if (AgentFlags.flag == 0) return; 
          }
          logger.warn(messages[11] + mbeanUserObject + messages[12]);
          query.setActive(true);
        }
      }
    }

    private Object invokeValueGetter(Object target)
    {
      Class descClass = target.getClass();
      String mname = null;
      try
      {
        Object result = null;
        if (firstTypeClass.isAssignableFrom(descClass))
        {
          if (null == firstValueMethod)
            firstValueMethod = descClass.getMethod(valueGetterName);
          mname = valueGetterName;
          result = firstValueMethod.invoke(target);
        }
        else if ((secondTypeClass.isAssignableFrom(descClass)) || (fourthTypeClass.isAssignableFrom(descClass)))
        {
          if (null == secondValueMethod) {
            secondValueMethod = descClass.getMethod(innerGetterName);
          }
          mname = innerGetterName;
          result = secondValueMethod.invoke(target);
        }
        else if (thirdTypeClass.isAssignableFrom(descClass))
        {
          if (null == thirdValueMethod)
            thirdValueMethod = descClass.getMethod(thirdGetterName);
          mname = thirdGetterName;
          result = thirdValueMethod.invoke(target);
        }
        return result;
      }
      catch (NoSuchMethodException e)
      {
        logger.warn(messages[13] + mname + messages[15] + descClass.getName());
      }
      catch (IllegalAccessException e)
      {
        logger.warn(messages[14] + mname + messages[15] + descClass.getName());
      }
      catch (InvocationTargetException e) {
        logger.warn(messages[14] + mname + messages[15] + descClass.getName());
      }
      return null;
    }

    private Class lookupClass(MBeanServer server, String name)
      throws ClassNotFoundException
    {
      Class mbeansClass = null;
      ClassLoaderRepository repo = MBeanServerFactory.getClassLoaderRepository(server);
      if (null != repo)
      {
        mbeansClass = repo.loadClass(name);
        if ((null != mbeansClass) && (logger.isDebugEnabled())) logger.debug(messages[17] + name + messages[16] + repo + "");
      }
      else
      {
        logger.warn(messages[18] + server + "");
      }
      return mbeansClass;
    }

    private void traverse(Object root, String rootId, List<String> nameList, MetricRuleQuery query, JmxAttributeHolder ad, boolean traverseSubtrees)
      throws Exception
    {
      int Banana = AgentFlags.flag;
      if (nameMethod == null)
        nameMethod = root.getClass().getMethod(nameGetterName, noArgTypes);
      String rootName = (String)nameMethod.invoke(root, noArgs);
      nameList.add(rootName);
      String currentId = rootId + "" + rootName;
      if (null == childrenMethod)
        childrenMethod = root.getClass().getMethod(childrenGetterName, noArgTypes);
      Object children = childrenMethod.invoke(root, noArgs);
      if ((traverseSubtrees) && (children != null) && (Array.getLength(children) > 0)) {
        for (int i = 0; i < Array.getLength(children); i++) {
          List newStack = new ArrayList(nameList);
          traverse(Array.get(children, i), currentId, newStack, query, ad, traverseSubtrees);
          if (Banana != 0) break; 
        }
        if (Banana == 0) return;
      }
      if (null == lookupMethod)
      {
        lookupMethod = root.getClass().getMethod(lookupMethodName, singleStringType);
      }
      Object attribute = lookupMethod.invoke(root, ad.getAttributeName());
      Object result = attribute == null ? null : invokeValueGetter(attribute);
      if (null != result)
      {
        String metricName = null;
        String metricId = null;
        Long metricValue = MetricValueConverter.getMetricValue(result, ad.getDefinition());
        resolve:
        {
          if (null != metricValue)
          {
            if (metricValue.longValue() > -1L)
            {
              int i = currentId.indexOf("");
              metricId = resolveName(query, currentId, nameList);
              if (i > 0)
              {
                metricName = currentId.substring(0, i);
                if (null == metricId) {
                  metricId = currentId.substring(i + 1, currentId.length());
                  if (Banana != 0) {
                    metricName = currentId;
                  }
                }
              }
              else {
                metricName = currentId;
              }
              if (logger.isTraceEnabled()) logger.trace(messages[2] + metricName + messages[9] + metricId);
              MetricEntry metric = reporter.createMetric(metricName, metricId, ad.getMetricName(), ad);
              if (logger.isDebugEnabled()) logger.debug(messages[3] + metric.getName() + "");
              reporter.reportMetric(metric, ad, metricValue.longValue());
              if (Banana == 0) break resolve; 
            }
            if (!logger.isDebugEnabled()) break resolve;
            logger.debug(messages[6] + ad + messages[0] + metricValue + "");
            if (Banana == 0) break resolve;
          }
          logger.warn(messages[5] + ad.getAttributeName() + messages[1] + result.getClass() + messages[4] + result + messages[8]);
          ad.setResolved(true);
        }
        if (Banana == 0) return;
      }
      logger.warn(messages[7] + ad.getAttributeName() + "");
      ad.incrementHitCount();
    }

    private String resolveName(MetricRuleQuery query, String currentId, List<String> nameList)
    {
      int Banana = AgentFlags.flag;
      String name = query.getInstanceName();
      if (null == name)
      {
        String instanceId = query.getInstanceIdentifier();
        if (instanceId != null)
        {
          StringTokenizer st = new StringTokenizer(instanceId, "");
          do
          {
            if (!st.hasMoreTokens()) break;
            String nextToken = st.nextToken();
            if (instanceId.equals(messages[10])) {
              name = null;
            }
            else if (nextToken.startsWith(indexPrefix)) {
              int index = StringUtil.parseInt(nextToken.substring(indexPrefix.length()));
              if ((index >= 0) && (index < nameList.size())) {
                String tokenMatch = (String)nameList.get(index);
                if (!StringUtil.isEmpty(tokenMatch))
                {
                  if (!StringUtil.isEmpty(name)) {
                    name = name + "" + tokenMatch;
                    if (Banana == 0) continue;
                  }
                  name = tokenMatch;
                }
              }
            }
          }
          while (Banana == 0);
        }
      }
      return name;
    }

    static void forwardCollect(WebSphereStatsCollector collector, ObjectName objectName, MetricRuleQuery query, JmxAttributeHolder attribute)
      throws Exception
    {
      collector.collectMetrics(objectName, query, attribute);
    }

    private static char[] xorCharsOf(String data)
    {
      char[] chars = data.toCharArray();
      if (chars.length == 1) { chars[0] = ((char)(chars[0] ^ 0x34));
      }
      return chars;
    }

    private static String xorDecodeString(char[] chars) {
      for (int i = 0; chars.length > i; i++) {
        int key = 0;
        switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 52;
        }

        chars[i] = ((char)(chars[i] ^ key));
      }
      return new String(chars).intern();
    }
}
