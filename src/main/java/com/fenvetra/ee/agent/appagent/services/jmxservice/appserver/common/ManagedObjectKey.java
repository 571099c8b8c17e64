package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Identifies a managed application-server resource by its metric category (the MBean domain
 * the rule names) and the canonical name of its MBean instance.
 */
public class ManagedObjectKey
{
    private final String domain;

    private final String instance;

    public ManagedObjectKey(String domain, String instance)
    {
        this.domain = domain;
        this.instance = instance;
    }

    /** The resource's name: its MBean instance. */
    public String getName()
    {
        return instance;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ManagedObjectKey))
        {
            return false;
        }
        ManagedObjectKey other = (ManagedObjectKey) o;
        return equal(domain, other.domain) && equal(instance, other.instance);
    }

    public int hashCode()
    {
        return (domain == null ? 0 : domain.hashCode()) * 31 + (instance == null ? 0 : instance.hashCode());
    }

    private static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
