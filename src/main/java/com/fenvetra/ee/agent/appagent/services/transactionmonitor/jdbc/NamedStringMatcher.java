package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class NamedStringMatcher {
    private String name;
    private StringMatch stringMatch;

    public NamedStringMatcher(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean matches(String className) {
        return stringMatch.matchString(className);
    }

    public void setUrlMatch(StringMatch stringMatch) {
        this.stringMatch = stringMatch;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]);
        sb.append(strings[2]).append(name).append('\'');
        sb.append(strings[1]).append(stringMatch);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings;

    // Strings are stored XOR-masked and unmasked on class initialization.
    static {
        final char[] first = "".toCharArray();
        int i = 0;
        while (i < first.length) {
            first[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '7' : ',') : '7') : 'I') : 'm');
            ++i;
        }
        final char[] second = "".toCharArray();
        i = 0;
        while (i < second.length) {
            second[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '7' : ',') : '7') : 'I') : 'm');
            ++i;
        }
        final char[] third = "".toCharArray();
        i = 0;
        while (i < third.length) {
            third[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '7' : ',') : '7') : 'I') : 'm');
            ++i;
        }
        strings = new String[] { new String(first).intern(), new String(second).intern(), new String(third).intern() };
    }
}
