package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class JdbcStatementInterceptor extends AbstractJdbcInterceptor2 {
    public static final int interceptorId;
    private static final Logger logger;
    private static final String name;
    private static final String description;
    private static NameValuePair defaultProperty;
    private static final String[] strings;

    protected StatementInfo createCall(Object statement, Object[] args, int timeTaken) {
        String sql = (String)args[0];
        return new StatementInfo(sql.trim(), null, timeTaken);
    }

    @Override
    protected void onExitCallCompleted(ExitCallContext exitCallContext, Object statement, String className, String methodName, Object[] args, Throwable error, Object returnValue, SnapshotExitCall snapshotExitCall) {
        String sql = ((String)args[0]).trim();
        String statementType = SqlStatementClassifier.classifyStatement(sql);
        snapshotExitCall.setDetailString(sql);
        long statementId = StatementIdResolver.forStatement(statement).resolveId(statement);
        String connectionUrl = this.getConnectionUrl(statement, args, returnValue);
        int pairCount = 2;
        if (connectionUrl != null) {
            ++pairCount;
        }
        if (statementId > 0L) {
            ++pairCount;
        }
        NameValuePair[] properties = new NameValuePair[pairCount];
        properties[0] = new NameValuePair(strings[7], statementType);
        properties[1] = defaultProperty;
        if (statementId > 0L) {
            properties[2] = new NameValuePair(strings[6], statementId);
        }
        if (connectionUrl != null) {
            // the slot depends on whether the id property was added before it
            properties[statementId > 0L ? 3 : 2] = new NameValuePair(strings[2], connectionUrl);
        }
        snapshotExitCall.setProperties(properties);
        if (logger.isTraceEnabled()) {
            ClassifiedStatement classifiedStatement = SqlStatementClassifier.resolveStatement(new StatementInfo(sql, null, snapshotExitCall.getTimeTakenInMillis()));
            logger.trace(strings[1] + className + "" + methodName + strings[4] + classifiedStatement.getSummary() + strings[5] + strings[0] + statementType + strings[3] + statementId + "");
        }
    }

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

    static {
        String[] stringArray = new String[10];
        name = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        description = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[0] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[1] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[2] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[3] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[4] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[5] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[6] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[7] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[8] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        stringArray[9] = JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars(""));
        strings = stringArray;
        logger = Logger.getLogger(JdbcStatementInterceptor.decodeString(JdbcStatementInterceptor.decodeChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.JDBCStatementInterceptor.ordinal();
        defaultProperty = new NameValuePair(strings[9], strings[8]);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            char[] singleChar = chars;
            singleChar[0] = (char)(singleChar[0] ^ 0x4D);
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-character repeating key
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char ch = chars[i];
            int position = i % 5;
            char key = switch (position) {
                case 0 -> 'f';
                case 1 -> '\u0001';
                case 2 -> '*';
                case 3 -> '\u000f';
                default -> 'M';
            };
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
