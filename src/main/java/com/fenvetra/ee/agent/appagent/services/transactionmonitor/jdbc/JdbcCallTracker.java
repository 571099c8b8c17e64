package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallReporter;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.Map;

public class JdbcCallTracker {
  private static final Logger logger;
  private JdbcCallEntryPool entryPool = new JdbcCallEntryPool();
  public static int maxEntries;
  private Map<Object, JdbcCallEntry> activeCalls = JdbcCallMaps.newMap();
  private static final String[] labels;
  static {
    logger = Logger.getLogger(JdbcCallTracker.decode(JdbcCallTracker.prepare("")));
    maxEntries = 10;
    labels = new String[] { JdbcCallTracker.decode(JdbcCallTracker.prepare("")),
        JdbcCallTracker.decode(JdbcCallTracker.prepare("")),
        JdbcCallTracker.decode(JdbcCallTracker.prepare("")),
        JdbcCallTracker.decode(JdbcCallTracker.prepare("")), JdbcCallTracker.decode(JdbcCallTracker.prepare("")),
        JdbcCallTracker.decode(JdbcCallTracker.prepare("")), JdbcCallTracker.decode(JdbcCallTracker.prepare("")),
        JdbcCallTracker.decode(JdbcCallTracker.prepare("")) };

  }
  

  public void startCall(Object session, String sql, String label) {
    if (activeCalls.size() < maxEntries) {
      JdbcCallEntry entry = entryPool.acquire();
      entry.setSql(sql);
      entry.setLabel(label);
      activeCalls.put(session, entry);
    }

  }
  

  public void startWithExitCall(Object session, SnapshotExitCall args) {
    if (activeCalls.size() < maxEntries) {
      JdbcCallEntry entry = entryPool.acquire();
      entry.setExitCall(args);
      activeCalls.put(session, entry);
    }

  }

  public JdbcCallEntry getEntry(Object session) {
    return activeCalls.get(session);
  }

  public void finishCall(Object session, boolean failed) {
    JdbcCallEntry entry = activeCalls.remove(session);
    if (entry != null) {
      reportExitCall(entry, failed);
      SnapshotExitCall call = entry.getSnapshotCall();
      if (null != call)
        appendSnapshotProperties(entry, call);
      SnapshotExitCall args = entry.getExitCall();
      if (null != args) {
        args.setCount(entry.getCount());
        args.setTimeTakenInMillis((int) entry.getTimeTaken());
      }
      entryPool.release(entry);
    }

  }

  private void reportExitCall(JdbcCallEntry entry, boolean failed) {
    ExitCallReporter E = ((TransactionContext3) TransactionMonitorService3.current()).getExitCallReporter();
    TransactionContext2 snapshot = TransactionMonitorService3.current().getActiveTransaction();
    if (snapshot != null) {
      E.recordExitCall(snapshot.getTransaction(), (int) entry.getTimeTaken(), entry.getBackendInfo(), TransactionExitPointType.JDBC, snapshot.getExitContext(), failed, true, false);
    }

  }

  private void appendSnapshotProperties(JdbcCallEntry entry, SnapshotExitCall call) {
    StringBuilder t = new StringBuilder();
    t.append(labels[3]).append(entry.getCount()).append(" ");
    t.append(labels[1]).append(entry.getTimeTaken()).append(labels[0]);
    Map propertiesMap = NameValuePair.convertNameValuePairsToMap(call.getProperties());
    propertiesMap.put(labels[2], t.toString());
    call.setProperties(NameValuePair.convertMap(propertiesMap));
  }

  public void logActiveCalls() {
    int flags = AgentFlags.loopBreak;
    if (activeCalls.size() > 0) {
      StringBuilder t = new StringBuilder();

      TransactionContext2 snapshot = TransactionMonitorService3.current().getActiveTransaction();
      if (snapshot != null) {
        t.append(labels[6]).append(snapshot.getTransaction()).append(labels[4]);
        Iterator<JdbcCallEntry> iterator = activeCalls.values().iterator();
        while (iterator.hasNext()) {

          JdbcCallEntry entry = iterator.next();

          t.append(labels[7]).append(entry.getSummary()).append(labels[5]);
          
          if (flags != 0)
          {
            break;
          }
        }
        logger.info(t.toString());

      }

    }

  }

  // Flips the lone character of a one-character constant before decoding.
  private static char[] prepare(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x16);
    }
    return chars;
  }

  // Decodes an obfuscated constant with a rotating XOR key.
  private static String decode(char[] encoded) {
    char[] chars = encoded;
    int i = chars.length;
    for (int j = 0; j < i; j = (char) (j + 1)) {
      char c = chars[j];
      switch (j % 5) {
      case 0:
        c = (char) (c ^ 0x6);
        break;
      case 1:
        c = (char) (c ^ 0x9);
        break;
      case 2:
        c = (char) (c ^ 0xA);
        break;
      case 3:
        c = (char) (c ^ 0x42);
        break;
      default:
        c = (char) (c ^ 0x16);
      }
      chars[j] = c;
    }
    return new String(chars).intern();
  }
}
