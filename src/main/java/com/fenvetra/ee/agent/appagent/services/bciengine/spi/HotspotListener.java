package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Told of the methods that a binding's interceptor was woven into (see {@link RegistrationListener}). */
public interface HotspotListener
{
}
