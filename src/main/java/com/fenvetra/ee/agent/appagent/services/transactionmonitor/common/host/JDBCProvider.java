package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host;

public enum JDBCProvider
{
    ;

    private String vendor;

    private Object connectionClassName;

    public String getVendor()
    {
        return vendor;
    }

    public Object getConnectionClassName()
    {
        return connectionClassName;
    }
}
