package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JdbcDriverRegistry {

    private static final Logger logger = Logger.getLogger(xorDecodeToString(toXorChars("")));

    //MYSQL

    public static final String MYSQL_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));


    //MYSQL Connection
    public static final String MYSQL_5_0_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //MYSQL Statement
    public static final String MYSQL_5_0_PREPARED_STATEMENT_1_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MYSQL_5_0_PREPARED_STATEMENT_2_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MYSQL_5_0_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MYSQL_5_0_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MYSQL_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MYSQL_5_1_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MYSQL_5_1_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));



    //SQL SERVER
    public static final String SQLSERVER_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SQLSERVER_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SQLSERVER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SQLSERVER_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SQLSERVER_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SQLSERVER_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));


    // Weblogic sql server class names
    public static final String WL_SQLSERVER_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String WL_SQLSERVER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String WL_SQLSERVER_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String WL_SQLSERVER_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String WL_SQLSERVER_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));


    // Teradata
    public static final String TERADATA_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String TERADATA_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String TERADATA_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String TERADATA_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    
  //JTDS SQL SERVER

    public static final String JTDS_CONNECTION_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    public static final String JTDS_CONNECTION_CLASS_NAME_2 = xorDecodeToString(toXorChars(""));

    public static final String JTDS_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JTDS_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JTDS_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JTDS_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JTDS_CACHED_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));


    // JSQL SQL SERVER

    public static final String JSQL_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_STATEMENT_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    public static final String JSQL_PREPARED_STATEMENT_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    public static final String JSQL_PREPARED_STATEMENT_CLASS_NAME_2 = xorDecodeToString(toXorChars(""));

    public static final String JSQL_PREPARED_STATEMENT_CLASS_NAME_3 = xorDecodeToString(toXorChars(""));

    public static final String JSQL_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_CALLABLE_STATEMENT_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    public static final String JSQL_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));
    //Use with unobfuscated jsql driver
    public static final String JSQL_STATEMENT_UNOBFUSCATED_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_PREPARED_STATEMENT_UNOBFUSCATED_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_CALLABLE_STATEMENT_UNOBFUSCATED_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String JSQL_RESULTSET_UNOBFUSCATED_CLASS_NAME = xorDecodeToString(toXorChars(""));


    // IBM MSSQL
    public static final String IBM_MSSQL_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String IBM_MSSQL_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String IBM_MSSQL_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String IBM_MSSQL_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //MERLIA DATABASE CLASS NAMES

    public static final String MERLIA_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MERLIA_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MERLIA_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MERLIA_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MERLIA_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MERLIA_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //DB2

    public static final String DB2_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DB2_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DB2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DB2_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DB2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    //DATADIRECT DB2
    public static final String DATADIRECT_DB2_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DATADIRECT_DB2_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DATADIRECT_DB2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DATADIRECT_DB2_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DATADIRECT_DB2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    
    // JEE Datadirect DB2
    public static final String DATADIRECT_DB2_JEE_CONNECTION_CLASS_NAME  = xorDecodeToString(toXorChars(""));
    public static final String DATADIRECT_DB2_JEE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DATADIRECT_DB2_JEE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DATADIRECT_DB2_JEE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    // DB2 Type 2
    public static final String DB2_TYPE_2_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DB2_TYPE_2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DB2_TYPE_2_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DB2_TYPE_2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    

    // DB2 Type 3
    public static final String DB2_TYPE_3_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_TYPE_3A_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_TYPE_3_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DB2_TYPE_3_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_TYPE_3B_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_TYPE_3A_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_TYPE_3_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_10_DOT_5_TYPE_1_DRIVER_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_10_DOT_5_TYPE_2_DRIVER_NAME = xorDecodeToString(toXorChars(""));

    public static final String DB2_10_DOT_5_TYPE_3_DRIVER_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String DB2_10_DOT_5_TYPE_1_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DB2_10_DOT_5_TYPE_2_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String DB2_10_DOT_5_TYPE_3_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    
    
    //AS400

    public static final String AS400_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String AS400_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String AS400_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String AS400_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String AS400_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));







    // ORACLE

    public static final String ORACLE_CONNECTION_CLASS_NAME_9i = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_PREPARED_STATEMENT_WRAPPER = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    // ORACLE LITE

    public static final String ORACLE_LITE_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_LITE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_LITE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_LITE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String ORACLE_LITE_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));


    // POSTGRES

    public static final String POSTGRES_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_CONNECTION_1_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_CONNECTION_2_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_CONNECTION_3_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //Statement
    public static final String POSTGRES_8_STATEMENT_1_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_STATEMENT_2_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_STATEMENT_3_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_7_STATEMENT_4_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_PREPARED_STATEMENT_1_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_PREPARED_STATEMENT_2_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_PREPARED_STATEMENT_3_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_PREPARED_STATEMENT_4_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_PREPARED_STATEMENT_5_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_CALLABLE_STATEMENT_1_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POSTGRES_8_CALLABLE_STATEMENT_2_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //ResultSet
    public static final String POSTGRES_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //SYBASE

    public static final String SYBASE_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_5_5_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_5_5_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_5_5_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_5_5_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_5_5_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_6_0_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_6_0_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_6_0_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_6_0_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_6_0_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String SYBASE_7_0_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_7_0_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_7_0_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_7_0_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String SYBASE_7_0_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    // DERBY
    public static final String DERBY_EMBED_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_EMBED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_EMBED_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_EMBED_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_EMBED_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_CLIENT_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_CLIENT_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_CLIENT_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_CLIENT_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String DERBY_CLIENT_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    //POINTBASE
    public static final String POINTBASE_EMBEDDED_CONNECTION_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));
     
    public static final String POINTBASE_EMBEDDED_CONNECTION_CLASS_NAME_2 = xorDecodeToString(toXorChars(""));

    public static final String POINTBASE_EMBEDDED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String POINTBASE_EMBEDDED_PREPARED_STATEMENT_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    public static final String POINTBASE_EMBEDDED_PREPARED_STATEMENT_CLASS_NAME_2 = xorDecodeToString(toXorChars(""));

    public static final String POINTBASE_EMBEDDED_CALLABLE_STATEMENT_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    public static final String POINTBASE_EMBEDDED_CALLABLE_STATEMENT_CLASS_NAME_2 = xorDecodeToString(toXorChars(""));


    //MOCK DB
    public static final String MOCK_DB_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MOCK_DB_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String MOCK_DB_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    // TEST APP SERVER
    public static final String TESTAPPSERVER_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String TESTAPPSERVER_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    
    public static final String TESTAPPSERVER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
   

    //INFORMIX

    public static final String INFORMIX_DRIVER_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String INFORMIX_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String INFORMIX_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String INFORMIX_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String INFORMIX_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String INFORMIX_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //ADVANTAGE DB
    public static final String ADVANTAGE_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String ADVANTAGE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String ADVANTAGE_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String ADVANTAGE_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String ADVANTAGE_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    //Weblogic Jdbc Wrapper
    public static final String WEBLOGIC_WRAPPER_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String WEBLOGIC_WRAPPER_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String WEBLOGIC_WRAPPER_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));
    public static final String WEBLOGIC_WRAPPER_PREPARED_STATEMENT_CLASS_NAME_1 = xorDecodeToString(toXorChars(""));

    //Clarity

    public static final String CLARITY_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String CLARITY_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String CLARITY_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String CLARITY_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String CLARITY_RESULTSET_CLASS_NAME = xorDecodeToString(toXorChars(""));

    // H2
    public static final String H2_CONNECTION_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String H2_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String H2_PREPARED_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    public static final String H2_CALLABLE_STATEMENT_CLASS_NAME = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // *********************  Pattern matching for Driver names******************************
    private static final String driverNamePattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // *******************Pattern matching for Connection class names************************
    private static final String connectionNamePattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // ********************Pattern matching for Statement class names************************
    private static final String statementNamePattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // ******************Pattern matching for PreparedStatement class names******************
    private static final String pStatmentNamePattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // ******************Pattern matching for CallableStatement class names******************
    private static final String cStatementPattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // ********************Pattern matching for ResultSet class names************************
    private static final String rSetPattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // ******************Pattern matching for Oracle Statement class names*******************
    private static final String oracleStatementNamePattern = xorDecodeToString(toXorChars(""));

    // **************************************************************************************
    // ***************Pattern matching for Oracle PreparedStatement class names**************
    private static final String oraclePStatmentNamePattern = xorDecodeToString(toXorChars(""));

    private final Set<String> driverClassNames = new HashSet<String>();

    private final Set<String> connectionClassNames = new HashSet<String>();

    private final Set<String> statementClassNames = new HashSet<String>();

    private final Set<String> preparedStatementClassNames = new HashSet<String>();

    private final Set<String> callableStatementClassNames = new HashSet<String>();

    private final Set<String> resultsetClassNames = new HashSet<String>();

    private final Set<String> oracleStatementClassNames = new HashSet<String>(1);

    private final Set<String> oraclePreparedStatementClassNames = new HashSet<String>(2);

    private final TransactionContext3 txMonitor;

    public JdbcDriverRegistry(TransactionContext3 txMonitor) {
        this.txMonitor = txMonitor;
    }

    public void loadClassNames() {
        scanFieldsForClassNames();
        loadClassNamesFromMonitor();
    }

    private void scanFieldsForClassNames() {
        int flowFlag = AgentFlags.controlFlowFlag ? 1 : 0;
         try {
            Field[] fields = JdbcDriverRegistry.class.getFields();
            for (Field field : fields) {
                final String fieldName = field.getName();
                final String classname = (String) field.get(null);

                // the first matching pattern decides the category
                classify: {
                    if (fieldName.contains(driverNamePattern)) {
                        driverClassNames.add(classname);
                        if (flowFlag == 0) break classify;
                    }
                    if (fieldName.contains(connectionNamePattern)) {
                        connectionClassNames.add(classname);
                        if (flowFlag == 0) break classify;
                    }
                    if (fieldName.contains(rSetPattern)) {
                        resultsetClassNames.add(classname);
                        if (flowFlag == 0) break classify;
                    }
                    if (fieldName.contains(cStatementPattern)) {
                        callableStatementClassNames.add(classname);
                        if (flowFlag == 0) break classify;
                    }
                    if (fieldName.contains(pStatmentNamePattern)) {
                        preparedStatementClassNames.add(classname);
                        if (flowFlag == 0) break classify;
                    }
                    if (fieldName.contains(statementNamePattern)) {
                        statementClassNames.add(classname);
                    }
                }
                oracle: {
                    if (fieldName.contains(oracleStatementNamePattern)) {
                        oracleStatementClassNames.add(classname);
                        if (flowFlag == 0) break oracle;
                    }
                    if (fieldName.contains(oraclePStatmentNamePattern)) {
                        oraclePreparedStatementClassNames.add(classname);
                    }
                }
                if (flowFlag != 0) break;
            }

            final Iterator<String> iterator = callableStatementClassNames.iterator();
            while (iterator.hasNext()) {
                final String callableStatementClassName = iterator.next();
                if (preparedStatementClassNames.contains(callableStatementClassName)) {
                    iterator.remove();
                    if (logger.isDebugEnabled()) {
                        logger.debug(decodedStrings[11] + callableStatementClassName + decodedStrings[10]);
                    }
                }
                if (flowFlag != 0) break;
            }
        } catch (Throwable e) {
            logger.error(decodedStrings[12], e);
        }
    }

    public void loadClassNamesFromMonitor() {
        int flowFlag = AgentFlags.controlFlowFlag ? 1 : 0;
        String[] monitoredConnectionClasses = txMonitor.getConfiguredClassNames(decodedStrings[6]);
        int count = monitoredConnectionClasses.length;
        int index = 0;
        while (index < count) {
            String name = monitoredConnectionClasses[index];
            logger.info(decodedStrings[8] + name + "");
            connectionClassNames.add(name);
            ++index;
            if (flowFlag != 0) break;
        }

        monitoredConnectionClasses = txMonitor.getConfiguredClassNames(decodedStrings[4]);
        count = monitoredConnectionClasses.length;
        index = 0;
        while (index < count) {
            String name = monitoredConnectionClasses[index];
            logger.info(decodedStrings[3] + name + "");
            statementClassNames.add(name);
            ++index;
            if (flowFlag != 0) break;
        }

        monitoredConnectionClasses = txMonitor.getConfiguredClassNames(decodedStrings[2]);
        count = monitoredConnectionClasses.length;
        index = 0;
        while (index < count) {
            String name = monitoredConnectionClasses[index];
            logger.info(decodedStrings[5] + name + "");
            preparedStatementClassNames.add(name);
            ++index;
            if (flowFlag != 0) break;
        }

        monitoredConnectionClasses = txMonitor.getConfiguredClassNames(decodedStrings[9]);
        count = monitoredConnectionClasses.length;
        index = 0;
        while (index < count) {
            String name = monitoredConnectionClasses[index];
            register: {
                if (!preparedStatementClassNames.contains(name)) {
                    logger.info(decodedStrings[0] + name + "");
                    callableStatementClassNames.add(name);
                    if (flowFlag == 0) break register;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(decodedStrings[1] + name + decodedStrings[7]);
                }
            }
            ++index;
            if (flowFlag != 0) break;
        }
    }

    public Set<String> getConnectionClassNames() {
        return connectionClassNames;
    }

    public Set<String> getStatementClassNames() {
        return statementClassNames;
    }

    public Set<String> getPreparedStatementClassNames() {
        return preparedStatementClassNames;
    }

    public Set<String> getOracleStatementClassNames() {
        return oracleStatementClassNames;
    }

    public Set<String> getOraclePreparedStatementClassNames() {
        return oraclePreparedStatementClassNames;
    }

    public Set<String> getCallableStatementClassNames() {
        return callableStatementClassNames;
    }

    public Set<String> getDriverClassNames() {
        return driverClassNames;
    }

    public Set<String> getResultsetClassNames() {
        return resultsetClassNames;
    }

    /**
     * @param className class name to add
     * @return true if the className was added, false if it already contained the item.
     */
    @Deprecated
    public boolean addPreparedStatementClassName(String className) {
        return preparedStatementClassNames.add(className);
    }

    /**
     * @param className class name to add
     * @return true if the className was added, false if it already contained the item.
     */
    @Deprecated
    public boolean addStatementClassName(String className) {
        return statementClassNames.add(className);
    }

    private static char[] toXorChars(String source) {
        final char[] charArray = source.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 0x66);
        }
        return charArray;
    }

    private static String xorDecodeToString(char[] encodedInput) {
        for (int i = 0, encodedInputLength = encodedInput.length; i < encodedInputLength; i++) {
            // five-character repeating key
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 102;
                    break;
            }
            encodedInput[i] = (char) (encodedInput[i] ^ key);
        }
        return new String(encodedInput).intern();
    }

    private static final String decodedStrings[] = new String[]{
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
    };
}
