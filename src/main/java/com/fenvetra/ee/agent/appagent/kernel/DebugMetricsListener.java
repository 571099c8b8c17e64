package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.TimeRollupType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricRegistrationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSendRequest;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricsListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.Metric;
import org.apache.log4j.Logger;

import java.util.List;

public class DebugMetricsListener implements MetricsListener {
  Logger logger = Logger.getLogger(strings[1]);

  public DebugMetricsListener() {
    logger.debug(strings[0]);
  }

  public void reportMetrics(MetricSendRequest request) {
    logger.debug(strings[3]);
  }

  public void reportAggregated(List<Metric> metrics, TimeRollupType timeRollUpType)
          throws MetricRegistrationException {
    logger.debug(strings[2]);
  }

  public boolean isEnabled() {
    return false;
  }

  private static final String[] strings = new String[] {
          decode(""),
          decode(""),
          decode(""),
          decode("")
  };

  // Undoes the XOR masking of the string table
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 72;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }


}
