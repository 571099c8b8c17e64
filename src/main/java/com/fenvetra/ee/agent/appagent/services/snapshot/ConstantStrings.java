package com.fenvetra.ee.agent.appagent.services.snapshot;

public class ConstantStrings {
	public final static String firstString = ConstantStrings.decodeString("");
	public final static String secondString = ConstantStrings.decodeString("");
	public final static String thirdString = ConstantStrings.decodeString("");

    private static String decodeString(String str) {
        char[] values = str.toCharArray();
        int i = 0;
        int end = values.length;
        while (i < end) {
            int xor;
            switch (i % 5) {
                case 0: {
                    xor = 3;
                    break;
                }
                case 1: {
                    xor = 113;
                    break;
                }
                case 2: {
                    xor = 34;
                    break;
                }
                case 3: {
                    xor = 3;
                    break;
                }
                default: {
                    xor = 119;
                    break;
                }
            }
            values[i] = (char)(values[i] ^ xor);
            ++i;
        }
        return new String(values).intern();
    }
}
