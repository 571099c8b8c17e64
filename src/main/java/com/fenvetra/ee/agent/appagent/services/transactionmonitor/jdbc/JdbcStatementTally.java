package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JdbcStatementTally {
    private static final Logger logger;
    private String name;
    private int count;
    private long totalDuration;
    private Map<NameValueKey, Integer> statementCounts = new LinkedHashMap<>();
    private static final String[] strings = new String[]{decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};

    static {
        logger = Logger.getLogger(decodeString(toChars("")));
    }

    public JdbcStatementTally(String name) {
        this.name = name;
    }

    public void addDuration(long duration) {
        this.totalDuration += duration;
        this.count++;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public long getTotalDuration() {
        return this.totalDuration;
    }

    public void recordStatement(String statement, String value) {
        Integer statementCount = this.statementCounts.get(new NameValueKey(statement, value));
        if (statementCount == null || statementCount == 0) {
            this.statementCounts.put(new NameValueKey(statement, value), 1);
            if (!logger.isDebugEnabled()) {
                return;
            }
            logger.debug(strings[1] + statement + "");
            if (AgentFlags.flowCheck == 0) {
                return;
            }
        }

        int intValue = statementCount + 1;
        this.statementCounts.put(new NameValueKey(statement, value), intValue);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + statement + strings[0] + intValue);
        }
    }

    public List<String> getStatementSummaries() {
        int flowCheck = AgentFlags.flowCheck;
        List<String> statementSummary = new ArrayList<>();

        for (NameValueKey key : this.statementCounts.keySet()) {
            StringBuilder builder = new StringBuilder();
            builder.append(key.getName()).append("");
            if (key.getValue() != null) {
                builder.append(key.getValue());
                if (flowCheck != 0) {
                    builder.append("");
                }
            } else {
                builder.append("");
            }
            builder.append("");
            builder.append(this.statementCounts.get(key));
            statementSummary.add(builder.toString());
            if (flowCheck != 0) {
                break;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[3] + statementSummary + "");
        }

        return statementSummary;
    }

    public List<String> getStatementKeys() {
        int flowCheck = AgentFlags.flowCheck;
        List<String> statementKeys = new ArrayList<>();

        for (NameValueKey nameValueKey : this.statementCounts.keySet()) {
            statementKeys.add(nameValueKey.getName());
            if (flowCheck != 0) {
                break;
            }
        }

        return statementKeys;
    }

    @Override
    public String toString() {
        return strings[4] + this.name + "";
    }

    private static char[] toChars(String chs) {
        char[] charArray = chs.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 126);
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
