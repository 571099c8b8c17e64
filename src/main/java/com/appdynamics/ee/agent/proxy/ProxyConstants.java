package com.appdynamics.ee.agent.proxy;

public class ProxyConstants {
    public static final String CONTENT_DISABLED_REFLECTION_LEVEL = decode("");
    public static final String CONTENT_DISABLED_SERIALIZATION_LEVEL = decode("");
    public static final String CONTENT_AVAILABLE = decode("");
    public static final String CONTENT_AVAILABLE_VIA_REFLECTION = decode("");
    public static final String CONTENT_DISABLED_FOR_INCOMING_REQUEST = decode("");
    public static final String FAILED_ENCODING_REQUEST = decode("");
    public static final String FAILED_ENCODING_RESPONSE = decode("");
    public static final String NO_CONTENT_TYPE_DEFINED = decode("");
    public static final String CONTENT_DISABLED_FOR_RESPONSE = decode("");
    public static final String EXIT_CALL_TO_REMOTE_CALL_START = decode("");
    public static final long oneMinuteMillis = 60000;

    // Constant strings are kept XOR-masked and unmasked when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
