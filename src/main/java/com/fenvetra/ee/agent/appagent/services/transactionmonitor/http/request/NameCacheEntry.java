package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** What the request reader remembers of a class: the display name it resolved for it. */
class NameCacheEntry
{
    volatile String displayName;
}
