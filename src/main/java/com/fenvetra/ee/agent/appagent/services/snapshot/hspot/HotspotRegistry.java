package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/**
 * Where the woven hotspot methods report themselves: a method is known by its index.
 */
public interface HotspotRegistry {

    void recordCall(String className, String methodName, int idx);

    void onCallReturn(String className, String methodName, int idx);
}
