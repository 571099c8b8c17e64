package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class AxisServiceInterceptor extends WebServiceEntryPoint
{
  private static final String serviceName;
  private static final String serviceDescription;
  private static AxisRuleSet ruleSet;
  private static final int interceptorId = FastInterceptorClassRegistry.Id.AxisServiceInterceptor.ordinal();

  public int getInterceptorId()
  {
    return interceptorId;
  }

  @Override
  protected InterceptorFactory getInterceptorFactory()
  {
    return ruleSet;
  }

  public String getName() {
    return serviceName;
  }

  public String getDescription() {
    return serviceDescription;
  }

  static {
    char[] d = "".toCharArray();
    for (int i = 0; i < d.length; i++) {
      switch (i % 5) {
      case 0:
        d[i] = (char)(d[i] ^ '9');
        break;
      case 1:
        d[i] = (char)(d[i] ^ '=');
        break;
      case 2:
        d[i] = (char)(d[i] ^ ':');
        break;
      case 3:
        d[i] = (char)(d[i] ^ '0');
        break;
      default:
        d[i] = (char)(d[i] ^ 0x2);
      }

    }

    serviceName = new String(d).intern();

    d = "".toCharArray();
    for (int i = 0; i < d.length; i++) {
      switch (i % 5) {
      case 0:
        d[i] = (char)(d[i] ^ '9');
        break;
      case 1:
        d[i] = (char)(d[i] ^ '=');
        break;
      case 2:
        d[i] = (char)(d[i] ^ ':');
        break;
      case 3:
        d[i] = (char)(d[i] ^ '0');
        break;
      default:
        d[i] = (char)(d[i] ^ 0x2);
      }

    }

    serviceDescription = new String(d).intern();

    ruleSet = new AxisRuleSet(); }

}
