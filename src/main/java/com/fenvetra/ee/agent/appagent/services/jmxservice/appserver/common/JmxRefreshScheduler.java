package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.FeatureFlags;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Callback;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

public class JmxRefreshScheduler implements Callback {

    private static final Logger logger;

    private final JmxMetricRuleManager context;

    private final JmxMetricService monitor;

    private final TaskScheduler scheduler;

    private volatile ScheduledTask pendingTask;

    private volatile boolean running = false;

    private volatile boolean enabled;

    private volatile boolean initialized = false;

    private volatile boolean started = false;

    public JmxRefreshScheduler(JmxMetricRuleManager context, JmxMetricService monitor, TaskScheduler scheduler,
            boolean enabled) {
        this.context = context;
        this.monitor = monitor;
        this.scheduler = scheduler;
        this.enabled = enabled;

    }

    @Override
    public void execute() {
        started = true;
        logger.info(STRINGS[3]);
        if (isRunning()) {
            logger.info(STRINGS[2] + FeatureFlags.refreshDelaySeconds + STRINGS[0]);
            schedule(FeatureFlags.refreshDelaySeconds);
        }

    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (initialized && enabled) {
            if (running) {
                if (started) {
                    logger.info(STRINGS[1] + FeatureFlags.refreshDelaySeconds + STRINGS[0]);
                    schedule(FeatureFlags.refreshDelaySeconds);
                    if (!AgentFlags.fallThrough) {
                        return;
                    }
                }

                long l = 600L;
                logger.info(STRINGS[1] + l + STRINGS[0]);
                schedule(l);
            }
        }
    }

    private void schedule(long seconds) {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        pendingTask = scheduler.schedule(new JmxPollTask(context, monitor), seconds, AgentTimeUnit.SECONDS);
    }

    public void enable(boolean enable) {
        this.enabled = enable;
        initialized = true;
        setRunning(running);
    }
    private static final String[] STRINGS;

    static  {
      String[] decoded = new String[4];
      char[] chars = "".toCharArray();
      int length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x1B);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 27; break;
          case 0 : key = 41; break;
          case 1 : key = 20; break;
          case 2 : key = 113; break;
          case 3 : key = 115; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[0] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x1B);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 27; break;
          case 0 : key = 41; break;
          case 1 : key = 20; break;
          case 2 : key = 113; break;
          case 3 : key = 115; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[1] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x1B);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 27; break;
          case 0 : key = 41; break;
          case 1 : key = 20; break;
          case 2 : key = 113; break;
          case 3 : key = 115; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[2] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x1B);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 27; break;
          case 0 : key = 41; break;
          case 1 : key = 20; break;
          case 2 : key = 113; break;
          case 3 : key = 115; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[3] = new String(chars).intern();
      STRINGS = decoded;
      // logger name
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x1B);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 27; break;
          case 0 : key = 41; break;
          case 1 : key = 20; break;
          case 2 : key = 113; break;
          case 3 : key = 115; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      logger = Logger.getLogger(new String(chars).intern());
    }
}
