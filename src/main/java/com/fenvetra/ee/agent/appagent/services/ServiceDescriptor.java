package com.fenvetra.ee.agent.appagent.services;

class ServiceDescriptor implements ServiceInfoResolver {

    @SuppressWarnings("ExtractedCharArrayToConstant")
    private static final String encodedName =
            xorDecode("".toCharArray());

    private ServiceDescriptor() {
    }

    public ResolvedInfo resolveInfo(ResolutionContext serviceContext) {
        return TransactionMonitorInterceptor.getResolvedInfo();
    }

    public String getName() {
        return encodedName;
    }

    ServiceDescriptor(AccessMarker marker) {
        this();
    }

    @SuppressWarnings({"LocalVariableNamingConvention", "MagicCharacter"})
    private static String xorDecode(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char char0 = chars[i];
            switch (i % 5) {
                default:
                    char0 ^= 0x67;
                    break;

                case 3: // '\003'
                    char0 ^= 0x75;
                    break;

                case 2: // '\002'
                    char0 ^= 0x14;
                    break;

                case 1: // '\001'
                    char0 ^= 0x1a;
                    break;

                case 0: // '\0'
                    char0 ^= 0x1f;
                    break;
            }
            chars[i] = char0;
        }

        String s = new String(chars);
        return s.intern();
    }

}
