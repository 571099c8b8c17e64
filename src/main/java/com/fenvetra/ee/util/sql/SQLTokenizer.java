package com.fenvetra.ee.util.sql;

/*
* Splits a SQL statement into words, numbers, quoted literals and single symbols.
*/
public class SQLTokenizer extends TransactionMonitorInterceptor {

    public enum StatementType {
        SELECT, UPDATE, INSERT, DELETE, CALL, OTHER
    }

    public SQLTokenizer(String sql) {
        super(sql);
    }

    @Override
    public boolean nextToken() {
        position += tokenLength;
        tokenLength = 0;
        while (position < length && charIsOneOf(whitespace)) {
            position++;
        }
        if (position >= length) {
            return false;
        }
        char c = chars[position];
        int end = position + 1;
        if (c == '\'' || c == '"') {
            while (end < length && chars[end] != c) {
                end++;
            }
            end = Math.min(end + 1, length);
        } else if (Character.isDigit(c)) {
            while (end < length && (Character.isLetterOrDigit(chars[end]) || chars[end] == '.')) {
                end++;
            }
        } else if (Character.isJavaIdentifierPart(c)) {
            while (end < length && (Character.isJavaIdentifierPart(chars[end]) || chars[end] == '.')) {
                end++;
            }
        }
        tokenLength = end - position;
        return true;
    }

    public boolean isLiteral() {
        return isNumber() || (isQuote() && position < length && chars[position] == '\'');
    }

    public StatementType statementType() {
        reset();
        if (!nextToken()) {
            return StatementType.OTHER;
        }
        if (tokenIs('{')) {
            return StatementType.CALL;
        }
        for (StatementType type : StatementType.values()) {
            if (type != StatementType.OTHER && token().equalsIgnoreCase(type.name())) {
                return type;
            }
        }
        return StatementType.OTHER;
    }
}
