package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.configuration.ConfigurationAware;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.spi.AgentScheduler;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GcMonitor
  implements ConfigurationAware
{
  private static Logger LOG;
  private GarbageCollectorMXBean youngGcBean;
  private GarbageCollectorMXBean oldGcBean;
  private boolean enabled;
  private int tickCount;
  private static final int NANOS_PER_SECOND = 1000000000;
  private static final List<Thread> threads;
  private static int samplingIntervalMillis;
  private final AtomicInteger sequence = new AtomicInteger(0);
  private PrintStream dumpStream;
  private static ThreadMXBean threadMxBean;
  private static final String dumpFileName = decodeToString(decodeToChars(""));
  private final String baseDir;
  private static Map<String, AtomicLong> cpuTimes;

  static
  {
    LOG = Logger.getLogger(decodeToString(decodeToChars("")));
    threads = new ArrayList<Thread>(20);
    samplingIntervalMillis = 60000;
    cpuTimes = new HashMap<String, AtomicLong>();
  }

  public GcMonitor(String baseDir)
  {
    this.baseDir = baseDir;
    try
    {
      threadMxBean = ManagementFactory.getThreadMXBean();

      ((AgentScheduler) ConfigurationManager.getScheduler()).scheduleRepeating(new SamplingTask(this), samplingIntervalMillis, samplingIntervalMillis, AgentTimeUnit.MILLISECONDS);

      openDumpStream();
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
  }

  private void openDumpStream() throws FileNotFoundException {
    if (FeatureFlags.dumpEnabled) {
      File file = new File(this.baseDir + File.separatorChar + dumpFileName);
      this.dumpStream = new PrintStream(new FileOutputStream(file));
    }
  }

  public void setYoungGcBean(GarbageCollectorMXBean gcBean) {
    this.youngGcBean = gcBean;
  }

  public void setOldGcBean(GarbageCollectorMXBean gcBean) {
    this.oldGcBean = gcBean;
  }

  public void addThread(Thread t)
  {
    synchronized (threads) {
      threads.add(t);
    }
  }

  public void clearThreads() {
    synchronized (threads) {
      threads.clear();
    }
  }

  public void setSequence(int seq) {
    this.sequence.set(seq);
  }

  public long getYoungGcCount() {
    long gcCount = -1L;
    if (null != this.youngGcBean) {
      gcCount = this.youngGcBean.getCollectionCount();
    }
    return gcCount;
  }

  public long getOldGcCount() {
    long gcCount = -1L;
    if (null != this.oldGcBean) {
      gcCount = this.oldGcBean.getCollectionCount();
    }
    return gcCount;
  }

  /**
   * Writes the process's CPU milliseconds to the dump file when the dump is enabled.
   */
  public void onCpuTime(int cpuMillis)
  {
    if (this.dumpStream != null) {
      this.dumpStream.println(this.sequence.get() + "," + this.tickCount + "," + cpuMillis);
    }
  }

  /**
   * Writes, when the dump is enabled, each tracked thread's CPU seconds since the last sample and
   * the collectors' counts to the dump file.
   */
  void sample()
  {
    this.tickCount++;
    if (this.dumpStream == null) {
      return;
    }
    synchronized (threads) {
      for (Thread t : threads) {
        long cpu = threadMxBean.getThreadCpuTime(t.getId());
        AtomicLong last = cpuTimes.get(t.getName());
        if (last == null) {
          last = new AtomicLong(cpu);
          cpuTimes.put(t.getName(), last);
        }
        long delta = cpu - last.getAndSet(cpu);
        this.dumpStream.println(this.sequence.get() + "," + this.tickCount + "," + t.getName() + "," + ((double) delta / NANOS_PER_SECOND));
      }
    }
    this.dumpStream.println(this.sequence.get() + "," + this.tickCount + "," + getYoungGcCount() + "," + getOldGcCount());
    this.dumpStream.flush();
  }

  // First stage of decoding the obfuscated string constants
  private static char[] decodeToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x62;
    }
    return chars;
  }

  // Second stage: XOR each character with a repeating five-value key
  private static String decodeToString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 60;
          break;
        default:
          key = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
