package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionAttachment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;

import java.util.Map;

/**
 * Attached to a Play request's business transaction: the request data (cookies) to hand on to the
 * response when the request ends.
 */
class ExitCallOverrides extends TransactionAttachment {

    private final Map<String, CookieEntry> requestData;

    ExitCallOverrides(Map<String, CookieEntry> requestData) {
        this.requestData = requestData;
    }

    Map<String, CookieEntry> getRequestData() {
        return requestData;
    }
}
