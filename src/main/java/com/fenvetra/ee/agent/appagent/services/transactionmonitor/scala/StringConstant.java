package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

final class StringConstant {
    private static final String value;

    static {
        value = decode("");
    }

    // XOR-decodes an obfuscated string constant with a five-byte key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return value;
    }
}
