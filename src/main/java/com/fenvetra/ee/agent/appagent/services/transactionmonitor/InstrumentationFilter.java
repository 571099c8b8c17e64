package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassNameUtil;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ParameterInfo;

import java.util.HashSet;
import java.util.Set;

public class InstrumentationFilter extends InterceptionConfig {
    private static Set<String> excludedClassNames = new HashSet<String>();
    private static Set<String> excludedInterfaceNames = new HashSet<String>();

    private static final String ignoredPrefix = decodeString(prepareChars(""));

    static {
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));
        excludedClassNames.add(decodeString(prepareChars("")));

        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
        excludedInterfaceNames.add(ClassNameUtil.toInternalName(decodeString(prepareChars(""))));
    }

    public boolean isInstrumentable(MethodInfo mi) {
        if (mi.getClassName().startsWith(ignoredPrefix))
            return false;
        if (excludedClassNames.contains(mi.getClassName()))
            return false;

        for (ParameterInfo p : mi.getParameters())
            if (excludedInterfaceNames.contains(p.getTypeName()))
                return false;

        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof InstrumentationFilter;
    }

    @Override
    public int hashCode() {
        return excludedClassNames.hashCode();
    }

    public void loadTypes() throws ClassNotFoundException {
        // Preloads the method and parameter descriptor classes.
        Class.forName(MethodInfo.class.getName());
        Class.forName(ParameterInfo.class.getName());
    }

    /*
     * Decodes an XOR-obfuscated string constant.
     */
    private static char[] prepareChars(final String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) chars[0] ^= '=';
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    result[i] ^= (char) 87;
                    break;
                case 1:
                    result[i] ^= (char) 121;
                    break;
                case 2:
                    result[i] ^= (char) 1;
                    break;
                case 3:
                    result[i] ^= (char) 44;
                    break;
                default:
                    result[i] ^= (char) 61;
                    break;
            }
        }
    
        return new String(result).intern();
    }
}
