package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import org.apache.log4j.Logger;

/**
 * Keeps the account key the controller gave the agent's configuration channel.
 */
public class AccountKeyManager
{
    private static final Logger log = Logger.getLogger(AccountKeyManager.class);

    private final AgentConfiguration configuration;
    private volatile String accountKey;

    public AccountKeyManager(AgentConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public void setAccountKey(String accountKey)
    {
        this.accountKey = accountKey;
    }

    public String getAccountKey()
    {
        return accountKey;
    }

    /** Notes the node name that the account's key now belongs to. */
    public static void onNodeNameResolved(String nodeName)
    {
        log.info("account key bound to node " + nodeName);
    }
}
