package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractJdbcInterceptor2 extends AbstractJdbcInterceptor {
  private static final String logLabel = decodeString(decodeChars(""));

  private boolean traceEnabled = logger.isTraceEnabled();
  
  private static final NameValuePair[] EMPTY_PAIRS = new NameValuePair[0];
  private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

  @Override
  protected Connection resolveConnection(Object owner, Object[] args, Object state) throws SQLException {
    return ((Statement) owner).getConnection();
  }

  protected NameValuePair[] buildProperties(Object owner, String className, String methodName, Object[] args,
                                            Throwable exception, Object state) {
    return EMPTY_PAIRS;
  }

  protected String getConnectionUrl(Object owner, Object[] args, Object state) {
    String url = null;
    try {
      url = ConnectionTracker2.getConnectionTag(resolveConnection(owner, args, state));
    } catch (SQLException e) {
      logger.error(logLabel, e);
    }
    return url;
  }
  
  
  private static char[] decodeChars(String param)
{
  char arr[] = param.toCharArray();
  if(arr.length == 1)
    arr[0] ^= 74;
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
      tmp9_4[tmp9_8] = (char)(tmp9_4[tmp9_8] ^ '4');
      break;

    case 1: // '\001'
      int tmp22_21 = i;
      char tmp22_17[] = arr;
      tmp22_17[tmp22_21] = (char)(tmp22_17[tmp22_21] ^ 'F');
      break;

    case 2: // '\002'
      int tmp35_34 = i;
      char tmp35_30[] = arr;
      tmp35_30[tmp35_34] = (char)(tmp35_30[tmp35_34] ^ '[');
      break;

    case 3: // '\003'
      int tmp48_47 = i;
      char tmp48_43[] = arr;
      tmp48_43[tmp48_47] = (char)(tmp48_43[tmp48_47] ^ '.');
      break;

    default:
      int tmp61_60 = i;
      char tmp61_56[] = arr;
      tmp61_56[tmp61_60] = (char)(tmp61_56[tmp61_60] ^ 'J');
      break;
    }

  return (new String(arr)).intern();
}
}
