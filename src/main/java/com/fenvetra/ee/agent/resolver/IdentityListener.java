package com.fenvetra.ee.agent.resolver;

import com.fenvetra.ee.controller.api.constants.AgentType;

/**
 * The agent's identity: application, tier (component) and node names, and the resolver that
 * fills in the names still missing.
 */
public class IdentityListener
{
    private volatile String applicationName;
    private volatile String componentName;
    private volatile String nodeName;
    private final boolean componentNameGenerated;
    private volatile IdentityResolver identityResolver;

    public IdentityListener(String applicationName, String componentName, String nodeName,
                            boolean componentNameGenerated)
    {
        this.applicationName = applicationName;
        this.componentName = componentName;
        this.nodeName = nodeName;
        this.componentNameGenerated = componentNameGenerated;
    }

    public String getApplicationName()
    {
        return applicationName;
    }

    public String getComponentName()
    {
        return componentName;
    }

    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }

    public String getTierName()
    {
        return componentName;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public boolean hasNodeName()
    {
        return nodeName != null && nodeName.length() > 0;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    /** Called by the identity resolver once it has worked out the node's name. */
    public void onNodeNameResolved(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public boolean isComponentNameGenerated()
    {
        return componentNameGenerated;
    }

    public IdentityResolver getIdentityResolver()
    {
        return identityResolver;
    }

    public void setIdentityResolver(IdentityResolver identityResolver)
    {
        this.identityResolver = identityResolver;
        if (identityResolver != null)
        {
            identityResolver.setIdentityListener(this);
        }
    }

    /** True when the node name is left to a self-service identity resolver. */
    public boolean isSelfService()
    {
        return identityResolver != null;
    }

    /** True when the controller may reuse a node of the same name. */
    public boolean isNodeReuse()
    {
        return isSelfService();
    }

    /** The naming scheme the controller is told; null: the names are given. */
    public String getNamingScheme()
    {
        return null;
    }

    public boolean hasNamesFor(AgentType agentType)
    {
        return applicationName != null && componentName != null && (nodeName != null || isSelfService());
    }
}
