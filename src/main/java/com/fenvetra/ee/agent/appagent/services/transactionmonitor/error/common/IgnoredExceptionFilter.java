package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class IgnoredExceptionFilter implements ServicePropertyListener {
    private static final Logger log = Logger.getLogger(xorDecode(toXorChars("")));
    private static final Set<String> DEFAULT_IGNORED_EXCEPTIONS;
    public static final String IGNORED_EXCEPTIONS_PROPERTY = xorDecode(toXorChars(""));
    static {
        HashSet<String> defaults = new HashSet<String>();
        defaults.add(xorDecode(toXorChars("")));
        defaults.add(xorDecode(toXorChars("")));
        defaults.add(xorDecode(toXorChars("")));
        defaults.add(xorDecode(toXorChars("")));
        defaults.add(xorDecode(toXorChars("")));
        defaults.add(xorDecode(toXorChars("")));
        defaults.add(xorDecode(toXorChars("")));
        DEFAULT_IGNORED_EXCEPTIONS = defaults;
    }

    private static final String[] messages = {
        /* 0 */ xorDecode(toXorChars("")),
        /* 1 */ xorDecode(toXorChars(""))};

    private volatile Set<String> ignoredClassNames;

    public IgnoredExceptionFilter(IConfigManager IConfigManager) {
        registerListener(IConfigManager);
        this.ignoredClassNames = DEFAULT_IGNORED_EXCEPTIONS;
        ErrorClassifier.registerIgnoredExceptionFilter(this);
    }

    private void registerListener(IConfigManager IConfigManager) {
        String[] NameArray = {IGNORED_EXCEPTIONS_PROPERTY};
        IConfigManager.registerConfigPropertyChangeListener(messages[0], NameArray, this);
    }

    public void servicePropertyChanged(String fromChannelName, String propertyName, String rawPropertyValue) {
        if (IGNORED_EXCEPTIONS_PROPERTY.equals(propertyName)) {
            Set<String> newClassNames = StringUtil.splitToSet(rawPropertyValue);
            Set<String> fullIgnoredClasses = new HashSet<String>();
            fullIgnoredClasses.addAll(DEFAULT_IGNORED_EXCEPTIONS);
            fullIgnoredClasses.addAll(newClassNames);
            if (log.isDebugEnabled()) {
                log.debug(/*1*/messages[1] + fullIgnoredClasses.toString());
            }
            this.ignoredClassNames = fullIgnoredClasses;
        }
    }

    public boolean isIgnored(Throwable t) {
        return this.ignoredClassNames.contains(ClassUtil.getClassName(t.getClass()));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String xorDecode(char[] aResult) {
        for (int i = 0, length = aResult.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 117;
                    break;
            }
            aResult[i] = (char) (aResult[i] ^ key);
        }
        return new String(aResult).intern();
    }
}
