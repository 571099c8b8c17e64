package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;

public class JdbcResultSetInterceptor extends AbstractBciInterceptor
{
  private static final int interceptorId;
  private static final String interceptorName;
  private static final String interceptorDescription;

  public Object onMethodBeginTracked(Object paramObject1, String paramString1, String paramString2, Object[] paramArrayOfObject, int paramInt)
  {
    if (ExitCallTracker.enabled) {
      return null;
    }

    ExitCallTracker.endCall(paramObject1);
    return null;
  }

  public void onMethodEndTracked(Object paramObject1, Object paramObject2, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject3, int paramInt)
  {
    int j = AgentFlags.controlFlag;

    if (ExitCallTracker.enabled) {
      return;
    }
    if (null != paramThrowable) {
      ExitCallTracker.reportError(paramObject2, paramString1, paramString2, paramThrowable);
      ExitCallTracker.markFlag(paramObject2, true);

      if (j == 0)
        return;
    }
    boolean bool = (Boolean)paramObject3;

    if (bool) {
      ExitCallTracker.finishCall(paramObject2, paramString1, paramString2);

      if (j == 0)
        return;
    }
    ExitCallTracker.markFlag(paramObject2, false);
  }

  public int getInterceptorId()
  {
    return interceptorId;
  }

  public boolean shouldCallOnMethodEnd() {
    return true;
  }

  public boolean shouldPassReturnValueToOnMethodEnd() {
    return true;
  }

  public String getName() {
    return interceptorName;
  }

  public String getDescription() {
    return interceptorDescription;
  }

  static
  {
    char[] arrayOfChar1 = "".toCharArray();
    int i2 = arrayOfChar1.length;
    int i = 0;

    char[] arrayOfChar2 = arrayOfChar1;

    for (int j = i; i2 > j; j++)
    {
      char[] arrayOfChar3 = arrayOfChar2;
      int k = j;
      char c = arrayOfChar3[k];
      switch (j % 5)
      {
      case 0:
        i = 98;
        break;
      case 1:
        i = 98;
        break;
      case 2:
        i = 65;
        break;
      case 3:
        i = 1;
        break;
      default:
        i = 49;
      }

      arrayOfChar3[k] = (char)(c ^ i);
    }
    interceptorDescription = new String(arrayOfChar2).intern();

    char[] arrayOfChar4 = "".toCharArray();
    int i3 = arrayOfChar4.length;
    i = 0;

    arrayOfChar2 = arrayOfChar4;

    for (int j = i; i3 > j; j++)
    {
      char[] arrayOfChar5 = arrayOfChar2;
      int i1 = j;
      char c = arrayOfChar5[i1];
      switch (j % 5)
      {
      case 0:
        i = 98;
        break;
      case 1:
        i = 98;
        break;
      case 2:
        i = 65;
        break;
      case 3:
        i = 1;
        break;
      default:
        i = 49;
      }

      arrayOfChar5[i1] = (char)(c ^ i);
    }
    interceptorName = new String(arrayOfChar2).intern();

    interceptorId = FastInterceptorClassRegistry.Id.JDBCResultSetInterceptor.ordinal();
  }
}
