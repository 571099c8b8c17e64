package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.sql.Connection;
import java.sql.SQLException;

public class JdbcConnectionCloseInterceptor extends AbstractJdbcInterceptor {
  private static final String name = decode(prepare(""));
  private static final String description = decode(prepare(""));
  public static final String detailString = decode(prepare(""));
  public static final String propertyValue = decode(prepare(""));
  private static final String propertyKey = decode(prepare(""));
  private static final NameValuePair[] properties = { new NameValuePair(propertyKey, propertyValue) };
  private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCConnectionCloseInteceptor.ordinal();

  @Override
  protected Connection resolveConnection(Object resp, Object[] args, Object returnValue) throws SQLException {
    return (Connection) resp;
  }

  @Override
  protected void onExitCallCompleted(ExitCallContext values, Object instanceObject, String className, String methodName, Object[] args, Throwable t, Object ret, SnapshotExitCall call)
  {
    call.setDetailString(detailString);
    call.setProperties(properties);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getInterceptorId() {
    return interceptorId;
  }

  @Override
  public String getDescription() {
    return description;
  }

  private static char[] prepare(String encoded) {
    return encoded.toCharArray();
  }

  // Decodes an obfuscated constant with a rotating XOR key.
  private static String decode(char[] encoded) {
    char[] chars = encoded;
    int i = chars.length;
    for (int j = 0; j < i; j = (char) (j + 1)) {
      char c = chars[j];
      switch (j % 5) {
      case 0:
        c = (char) (c ^ 0x62);
        break;
      case 1:
        c = (char) (c ^ 0x6C);
        break;
      case 2:
        c = (char) (c ^ 0x77);
        break;
      case 3:
        c = (char) (c ^ 0x24);
        break;
      default:
        c = (char) (c ^ 0x2E);
      }
      chars[j] = c;
    }
    return new String(chars).intern();
  }
}
