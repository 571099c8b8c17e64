package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class NamedValue
{
  private static final String prefix;
  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  private String value;

  public NamedValue(String value)
  {
    this.value = value;
  }

  @Override
  public String toString()
  {
    return prefix + this.value + "";
  }

  static { char[] d = "".toCharArray();
    for (int i = 0; i < d.length; i++) {
      switch (i % 5) {
      case 0:
        d[i] = (char)(d[i] ^ 'a');
        break;
      case 1:
        d[i] = (char)(d[i] ^ '$');
        break;
      case 2:
        d[i] = (char)(d[i] ^ 'R');
        break;
      case 3:
        d[i] = (char)(d[i] ^ 9);
        break;
      default:
        d[i] = (char)(d[i] ^ '4');
      }

    }

    prefix = new String(d).intern();
  }
}
