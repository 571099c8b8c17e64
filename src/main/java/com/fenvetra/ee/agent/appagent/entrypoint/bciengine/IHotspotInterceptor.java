package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;

/**
 * The hotspot interceptor that the woven code reaches through {@link HotspotInterceptorDelegatorBoot}.
 */
public interface IHotspotInterceptor
{
    int methodStart(int index, int isExit, BootHotspotData data);

    void methodEnd(int methodId, int isExit, BootHotspotData data);
}
