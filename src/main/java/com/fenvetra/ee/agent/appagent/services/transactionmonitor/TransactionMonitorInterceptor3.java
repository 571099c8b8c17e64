package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

public class TransactionMonitorInterceptor3 extends PojoEntryPointBase {
  private static final Logger logger3;
  private static final String name;
  private static final String description;
  private final TrackingDelegate tracking = new TrackingDelegate();
  private final TransactionContext3 contextManager = TransactionMonitorService3.getContextManager();
  private static final int interceptorId;
  private static final String[] strings;
  static {
    {
      String[] values = new String[9];
      name = decodeString(decodeChars(""));
      description = decodeString(decodeChars(""));
      values[0] = decodeString(decodeChars(""));
      values[1] = decodeString(decodeChars(""));
      values[2] = decodeString(decodeChars(""));
      values[3] = decodeString(decodeChars(""));
      values[4] = decodeString(decodeChars(""));
      values[5] = decodeString(decodeChars(""));
      values[6] = decodeString(decodeChars(""));
      values[7] = decodeString(decodeChars(""));
      values[8] = decodeString(decodeChars(""));
      strings = values;
    }
    logger3 = Logger.getLogger(decodeString(decodeChars("")));
    interceptorId = FastInterceptorClassRegistry.Id.SpringIntegrationReceiveEntryInterceptor.ordinal();
  }
  // Entering the receive call ends the transaction tracked so far.
  @Override
  public Object onMethodBeginTracked(Object pojo, String className, String methodName, Object[] params, int classPos) {
    try {
      TransactionContext ctx = contextManager.getTransactionContext();
      TransactionContext2 tx = ctx.getTransaction();
      if (ctx.isActive() && ctx.getTransaction() != null) {
        Byte type = Byte.valueOf((byte) 3);
        tracking.onMethodEndTracked(type, pojo, className, methodName, params, null, null, classPos);
        if (logger3.isDebugEnabled()) {
          if (ctx.getTransaction() == null) {
            logger3.debug(strings[0] + tx);
            if (AgentFlags.branchSelector == 0) {
              return null;
            }
          }
          logger3.debug(strings[1] + tx);
          abortTransaction();
        }
      }
    } catch (Throwable t) {
      logger3.error(strings[2], t);
      abortTransaction();
    }
    return null;
  }
  protected void abortTransaction() {
    try {
      TransactionContext2 tx = contextManager.getCurrentTransaction();
      logger3.warn(strings[4] + tx);
      if (null != tx) {
        synchronized (tx) {
          tx.setAborted(true);
        } 
        if (tx.isSnapshotEnabled()) {
          com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector snapshot = tx.getSnapshot();
          if (null != snapshot) {
            snapshot.cancel();
          }
        } 
      } 
      contextManager.clear();
    } catch (Throwable t) {
      logger3.error(strings[3], t);
    } 
  }
  // A received message starts a new transaction, keyed by the message when possible.
  @Override
  public void onMethodEndTracked(Object pojo, Object wrapper, String className, String methodName, Object[] params, Throwable throwable, Object rv, int classPos) {
    try {
      TransactionContext ctx = contextManager.getTransactionContext();
      if (ctx.isActive() && null == ctx.getTransaction() && null != rv) {
        String externalKeyCandidate = KeyExtractor.extractKey(rv);
        if (logger3.isDebugEnabled()) {
          logger3.debug(strings[6] + externalKeyCandidate);
        }
        if (null != externalKeyCandidate) {
          contextManager.setExternalKey(externalKeyCandidate);
        }
        tracking.onMethodBeginTracked(wrapper, className, methodName, params, classPos);
        if (logger3.isDebugEnabled()) {
          if (ctx.getTransaction() != null) {
            logger3.debug(strings[7] + ctx.getTransaction());
            if (AgentFlags.branchSelector == 0) return; 
          } 
          logger3.debug(strings[8]);
        } 
      } 
    } catch (Throwable t) {
      logger3.error(strings[5], t);
      abortTransaction();
    } 
  }
  public int getInterceptorId() {
    return interceptorId;
  }
  public String getName() {
    return name;
  }
  public String getDescription() {
    return description;
  }
  // Reverses the obfuscation of the string constants.
  private static char[] decodeChars(String s) {
    char[] ca;
    ca = s.toCharArray();
    if (ca.length == 1) {
      ca[0] = (char) (ca[0] ^ '_');
    }
    return ca;
  }
  private static String decodeString(char[] ca) {
    int len = ca.length;
    char[] ca1 = ca;
    for (int idx = 0; (len = ca1.length) > idx; idx++) {
      ca1[idx] = (char) (ca1[idx] ^ ("AvR _").charAt(idx%5));
    }
    return new String(ca1).intern();
  }
}
