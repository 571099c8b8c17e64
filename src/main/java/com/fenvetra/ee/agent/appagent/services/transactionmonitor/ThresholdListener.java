package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ThresholdListener
  implements ServicePropertyListener
{
  private static final Logger LOG = Logger.getLogger(decodeStrings(decodeChars("")));

  private AtomicInteger threshold = new AtomicInteger(0);

  private static final String[] encodedStrings = { decodeStrings(decodeChars("")), decodeStrings(decodeChars("")), decodeStrings(decodeChars("")) };

  public void servicePropertyChanged(String service, String property, String value)
  {
    if (property.equals(encodedStrings[1]))
    {
      Integer parsed = StringUtil.toInteger(value, 0);
      if (parsed.intValue() == 0)
      {
        this.threshold.set(0);
        if (AgentFlags.zeroValueOverride)
            this.threshold.set(parsed);
      } else {
        this.threshold.set(parsed);
      }
      LOG.info(encodedStrings[2] + parsed + encodedStrings[0]);
    }
  }

  public int getThreshold()
  {
    return this.threshold.get();
  }

  // Single-character strings get an extra XOR before the rolling-key decode
  private static char[] decodeChars(String encoded){ char[] cipherBytes = encoded.toCharArray(); if (cipherBytes.length == 1) cipherBytes[0] = (char)(cipherBytes[0] ^ '0');  return cipherBytes;}

  // XORs each character with a five-element repeating key
  private static String decodeStrings(char[] chars) { for (int i = 0, len = chars.length; i < len; i++) { char c = chars[i]; switch (i % 5)
      {case 0:
        chars[i] = (char)(c ^ '(');
        break;
      case 1:
        chars[i] = (char)(c ^ 'T');
        break;
      case 2:
        chars[i] = (char)(c ^ '%');
        break;
      case 3:
        chars[i] = (char)(c ^ 's');
        break;
      default:
        chars[i] = (char)(c ^ '0'); }
    }
    return new String(chars).intern();
  }
}
