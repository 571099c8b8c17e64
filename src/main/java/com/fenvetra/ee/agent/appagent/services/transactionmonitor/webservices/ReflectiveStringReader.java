package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectiveStringReader
{
    Object target = null;

    public ReflectiveStringReader(Object target)
    {
        boolean toggle = AgentFlags.flowToggle;
        this.target = target;
        if (AgentFlags.toggleCount != 0)
        {
            AgentFlags.flowToggle = !toggle;
        }
    }

    public String readFieldValue()
    {
        try
        {
            Object val = ReflectionUtil.getFieldValue(target, targetFieldName);
            if (val == null)
            {
                return "";
            }
            else
            {
                return String.valueOf(val);
            }
        }
        catch (ReflectionAccessException ex)
        {
            if (!ex.isIgnorable())
            {
                logger.warn(warningPrefix + ex.getMessage(), ex);
            }
            return "";
        }
    }
    private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
    private static final String warningPrefix = xorDecode(toXorChars(""));
    public static final String targetFieldName = xorDecode(toXorChars(""));

	private static char[] toXorChars(String str) {
		char[] ca = str.toCharArray();
		if (ca.length == 1) {
			ca[0] = (char) (ca[0] ^ '\033');
		}
		return ca;
	}

	static private String xorDecode(char[] ca) {
		for (int i = 0, len = ca.length; i < len; i++) {
			ca[i] = (char) (ca[i] ^ ((i % 5 == 0) ? 'u' : ((i % 5 == 1) ? '+' : ((i % 5 == 2) ? 'X' : ((i % 5 == 3) ? '.' : '\033')))));
		}
		return new String(ca).intern();
	}
}
