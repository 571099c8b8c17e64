package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

class CallStackLabels
{

    static final String labelB = toString("".toCharArray());

    // XOR-decodes an obfuscated string constant
    static private String toString(final char[] cs2)
    {
        for (int i = 0, length = cs2.length; length > i; i++)
            cs2[i] ^= (i % 5 == 0 ? 89 : i % 5 == 1
                    ? 70 : i % 5 == 2 ? 20 : i % 5 == 3 ? 120 : 13);
        return new String(cs2).intern();
    }

    static final String labelC = toString("".toCharArray());
    static final String labelA = toString("".toCharArray());
    static final String labelE = toString("".toCharArray());
    static final String labelD = toString("".toCharArray());
}
