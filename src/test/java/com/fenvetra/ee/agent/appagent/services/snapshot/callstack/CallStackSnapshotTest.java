package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The call-stack samples the sampler takes of a thread (CallStackSnapshot), as it merges repeated ones. */
class CallStackSnapshotTest
{
    static StackTraceElement frame(String method)
    {
        return new StackTraceElement("shop.Cart", method, "Cart.java", 1);
    }

    static CallStackSnapshot sample(long time, String... methods)
    {
        StackTraceElement[] trace = new StackTraceElement[methods.length];
        for (int i = 0; i < methods.length; i++)
        {
            trace[i] = frame(methods[i]);
        }
        return new CallStackSnapshot(time, trace);
    }

    @Test
    void framesRunFromTheRootAndRepeatedSamplesMergeTheirCounts()
    {
        CallStackSnapshot first = sample(10, "leaf", "middle", "root");
        assertEquals("root", first.getFrames().get(0).getMethodName());
        assertEquals("leaf", first.getFrames().get(2).getMethodName());
        assertFalse(first.hasCorrelationId());

        first.addCount("db", "jdbc", 2);
        CallStackSnapshot later = sample(20, "leaf", "middle", "root");
        later.addCount("db", "jdbc", 3);
        later.setTimes(4, 5, 6);
        assertTrue(first.merge(later));
        assertEquals(6, first.getCpuTime());
        assertEquals(4, first.getBlockedTime());
        assertEquals(5, first.removeCount("db", "jdbc"));
        assertFalse(first.hasCount("db", "jdbc"));

        CallStackSnapshot other = sample(30, "other", "middle", "root");
        other.addCount("db", "jdbc", 1);
        assertFalse(first.merge(other));
        assertFalse(first.mergeSameStack(other));
        assertEquals(0, first.removeCount("db", "jdbc"));
        assertTrue(sample(40).isEmpty());
    }
}
