package com.fenvetra.ee.agent.appagent.services.derivedmetric;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregatorListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.controller.api.dto.RawMetricValue;

class DerivedMetricAggregator
  implements MetricAggregator
{
	  final DerivedMetricDefinition metric;
	  final DerivedMetricService owner;
	  private static final String logPrefix;
	  
	  // XOR-decodes the obfuscated log prefix
	  static
	  {
	    char[] chars = "".toCharArray();
	    for (int k = 0; k < chars.length; k++)
	    {
	      int key;
	      switch (k % 5)
	      {
	      case 0: 
	        key = 0x5D; break;
	      case 1: 
	        key = 0x66; break;
	      case 2: 
	        key = 0x3; break;
	      case 3: 
	        key = 0x49; break;
	      default: 
	        key = 0x44;
	      }
	      chars[k] = ((char)(chars[k] ^ key));
	    }
	    logPrefix = new String(chars).intern();
	  }
	  
  DerivedMetricAggregator(DerivedMetricService owner, DerivedMetricDefinition metric)
  {
    this.owner = owner;
    this.metric = metric;
  }
  
  public void addValue(long arg0) {}
  
  public void addAll(long count, long min, long max, long sum) {}
  
  public void addSum(long arg0) {}
  
  public void merge(MetricAggregatorListener arg0) {}
  
  public void flush() {}
  
  public void clear() {}
  
  public long getCount()
  {
    return 0L;
  }
  
  public void addSample(long arg0, boolean arg1) {}
  
  public boolean isValid()
  {
    return true;
  }
  
  public RawMetricValue getValue()
  {
    long val = 0L;
    try
    {
      val = (long)this.metric.evaluate();
    }
    catch (Exception e)
    {
      DerivedMetricService.getLogger().error(logPrefix + this.metric);
    }
    return new RawMetricValue(val, 1L, val, val, val);
  }
  
  public MetricAggregatorType getAggregatorType()
  {
    return MetricAggregatorType.SUM;
  }
}
