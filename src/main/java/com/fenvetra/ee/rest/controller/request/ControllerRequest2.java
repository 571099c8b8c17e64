package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.List;

/** A statistics request to the controller, or the controller's answer to it. */
public interface ControllerRequest2 extends ControllerRequest3
{
    void setStats(List<TopSummaryStatsItem> stats);

    void setNodeId(Object nodeId);

    ResponseStatus send() throws ControllerException;

    boolean hasChanges();

    boolean isSuccess();

    String getStatusMessage();
}
