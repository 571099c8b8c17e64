package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EndpointEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EndpointReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.util.EndpointKeySet;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import com.fenvetra.ee.util.EndpointKeys;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of registered service endpoints, indexed by key, by id and by endpoint type.
 */
public class ServiceEndpointCache implements ServiceEndpointCorrelator
{
    private static final Logger logger;
    

    public static final int DEFAULT_SYNC_THRESHOLD     			= 25;

    public static final int DEFAULT_ASYNC_THRESHOLD     		= 40;

    public static final int DEFAULT_MIN_WEIGHT 					= 1;

    public static final int DEFAULT_MAX_SIZE 					= 100;

    public static final int DEFAULT_CACHE_CAPACITY 				= 2000;

    private volatile int 			syncThreshold 	  	= DEFAULT_SYNC_THRESHOLD;
    private volatile int 			asyncThreshold 		= DEFAULT_ASYNC_THRESHOLD;
    private volatile int 			minWeight 	  		= DEFAULT_MIN_WEIGHT;
    private volatile int 			maxSize   	  		= DEFAULT_MAX_SIZE;

    private volatile boolean      	enabled           	= true;

    private final BoundedCache<String	, ServiceEndpointIdentity>		entriesByKey;
    private volatile int										entryCount 				= 0;
    private final BoundedCache<Long		, ServiceEndpointIdentity>		entriesById;
    private final BoundedCache<ServiceEndpointType	, EndpointKeySet<String>>		keysByType;

    private final EndpointReporter  								reporter;
    
    private final TransactionContext3					monitorContext;
    
    public ServiceEndpointCache(EndpointReporter reporter, TransactionContext3 monitorContext, AgentConfiguration agentConfiguration)
    {	
    	this.reporter = reporter;
    	this.monitorContext = monitorContext;

        entryCount = 0;
        entriesByKey = new BoundedCache<String, ServiceEndpointIdentity>(DEFAULT_CACHE_CAPACITY, BoundsPolicy.EXCEPTION_IF_BOUND_EXCEEDED, strings[9], strings[7], monitorContext, agentConfiguration);
        entriesById  = new BoundedCache<Long, ServiceEndpointIdentity>(DEFAULT_CACHE_CAPACITY, BoundsPolicy.SILENT_FAIL_BOUND_EXCEEDED, strings[9], strings[6], monitorContext, agentConfiguration);
        keysByType   = new BoundedCache<ServiceEndpointType, EndpointKeySet<String>>(DEFAULT_CACHE_CAPACITY, BoundsPolicy.SILENT_FAIL_BOUND_EXCEEDED, strings[9], strings[8], monitorContext, agentConfiguration);

        entriesByKey.setEnabled(true);
        keysByType.setEnabled(true);
        entriesById.setEnabled(true);
        
    }

    /**
     * Set the threshold for endpoints whose type is sync. Clears all stored endpoints.
     *
     * @param threshold the number of registered endpoints after which no new endpoints are stored.
     */
    public void setSyncThreshold(int threshold)
    {
        clearAll();
        syncThreshold 	= threshold;
    }

    /**
     * Set the threshold for endpoints whose type is async. Clears all stored endpoints.
     *
     * @param threshold the number of registered endpoints after which no new endpoints are stored.
     */
    public void setAsyncThreshold(int threshold)
    {
        clearAll();
        asyncThreshold 	= threshold;
    }

    /**
     * Set the maximum size.
     *
     * @param size the maximum size
     */
    public void setMaxSize(int size)
    {
        maxSize = size;
    }

    /**
     * Set the minimum weight a transaction context must reach.
     *
     * @param weight the minimum weight
     */
    public void setMinWeight(int weight)
    {
        minWeight = weight;
    }

    /**
     * Get the threshold for endpoints whose type is sync.
     *
     * @return  the max number of endpoints stored.
     */
    public int getSyncThreshold()
    {
        return syncThreshold;
    }

    /**
     * Get the threshold for endpoints whose type is async.
     *
     * @return  the max number of endpoints stored.
     */
    public int getAsyncThreshold()
    {
        return asyncThreshold;
    }
    /**
     * @return the maximum size.
     */
    public int getMaxSize()
    {
        return maxSize;
    }

    /**
     * @return the minimum weight.
     */
    public int getMinWeight()
    {
        return minWeight;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * @return the reporting channel for this registry.
     */
    public EndpointReporter getReporter()
    {
        return reporter;
    }

    public Long registerEndpoint(ServiceEndpointIdentity identity)
    {
        Long endpointId;
        if (shouldSkip(identity))
        {
            return null;
        }

        Map<String, String> properties = new HashMap<String,String>(1);
        properties.put(strings[13], identity.getTypeName());

        // the key under which the endpoint is registered
        String rawKey	  = identity.getKey();

        endpointId = reporter.register(new EndpointEvent(
        		rawKey,
                identity.getName(),
                identity.getName(),
                properties));

        if (reporter.isLimitReached())
        {
            if (logger.isInfoEnabled())
            {
                logger.info(String.format(strings[14], getMaxSize()));
            }
            return null;
        }

        identity.setId(endpointId);
        
        storeEntry(identity);

        if (logger.isDebugEnabled())
        {
            logger.debug(String.format(strings[15] + endpointId));
        }
        
        return endpointId;
    }

    public Long getEndpointId(ServiceEndpointIdentity identity)
    {
        return registerEndpoint(identity);
    }

    public boolean shouldSkip(TransactionState state)
    {
        return !enabled;
    }

    public boolean isAsyncEnabled()
    {
        return enabled && asyncThreshold > 0;
    }

    public int getMaxEndpoints() { return getSyncThreshold(); }

    public void setMaxEndpoints(int max) { setSyncThreshold(max); }

    public int getMaxPerType() { return getAsyncThreshold(); }

    public void setMaxPerType(int max) { setAsyncThreshold(max); }

    public int getMaxTotal() { return getMaxSize(); }

    public void setMaxTotal(int max) { setMaxSize(max); }

    public int getMaxPerApplication() { return getMinWeight(); }

    public void setMaxPerApplication(int max) { setMinWeight(max); }

    public void unregisterEndpoint(Long endpointId)
    {
        ServiceEndpointIdentity identity = detachEntry(endpointId);
        if (identity != null)
        {
            entriesById.remove(endpointId);
            reporter.unregister(new EndpointEvent(identity.getKey(), identity.getKey(), identity.getTypeName(), null));
            entriesByKey.remove(identity.getKey());
            entryCount--;
        }
    }

    public int getEntryCount()
    {
        return entryCount;
    }

    public void clearAll()
    {
    	entryCount = 0;
        entriesByKey.clear();
        entriesById.clear();
        keysByType.clear();
    }

    public boolean passesWeightThreshold(TransactionContext context)
    {
        boolean isAboveWeight 	= (context.getWeight() ? 1 : 0) >= minWeight ;

        if (logger.isDebugEnabled())
        {
            if (isAboveWeight)
            {
                StringBuilder messageBuilder = new StringBuilder(strings[4]);
                messageBuilder.append(this.minWeight);
                messageBuilder.append(strings[5]);
                messageBuilder.append(strings[2]);
                messageBuilder.append(strings[3]);
                logger.debug(messageBuilder.toString());
            }
        }
        
        return isAboveWeight;
    }

	public boolean isAboveThreshold(ServiceEndpointIdentity identity) 
	{
		EndpointKeySet<String> keys = keysByType.get(EndpointKeys.toKey(identity.getType()));
		if(keys==null)
		{
			return false;
		}

		if(entriesByKey.containsKey(identity.getKey()))
		{
			return false;
		}
		
		int threshold = thresholdFor(identity.getType());

		boolean isAboveThreshold = keys.size() >= threshold;
        if (logger.isDebugEnabled())
        {
            if (isAboveThreshold)
            {
                StringBuilder messageBuilder = new StringBuilder(strings[4]);
                messageBuilder.append(threshold);
                messageBuilder.append(strings[17]);
                messageBuilder.append(identity.getTypeName());
                messageBuilder.append(strings[16]);
                messageBuilder.append(strings[18]);
                messageBuilder.append(strings[19]);
                logger.debug(messageBuilder.toString());
            }
        }
        
        return isAboveThreshold;
	}

    private int thresholdFor(ServiceEndpointType type) {
    	if (type.equals(ServiceEndpointType.ASYNC))
    	{
    		return asyncThreshold;
    	}
    	
		// by default, everything counts as sync 
    	return syncThreshold;
	}

	private boolean shouldSkip(ServiceEndpointIdentity identity)
    {
    	if(isAboveThreshold(identity))
    	{
    		return true;
    	}
        else
        {
        	return false;
        }
    }

    private void storeEntry(ServiceEndpointIdentity identity)
    {
    	// -- storeEntry --
    	
    	if (entriesByKey.put(identity.getKey(), identity) == null) {
    		// increment the size counter only if a new key was added
    		entryCount++;
    	}

    	// -- indexEntryByKeyType --

    	indexEntry(identity);

    	// -- indexEntryById --

    	if (identity.getId()!=null)
    	{
    		entriesById.put(identity.getId(), identity);
    	}
    	
        if (logger.isDebugEnabled())
        {
            logger.debug(strings[0] + identity.getId() + strings[1] + identity.getName() + strings[1] + identity.getType());
        }

    }
    
    private void indexEntry(ServiceEndpointIdentity identity)
    {
        EndpointKeySet<String> keys = keysByType.get(EndpointKeys.toKey(identity.getType()));
        if(keys==null)
        {
        	// initialize a new set of keys
        	keys = keysByType.putIfAbsent(EndpointKeys.toKey(identity.getType()), new EndpointKeySet<String>());
        	
        	// putIfAbsent returns null when our new set was inserted, so fetch it from the cache;
        	// otherwise it returned the set stored by another thread
        	if(keys==null) {
				EndpointKeySet<String> tmpKeys = keysByType.get(EndpointKeys.toKey(identity.getType()));
				keys = (EndpointKeySet<String>)tmpKeys;
        	}
        }
        
        keys.add(identity.getKey());

        if (logger.isDebugEnabled())
        {
            logger.debug(strings[10] + identity.getKey() + strings[11] + identity.getId());
        }
    }

    private ServiceEndpointIdentity detachEntry(Long endpointId)
    {
        // -- detachEntryById --
        
    	// get this entry
        ServiceEndpointIdentity entry = (ServiceEndpointIdentity) entriesById.get(endpointId);
        if (entry!=null)
        {
            EndpointKeySet<String> keys = keysByType.get(EndpointKeys.toKey(entry.getType()));
            keys.remove(entry.getKey());
        }


        if (logger.isDebugEnabled())
        {
            logger.debug(strings[12] + endpointId +
                    (entry != null ? strings[1] + entry : ""));
        }

        return entry;
    }
    
    public static final String STRING_E;
    
    public static final String STRING_C;
    
    public static final String STRING_B;
    
    public static final String STRING_D;
    
    public static final String STRING_F;
    
    private static final String[] strings;
    
    static
    {
    	String[] values = new String[20];
    	STRING_E = decodeString(toXorChars(""));
    	STRING_C = decodeString(toXorChars(""));
    	STRING_B = decodeString(toXorChars(""));
    	STRING_D = decodeString(toXorChars(""));
    	STRING_F = decodeString(toXorChars(""));
    	values[0] = decodeString(toXorChars(""));
    	values[1] = decodeString(toXorChars(""));
    	values[2] = decodeString(toXorChars(""));
    	values[3] = decodeString(toXorChars(""));
    	values[4] = decodeString(toXorChars(""));
    	values[5] = decodeString(toXorChars(""));
    	values[6] = decodeString(toXorChars("")).intern();
    	values[7] = decodeString(toXorChars("")).intern();
    	values[8] = decodeString(toXorChars("")).intern();
    	values[9] = decodeString(toXorChars("")).intern();
    	values[10] = decodeString(toXorChars("")).intern();
    	values[11] = decodeString(toXorChars("")).intern();
    	values[12] = decodeString(toXorChars("")).intern();
    	values[13] = decodeString(toXorChars("")).intern();
    	values[14] = decodeString(toXorChars("")).intern();
    	values[15] = decodeString(toXorChars("")).intern();
    	values[16] = decodeString(toXorChars("")).intern();
    	values[17] = decodeString(toXorChars("")).intern();
    	values[18] = decodeString(toXorChars("")).intern();
    	values[19] = decodeString(toXorChars(""));
    	
    	strings = values;
    	logger = Logger.getLogger(decodeString(toXorChars("")));
    }
    
    private static char[] toXorChars(String str)
        {
          char[] chars = str.toCharArray();
          if (chars.length == 1) {
            chars[0] ^= 0x5D;
          }
          return chars;
        }
        
        private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++)
        switch (i % 5) {
        case 0: 
          chars[i] = ((char)(chars[i] ^ 0x1B));
          break;
        case 1: 
          chars[i] = ((char)(chars[i] ^ 0x69));
          break;
        case 2: 
          chars[i] = ((char)(chars[i] ^ 0x6A));
          break;
        case 3: 
          chars[i] = ((char)(chars[i] ^ 0x10));
          break;
        default: 
          chars[i] = ((char)(chars[i] ^ 0x5D));
        }
      return new String(chars).intern();
    }
}
