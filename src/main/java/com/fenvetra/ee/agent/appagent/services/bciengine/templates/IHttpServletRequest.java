package com.fenvetra.ee.agent.appagent.services.bciengine.templates;

/** A servlet request, as the request templates see it. */
public interface IHttpServletRequest
{
}
