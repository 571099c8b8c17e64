package com.fenvetra.ee.agent.appagent.kernel.selfservice;

import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.resolver.IdentityResolver;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SelfServiceIdentity implements IdentityResolver {
  private static final long READ_TIMEOUT_MILLIS = 300000L; // 5 minutes

  private static final long DEFAULT_TIMEOUT_MILLIS = 120000L; // 2 minutes

  private static final String CONFIG_KEY; //$NON-NLS-1$

  private static final String[] strings;

  static {
    CONFIG_KEY = decode("");
    String[] decoded = new String[10];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    decoded[7] = decode("");
    decoded[8] = decode("");
    decoded[9] = decode("");
    strings = decoded;
  }

  private final long timeoutMillis;
  private String rawApplicationName;
  private String rawTierName;
  private String rawNodeName;
  private volatile String applicationName;
  private volatile String tierName;
  private volatile String nodeName;
  private volatile String hostName;
  private volatile Logger logger;
  private volatile boolean nodeNameMissing;
  private volatile boolean tierNameMissing;
  private volatile boolean resolved;
  private volatile long fallbackDeadline;
  private volatile long nextAttemptTime;
  private volatile boolean fallbackAllowed;
  private volatile boolean started;
  private String mainClassName;

  private volatile IdentityListener listener;

  private CallDepthCounter threadCounter = new BoundedCounter(Integer.MAX_VALUE);
  private ClassKeyedMap<Object, PendingEntry> pendingEntries =
      new ClassKeyedMap<Object, PendingEntry>();
  private InterceptorRegistration interceptorRegistration;

  public SelfServiceIdentity() {
    timeoutMillis = readConfiguredTimeout(DEFAULT_TIMEOUT_MILLIS);
  }

  /** Decodes a stored string with a repeating five-value XOR key. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 117;
          break;
        case 1:
          key = 51;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 41;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static long readConfiguredTimeout(long defaultVal) {
    String property = ConfigLookup.getProperty(CONFIG_KEY);
    long timeoutMillis = StringUtil.parseLong(property, defaultVal);
    return timeoutMillis;
  }

  @Override
  public String getApplicationName() {
    return applicationName;
  }

  @Override
  public String getTierName() {
    return tierName;
  }

  @Override
  public String getNodeName() {
    return nodeName;
  }

  public synchronized void setRawApplicationName(String rawApplicationName) {
    if (this.rawApplicationName == null) {
      this.rawApplicationName = rawApplicationName;
    }
  }

  public synchronized void setRawTierName(String rawTierName) {
    if (this.rawTierName == null) {
      this.rawTierName = rawTierName;
    }
  }

  public synchronized void setRawNodeName(String rawNodeName) {
    if (this.rawNodeName == null) {
      this.rawNodeName = rawNodeName;
    }
  }

  /** Applies the raw names, substituting fallback values where necessary. */
  public void applyRawNames() {
    int i = AgentFlags.controlFlag;
    this.applicationName = this.rawApplicationName;
    this.tierName = this.rawTierName;
    this.nodeName = this.rawNodeName;
    if (StringUtil.isNullOrEmpty(this.applicationName)
        || applicationName.equals(strings[8])
        || applicationName.equals(strings[3])) {
      this.applicationName = strings[6];
    }
    if (StringUtil.isNullOrEmpty(this.tierName)
        || tierName.equals(strings[8])
        || tierName.equals(strings[3])) {
      this.tierName = strings[7];
      tierNameMissing = true;
    }
    if (StringUtil.isNullOrEmpty(this.nodeName)
        || nodeName.equals(strings[8])
        || nodeName.equals(strings[3])) {
      nodeNameMissing = true;
    }
    if (i != 0) {
      AgentFlags.controlCounter++;
    }
  }

  @Override
  public boolean isNodeNameMissing() {
    return nodeNameMissing;
  }

  @Override
  public boolean tryResolveIdentity() {
    if (resolved || !started) {
      return resolved;
    } else {
      synchronized (this) {
        long now = System.currentTimeMillis();
        if (mainClassName == null && !AgentKernel.getInstance().isMainClassLookupDisabled()) {
          mainClassName = findMainClassName();
        }
        if (hostName == null) {
          try {
            hostName = InetAddress.getLocalHost().getHostName();
            if (logger != null) {
              logger.info(strings[1] + hostName); // $NON-NLS-1$
            }
          } catch (UnknownHostException e) {
            if (logger != null) {
              logger.error(
                  String.format(
                      strings[2], e),
                  e);
            }
            hostName = strings[3]; // $NON-NLS-1$
          }
        }
        if (now >= nextAttemptTime) {
          // when the time's up, just use the default -- no intelligence
          if (now > fallbackDeadline) {
            fallbackAllowed = true;
          }
          nodeName = buildIdentityString();
          if (nodeName != null) {
            if (logger != null) {
              logger.info(strings[0] + nodeName); // $NON-NLS-1$
            }
            resolved = true;
            if (listener != null) {
              listener.onNodeNameResolved(nodeName);
            }
          }
        }
      }
      if (resolved) {
        releaseInterceptors();
      }
      return resolved;
    }
  }

  private void releaseInterceptors() {
    if (interceptorRegistration != null) {
      interceptorRegistration.unregister();
    }
    interceptorRegistration = null;
  }

  /** Joins server type, short host name and thread count into a node name. */
  private String buildIdentityString() {
    String name = null;
    int i = threadCounter.get();
    if (fallbackAllowed || (hostName != null && i < Integer.MAX_VALUE)) {
      StringBuilder sb = new StringBuilder();
      if (mainClassName != null) {
        sb.append(resolveServerTypeName(mainClassName));
        if (AgentFlags.controlFlag != 0) {
          sb.append(findServerTypeFromRegistrations());
        }
      } else {
        sb.append(findServerTypeFromRegistrations());
      }
      if (hostName != null) {
        if (sb.length() > 0) {
          sb.append(""); // $NON-NLS-1$
        }
        int j = hostName.indexOf('.');
        if (j > 0) {
          hostName = hostName.substring(0, j);
        }
        sb.append(hostName);
      }
      if (i < Integer.MAX_VALUE) {
        if (sb.length() > 0) {
          sb.append(""); // $NON-NLS-1$
        }
        sb.append(Integer.toString(i));
      }
      name = sb.toString();
    }
    return name;
  }

  private String findMainClassName() {
    String mainClass = null;
    Thread mainThread = AgentEntryPoint.getMainThread();
    if (mainThread != null) {
      StackTraceElement[] stack = ThreadUtils.getStackTrace(mainThread);
      if (stack.length >= 2) {
        // the bottom frame of the main thread belongs to the main class
        mainClass = stack[stack.length - 1].getClassName();
        if (logger != null) {
          logger.info(strings[5] + mainClass);
        }
      }
    }
    return mainClass;
  }

  @Override
  public void setIdentityListener(IdentityListener listener) {
    this.listener = listener;
  }

  public void start() {
    logger = Logger.getLogger(strings[9]); // $NON-NLS-1$
    if (nodeNameMissing) {
      synchronized (this) {
        started = true;
        long now = System.currentTimeMillis();
        nextAttemptTime = now + timeoutMillis;
        fallbackDeadline = now + READ_TIMEOUT_MILLIS;
      }
      interceptorRegistration = new InterceptorRegistration();
      interceptorRegistration.register();
    }
  }

  void addPendingEntry(Object key, int threadsToWaitFor) {
    if (threadsToWaitFor > 0) {
      pendingEntries.put(key, new PendingEntry(threadsToWaitFor));
    }
  }

  void awaitPendingEntry(Object key) {
    int i = AgentFlags.controlFlag;
    PendingEntry entry = pendingEntries.get(key);
    if (entry != null) {
      if (logger != null && !entry.logged) {
        logger.info(strings[4] + Integer.toString(entry.threadCount)); // $NON-NLS-1$
        entry.logged = true;
      }
      // lower the thread counter to the entry's count
      int current;
      do {
        current = threadCounter.get();
      } while (entry.threadCount < current
          && (!threadCounter.compareAndSet(current, entry.threadCount) || i != 0)
          && i == 0);
    }
  }

  private String resolveServerTypeName(String mainClassName) {
    int j;
    String name = mainClassName;
    AppServerTypeBasedOnMainClass answer = AppServerTypeBasedOnMainClass.fromMainClass(mainClassName);
    if (answer != null) {
      name = answer.getServerTypeName();
      if (AgentFlags.controlFlag == 0) {
        return name;
      }
    }
    j = name.lastIndexOf('.');
    if (j >= 0 && j < name.length() - 1) {
      return name.substring(j + 1);
    }
    return name;
  }

  public boolean isTierNameMissing() {
    return tierNameMissing;
  }

  private String findServerTypeFromRegistrations() {
    int v = AgentFlags.controlFlag;
    String serverTypeName = "";
    AppServerDetector[] copy = AppServerDetector.detectors;
    if (copy != null) {
      for (AppServerDetector detector : copy) {
        AppServerTypeBasedOnMainClass answer = detector.detect();
        if (answer != null) {
          serverTypeName = answer.getServerTypeName();
          if (v == 0) {
            break;
          }
        }
        if (v != 0) {
          break;
        }
      }
    }
    return serverTypeName;
  }
}
