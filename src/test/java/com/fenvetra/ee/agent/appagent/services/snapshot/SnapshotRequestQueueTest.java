package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The queue of request segments the snapshot dispatcher holds until their errors have ids from the controller. */
class SnapshotRequestQueueTest
{
    static ErrorInfo error(long code)
    {
        return error(new AtomicLong(code));
    }

    static ErrorInfo error(AtomicLong code)
    {
        return (ErrorInfo) Proxy.newProxyInstance(ErrorInfo.class.getClassLoader(), new Class<?>[] {ErrorInfo.class},
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                        case "getErrorCode":
                            return code.get();
                        case "getType":
                            return ErrorType.HTTP_ERROR;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    static RequestSegmentData segment(String guid)
    {
        RequestSegmentData segment = new RequestSegmentData();
        segment.setRequestGUID(guid);
        return segment;
    }

    @Test
    void sendsSegmentsWhoseErrorsHaveIdsAndHangsAtOnce()
    {
        SnapshotRequestQueue queue = new SnapshotRequestQueue(new SnapshotReporter());
        RequestSegmentData known = segment("known");
        RequestSegmentData hang = segment("hang");
        RequestSegmentData waiting = segment("waiting");
        queue.enqueue(known, List.of(error(12)), "bt-known");
        queue.enqueue(hang, List.of(error(-3)), "bt-hang");
        queue.enqueue(waiting, List.of(error(12), error(0)), "bt-waiting");

        assertEquals(List.of(known, hang), queue.drainSnapshots());
        assertEquals("bt-known", known.getSummary());
        assertEquals("bt-hang", hang.getSummary());
        assertEquals(List.of(), queue.drainSnapshots());
    }

    @Test
    void sendsSegmentOnceItsErrorGetsAnIdAndDropsItAfterFiveAttempts()
    {
        SnapshotRequestQueue queue = new SnapshotRequestQueue(new SnapshotReporter());
        AtomicLong soonCode = new AtomicLong(0);
        AtomicLong lateCode = new AtomicLong(0);
        RequestSegmentData soon = segment("soon");
        queue.enqueue(soon, List.of(error(soonCode)), "bt-soon");
        queue.enqueue(segment("late"), List.of(error(lateCode)), "bt-late");

        assertEquals(List.of(), queue.drainSnapshots());
        soonCode.set(5);
        assertEquals(List.of(soon), queue.drainSnapshots());
        for (int attempt = 3; attempt <= 6; attempt++)
        {
            assertEquals(List.of(), queue.drainSnapshots(), "attempt " + attempt);
        }
        lateCode.set(9);
        assertEquals(List.of(), queue.drainSnapshots(), "a segment past five attempts is dropped");
    }
}
