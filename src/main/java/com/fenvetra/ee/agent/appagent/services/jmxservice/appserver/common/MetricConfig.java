package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;

public class MetricConfig {

    private String attributeName;

    private String domain;

    private String metricName;

    private MetricAggregatorType aggregator = MetricAggregatorType.AVERAGE;

    private MetricTimeRollupType timeRollup = MetricTimeRollupType.AVERAGE;

    private MetricClusterRollupType clusterRollup = MetricClusterRollupType.INDIVIDUAL;

    private MetricHoleHandlingType holeHandling = MetricHoleHandlingType.REGULAR_COUNTER;

    private boolean enabled = false;

    private boolean reported = false;

    private int count = 0;

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public MetricAggregatorType getAggregator() {
        return aggregator;
    }

    public void setAggregator(MetricAggregatorType aggregator) {
        if (aggregator != null) {
            this.aggregator = aggregator;
        }
    }

    public MetricTimeRollupType getTimeRollup() {
        return timeRollup;
    }

    public void setTimeRollup(MetricTimeRollupType timeRollup) {
        if (timeRollup != null) {
            this.timeRollup = timeRollup;
        }
    }

    public MetricClusterRollupType getClusterRollup() {
        return clusterRollup;
    }

    public void setClusterRollup(MetricClusterRollupType clusterRollup) {
        if (clusterRollup != null) {
            this.clusterRollup = clusterRollup;
        }
    }

    public void setHoleHandling(MetricHoleHandlingType holeHandling) {
        if (holeHandling != null) {
            this.holeHandling = holeHandling;
        }
    }

    public MetricHoleHandlingType getHoleHandling() {
        return holeHandling;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(attributeName);
        sb.append(STRINGS[0]).append(metricName);
        return sb.toString();

    }
    private static final String[] STRINGS;

    static  {
      String[] decoded = new String[2];
      char[] chars = "".toCharArray();
      int length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 85; break;
          case 0 : key = 8; break;
          case 1 : key = 91; break;
          case 2 : key = 22; break;
          case 3 : key = 98; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[0] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 85; break;
          case 0 : key = 8; break;
          case 1 : key = 91; break;
          case 2 : key = 22; break;
          case 3 : key = 98; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[1] = new String(chars).intern();
      STRINGS = decoded;
    }
}
