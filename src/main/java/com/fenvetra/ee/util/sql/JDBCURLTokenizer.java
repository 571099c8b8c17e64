package com.fenvetra.ee.util.sql;

/*
* Database kinds a JDBC url names.
*/
public class JDBCURLTokenizer {

    public enum DBType {
        ORACLE, SYBASE, SQLSERVER, MYSQL, POSTGRES, DB2, ODBC_BRIDGE, OTHER
    }
}
