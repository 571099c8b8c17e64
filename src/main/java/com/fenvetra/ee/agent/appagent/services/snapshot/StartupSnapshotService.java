package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class StartupSnapshotService
  implements SnapshotListener, ServicePropertyListener
{
  Logger logger = Logger.getLogger(StartupSnapshotService.strings[1]);

  private boolean enabled;
  private long enabledAt = Clock.now();

  public StartupSnapshotService(boolean startupActivation)
  {
    this.enabled = HotspotSettings.forceStartupSnapshots || startupActivation;
    this.logger.info(StartupSnapshotService.strings[0] + this.enabled);
  }

  public SnapshotPolicy getPolicy()
  {
    return SnapshotPolicy.APPLICATION_STARTUP;
  }

  public void applyConfiguration(BTConfigurations settings)
  {
  }

  public SnapshotSettings decideSnapshot(TransactionContext2 tc, long btID)
  {
    if (this.enabled) {
      long now = Clock.now();
      if (now - this.enabledAt < SnapshotThresholds.startupDuration) {
        return new SnapshotSettings(true, DecisionReason.applicationStartup());
      }

      this.enabled = false;
    }

    return SnapshotSettings.DEFAULT;
  }

  public void servicePropertyChanged(String service, String property, String value)
  {
    if (property.equals(strings[3])) {
      this.enabled = StringUtil.parseBoolean(value, this.enabled);
    }

    this.logger.info(strings[4] + property + strings[2] + value + "");
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    this.enabledAt = Clock.now();
  }

  private static final String[] strings = {
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
  };

  private static String decodeString(String str) {
      char[] values = str.toCharArray();
      int i = 0;
      int end = values.length;
      while (i < end) {
          int xor;
          switch (i % 5) {
              case 0: {
                  xor = 6;
                  break;
              }
              case 1: {
                  xor = 111;
                  break;
              }
              case 2: {
                  xor = 53;
                  break;
              }
              case 3: {
                  xor = 75;
                  break;
              }
              default: {
                  xor = 26;
                  break;
              }
          }
          values[i] = (char)(values[i] ^ xor);
          ++i;
      }
      return new String(values).intern();
  }
}
