package com.fenvetra.ee.agent.appagent.services.derivedmetric;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricNotFoundException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;

public class ReferenceDerivedMetric
  extends DerivedMetric
{
  private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")) };
  private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
  private static final WeakReference<MetricAggregator> emptyRef = new WeakReference(null);
  private final MetricId descriptor;
  private final MetricProvider metricProvider;
  private WeakReference<MetricAggregator> cachedValue = emptyRef;
  private final String rawValue;
  private final String metricName;
  
  public ReferenceDerivedMetric(Element paramMetricNode, MetricProvider paramMetricProvider)
  {
    this.metricName = paramMetricNode.getAttribute(strings[5]);
    this.metricProvider = paramMetricProvider;
    this.rawValue = paramMetricNode.getAttribute(strings[4]);
    this.descriptor = new MetricId(this.metricName, MetricAggregatorType.ADVANCED_AVERAGE, null, null, null);
  }
  
  @Override
  public double evaluate()
  {
    if (StringUtil.isNumber(this.rawValue)) {
      return StringUtil.toDouble(this.rawValue);
    }
    if (this.cachedValue.get() == null) {
      synchronized (this)
      {
        try
        {
          this.cachedValue = new WeakReference(this.metricProvider.getAggregator(this.descriptor));
        }
        catch (MetricNotFoundException e)
        {
          if (logger.isDebugEnabled()) {
            logger.debug(strings[1] + this.metricName + strings[0]);
          }
        }
      }
    }
    MetricAggregator ma = (MetricAggregator)this.cachedValue.get();
    if (ma != null) {
      return ma.getCount();
    }
    return 0.0D;
  }
  
  @Override
  public String toString()
  {
    return strings[3] + this.descriptor + strings[2] + this.rawValue + '\'' + '}';
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x2A));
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
        key = 0xA;
        break;
      case 1: 
        key = 0x3E;
        break;
      case 2: 
        key = 0x54;
        break;
      case 3: 
        key = 0x28;
        break;
      default: 
        key = 0x2A;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ key));
    }
    return new String(paramArrayOfChar).intern();
  }
}
