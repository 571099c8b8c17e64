package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.services.jmxservice.FeatureFlags;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class MBeanNameQuerier
{
    private final static Logger logger;
    public static final String domainName;
    public static final String wildcardPatternName;
    private ObjectName wildcardObjectName;
    private static final String[] strings;
    static { final String[] s = new String[]{decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))}; strings = s; wildcardPatternName = decodeStrings(toXorChars(""));domainName = decodeStrings(toXorChars(""));logger = Logger.getLogger(decodeStrings(toXorChars("")));} 

    public Set<ObjectName> queryMBeanNames(ObjectName name, QueryExp exp, MBeanServer server)
    {
        Set names = Collections.emptySet();
        long start = 0L;
        boolean debug = logger.isDebugEnabled();
        if (debug) {
            start = System.currentTimeMillis();
        }

        try
        {
            if ((name != null) && (name.getDomain().equals(domainName))) {
                this.wildcardObjectName = (this.wildcardObjectName == null ? new ObjectName(wildcardPatternName) : this.wildcardObjectName);

                names = server.queryNames(this.wildcardObjectName, null);
            }
                    else if ((name == null)||(name.isPattern()))
            {
                    if (!FeatureFlags.skipMBeanQueries) {
                                    names = server.queryNames(name, exp);
                                  }
            } else {
                    names = Collections.singleton(name);
            }
        }
        catch (Throwable e) {
            logger.error(strings[2] + name + strings[0], e);
        }
        if (debug) {
            String message = strings[1];
                 logger.debug(String.format(message, new Object[] { name, exp, server, Long.valueOf(System.currentTimeMillis() - start) }));
        }

        return names;
    }
    private static char[] toXorChars(String text) {
        char xorKey = '\033';
        char[] chars = text.toCharArray();
        if (chars.length == 1)
                 chars[0] = (char)(xorKey ^ chars[0]);
        return chars;
    }
    // Decodes an obfuscated string literal.
    private static String decodeStrings(char[] xorChars) {
        int size = xorChars.length;
        char[] xorKeys = new char[]{'\027', 'h', ')', '\020', '\033'};
        for (int i = 0; i < size; ++i)
                 xorChars[i] = (char)(xorChars[i] ^ xorKeys[i % 5]);
        return new String(xorChars).intern();
    }
}
