package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/** A rule that matches the URIs containing a token; shorter URIs than the token cannot contain it. */
class ContainsRule
{
    final char kind;
    final String token;
    final int minLength;

    ContainsRule(char kind, String token)
    {
        this.kind = kind;
        this.token = token;
        this.minLength = token.length();
    }

    public boolean equals(Object o)
    {
        return o instanceof ContainsRule && ((ContainsRule) o).kind == kind && ((ContainsRule) o).token.equals(token);
    }

    public int hashCode()
    {
        return token.hashCode() * 31 + kind;
    }
}
