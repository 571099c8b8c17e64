package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import org.apache.log4j.Logger;

@Deprecated
public class TransactionRegistry implements ContextStore {
	private static Logger log =
		Logger.getLogger(decodeString(decodeChars("")));

	
	private final ConcurrentMap2<String, TransactionContext2> cache =
		new BoundedCache<String, TransactionContext2>(1024, 10000, encodedStrings[8],
				encodedStrings[7]);

	public void clearCache() {
		cache.clear();
	}
	public void onRelease() { }
	
	public String getCurrentKey() {
		
		
		TransactionContext2 context =
			TransactionMonitorService3.getInstance().getCurrentContext();
		
		if (context == null) 
			return null;

		if (context.isAltKeyMode())
			return context.getAltKey();
		
		String key = context.getKey();
		
		// Ensure we are tracking the context.
		if (key == null) {
			key = registerContext(context);
			context.setKey(key);
		}
		
		return key;
	}
	

	
	public String registerContext(TransactionContext2 context) {

		String key = generateKey();
		String altKey = context.getAltKey();
		if (altKey != null) {
			cache.put(altKey, context);
			if (
					com.fenvetra.ee.agent.util.AgentFlags.dualKeyMode							) {
				cache.put(key, context);
			}
		} else {
			cache.put(key, context);
		}
		
		
		if (log.isDebugEnabled()) {
			log.debug(encodedStrings[11] + context + encodedStrings[10] + key);
		}
	
		return key;
	}
	
	public boolean bindCurrentName(String name) {
		
		if (name == null) return false;
		

		
		TransactionContext2 context =
			TransactionMonitorService3.getInstance().getCurrentContext();
		
		if (context == null) return false;
		
		if (context.isAltKeyMode()) {
			log.warn(encodedStrings[6]
				+ context.getDescriptor().getName() + "");
			return false;
		}

		replaceMapping(context.getKey(),
				name,
				context);
	
		context.setKey(name);
		
		return true;
	}
	
	/** Replace the keys for the given context with a different set of keys. */
	public void replaceMapping(
			String oldKey,
			String newName,
			TransactionContext2 context) {
				
		boolean dualKeys =
			com.fenvetra.ee.agent.util.AgentFlags.dualKeyMode;

		String altKey =
			context.getAltKey();
		
		// Remove old keys.
		if (oldKey != null) {
			if (altKey != null) {
				cache.remove(altKey);
				if (dualKeys) {
					cache.remove(oldKey);
				}
			} else {
				cache.remove(oldKey);
			}
		}
		
		// Add new keys.
		if (altKey != null) {
			cache.put(altKey, context);

			if (dualKeys) {
				cache.put(newName, context);
			}
		} else {
			cache.put(newName, context);
		}
		

		if (log.isDebugEnabled()) {
			log.debug(encodedStrings[4] + oldKey
					+ encodedStrings[5] + newName + "");
		}		
	}
	
	
	public TransactionContext2 getContext(String key) {
		return  cache.get(key);
	}
	
	


	
	public String registerAndGet(
			TransactionContext2 context,
			String name) {

		boolean dualKeys =
			com.fenvetra.ee.agent.util.AgentFlags.dualKeyMode;

		TransactionState state =
			TransactionMonitorService3.getInstance().getCurrentState();

		// Set when the name is taken from the current state and no keys are added.
		boolean skipKeys = false;

		if (state != null) {
			
			String name2 = state.getName();

			if (name2 != null) {
				name = name2;
				
				if (log.isDebugEnabled()) {
					log.debug(encodedStrings[2] + context + encodedStrings[1] + name);
					skipKeys = !dualKeys;
				} else {
					skipKeys = true;
				}
			}
			
		}

		if (!skipKeys) {
		
			String altKey =
				context != null ? context.getAltKey(): null;
	
		
		
			// Add keys to the map.
			if (name == null) name = generateKey();
			if (context != null) {
				if (altKey == null) {
					cache.put(name, context);
				} else {
					cache.put(altKey, context);
					if (dualKeys) {
						cache.put(name, context);
					}
				}
			}
		
		
			if (log.isDebugEnabled()) {
				log.debug(encodedStrings[0] + context + encodedStrings[3] + name);
			}
		}
		
	
		if (context != null)
			context.setKey(name);
		return name;
	}
	
	private String generateKey() {
		return  UniqueIdGenerator.generate();
	}
	
	
	public boolean removeContext(TransactionContext2 context) {

		if (context == null) return false;
		
		String key = context.getKey();
		
		if (key == null) 
			return false;
		
		String altKey =
			context.getAltKey();
		

		TransactionContext2 existing = null;
		
		if (altKey == null) 
			existing = cache.get(key);
		else
			existing = cache.get(altKey);

		
		if (context.equals(existing)) {
			if (altKey == null) {
				cache.remove(key);
				if (
						com.fenvetra.ee.agent.util.AgentFlags.dualKeyMode								) {
					cache.remove(altKey);
				}
			} else {
				cache.remove(altKey);
			}
			
			if (log.isDebugEnabled()) {
				log.debug(encodedStrings[9] + context);		
			}
			
			return true;
		} else
			
			return false;
	}
	
	
	
	
	public AsyncTransaction exportContext(TransactionContext2 context) {
		throw new UnsupportedOperationException();
	}
	
	
	public void importContext(
		AsyncTransaction async,
		String threadName,
		TransactionContext2 context) {
		throw new UnsupportedOperationException();
	}

	
	
	
	
	public void restoreContext(
			TransactionHandle handle,
			TransactionContext2 context) {
		throw new UnsupportedOperationException();
	}

	
	
	
	public TransactionContext2 loadContext(
			TransactionHandle handle) {
		throw new UnsupportedOperationException();
	}

	public void reset() {
		clearCache();
	}

	public void remove(TransactionContext2 context) {
		removeContext(context);
	}

	public TransactionContext2 get(TransactionHandle handle) {
		return loadContext(handle);
	}

	public TransactionContext2 get(AsyncTransaction handle) {
		return loadContext(handle);
	}

	public void put(AsyncTransaction handle, TransactionContext2 context) {
		restoreContext(handle, context);
	}

	public TransactionContext2 getByCallerId(Object callerId) {
		for (TransactionContext2 context : cache.values()) {
			if (callerId != null && callerId.equals(context.getCallerId())) {
				return context;
			}
		}
		return null;
	}
	
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] = (char)(c[0] ^ 9);
		}
		return c;
	}

	
	private static String decodeString(char[] encodedString) {
		int i = 0;
		for (char c : encodedString) {
			switch (i % 5) {
				case 0:
					c = (char)(c ^ 104);
					break;
				case 1:
					c = (char)(c ^ 54);
					break;
				case 2:
					c = (char)(c ^ 36);
					break;
				case 3:
					c = (char)(c ^ 70);
					break;
				default:
					c = (char)(c ^ 9);
			}
			encodedString[i++] = c;
		}
		
		return new String(encodedString).intern();
	}
	
	private static final String[] encodedStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
		
	};
}
