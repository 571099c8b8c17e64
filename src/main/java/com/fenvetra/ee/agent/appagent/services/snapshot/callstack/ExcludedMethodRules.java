package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ExcludedMethodRules {

    static final Map<String, Set<String>> extendedExclusions;
    static final Map<String, Set<String>> defaultExclusions;
    static final String emptyMarker = decodeChars(encodeChars(""));
    static final String separatorMarker = decodeChars(encodeChars(""));

    static {
        Map<String, Set<String>> defaults = new HashMap<String, Set<String>>();
        String className = decodeChars(encodeChars(""));
        Set<String> methods = new HashSet<String>();
        methods.add(decodeChars(encodeChars("")));
        methods.add(decodeChars(encodeChars("")));
        defaults.put(className, Collections.unmodifiableSet(methods));
        className = decodeChars(encodeChars(""));
        methods = new HashSet<String>();
        methods.add(decodeChars(encodeChars("")));
        defaults.put(className, Collections.unmodifiableSet(methods));
        className = decodeChars(encodeChars(""));
        methods = new HashSet<String>();
        methods.add(decodeChars(encodeChars("")));
        methods.add(decodeChars(encodeChars("")));
        methods.add(decodeChars(encodeChars("")));
        defaults.put(className, Collections.unmodifiableSet(methods));

        Map<String, Set<String>> inlineExclusions = new HashMap<String, Set<String>>();

        Set<String> threadExitMethods = new HashSet<String>();
        threadExitMethods.add(decodeChars(encodeChars("")));
        threadExitMethods = Collections.unmodifiableSet(threadExitMethods);
        inlineExclusions.put(decodeChars(encodeChars("")), threadExitMethods);

        inlineExclusions.put(decodeChars(encodeChars("")), threadExitMethods);

        inlineExclusions.put(decodeChars(encodeChars(""))

                , threadExitMethods
        );

        Set<String> poll = new HashSet<String>();
        poll.add(decodeChars(encodeChars("")));
        poll = Collections.unmodifiableSet(poll);
        inlineExclusions.put(decodeChars(encodeChars("")), poll);
        inlineExclusions.put(decodeChars(encodeChars("")), poll);

        Set<String> collections = new HashSet<String>();
        collections.add(decodeChars(encodeChars("")));
        collections.add(decodeChars(encodeChars("")));
        collections = Collections.unmodifiableSet(collections);
        inlineExclusions.put(decodeChars(encodeChars("")), collections);
        inlineExclusions.put(decodeChars(encodeChars("")), collections);

        className = decodeChars(encodeChars(""));
        methods = new HashSet<String>();
        methods.add(decodeChars(encodeChars("")));
        inlineExclusions.put(className, Collections.unmodifiableSet(methods));

        inlineExclusions.putAll(defaults);

        extendedExclusions = Collections.unmodifiableMap(inlineExclusions);
        defaultExclusions = Collections.unmodifiableMap(defaults);
    }

    static final String[] excludedPackagePrefixes = {
            decodeChars(encodeChars(""))

            , decodeChars(encodeChars(""))

            , decodeChars(encodeChars(""))

            , decodeChars(encodeChars(""))

            , decodeChars(encodeChars(""))

            , decodeChars(encodeChars(""))

            , decodeChars(encodeChars(""))

    };

    static final String[] ignoredClassNames = new String[]{
            separatorMarker, decodeChars(encodeChars(""))

    };

    public static boolean isExcludedMethod(String className, String methodName) {
        Set<String> excludedMethods = defaultExclusions.get(className);
        if (excludedMethods != null) {
            return excludedMethods.contains(methodName);
        }
        return false;
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 0x69);
        return chars;
    }

    // Decodes an XOR-obfuscated string literal with a five-byte repeating key.
    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (i % 5 == 0 ? 18 : (i % 5 == 1 ? 0x10 : (i % 5 == 2 ? 'T' : (i % 5 == 3 ? 'p' : 105)))));
        }
        return new String(chars).intern();
    }

}
