package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import org.apache.log4j.Logger;

import java.util.Map;

public class ParameterValueResolver extends TransactionMonitorInterceptor {
  public static final String key;

  private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));

  private static final String[] decodedStrings = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

  @Override
  public String resolve(TransactionContext ctx, Map<String, String> naming) {
    HttpRequestInfo requestInfo = (HttpRequestInfo)ctx;
    String paramName = naming.get(key);
    if (logger.isDebugEnabled())
      logger.debug(decodedStrings[0] + paramName + ""); 
    String[] paramVal = requestInfo.getParameterValues(paramName);
    if (paramVal != null) {
      if (logger.isDebugEnabled())
        logger.debug(decodedStrings[1] + paramName + ""); 
      try {
        return paramVal[0];
      } catch (ArrayIndexOutOfBoundsException e) {
        logger.debug(decodedStrings[2] + paramName + "");
        return null;
      } 
    } 
    return null;
  }

  static {
    key = decodeString(encodeChars(""));
  }

  private static char[] encodeChars(String data) {
    char[] _data = data.toCharArray();
    if (_data.length == 1)
      _data[0] = (char)(_data[0] ^ 0x8); 
    return _data;
  }

  private static String decodeString(char[] _data) {
    int length = _data.length;
    for (int i = 0; length > i; i++)
      _data[i] = (char)(_data[i] ^ (char)((char)((i % 5 == 0) ? 121 : ((i % 5 == 1) ? 44 : ((i % 5 == 2) ? 38 : ((i % 5 == 3) ? 100 : 8)))))); 
    return (new String(_data)).intern();
  }
}
