package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class StringTable {
    public static final String decodedFirst;
    public static final String decodedSecond;
    public static final String decodedThird;
    public static final String decodedFourth;
    public static final String decodedFifth;

    static {
        char[] abc = "".toCharArray();
        int l = abc.length;
        for (int i = 0; l > i;) {
            char[] cArr = abc;
            int i2 = i;
            cArr[i2] = (char) (cArr[i2] ^ keyAt(i));
            i++;
        }
        String intern = new String(abc).intern();
        decodedThird = intern;
        char[] abc2 = "".toCharArray();
        int l2 = abc2.length;
        for (int i5 = 0; l2 > i5;) {
            char[] cArr2 = abc2;
            int i6 = i5;
            cArr2[i6] = (char) (cArr2[i6] ^ keyAt(i5));
            i5++;
        }
        String intern2 = new String(abc2).intern();
        decodedSecond = intern2;
        char[] abc3 = "".toCharArray();
        int l3 = abc3.length;
        for (int i9 = 0; l3 > i9;) {
            char[] cArr3 = abc3;
            int i10 = i9;
            cArr3[i10] = (char) (cArr3[i10] ^ keyAt(i9));
            i9++;
        }
        String intern3 = new String(abc3).intern();
        decodedFirst = intern3;
        char[] abc4 = "".toCharArray();
        int l4 = abc4.length;
        for (int i13 = 0; l4 > i13;) {
            char[] cArr4 = abc4;
            int i14 = i13;
            cArr4[i14] = (char) (cArr4[i14] ^ keyAt(i13));
            i13++;
        }
        String intern4 = new String(abc4).intern();
        decodedFourth = intern4;
        char[] abc5 = "".toCharArray();
        int l5 = abc5.length;
        for (int i17 = 0; l5 > i17;) {
            char[] cArr5 = abc5;
            int i18 = i17;
            cArr5[i18] = (char) (cArr5[i18] ^ keyAt(i17));
            i17++;
        }
        String intern5 = new String(abc5).intern();
        decodedFifth = intern5;
    }

    // XOR key of the string obfuscation, cycling every five characters.
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 87;
            case 1:
                return 64;
            case 2:
                return 83;
            case 3:
                return 85;
            default:
                return 30;
        }
    }
}
