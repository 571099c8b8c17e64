package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** A configured rewrite of a connection URL: the URL to report in place of the matched one. */
public class UrlRewrite {
    private final String replacement;

    public UrlRewrite(String replacement) {
        this.replacement = replacement;
    }

    public String getReplacement() {
        return replacement;
    }
}
