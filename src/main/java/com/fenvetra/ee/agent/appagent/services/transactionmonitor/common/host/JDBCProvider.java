package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host;

public enum JDBCProvider
{
    ADVANTAGE, DB2, DERBY, INFORMIX, JNET_SQL_SERVER, JTDS_SQL_SERVER, MYSQL, ORACLE, OTHER, POINTBASE, POSTGRES, SQL_SERVER, SYBASE;
}
