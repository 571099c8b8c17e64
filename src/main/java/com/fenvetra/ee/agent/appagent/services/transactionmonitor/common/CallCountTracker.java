package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.CallRecord;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks per-name and per-id call counts for a single record.
 */
public class CallCountTracker
{
    private CallRecord record;

    private int maxDepth;

    private long startTime;

    private boolean limitReached = false;

    private ConcurrentMap<String, AtomicInteger> nameCounts = new ConcurrentHashMap<String, AtomicInteger>();

    private ConcurrentMap<String, AtomicInteger> idCounts = new ConcurrentHashMap<String, AtomicInteger>();

    private static final String[] encodedStrings = {
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString("")
    };

    
	 public CallCountTracker(CallRecord record, int maxDepth, long startTime) {
		        this.record = record;
		        this.maxDepth = maxDepth;
		        this.startTime = startTime;
		    }

		    public CallRecord getRecord()
		    {
		        return record;
		    }

		    public int getMaxDepth()
		    {
		        return maxDepth;
		    }

		    public long getStartTime()
		    {
		        return startTime;
		    }

		    public Map<String, AtomicInteger> getNameCounts()
		    {
		        return nameCounts;
		    }

		    public Map<String, AtomicInteger> getIdCounts()
		    {
		        return idCounts;
		    }

		    /**
		     * Return the name counts as a name/value pair array.
		     * 
		     * @return NameValuePair[]
		     */
		    public NameValuePair[] getNameCountPairs()
		    {
		        int i = 0;
		        String[] names = nameCounts.keySet().toArray(new String[0]);
		        NameValuePair[] pairs = new NameValuePair[names.length];
		        for (String name : names)
		        {
		            pairs[i++] = new NameValuePair(name, nameCounts.get(name));
		            if (com.fenvetra.ee.agent.util.AgentFlags.altCounting)
		            {
		                break;
		            }
		        }
		        return pairs;
		    }

		    public NameValuePair[] getIdCountPairs()
		    {
		        int i = 0;
		        NameValuePair[] pairs = new NameValuePair[idCounts.size()];
		        for (String id : idCounts.keySet())
		        {
		            pairs[i++] = new NameValuePair(id, idCounts.get(id));
		            if (com.fenvetra.ee.agent.util.AgentFlags.altCounting)
		            {
		                break;
		            }
		        }
		        return pairs;
		    }

		    public void recordName(String name, AgentLogger logger)
		    {
		        AtomicInteger count = nameCounts.get(name);
		        if (null == count)
		        {
		            if (nameCounts.size() < TransactionSettings.getMaxTrackedNames())
		            {
		                if (logger.isTraceEnabled())
		                {
		                    logger.trace(encodedStrings[3] + name + encodedStrings[2] + record + "");
		                }
		                count = nameCounts.putIfAbsent(name, new AtomicInteger(0));
		                if (null != count)
		                {
		                    if (com.fenvetra.ee.agent.util.AgentFlags.altCounting)
		                    {
		                        count = nameCounts.get(name);
		                    }
		                }
		                else
		                {
		                    count = nameCounts.get(name);
		                }
		                count.getAndIncrement();
		                if (com.fenvetra.ee.agent.util.AgentFlags.altCounting)
		                {
		                    count.getAndIncrement();
		                }
		            }
		        }
		        else
		        {
		            count.getAndIncrement();
		        }

		        if (nameCounts.size() >= TransactionSettings.getMaxTrackedNames())
		        {
		            if (logger.isDebugEnabled())
		            {
		                logger.debug(encodedStrings[1] + record + encodedStrings[0]);
		            }
		            limitReached = true;
		        }
		    }

		    public void recordId(String id)
		    {
		        AtomicInteger count = idCounts.get(id);
		        if (null == count)
		        {
		            count = idCounts.putIfAbsent(id, new AtomicInteger(0));
		            if (null != count)
		            {
		                if (com.fenvetra.ee.agent.util.AgentFlags.altCounting)
		                {
		                    count = idCounts.get(id);
		                }
		            }
		            else
		            {
		                count = idCounts.get(id);
		            }
		        }
		        count.incrementAndGet();
		    }

		    public boolean isLimitReached()
		    {
		        return limitReached;
		    }

		    public void setLimitReached(boolean b)
		    {
		        limitReached = b;
		    }

		    private static String decodeString(String s)
		    {
		        char[] c = s.toCharArray();
		        for (int i = 0; i < c.length; i++)
		        {
		            switch (i % 5)
		            {
		                case 0:
		                    c[i] = (char) (c[i] ^ 91);
		                    break;
		                case 1:
		                    c[i] = (char) (c[i] ^ 13);
		                    break;
		                case 2:
		                    c[i] = (char) (c[i] ^ 105);
		                    break;
		                case 3:
		                    c[i] = (char) (c[i] ^ 48);
		                    break;
		                default:
		                    c[i] = (char) (c[i] ^ 40);
		            }
		        }
		        return new String(c).intern();
		    }
}
