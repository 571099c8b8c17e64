package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import org.apache.log4j.Logger;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;

public class ConnectionTracker extends AbstractJdbcThreadState {
  private static final Logger logger2 = Logger.getLogger(decodeString(decodeChars("")));
  public static final int MAX_LOG_LEVEL = 5;
  private final BoundedCounter logLevelGate = new BoundedCounter();

  private static final String[] MESSAGES = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };

  public ConnectionTracker(ThreadLocalHolder<TrackerEntry> holder) {
    super(holder);
  }

  public void statementCreated(Object key, String tag, boolean enabled) {
    if (enabled) getOrCreateState().addTrackedName(key, tag);
  }

  public void statementCreatedWithoutSql(Object entity, boolean enabled) {
    if (enabled) getOrCreateState().addTracked(entity);
  }

  public String getServiceName(Object key) {
    String name = getOrCreateState().getTrackedName(key);
    if (name == null) logMissingTracking(key);
    return name;
  }

  public void parameterSet(Object connection, Integer index, Object binding) {
    getOrCreateState().addBindVariable(connection, index, binding);
  }

  public void releaseStatement(Object key) {
    getOrCreateState().removeTracked(key);
  }

  public Object[] getParameters(Object connection) {
    return getOrCreateState().getBindVariables(connection);
  }

  public void sqlAdded(Object connection, String tag) {
    getOrCreateState().setTrackedName(connection, tag);
  }

  public void resetStatement(Object connection) {
    getOrCreateState().removeBindVariables(connection);
  }

  public void clearStatement(Object key) {
    getOrCreateState().clearTrackedValue(key);
  }

  public ExitContext getExitContext(Object key) {
    ExitContext context = getOrCreateState().getTrackedContext(key);
    if (context == null) logMissingTracking(key);
    return context;
  }

  public void reset() {
    clearState();
  }

  public void clearThread(Thread t) {
    threadLocal.setValue(t, null);
  }

  public void flush() {
    flushState();
  }

  public StatementTracker nextProvider() {
    return new DefaultStatementTracker(threadLocal);
  }

  public boolean isActive() {
    return false;
  }

  public void release() {
    ConnectionTracker2.setProvider(new DisabledTrackerProvider());
  }

  private void logMissingTracking(Object key) {
    if (!getOrCreateState().isWarningSuppressed() && logLevelGate.getCount() <= MAX_LOG_LEVEL && logLevelGate.getPeriodCount() <= MAX_LOG_LEVEL) {
      logger2.warn(MESSAGES[1] + getOrCreateState().describe() + MESSAGES[0] + MESSAGES[2] + key + "");
    }
  }

  private static char[] decodeChars(String param)
{
  char arr[] = param.toCharArray();
  if(arr.length == 1)
    arr[0] ^= 55;
  return arr;
}

private static String decodeString(char arr[])
{
  int i = 0;
  for(int c = arr.length; c > i; i++)
    switch(i % 5)
    {
    case 0: // '\0'
      int tmp9_8 = i;
      char tmp9_4[] = arr;
      tmp9_4[tmp9_8] = (char)(tmp9_4[tmp9_8] ^ '\026');
      break;

    case 1: // '\001'
      int tmp22_21 = i;
      char tmp22_17[] = arr;
      tmp22_17[tmp22_21] = (char)(tmp22_17[tmp22_21] ^ '`');
      break;

    case 2: // '\002'
      int tmp35_34 = i;
      char tmp35_30[] = arr;
      tmp35_30[tmp35_34] = (char)(tmp35_30[tmp35_34] ^ 'x');
      break;

    case 3: // '\003'
      int tmp48_47 = i;
      char tmp48_43[] = arr;
      tmp48_43[tmp48_47] = (char)(tmp48_43[tmp48_47] ^ 'Q');
      break;

    default:
      int tmp61_60 = i;
      char tmp61_56[] = arr;
      tmp61_56[tmp61_60] = (char)(tmp61_56[tmp61_60] ^ '7');
      break;
    }

  return (new String(arr)).intern();
}
}
