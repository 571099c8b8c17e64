package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.collections.ClassKeyedMap;

import java.util.concurrent.ConcurrentLinkedQueue;

class ThreadQueueMap
{

    private ClassKeyedMap<Thread, ConcurrentLinkedQueue<MetricTask>> threadQueues = new ClassKeyedMap<Thread, ConcurrentLinkedQueue<MetricTask>>();

    void setQueue(Thread thread, ConcurrentLinkedQueue<MetricTask> queue)
    {
        threadQueues.put(thread, queue);
    }

    ConcurrentLinkedQueue<MetricTask> getQueue(Thread thread)
    {
        return threadQueues.get(thread);
    }
}
