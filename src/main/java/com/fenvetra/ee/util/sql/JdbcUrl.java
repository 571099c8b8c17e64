package com.fenvetra.ee.util.sql;

/*
* A parsed JDBC url: host, port and database.
*/
public class JdbcUrl extends JdbcUrlParser {

    public JdbcUrl(String url) {
        super(url);
    }

    public boolean parse() {
        return parseUrl();
    }
}
