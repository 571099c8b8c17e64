package com.fenvetra.ee.agent.appagent.services.multiagentmanager;

/**
 * The identity of one agent a multi-agent manager runs: application, component (tier) and node, with the
 * controller it reports to. Agents are told apart by application, component and node; {@link #toString()}
 * gives them as {@code application/component/node}, the form {@link #parse(String)} reads back.
 */
public class AgentConfiguration {

    private static final char SEPARATOR = '/';

    private final String applicationName;
    private final String componentName;
    private final String nodeName;
    private final String controllerHost;
    private final int controllerPort;
    private final String proxyUser;
    private final String proxyPassword;

    public AgentConfiguration(String applicationName, String componentName, String nodeName, String controllerHost,
                              int controllerPort, String proxyUser, String proxyPassword) {
        this.applicationName = applicationName;
        this.componentName = componentName;
        this.nodeName = nodeName;
        this.controllerHost = controllerHost;
        this.controllerPort = controllerPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * @param agentName an agent's name as {@code application/component/node}
     */
    public static AgentConfiguration parse(String agentName) {
        String[] parts = agentName.split(String.valueOf(SEPARATOR), 3);
        if (parts.length != 3) {
            throw new IllegalArgumentException(agentName);
        }
        return new AgentConfiguration(parts[0], parts[1], parts[2], null, 0, null, null);
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getControllerHost() {
        return controllerHost;
    }

    public int getControllerPort() {
        return controllerPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AgentConfiguration)) {
            return false;
        }
        AgentConfiguration other = (AgentConfiguration) o;
        return String.valueOf(applicationName).equals(String.valueOf(other.applicationName))
                && String.valueOf(componentName).equals(String.valueOf(other.componentName))
                && String.valueOf(nodeName).equals(String.valueOf(other.nodeName));
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return applicationName + SEPARATOR + componentName + SEPARATOR + nodeName;
    }
}
