package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

/** Constants of the servlet entry points. */
public class ServletConstants
{
    /** The parameter types of a servlet's service method. */
    public static final String[] MATCH_OPTIONS = { "javax.servlet.http.HttpServletRequest", "javax.servlet.http.HttpServletResponse" };

    private ServletConstants()
    {
    }
}
