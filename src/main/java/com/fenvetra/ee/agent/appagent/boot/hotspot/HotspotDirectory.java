package com.fenvetra.ee.agent.appagent.boot.hotspot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The methods the hotspot interceptors watch: for each class and method, whether it is classified
 * (an exit point), its signature and the lengths its signature was defined with.
 */
public class HotspotDirectory
{
    /** The exit flag by index: 0 not an exit point, 1 an exit point. */
    public static final boolean[] isExitArray = {false, true};

    private static final Map<String, Boolean> classified = new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, String> signatures = new ConcurrentHashMap<String, String>();
    private static final Map<String, long[]> signatureLengths = new ConcurrentHashMap<String, long[]>();
    private static final Map<String, Boolean> genericClassMethods = new ConcurrentHashMap<String, Boolean>();

    private static String key(String className, String methodName)
    {
        return className + '.' + methodName;
    }

    public static void registerHotspotMethod(String className, String methodName, boolean methodClassified,
                                             String methodSignature)
    {
        classified.put(key(className, methodName), Boolean.valueOf(methodClassified));
        if (methodSignature != null)
        {
            signatures.put(key(className, methodName), methodSignature);
        }
    }

    public static void registerGenericClassHotspotMethod(String className, String methodName, boolean methodClassified)
    {
        genericClassMethods.put(key(className, methodName), Boolean.valueOf(methodClassified));
    }

    public static void defineMethodSignature(String className, String methodName, long stackPointerLength,
                                             long nameLength)
    {
        signatureLengths.put(key(className, methodName), new long[]{stackPointerLength, nameLength});
    }
}
