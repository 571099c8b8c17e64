package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import org.apache.log4j.Logger;

import java.util.Map;

public class RequestUriResolver extends TransactionMonitorInterceptor {

  private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));

  private static final String suffix;

  private static final String[] decodedStrings = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

  @Override
  public String resolve(TransactionContext ctx, Map<String, String> naming) {
    HttpRequestInfo hri = (HttpRequestInfo)ctx;
    try {
      if (hri.getRequestURI().endsWith(suffix))
        return hri.getRequestURI(); 
      String name = hri.getAlternateName();
      if (name != null) {
        if (logger.isDebugEnabled())
          logger.debug(decodedStrings[0] + name + decodedStrings[3]); 
        return name;
      } 
      if (logger.isDebugEnabled())
        logger.debug(decodedStrings[2] + hri.getRequestURI() + ""); 
      return hri.getRequestURI();
    } catch (Exception e) {
      if (logger.isDebugEnabled())
        logger.debug(decodedStrings[1] + hri.getRequestURI() + "", e); 
      return hri.getRequestURI();
    } 
  }

  static {
    suffix = decodeString(encodeChars(""));
  }

  private static char[] encodeChars(String data) {
    char[] _data = data.toCharArray();
    if (_data.length == 1)
      _data[0] = (char)(_data[0] ^ 0x11); 
    return _data;
  }

  private static String decodeString(char[] _data) {
    int length = _data.length;
    for (int i = 0; length > i; i++)
      _data[i] = (char)(_data[i] ^ (char)((char)((i % 5 == 0) ? 91 : ((i % 5 == 1) ? 77 : ((i % 5 == 2) ? 78 : ((i % 5 == 3) ? 108 : 17)))))); 
    return (new String(_data)).intern();
  }
}
