package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;

/** Makes the hotspot listener of a binding from the binding's XML configuration. */
public interface HotspotListenerResolver
{
    HotspotListener resolveRule(ConfigDocumentHolder config);
}
