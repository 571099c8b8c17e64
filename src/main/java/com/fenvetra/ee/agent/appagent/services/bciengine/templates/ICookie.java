package com.fenvetra.ee.agent.appagent.services.bciengine.templates;

/** A cookie of a servlet request, as the request templates hand it over. */
public interface ICookie
{
}
