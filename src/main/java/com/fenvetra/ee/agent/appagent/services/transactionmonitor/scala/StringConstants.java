package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

public class StringConstants {
    public static final String KEY_ONE;
    public static final String KEY_TWO;

    static {
        // Both constants are stored XOR-masked and unmasked here
        char[] arrc = "".toCharArray();
        int n = arrc.length;
        int n2 = 0;
        char[] arrc2 = arrc;
        while (n2 < (n = n) + 0) {
            int n3 = n2 + 0;
            arrc2[n3] = (char) (arrc2[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 20 : 21) : 40) : 8) : 116));
            n2 = n2 + 1;
        }
        KEY_ONE = new String(arrc2).intern();

        arrc = "".toCharArray();
        n = arrc.length;
        n2 = 0;
        arrc2 = arrc;
        while (n2 < (n = n) + 0) {
            int n4 = n2 + 0;
            arrc2[n4] = (char) (arrc2[n4] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 20 : 21) : 40) : 8) : 116));
            n2 = n2 + 1;
        }
        KEY_TWO = new String(arrc2).intern();
    }
}
