package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;

public class ErrorNameKey implements ErrorKey {
  String errorName;

  private static final String[] strings = { decodeString("".toCharArray()), decodeString("".toCharArray()) };

  public ErrorNameKey(String name) {
    this.errorName = name;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ErrorNameKey)) {
      return false;
    }
    ErrorNameKey c = (ErrorNameKey)o;

    if (!this.errorName.equals(c.errorName)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    return this.errorName.hashCode();
  }

  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(strings[1]);
    result.append(strings[0]).append(this.errorName).append('\'');
    result.append(']');
    return result.toString();
  }
  private static String decodeString(char[] chars) {
    int j = 0; 
    int k = chars.length; 
    for (int bug = j; bug < k; bug++) {
      chars[bug] = (char)(chars[bug] ^ (new char[] { 'd', 'W', 'q', 'K', 'n' })[(bug % 5)]);
    }
    return new String(chars).intern();
  }
}
