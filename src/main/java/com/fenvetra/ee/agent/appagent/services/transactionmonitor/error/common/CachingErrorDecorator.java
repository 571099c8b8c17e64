package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;
import com.fenvetra.ee.util.reflect.ClassUtil;

public class CachingErrorDecorator
  implements ErrorInfo
{
  private final ErrorInfo delegate;
  private ErrorKey cachedType;
  private String cachedName;
  private String cachedDisplayName;
  private String cachedSummary;
  private static final String[] strings = { decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()) };

  public CachingErrorDecorator(ErrorInfo delegate)
  {
    this.delegate = delegate;
  }
  public ErrorInfo getDelegate() {
    return this.delegate;
  }
  public ErrorType getErrorType() {
    return this.delegate.getErrorType();
  }
  public boolean matches(String path) {
    return this.delegate.matches(path);
  }
  public long getCount() {
    return this.delegate.getCount();
  }
  public void setCount(long count) {
    this.delegate.setCount(count);
  }

  public boolean isEnabled() {
    return this.delegate.isEnabled();
  }
  public void setEnabled(boolean enabled) {
    this.delegate.setEnabled(enabled);
  }

  public ErrorKey getCategory() {
    if (this.cachedType == null) {
      this.cachedType = this.delegate.getCategory();
    }
    return this.cachedType;
  }

  public String getName() {
    if (this.cachedName == null) {
      this.cachedName = this.delegate.getName();
    }
    return this.cachedName;
  }

  public String getDisplayName() {
    if (this.cachedDisplayName == null) {
      this.cachedDisplayName = this.delegate.getDisplayName();
    }
    return this.cachedDisplayName;
  }

  public String getSummary() {
    if (this.cachedSummary == null) {
      this.cachedSummary = this.delegate.getSummary();
    }
    return this.cachedSummary;
  }

  public void setFlagged(boolean flag) {
    this.delegate.setFlagged(flag);
  }

  public boolean isSuppressed() {
    return this.delegate.isSuppressed();
  }

  public String getMessage() {
    return this.delegate.getMessage();
  }

  public String getCode() {
    return this.delegate.getCode();
  }

  public String getSource() {
    return this.delegate.getSource();
  }

  public String getOwner() {
    return this.delegate.getOwner();
  }

  public int getSeverity() {
    return this.delegate.getSeverity();
  }
  public void setSeverity(int priority) {
    this.delegate.setSeverity(priority);
  }

  public int getPriority() {
    return this.delegate.getPriority();
  }

  public ErrorType getType() {
    return this.delegate.getType();
  }

  public ErrorKey getKey() {
    return this.delegate.getKey();
  }

  public String getDescription() {
    return this.delegate.getDescription();
  }

  public String getDetail() {
    return this.delegate.getDetail();
  }

  public String getDetailKey() {
    return this.delegate.getDetailKey();
  }

  public String getDetails() {
    return this.delegate.getDetails();
  }

  public String getErrorDetails() {
    return this.delegate.getErrorDetails();
  }

  public String toSummaryString() {
    return this.delegate.toSummaryString();
  }

  public long getErrorCode() {
    return this.delegate.getErrorCode();
  }

  public long getErrorId() {
    return this.delegate.getErrorId();
  }

  public void setErrorId(long errorId) {
    this.delegate.setErrorId(errorId);
  }

  public int getLookupId() {
    return this.delegate.getLookupId();
  }

  public long getErrorCount() {
    return this.delegate.getErrorCount();
  }

  public boolean isPending() {
    return this.delegate.isPending();
  }

  public void setMatched(boolean matched) {
    this.delegate.setMatched(matched);
  }

  public void setStatusCode(int statusCode) {
    this.delegate.setStatusCode(statusCode);
  }

  public int hashCode()
  {
    return this.delegate.hashCode();
  }

  public boolean equals(Object o) {
    return this.delegate.equals(o);
  }

  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append(strings[4]);
    result.append(strings[3]).append(ClassUtil.getShortName(this.delegate.getClass()));
    result.append(strings[0]).append(getCount());
    result.append(strings[2]).append(this.delegate.getName());
    result.append(strings[1]).append(isEnabled());
    result.append('}');
    return result.toString();
  } 
  private static String decodeString(char[] chars) {
    int j = 0; int k = chars.length; for (int bug = j; bug < k; bug++) {
      chars[bug] = (char)(chars[bug] ^ (new char[] { '\u0001', '4', 'Q', 'x', 'b' })[(bug % 5)]);
    }
    return new String(chars).intern();
  }
}
