package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;

public class GuidMonitorConstants {

    public static final String targetClassName;
    public static final String monitorLogPrefix;
    public static final int shortWindowLimit = 2;
    public static final int longWindowLimit = 5;
    public static final String guidFieldName;
    public static final String guidMethodName;
    public static final int shortWindowIndex = 0;
    public static final int longWindowIndex = 1;
    public static final String primaryMethodName;
    public static final String primaryMethodParam = decode(prepare(""));
    public static final Class[] primaryParamTypes;
    public static final String secondaryMethodName = decode(prepare(""));
    public static final Class[] secondaryParamTypes;
    public static final ReflectiveTarget primaryDescriptor;
    public static final String secondaryMethodParam = decode(prepare(""));
    public static final String secondaryMethodSig;
    public static final Class[] secondaryParamTypesAlt;
    public static final String reflectionOwner;
    public static final Class[] reflectionParamTypes;
    public static final ReflectiveTarget secondaryDescriptor;

    static {
        primaryMethodName = decode(prepare(""));
        secondaryMethodSig = decode(prepare(""));
        targetClassName = decode(prepare(""));
        guidMethodName = decode(prepare(""));
        guidFieldName = decode(prepare(""));
        reflectionOwner = decode(prepare(""));
        monitorLogPrefix = decode(prepare("")) + (AgentKernel.getInstance().isEnabled() ? decode(prepare("")) : decode(prepare("")));
        primaryParamTypes = new Class[]{String.class, Object.class};
        secondaryParamTypes = new Class[]{String.class};
        primaryDescriptor = new ReflectiveTarget(targetClassName, primaryMethodName, secondaryMethodSig, primaryParamTypes, reflectionOwner, secondaryParamTypes, 0);
        secondaryParamTypesAlt = new Class[]{String.class, String.class};
        reflectionParamTypes = new Class[]{String.class};
        secondaryDescriptor = new ReflectiveTarget(targetClassName, secondaryMethodParam, secondaryMethodSig, secondaryParamTypesAlt, reflectionOwner, reflectionParamTypes, 1);
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x75);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char)(c ^ 0x28);
                    continue;
                case 1:
                    chars[index] = (char)(c ^ 0x21);
                    continue;
                case 2:
                    chars[index] = (char)(c ^ 0x15);
                    continue;
                case 3:
                    chars[index] = (char)(c ^ 0x52);
                    continue;
                default:
                    chars[index] = (char)(c ^ 0x75);
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
