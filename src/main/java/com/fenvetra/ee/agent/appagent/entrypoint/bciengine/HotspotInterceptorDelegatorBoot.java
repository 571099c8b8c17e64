package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;

/**
 * The static entry that hotspot-instrumented methods call; it hands each call to the bound
 * hotspot interceptor, and does nothing while none is bound.
 */
public class HotspotInterceptorDelegatorBoot
{
    private static volatile IHotspotInterceptor interceptor;

    public static void bindInterceptor(IHotspotInterceptor hotspotInterceptor)
    {
        interceptor = hotspotInterceptor;
    }

    public static int methodStart(int index, int isExit, BootHotspotData data)
    {
        IHotspotInterceptor bound = interceptor;
        return bound == null ? -1 : bound.methodStart(index, isExit, data);
    }

    public static void methodEnd(int methodId, int isExit, BootHotspotData data)
    {
        IHotspotInterceptor bound = interceptor;
        if (bound != null)
        {
            bound.methodEnd(methodId, isExit, data);
        }
    }
}
