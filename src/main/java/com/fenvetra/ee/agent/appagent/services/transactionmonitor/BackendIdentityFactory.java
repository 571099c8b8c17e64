package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class BackendIdentityFactory
{

    private static final Logger log = Logger.getLogger(decode(prepare("")));

    private static final String[] namingKeys = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    static Logger getLog()
    {
        return log;
    }

    public static BackendProperty create(BackendIdentityOption option)
    {
        BackendProperty backendType = null;
        for (NameValuePair property : option.getNamingOptions())
        {
            if (property.getName().equals(namingKeys[2]) && StringUtil.equalsIgnoreCase(property.getValue(), namingKeys[1]))
            {
                backendType = new BackendIdentityProperty(option);
            }
            else if (property.getName().equals(namingKeys[0]) && StringUtil.equalsIgnoreCase(property.getValue(), namingKeys[1]))
            {
                backendType = new BackendNamingProperty(option);
            }
            else if (property.getName().equals(namingKeys[3]) && StringUtil.equalsIgnoreCase(property.getValue(), namingKeys[1]))
            {
                backendType = new BackendNamingRule(option);
            }
            else if (property.getName().equals(namingKeys[4]) && StringUtil.equalsIgnoreCase(property.getValue(), namingKeys[1]))
            {
                backendType = new BackendIdentityResolver(option);
            }
        }
        return backendType;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] prepare(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decode(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
