package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * A transaction handle whose name was given by the application or set by the agent afterwards.
 */
public class NamedTransactionHandle extends TransactionHandle
{
    private boolean userNamed;

    public NamedTransactionHandle(String name, boolean userNamed)
    {
        this.name = name;
        this.userNamed = userNamed;
    }

    /**
     * Renames the handle; a name the application gave is kept unless the new one is the application's too.
     */
    public void setName(String name, boolean userNamed)
    {
        if (this.userNamed && !userNamed) {
            return;
        }
        this.name = name;
        this.userNamed = userNamed;
    }
}
