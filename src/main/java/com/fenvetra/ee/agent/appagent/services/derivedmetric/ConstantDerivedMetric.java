package com.fenvetra.ee.agent.appagent.services.derivedmetric;

import org.w3c.dom.Element;

public class ConstantDerivedMetric
  extends DerivedMetric
{
  private final long value;
  private static final String[] strings;
  
  // XOR-decodes the obfuscated string literals
  static
  {
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        int key;
        switch (k % 5)
        {
        case 0: 
          key = 0x1D; break;
        case 1: 
          key = 0x18; break;
        case 2: 
          key = 0xF; break;
        case 3: 
          key = 0x7C; break;
        default: 
          key = 0x25;
        }
        chars[k] = ((char)(chars[k] ^ key));
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  public ConstantDerivedMetric(Element element)
  {
    this.value = Long.parseLong(element.getAttribute(strings[0]));
  }
  
  @Override
  public double evaluate()
  {
    return this.value;
  }
  
  @Override
  public String toString()
  {
    return strings[1] + this.value + '}';
  }
}
