package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/** Reads the name of a URI suffix scheme, as the naming rules spell it (any case, '-' or '_'). */
public class UriSuffixParser
{
    private UriSuffixParser()
    {
    }

    /** The scheme of a configured value; null if it names none. */
    public static URISuffixScheme parseScheme(String value)
    {
        if (value == null)
        {
            return null;
        }
        String name = value.trim().toUpperCase().replace('-', '_').replace(' ', '_');
        for (URISuffixScheme scheme : URISuffixScheme.values())
        {
            if (scheme.name().equals(name))
            {
                return scheme;
            }
        }
        return null;
    }

    /** The scheme a naming rule names. */
    public static URISuffixScheme schemeFromName(String name)
    {
        URISuffixScheme scheme = parseScheme(name);
        if (scheme == null)
        {
            throw new IllegalArgumentException(name);
        }
        return scheme;
    }
}
