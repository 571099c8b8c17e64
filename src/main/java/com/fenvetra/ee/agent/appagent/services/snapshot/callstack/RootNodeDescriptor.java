package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.EnumUtil;

public class RootNodeDescriptor {

    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

    public static final RootNodeDescriptor INTERCEPTOR_ROOT =
            new RootNodeDescriptor(STRINGS[1],
                                   STRINGS[2],
                                   RootNodeType.INTERCEPTOR);
    public static final RootNodeDescriptor INTERCEPTOR_ALT_ROOT =
            new RootNodeDescriptor(STRINGS[3],
                                   STRINGS[2],
                                   RootNodeType.INTERCEPTOR);
    public static final RootNodeDescriptor DEFAULT_ROOT = new RootNodeDescriptor("", "", RootNodeType.ROOT);
    public static final RootNodeDescriptor DEFAULT = DEFAULT_ROOT;
    public static final RootNodeDescriptor ROOT = DEFAULT_ROOT;
    private String name;
    private String identifier;
    private RootNodeType type;

    public RootNodeDescriptor(String name, String identifier, RootNodeType type) {
        this.name = name;
        this.identifier = identifier;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public RootNodeType getType() {
        return type;
    }

    @Override
    public String toString() {
        return getName() + "" + getIdentifier() + STRINGS[0] + EnumUtil.nameOf(type, type);
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
