package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;

public class ErrorCodeKey implements ErrorKey {
  private final int errorCode;

  private static final String[] strings = { decodeString("".toCharArray()), decodeString("".toCharArray()) };
  public ErrorCodeKey(int code) {
 
   this.errorCode = code;  }

  public boolean equals(Object o) {
   if (o==this) {
 return true;
}
    if (o == null || !(o instanceof ErrorCodeKey))
    {
      return false;
}

    ErrorCodeKey c = (ErrorCodeKey)o;

    return this.errorCode == c.errorCode;
  }

  public int hashCode()
  {
    return this.errorCode;
  }

  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(strings[1]);
    result.append(strings[0]).append(this.errorCode);
    result.append('}');
    return result.toString();
  }
  private static String decodeString(char[] chars) {
   int j = 0; 
   int k = chars.length; 
   for (int bug = j; bug < k; bug++) {
    chars[bug] = (char)(chars[bug] ^ (new char[] { '\u0019', '1', '$', 'G', 'i' })[(bug % 5)]);   
  }
    return new String(chars).intern();
  }
}
