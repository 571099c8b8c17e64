package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentCallContextHelper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class PreparedStatementInterceptor extends AbstractJdbcInterceptor2 {
  private static final Logger logger2 = Logger.getLogger(decodeString(decodeChars("")));
  private static final String interceptorName = decodeString(decodeChars(""));
  private final static String interceptorDescription = decodeString(decodeChars(""));
  private static final String[] MESSAGES = new String[8];
  public static final int PREPARED_STATEMENT_ID;
  public static final NameValuePair TYPE_PAIR;

  protected StatementInfo createStatementInfo(Object owner, Object[] args, int flags) {
    return null;
  }

  @Override
  protected void onExitCallCompleted(ExitCallContext callContext, Object owner, String className, String methodName
      , Object[] args, Throwable exception, Object state, SnapshotExitCall exitCall) {
    String sql = ConnectionTracker2.resolveServiceName(owner, className);
    if (sql != null) {
      if (JdbcConfigListener.isEnabled()) {
        Object[] bindVars = ConnectionTracker2.getParameters(owner);
        if(null != bindVars) {
          exitCall.addBindVariables(bindVars);
        }
      }
      NameValuePair[] nvPairs = buildProperties(owner, className, methodName, args, exception, state);
      exitCall.setProperties(nvPairs);
      exitCall.setDetailString(sql);
    }
  }

  @Override
  protected NameValuePair[] buildProperties(Object owner, String className, String methodName,
                                            Object[] args, Throwable exception, Object state) {
    String sql = ConnectionTracker2.resolveServiceName(owner, className);
    if (sql != null) {
      String statementType = SqlStatementClassifier.classifyStatement(sql);
      String url = getConnectionUrl(owner, args, state);
      NameValuePair[] pairs = new NameValuePair[url != null ? 3 : 2];
      pairs[0] = new NameValuePair(MESSAGES[2], statementType);
      pairs[1] = TYPE_PAIR;
      if (url != null) {
        pairs[2] = new NameValuePair(MESSAGES[5], url);
      }
      if ( logger2.isTraceEnabled() ) {
        logger2.trace(MESSAGES[1] + className + "" + methodName + MESSAGES[3] + sql + MESSAGES[0] + MESSAGES[4] + statementType + "");
      }
      return pairs;
    }
    return NameValuePair.EMPTY_NAME_VALUE_PAIR_ARRAY;
  }

  @Override
  public int getInterceptorId() {
    return PREPARED_STATEMENT_ID;
  }

  @Override
  public String getName() {
    return interceptorName;
  }

  @Override
  public String getDescription() {
    return interceptorDescription;
  }
  
  @Override
  public void onMethodEndTracked(final Object owner, final Object invoker, final String className,
                                final String methodName, final Object[] args, final Throwable exception,
                                final Object returnVal, final int futureId) {
    boolean connectionTrackerOverride = false;
    ExitCallRequest primaryRequest = AgentCallContextHelper.getInstance();
    com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2 secondary = com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3.getInstance().getTransactionContext().getSecondaryContext();
    ExitCallRequest secondaryRequest = secondary == null ? null : secondary.getExitCallRequest();
    ExitCallRequest exitCallRequest = primaryRequest != null ? primaryRequest : secondaryRequest;
    if (null != exitCallRequest) {
      ExitCallContext exitCallContext = exitCallRequest.getExitCallContext();
      if (exitCallContext != null && exitCallContext.matches(owner)) {
        connectionTrackerOverride = true;
      }
    }
    super.onMethodEndTracked(owner, invoker, className, methodName, args, exception, returnVal, futureId);
    if (connectionTrackerOverride) {
      // the owner matched the current exit call context, so the invoker is no longer tracked
      ConnectionTracker2.releaseStatement(invoker);
    }
  }

  private static char[] decodeChars(String param)
{
  char arr[] = param.toCharArray();
  if(arr.length == 1)
    arr[0] ^= 51;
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
      tmp9_4[tmp9_8] = (char)(tmp9_4[tmp9_8] ^ 'S');
      break;

    case 1: // '\001'
      int tmp22_21 = i;
      char tmp22_17[] = arr;
      tmp22_17[tmp22_21] = (char)(tmp22_17[tmp22_21] ^ '\025');
      break;

    case 2: // '\002'
      int tmp35_34 = i;
      char tmp35_30[] = arr;
      tmp35_30[tmp35_34] = (char)(tmp35_30[tmp35_34] ^ 'Y');
      break;

    case 3: // '\003'
      int tmp48_47 = i;
      char tmp48_43[] = arr;
      tmp48_43[tmp48_47] = (char)(tmp48_43[tmp48_47] ^ '^');
      break;

    default:
      int tmp61_60 = i;
      char tmp61_56[] = arr;
      tmp61_56[tmp61_60] = (char)(tmp61_56[tmp61_60] ^ '3');
      break;
    }

  return (new String(arr)).intern();
}

static 
{ 
   
  MESSAGES[0] = decodeString(decodeChars("")); 
  MESSAGES[1] = decodeString(decodeChars("")); 
  MESSAGES[2] = decodeString(decodeChars("")); 
  MESSAGES[3] = decodeString(decodeChars("")); 
  MESSAGES[4] = decodeString(decodeChars(""));
  MESSAGES[5] = decodeString(decodeChars("")); 
  MESSAGES[6] = decodeString(decodeChars("")); 
  MESSAGES[7] = decodeString(decodeChars("")); 
}

static { 
  PREPARED_STATEMENT_ID  = FastInterceptorClassRegistry.Id.JDBCPreparedStatementInterceptor.ordinal();  
  TYPE_PAIR = new NameValuePair(MESSAGES[7], MESSAGES[6]);
}  
}
