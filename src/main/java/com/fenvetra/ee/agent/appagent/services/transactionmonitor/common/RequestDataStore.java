package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BoundedDataCollector;

/** The data one request keeps: its id, its current exit call and the collector of its data. */
public class RequestDataStore
{
    /** An exit call of the request: what identifies it, its description and the detail given to it. */
    public static class ExitCallRecord
    {
        private final String identifier;
        private final String description;
        private String detail;

        public ExitCallRecord(String identifier, String description)
        {
            this.identifier = identifier;
            this.description = description;
        }

        public String getIdentifier()
        {
            return identifier;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDetail(String detail)
        {
            this.detail = detail;
        }
    }

    private Object requestId;

    private ExitCallRecord exitCall;

    private BoundedDataCollector collector = BoundedDataCollector.instance;

    public static ExitCallRecord getExitCall(RequestDataStore store)
    {
        return store.exitCall;
    }

    public static BoundedDataCollector getCollector(RequestDataStore store)
    {
        return store.collector;
    }

    public Object getRequestId()
    {
        return requestId;
    }

    /** Replaces the shared empty collector with one of the request's own. */
    public static void createCollector(RequestDataStore store)
    {
        store.collector = new BoundedDataCollector();
    }
}
