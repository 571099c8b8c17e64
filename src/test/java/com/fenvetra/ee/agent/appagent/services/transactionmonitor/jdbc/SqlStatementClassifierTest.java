package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The SQL of a JDBC exit call as the snapshot's detail shows it. */
class SqlStatementClassifierTest
{
    @Test
    void boundValuesTakeThePlaceholdersOutsideQuotes()
    {
        ClassifiedStatement statement = SqlStatementClassifier.resolveStatement(new StatementInfo(
                "select a from t where b = ? and c = :name1 and d = '?:x' and e = ?", new Object[] {7, "v", null}, 3));
        assertEquals("select a from t where b = ? and c = :name1 and d = '?:x' and e = ?", statement.getSql());
        assertEquals("select a from t where b = 7 and c = v and d = '?:x' and e = ", statement.getSummary());

        Map<Integer, Object> byIndex = new HashMap<Integer, Object>();
        byIndex.put(2, 5);
        assertEquals("f(, 5)", SqlStatementClassifier.resolveStatement(new StatementInfo("f(?, ?)", byIndex, 0)).getSummary());
    }

    @Test
    void placeholdersAreCountedOutsideQuotesOnly()
    {
        assertEquals(3, SqlStatementClassifier.countBindParameters("update t set a = ?, b = :bee where c = ? and d = '?'"));
        assertEquals(0, SqlStatementClassifier.countBindParameters("select 1"));
    }

    @Test
    void statementWithoutBindValuesIsNormalized()
    {
        ClassifiedStatement statement = SqlStatementClassifier.resolveStatement(new StatementInfo(
                "select  a from t where b = 42 and c = 'x y'", null, 1));
        assertEquals("select a from t where b = ? and c = ?", statement.getSql());
        assertEquals(statement.getSql(), statement.getSummary());
    }
}
