package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The trail an exit call to another application leaves on the calling transaction: the remote
 * application, the calling transaction's GUID, the exit point and the call's line.
 */
public class CrossAppBreadCrumb
{
    public enum CallType
    {
        SYNC, ASYNC
    }

    private final String remoteApp;
    private final String exitTransactionGuid;
    private final TransactionExitPointType exitPointType;
    private final String exitPointName;
    private final String calledMethodLineNumber;
    private final String calledTransactionGuid;
    private final String componentId;
    private final CallType callType;

    public CrossAppBreadCrumb(String remoteApp, String exitTransactionGuid, TransactionExitPointType exitPointType,
                              String exitPointName, String calledMethodLineNumber, String calledTransactionGuid,
                              String componentId, CallType callType)
    {
        this.remoteApp = remoteApp;
        this.exitTransactionGuid = exitTransactionGuid;
        this.exitPointType = exitPointType;
        this.exitPointName = exitPointName;
        this.calledMethodLineNumber = calledMethodLineNumber;
        this.calledTransactionGuid = calledTransactionGuid;
        this.componentId = componentId;
        this.callType = callType;
    }

    @Override
    public String toString()
    {
        return "CrossAppBreadCrumb[" + remoteApp + ", " + exitTransactionGuid + ", " + exitPointType + ", " + exitPointName
                + ", " + calledMethodLineNumber + ", " + calledTransactionGuid + ", " + componentId + ", " + callType + "]";
    }
}
