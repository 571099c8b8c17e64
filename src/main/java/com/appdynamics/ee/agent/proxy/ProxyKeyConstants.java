package com.appdynamics.ee.agent.proxy;

public final class ProxyKeyConstants {

    public static final String CONTENT_DISABLED_FOR_INCOMING_REQUEST = decode("");
    public static final String FAILED_ENCODING_REQUEST = decode("");
    public static final String FAILED_ENCODING_RESPONSE = decode("");
    public static final String NO_CONTENT_TYPE_DEFINED = decode("");
    public static final String CONTENT_DISABLED_FOR_RESPONSE = decode("");
    public static final String EXIT_CALL_TO_REMOTE_CALL_START = decode("");
    public static final String LISTEN_ADDRESS = decode("");

    // Constant strings are kept XOR-masked and unmasked when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
