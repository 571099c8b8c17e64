package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host;

/**
 * The database vendors the JDBC monitoring tells apart: each with its display name and the
 * classes of its driver's connections (where the vendor's own connection methods are looked up).
 */
public enum JDBCProvider
{
    ORACLE("Oracle"),
    MYSQL("MySQL", "com.mysql.jdbc.ConnectionImpl", "com.mysql.cj.jdbc.ConnectionImpl"),
    DB2("DB2"),
    DERBY("Derby"),
    SQL_SERVER("SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerConnection"),
    SYBASE("Sybase", "com.sybase.jdbc4.jdbc.SybConnection", "com.sybase.jdbc3.jdbc.SybConnection"),
    POINTBASE("PointBase"),
    POSTGRES("PostgreSQL", "org.postgresql.jdbc.PgConnection", "org.postgresql.jdbc4.Jdbc4Connection"),
    JNET_SQL_SERVER("SQL Server", "com.jnetdirect.jsql.JSQLConnection"),
    JTDS_SQL_SERVER("SQL Server", "net.sourceforge.jtds.jdbc.JtdsConnection", "net.sourceforge.jtds.jdbc.ConnectionJDBC2"),
    ADVANTAGE("Advantage"),
    INFORMIX("Informix"),
    OTHER("Other");

    private final String vendor;

    private final String[] connectionClassName;

    JDBCProvider(String vendor, String... connectionClassName)
    {
        this.vendor = vendor;
        this.connectionClassName = connectionClassName;
    }

    public String getVendor()
    {
        return vendor;
    }

    public String[] getConnectionClassName()
    {
        return connectionClassName;
    }
}
