package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.sql.SQLException;

public class DbCamIntegrationInterceptor
extends JdbcStatementInterceptor {
    private static final String name;
    private static final String description;
    public static final int interceptorId;
    private static final Logger logger;
    private static final String[] strings;

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName, Object[] args, Throwable error, Object returnValue, int index) {
        boolean previousFlag = AgentFlags.statementFlag;
        TransactionContext2 context = TransactionMonitorService3.getInstance().getCurrentContext();
        if (context != null) {
            try {
                DbCamClientIdSupport.applyClientId(this.resolveConnection(invokedObject, null, null), context.getGuid());
            } catch (SQLException sqlException) {
                logger.error(strings[0], sqlException);
            }
        }
        super.onMethodEndTracked(state, invokedObject, className, methodName, args, error, returnValue, index);
        if (AgentFlags.flagControl != 0) {
            AgentFlags.statementFlag = !previousFlag;
        }
    }

    @Override
    protected NameValuePair[] buildProperties(Object statement, String className, String methodName, Object[] args, Throwable error, Object returnValue) {
        NameValuePair[] properties = super.buildProperties(statement, className, methodName, args, error, returnValue);
        try {
            return DbCamClientIdSupport.addClientIdProperty(properties, this.resolveConnection(statement, null, null));
        } catch (SQLException sqlException) {
            logger.error(strings[1], sqlException);
            return properties;
        }
    }

    static {
        String[] stringArray = new String[2];
        name = DbCamIntegrationInterceptor.decodeString(DbCamIntegrationInterceptor.decodeChars(""));
        description = DbCamIntegrationInterceptor.decodeString(DbCamIntegrationInterceptor.decodeChars(""));
        stringArray[0] = DbCamIntegrationInterceptor.decodeString(DbCamIntegrationInterceptor.decodeChars(""));
        stringArray[1] = DbCamIntegrationInterceptor.decodeString(DbCamIntegrationInterceptor.decodeChars(""));
        strings = stringArray;
        interceptorId = FastInterceptorClassRegistry.Id.DBCamIntegrationStatementInterceptor.ordinal();
        logger = Logger.getLogger(DbCamIntegrationInterceptor.decodeString(DbCamIntegrationInterceptor.decodeChars("")));
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            char[] singleChar = chars;
            singleChar[0] = (char)(singleChar[0] ^ 0x4E);
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-character repeating key
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char ch = chars[i];
            int position = i % 5;
            char key = switch (position) {
                case 0 -> 'j';
                case 1 -> '+';
                case 2 -> '+';
                case 3 -> '0';
                default -> 'N';
            };
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
