package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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

    @Test
    void clearingAThreadDropsItsTrackedStatements()
    {
        ConnectionTracker tracker = new ConnectionTracker(new ThreadLocalHolder<TrackerEntry>());
        Object statement = new Object();
        tracker.statementCreated(statement, "select 1", true);
        assertEquals("select 1", tracker.getServiceName(statement));
        tracker.clearThread(Thread.currentThread());
        assertNull(tracker.getServiceName(statement));
    }

    @Test
    void tallyCountsEachRecordedDuration()
    {
        JdbcStatementTally tally = new JdbcStatementTally("t");
        tally.addDuration(5);
        tally.addDuration(7);
        assertEquals(2, tally.getCount());
        assertEquals(12, tally.getTotalDuration());
    }
}
