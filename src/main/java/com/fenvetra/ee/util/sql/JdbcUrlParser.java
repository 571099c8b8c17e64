package com.fenvetra.ee.util.sql;

/*
* Extracts the database type, host, port and database name from a JDBC url
*/
public class JdbcUrlParser extends TransactionMonitorInterceptor {

    public static final char[] EMPTY_TOKEN = {};

    private static final String[] STRINGS = { 
		xorDecode(toXorChars("")), // [0]
		xorDecode(toXorChars("")), // [1]
		xorDecode(toXorChars("")), // [2]
		xorDecode(toXorChars("")), // [3]
		xorDecode(toXorChars("")), // [4]
		xorDecode(toXorChars("")), // [5]
		xorDecode(toXorChars("")), // [6]
		xorDecode(toXorChars("")), // [7]
		xorDecode(toXorChars("")), // [8]
		xorDecode(toXorChars("")), // [9]
		xorDecode(toXorChars("")), // [10]
		xorDecode(toXorChars("")), // [11]
		xorDecode(toXorChars("")), // [12]
		xorDecode(toXorChars("")), // [13]
		xorDecode(toXorChars("")), // [14]
		xorDecode(toXorChars("")), // [15]
		xorDecode(toXorChars("")), // [16]
	};
    public static final char[] SLASHES = xorDecode(toXorChars("")).toCharArray();
    public static final char[] DEFAULT_SCHEME    = xorDecode(toXorChars("")).toCharArray();
    public static final char[] PRIMARY_SCHEME    = xorDecode(toXorChars("")).toCharArray();
    private static char[] SECONDARY_SCHEME    = xorDecode(toXorChars("")).toCharArray();
    private static char[] HOST_KEY = xorDecode(toXorChars("")).toCharArray();
    private static char[] PORT_KEY = xorDecode(toXorChars("")).toCharArray();
    private static char[] SEPARATOR_A = xorDecode(toXorChars("")).toCharArray();
    private static char[] SEPARATOR_B = xorDecode(toXorChars("")).toCharArray();
    private static char[] ORACLE_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] SQLSERVER_SHORT_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] SYBASE_LONG_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] SYBASE_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] SQLSERVER_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] ODBC_BRIDGE_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] MYSQL_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] POSTGRES_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[] DB2_MARKER = xorDecode(toXorChars("")).toCharArray();
    private static char[]  VALUE_START = "".toCharArray();
    private static char[]  VALUE_END = "".toCharArray();

    private static int DEFAULT_MYSQL_PORT = 3306;
    private static int DEFAULT_ORACLE_PORT = 1521;
    private static int DEFAULT_POSTGRES_PORT = 5432;
    private static int DEFAULT_SQLSERVER_PORT = 1433;
    private static int DEFAULT_SYBASE_PORT = 7100;
    private static int DEFAULT_DB2_PORT = 1527;

    private static char[]  DATABASE_KEY = new String(STRINGS[16]).toCharArray();

    public JdbcUrlParser(String cs) {
        super(cs);
    }

    public boolean atTokenEnd() {
        if (isNumber()) {
            return false;
        }
        if (tokenMatches(SLASHES)) {
            return false;
        }
        if (charIsOneOf(whitespace)) {
            return false;
        }
        if (charIsOneOf(EMPTY_TOKEN)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean nextToken() {
        position += tokenLength;
        tokenLength = 0;
        if (position >= length) {
            return false;
        }
        // consume whitespaces
        while(charIsOneOf(whitespace)) {
            // reached the end?
            position++;
            if (position >= length) {
                return false;
            }
        }

        // parse token
        if (tokenMatches(SLASHES)) {
            tokenLength = 2;
            return true;
        }

        if (charIsOneOf(EMPTY_TOKEN)) {
            tokenLength = 1;
            return true;
        }

        if (isQuote()) {
            // quoted token, including both quotes
            final int start = position;
            position++;
            while(!isQuote()) {
                position++;
            }

            tokenLength = position - start;
            tokenLength++;
            position = start;
            return true;
        }

        if (isNumber()) {
            // return a number
            final int start = position;
            while (isNumber()) {
                position++;
            }

            tokenLength = position - start;
            position = start;
            return true;
        }

        // parse until next token end
        if (atTokenEnd()) {
            final int start = position;
            while (atTokenEnd()) {
                position++;
                if (position >= length) {
                    tokenLength = position - start;
                    position = start;
                    return true;
                }
            }

            tokenLength = position - start;
            position = start;
            return true;
        }

        // we don't recognize this character
        return true;
    }

    public JDBCURLTokenizer.DBType detectDbType() {
        if (tokenMatches(ORACLE_MARKER)) {
            return JDBCURLTokenizer.DBType.ORACLE;
        }

        if (tokenMatches(SYBASE_LONG_MARKER)) {
            boolean b = nextToken(); // consume more
            b = nextToken();
            b = nextToken();
            return JDBCURLTokenizer.DBType.SYBASE;
        }

        if (tokenMatches(SYBASE_MARKER)) {
            boolean b = nextToken(); // consume more
            b = nextToken();
            return JDBCURLTokenizer.DBType.SYBASE;
        }
        
        if (tokenMatches(SQLSERVER_SHORT_MARKER)) {
            if (!nextToken()) {
                return JDBCURLTokenizer.DBType.OTHER;
            }
            if (!tokenIs(':')) {
                return JDBCURLTokenizer.DBType.OTHER;
            }
            if (!nextToken()) {
                return JDBCURLTokenizer.DBType.OTHER;
            }
            if (!tokenMatches(SQLSERVER_MARKER)) {
                return JDBCURLTokenizer.DBType.OTHER;
            }
            return JDBCURLTokenizer.DBType.SQLSERVER;
        }        
        if (tokenMatches(SQLSERVER_MARKER)) {
            return JDBCURLTokenizer.DBType.SQLSERVER;
        }
        if (tokenMatches(MYSQL_MARKER)) {
            return JDBCURLTokenizer.DBType.MYSQL;
        }
        if (tokenMatches(POSTGRES_MARKER)) {
            return JDBCURLTokenizer.DBType.POSTGRES;
        }
        if (tokenMatches(DB2_MARKER)) {
            return JDBCURLTokenizer.DBType.DB2;
        }
        if (tokenMatches(ODBC_BRIDGE_MARKER)) {
            return JDBCURLTokenizer.DBType.ODBC_BRIDGE;
        }

        return JDBCURLTokenizer.DBType.OTHER;
    }

    public boolean parseUrl() {

           // parse scheme
           if (expectToken(PRIMARY_SCHEME)) {
               if (!expect(':')) {
                   return false;
               }
           } else {
               reset();
               // try the secondary scheme
               if (expectToken(SECONDARY_SCHEME)) {
                   if (!expect(':')) {
                       return false;
                   }
               } else {
                   reset();

                   if (!expectToken(DEFAULT_SCHEME)) {
                       return false;
                   }
               }
           }

           if (!expect(':')) {
               return false;
           }

           // determine db type
           if (!nextToken() || !atTokenEnd()) {
               return false;
           }

           dbType = detectDbType();



        if (this.dbType == JDBCURLTokenizer.DBType.OTHER) {
            return false;
        }

           // parse the rest
           if (this.dbType == JDBCURLTokenizer.DBType.MYSQL) {
               // slashes
               if (!expectToken(SLASHES)) {
                   return false;
               }

               // host
               if (!parseHost()) {
                   return false;
               }

               // check for port
               boolean b = tokenIs(':');
               if (b) {
                   boolean isNumber = nextToken();
                   if (!isNumber) {
                       return false;
                   }
               }
               b = isNumber();
               if (b) {
                   // port found!
                   this.setPort(tokenAsInt());
               } else {
                   this.setPort(DEFAULT_MYSQL_PORT);
               }
                b = tokenIs('/');
               if (!b) {
                   // consume next one
                   b = nextToken();
                   if (!b) {
                       return false;
                   }
               }

               // check the second slash
               if (!tokenIs('/')) {
                   return false;
               }

               b = nextToken();
               if (!b) {
                   return false;
               }

               if (!atTokenEnd()) {
                   // database
                   return false;
               }                 
               // parse db name
               parseDatabase();

           }

           if (this.dbType == JDBCURLTokenizer.DBType.SQLSERVER) {
               // parse slashes
               boolean b = expectToken(SLASHES);

               if (!b) {
                   return false;
               }

               // slashes found

               // host
               b = parseHost();
               if (!b) {
                   return false;
               }

               // check for port - optional
               boolean isNumber = tokenIs(':');
               if (isNumber) {
                   b = nextToken();
                   if (!b) {
                       return true; // DB name is optional in SQL Server
                   }
               }
               b = isNumber();
               if (b) {
                   // port found!
                   this.setPort(tokenAsInt());
                   b = nextToken();
                   if (!b) {
                       return true; // DB name is optional in SQL Server
                   }
               } else {
                   this.setPort(DEFAULT_SQLSERVER_PORT);
               }

               b = tokenIs('/');
               if (b) {
                   b = nextToken();
                   if (!b || !atTokenEnd()) {
                       return false;
                   }
                   parseDatabase();
               } else {
                   b = expectToken(DATABASE_KEY);
                   if (!b) {
                       return false;
                   }
                   b = expect('=');
                   if (!b) {
                       return false;
                   }

                   b = nextToken();
                   if (!b || !atTokenEnd()) {
                       return false;
                   }

                   parseDatabase();
               }
           }

        if (this.dbType == JDBCURLTokenizer.DBType.SYBASE) {
            boolean b = tokenMatches(SLASHES);

            // host
            b = parseHost();
            if (!b) {
                return false;
            }

            // check for port - optional
            b = tokenIs(':');
            if (b) {
                b = nextToken();
                if (!b) {
                    return true; // DB name is optional
                }
            }
            b = isNumber();
            if (b) {
                // port found!
                this.setPort(tokenAsInt());
                b = nextToken();
                if (!b) {
                    return true; // DB name is optional
                }
            } else {
                this.setPort(DEFAULT_SYBASE_PORT);
            }

            b = tokenIs('/');
            if (b) {
                b = nextToken();
                if (!b || !atTokenEnd()) {
                    return false;
                }
                parseDatabase();
            } else {
                b = expectToken(DATABASE_KEY);
                if (!b) {
                    return false;
                }
                b = expect('=');
                if (!b) {
                    return false;
                }

                b = nextToken();
                if (!b || !atTokenEnd()) {
                    return false;
                }

                parseDatabase();
            }
        }

        if (this.dbType == JDBCURLTokenizer.DBType.POSTGRES) {
            // slashes
            if (!expectToken(SLASHES)) {
                return false;
            }

            // host
            if (!parseHost()) {
                return false;
            }

            // check for port
            boolean isNumber = tokenIs(':');
            if (isNumber) {
                boolean b = nextToken();
                if (!b) {
                    return false;
                }
            }
            if (isNumber()) {
                // port found!
                this.setPort(tokenAsInt());
            } else {
                this.setPort(DEFAULT_POSTGRES_PORT);
            }

            if (!tokenIs('/')) {
                // consume next one
                if (!nextToken()) {
                    return false;
                }
            }

            // check the second slash
            if (!tokenIs('/')) {
                return false;
            }

            if (!nextToken() || !atTokenEnd()) {
                return false;
            }
            // parse db name
            parseDatabase();
        }

        if (this.dbType == JDBCURLTokenizer.DBType.DB2) {
            // slashes
            if (!expectToken(SLASHES)) {
                return false;
            }

            // host
            if (!parseHost()) {
                return false;
            }

            // check for port
            boolean isNumber = tokenIs(':');
            if (isNumber) {
                isNumber = nextToken();
                if (!isNumber) {
                    return false;
                }
            }
            if (isNumber()) {
                // port found!
                this.setPort(tokenAsInt());
            } else {
                this.setPort(DEFAULT_DB2_PORT);
            }

            if (!tokenIs('/')) {
                // consume next one
                isNumber = nextToken();
                if (!isNumber) {
                    return true;
                }
            }

            // check the second slash
            if (!tokenIs('/')) {
                return true;
            }

            if (!nextToken() || !atTokenEnd()) {
                return true;
            }
            // parse db name
            parseDatabase();
        }

        if (this.dbType == JDBCURLTokenizer.DBType.ORACLE) {
            // parse host
            if (!expect('@')) {
                return false; // Oracle requires this part
            }
            if (charAt(1) == '(') {
                // check for params
                parseParameters();
            } else {
                // not parameters - parse host
                if (!parseHost()) {
                    return false;
                }

                // check for port
                boolean isNumber = tokenIs(':');
                if (isNumber) {
                    boolean b = nextToken();
                    if (!b) {
                        return false;
                    }
                }

                if (isNumber()) {
                    // port found!
                    this.setPort(tokenAsInt());

                    if (!expect(':')) {
                        return false;
                    }

                    if (!nextToken()) {
                        return false;
                    }
                } else {
                    this.setPort(DEFAULT_ORACLE_PORT);
                }

                if (!atTokenEnd()) {
                    // database
                    return false;
                }

                // parse db name
                parseDatabase();
            }
        }

        if (this.dbType == JDBCURLTokenizer.DBType.ODBC_BRIDGE) {
            if (!expect(':')) {
                return false;
            }
            parseHost();
            // we can't parse the rest, return
        }
        return true;
    }

    private JDBCURLTokenizer.DBType dbType;

    public JDBCURLTokenizer.DBType getDbType() {
        return dbType;
    }

    public void setDbType(JDBCURLTokenizer.DBType dbType) {
        this.dbType = dbType;
    }

    private String host = null;
    private int port = 0;
    private String database = null;

    public String getHost() {
        return host;
    }

    public boolean parseHost() {
        final StringBuilder sb = new StringBuilder();
        boolean b = nextToken();
        if (!b) {
            return false;
        }
        if (atTokenEnd()) {
            // hostname - return
            boolean reachedEnd = false;
            while (!reachedEnd) {
                if (atTokenEnd()) {
                    sb.append(token());
                    b = nextToken();
                    if (!b) {
                        return false;
                    }
                }
                reachedEnd = true;
                if (isSeparatorAt(0)) {
                    sb.append(token());
                    reachedEnd = false;
                    b = nextToken();
                    if (!b) {
                        return false;
                    }
                }
            }
            host = sb.toString();
            return true;
        } else {
            // IP address, probably
            b = isDigitAt(0);
            if (!b) {
                return false;
            }

            int offset = 0;
            final int n = 4;

            for (int i = 0; i < n; i++) {
                b = isDigitAt(offset);
                if (!b) {
                    return false;
                }
                sb.append(digitsAt(offset));

                if (i >= n-1) {
                    continue;
                }
                // read dot as well
                while (charAt(offset) != '.') {
                    offset++;
                    if (offset >= tokenLength) {
                        return false;
                    }
                }
                offset++;
                sb.append('.');
            }

            b = nextToken();
            if (!b) return false;

            host = sb.toString();
            return true;
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDatabase() {
        return database;
    }

    public boolean parseDatabase() {
        final StringBuilder sb = new StringBuilder();
        boolean reachedEnd = false;
        while (!reachedEnd) {
            if (atTokenEnd()) {
                sb.append(token());
                boolean b = nextToken();
                if (!b) {
                    break;
                }
            }
            reachedEnd = true;
            if (isSeparatorAt(0)) {
                sb.append(token());
                reachedEnd = false;
                boolean b = nextToken();
                if (!b) {
                    break;
                }
            }
        }
        database = sb.toString();
        return true;
    }

    private void parseParameters() {
        boolean portSet = false;
        final StringBuilder hosts = new StringBuilder();
        final StringBuilder dbs = new StringBuilder();

        while (true) {
            if (atEnd()) {
                break;
            }
            if (!nextToken()) {
                break;
            }
            if (!atTokenEnd()) {
                continue;
            }
            if (tokenMatches(HOST_KEY)) {
                // host value found, parse it
                appendValueList(hosts);
                continue;
            }
            if (tokenMatches(PORT_KEY) && !portSet) {
                if (!nextToken()) {
                    break;
                }
                if (!charIsOneOf(VALUE_START)) {
                    continue;
                }
                if (!nextToken()) {
                    break;
                }
                if (!isNumber()) {
                    continue;
                }
                // OK, should be a port number by now
                this.port = tokenAsInt();
                portSet = true;
                continue;
            }

            if (tokenMatches(SEPARATOR_A) || tokenMatches(SEPARATOR_B)) {
                appendValueList(dbs);
            }
        }

        if (!portSet) {
            this.port = DEFAULT_ORACLE_PORT;
        }
        if (hosts.length() > 0) {
            host = hosts.toString();
        }
        if (dbs.length() > 0) {
            database = dbs.toString();
        }
    }

    private void appendValueList(final StringBuilder sb) {
        boolean b = nextToken();

        if (!b) {
            return;
        }

        b = charIsOneOf(VALUE_START);

        if (!b) {
            return;
        }
        final StringBuilder tempsb = new StringBuilder();

        while (true) {
            b = nextToken();

            if (!b) {
                break;
            }

            if (charIsOneOf(VALUE_END)) {
                break;
            } else {
                tempsb.append(token());
            }

            if (atEnd()) {
                break;
            }
        }

        if (tempsb.length() > 0) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(tempsb);
        }
    }

    @Override
    public String toString() {
        return STRINGS[13]+ dbType + STRINGS[12] + host + '\'' + STRINGS[15] + port + STRINGS[14] + database + '\'' + '}';
    }

    public static void main(String[] args) {
        final String u = STRINGS[4];
        JdbcUrlParser ju = new JdbcUrlParser(u);
        ju.parseUrl();

        String s = STRINGS[2];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[1];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[5];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[8];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[3];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[11];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[10];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();

        s = STRINGS[9];
        ju = new JdbcUrlParser(s);
        boolean b = ju.parseUrl();

        s = STRINGS[7];
        ju = new JdbcUrlParser(s);
        ju.parseUrl();
        System.out.println(STRINGS[6] + b);
        System.out.println(STRINGS[0] + ju);

    }
    private static char[] toXorChars(String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= (char)0x6F;
        }
        return charArray;
    }
    private static String xorDecode(char[] charArray) {
        int n;
        char[] array;
        for (int length = (array = charArray).length, i = 0; i < (n = length); ++i) {            
            final int n2 = i % 5;
            char c = 0;
            switch (n2) {
                case 0:
                    c = '\u0018';
                    break;                    
                case 1:
                    c = '\u007d';
                    break;                    
                case 2:
                    c = 'E';
                    break;                    
                case 3:
                    c = 'T';
                    break;                    
                case 4:
                    c = 'o';
                    break;
            }
            final char[] array2 = array;
            final int n3 = i;
            array2[n3] ^= c;

        }
        return new String(array).intern();
    }
}
