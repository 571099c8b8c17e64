package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.LeakAlertPolicy;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedSet;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MemoryScanTask implements LeakAlertPolicy, ServicePropertyListener, TaskRunnable {

    private static Logger log = Logger.getLogger( decodeString( toXorChars( "")));
    private static final int DEFAULT_SCAN_INTERVAL_MINUTES = 30;
    private static final int DEFAULT_PRIMARY_TIMEOUT_SECONDS = 60;
    private static final int DEFAULT_SECONDARY_TIMEOUT_SECONDS = 120;
    private final Set<Long> trackedObjectIds;
    private MemoryController monitorSink;
    private ScheduledTask scheduledTask;
    private final ServiceContext2 agentServices;
    private int scanIntervalMinutes;
    private int primaryTimeoutSeconds;
    private int secondaryTimeoutSeconds;


    public MemoryScanTask( ServiceContext2 agentServices, Map<String,String> config) {
        this.agentServices = agentServices;
        this.trackedObjectIds = new BoundedSet( 500, strings[3], strings[4]);

        String[] linger_settings =
                { strings[2], strings[1], strings[0]};
        agentServices.getAgentContext().getConfigManager().registerConfigPropertyChangeListener( strings[3], linger_settings, this);
        readConfiguration( config);
    }

    private void readConfiguration( Map<String,String> config) {
        this.scanIntervalMinutes =
                StringUtil.toInt( config.get( strings[2]),
                        DEFAULT_SCAN_INTERVAL_MINUTES);
        this.primaryTimeoutSeconds =
                StringUtil.toInt( config.get( strings[1]),
                        DEFAULT_PRIMARY_TIMEOUT_SECONDS);
        this.secondaryTimeoutSeconds =
                StringUtil.toInt( config.get( strings[0]),
                        DEFAULT_SECONDARY_TIMEOUT_SECONDS);
    }

    public void setMonitorSink( MemoryController monitorSink) {
        this.monitorSink = monitorSink;
        scheduleScan();
    }

    private void scheduleScan() {
        scheduledTask = ConfigurationManager.getScheduler().schedule( this,
                ( MemoryMonitorController.depth * 60), scanIntervalMinutes * 60, AgentTimeUnit.SECONDS);
    }

    public boolean track( long objectID) {
        return trackedObjectIds.add( objectID);
    }

    public boolean untrack( long objectID) {
        return trackedObjectIds.remove( objectID);
    }

    public void clearTracked() {
        trackedObjectIds.clear();
    }

    public void servicePropertyChanged( String serviceName, String key, String value) {
        boolean flag = AgentFlags.branchFlag;
        // 3 handlers:
        log.info( strings[11] + key + strings[13] + value + "");
        if (strings[2].equals( key)) {
            scanIntervalMinutes = StringUtil.toInt( value, scanIntervalMinutes);
            if (null == scheduledTask) {
                return;
            }
            log.info( strings[12] + scanIntervalMinutes);
            // cancel out the current scheduled scan, and re-initialize with the new scan interval.
            scheduledTask.cancel( false);
            scheduleScan();
            if (!flag) {
                return;
            }
        }

        if (strings[1].equals( key)) {
            primaryTimeoutSeconds = StringUtil.toInt( value, primaryTimeoutSeconds);
            if (!flag) {
                return;
            }
        }

        if (strings[0].equals( key)) {
            secondaryTimeoutSeconds =
                    StringUtil.toInt( value, secondaryTimeoutSeconds);
        }
    }

    public void run() {
        try {
            scanTrackedObjects();
        }
        catch (Throwable e) {
            log.error( strings[5], e);
        }
    }

    public void scanTrackedObjects() {
        boolean flag = AgentFlags.branchFlag;
        if (!agentServices.getAgentContext()
                .getConfigManager().getIConfigChannel()
                .isInitializedAndAgentEnabled()) {
            return;
        }

        if (trackedObjectIds.size() > 0) {
            Set<Long> copy_trackedObjectIds =
                    new HashSet<Long>( trackedObjectIds);
            log.info( strings[9] + copy_trackedObjectIds + strings[10] +
                    primaryTimeoutSeconds + strings[8] +
                    secondaryTimeoutSeconds + "");
            for (Long id : copy_trackedObjectIds) {
                // do primary
                monitorSink.getMemoryMonitor()
                        .requestObjectSummary( id, strings[6],
                                ( primaryTimeoutSeconds * 1000), -1);
                // do secondary
                monitorSink.getMemoryMonitor().requestObjectDump( id,
                        strings[7],
                        ( secondaryTimeoutSeconds * 1000), -1);
                if (flag) {
                    return;
                }
            }
        }
    }

  private static final String[] strings = {
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars(""))
  };


  private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
        chars[0] ^= 0x4E;
      }
      return chars;
    }

    private static String decodeString(char[] chars) {
      int i = 0;
      for (int len = chars.length; i < len; i++) {
        char c = chars[i];
        switch (i % 5) {
          case 0:
             c ^= 69;
             break;
          case 1:
             c ^= 95;
             break;
          case 2:
             c ^= 60;
             break;
          case 3:
             c ^= 25;
             break;
          default:
             c ^= 78;
        }
        chars[i] = c;
      }
      return new String( chars).intern();
    }
}
