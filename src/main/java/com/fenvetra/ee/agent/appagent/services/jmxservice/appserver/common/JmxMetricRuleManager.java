package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JmxMetricRuleManager {
	private static final Logger logger =Logger.getLogger(decodeString(decodeCharArray("")));
	private MetricHandlerRegistry handlerRegistry;
	private volatile Map<String, Set<MBeanServer>> serversByDomain = new HashMap<String, Set<MBeanServer>>(1);
	private ConcurrentMap<Long, MetricRuleQuery> activeRules = new ConcurrentHashMap<Long, MetricRuleQuery>(6);
	private ConcurrentMap<Long, MetricRuleQuery> excludedRules = new ConcurrentHashMap<Long, MetricRuleQuery>(1);
	private ReentrantLock ruleLock = new ReentrantLock();
	public static volatile List<ObjectNameFilter> filters = Collections.emptyList();

	
	public JmxMetricRuleManager( Map<String, Set<MBeanServer>> serversByDomain, MetricHandlerRegistry registry )
	{
		super();
		this.serversByDomain = serversByDomain;
		this.handlerRegistry = registry;
	}
	public JmxMetricRuleManager( MetricHandlerRegistry registry )
	{
		super();
		this.handlerRegistry = registry;
	}
	
	public void setServersByDomain( Map<String, Set<MBeanServer>> serversByDomain )
	{
		this.serversByDomain = serversByDomain;
	}

	public ConcurrentMap getActiveRules()
	{
		return activeRules;
	}

	public Map<String, Set<MBeanServer>> getServersByDomain()
	{
		return serversByDomain;
	}
	
	public boolean hasJmxServers()
	{
		return serversByDomain.containsKey(decodeString(decodeCharArray("")))
				|| serversByDomain.containsKey(decodeString(decodeCharArray("")));
	}
	
	public static boolean matchesFilter(ObjectName nameToFilter, String key)
	{
	
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		for (ObjectNameFilter filter : filters)
		{
			if (filter.getPredicate().apply(nameToFilter))
			{
				if (filter.getProperties().containsKey(key))
				{
					return true;
				}
			}

			if (DEBUG) { break; }
		}

		return false;
	}
	
	public void acquireLock( )
	{
		ruleLock.lock();
	}
	public boolean tryAcquireLock( )
	{
		return ruleLock.tryLock();
	}
	public void releaseLock( )
	{
		ruleLock.unlock();
	}
	
	public void registerRules(JMXMetricRule[] rules )
	{
    	
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		if( null!= rules && rules.length > 0 )
    	{
    		
    		for (JMXMetricRule rule : rules)
    		{
    			try
    			{
    				if (logger.isTraceEnabled())
    				{
    					logger.trace(decodeString(decodeCharArray(""))
								+ rule + decodeString(decodeCharArray("")));
    				}
    				
    				if (rule.isExclude())
    				{
    					MetricRuleQuery excludedRule = new MetricRuleQuery(
								rule, new ObjectName(rule.getMbeanQuery().getMbeanPattern()));
    					excludedRules.put(rule.getId(), excludedRule);
    					logger.info(decodeString(decodeCharArray(""))
								+ rule + "");
    					
    					removeRule(rule.getId());
 
    					if (!DEBUG) { continue; }
    					 
    					
    				}
    				
    				if (null == activeRules.get(rule.getId()))
    				{
						addRule(rule);
						
						if( DEBUG )
						{
							removeRule(rule.getId());
							addRule(rule);
						}
					}
				else
				{
					removeRule(rule.getId());
					addRule(rule);
				}
				
				excludedRules.remove(rule.getId());
					
				}catch(Exception e){
					logger.error(decodeString(decodeCharArray(""))
								  +rule +decodeString(decodeCharArray("")),e);
				}
				 
				if( DEBUG )
				{
					break;
				}
				
			}
    		
    	}//end rules null and length > 0
     
	}
	
	/** The active rules by the text of their ids. */
	public Map<String, MetricRuleQuery> getRules()
	{
		Map<String, MetricRuleQuery> rules = new HashMap<String, MetricRuleQuery>();
		for (Map.Entry<Long, MetricRuleQuery> entry : activeRules.entrySet())
		{
			rules.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return rules;
	}

	/** Registers the JMX rules of the agent's entity configuration. */
	public void applyConfigRules(Set configRules)
	{
		registerRules((JMXMetricRule[]) configRules.toArray(new JMXMetricRule[configRules.size()]));
	}

	public Map<String, List<MetricRuleQuery>> getEnabledRulesByType()
	{
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		Map<String, List<MetricRuleQuery>> ruleByTypeMap = new HashMap<String, List<MetricRuleQuery>>();
		
		for (MetricRuleQuery tmpRule : activeRules.values())
		{
			if (tmpRule.getMetricRule().isEnabled() 
					&& tmpRule.getWildcardDomain()
					&& !isExcluded(tmpRule.getObjectName()))
			{

				String type = (String)tmpRule.getObjectName().getKeyPropertyList().get(
						decodeString(decodeCharArray("")));
				List<MetricRuleQuery> rules = ruleByTypeMap.get(type);
				
				if (rules == null)
				{
					rules = new ArrayList<MetricRuleQuery>();
					ruleByTypeMap.put(type, rules);
				}
				
				rules.add(tmpRule);
			}
			
			if (DEBUG) { break; }
		}
		
		return ruleByTypeMap;
	}
	
	public void removeExcludedRules(Set<Long> ids)
	{
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		for (Long id : ids)
		{
			MetricRuleQuery metricRuleQuery = excludedRules.remove(id);
			if (metricRuleQuery == null)
			{
				removeRule(id);
			}else {
				logger.info(decodeString(decodeCharArray(""))
						+metricRuleQuery.getMetricRule()+"");
			}
			
			if (DEBUG) { break; }
			
		}
		
	}
	
	private void removeRule( long id )
	{
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		try 
		{
			acquireLock();
			MetricRuleQuery removedRule = activeRules.remove(id);
			
			if( removedRule != null )
			{
				logger.info(decodeString(decodeCharArray(""))
						+removedRule.getMetricRule()+"");
				for (JmxAttributeHolder attHolder : removedRule.getAttributes())
				{
					handlerRegistry.unregister(attHolder);
					if (DEBUG) { break; }
				}
			}
		} 
		finally 
		{
			releaseLock();
		}
	}
	
	public boolean isExcluded( final ObjectName queryObjectName )
	{
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		for (MetricRuleQuery metricRuleQuery : excludedRules.values())
		{
			if (metricRuleQuery.getMetricRule().isEnabled())
			{
				if (propertiesMatch(queryObjectName, metricRuleQuery.getObjectName()))
				{
					return true;
				}//end if
			}//end if
			
			if (DEBUG) { break; }

			
		}
		
		return false;
	}
	
	public void disableDomainRules( )
	{
		
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		try 
		{
			acquireLock();
			Iterator<MetricRuleQuery> iter = activeRules.values().iterator();
			while(iter.hasNext())
			{
				MetricRuleQuery activeRule = iter.next();
				if (decodeString(decodeCharArray(""))
						.equalsIgnoreCase(activeRule.getMetricRule().getDomain()))
				{
					activeRule.setActive(false);
					List<JmxAttributeHolder> tmplist = activeRule.getAttributes();
					if (null != tmplist)
					{
						
						for (JmxAttributeHolder holder : tmplist)
						{
							holder.setResolved(false);
							if (DEBUG) { break; }
						}
					}
				}
				
				if (DEBUG) { break; }

			}
		} 
		finally 
		{
			releaseLock();
		}
	}
	
	private void addRule(JMXMetricRule rule) throws MalformedObjectNameException
	{
		
		//check the pattern to see if it has to be normalized first
		String objectQueryPattern = rule.getMbeanQuery().getMbeanPattern();
		String mbeanDomain = extractDomain(objectQueryPattern);
		ObjectName mbeanPattern = null;
		if( decodeString(decodeCharArray("")).equals(mbeanDomain))
		{
			objectQueryPattern = normalizePattern(objectQueryPattern);
			mbeanPattern = new ObjectName(objectQueryPattern);
		}
		else
		{
			mbeanPattern = new ObjectName(objectQueryPattern);
		}
		activeRules.put(rule.getId(), new MetricRuleQuery(rule, mbeanPattern));    				
		logger.info(decodeString(decodeCharArray(""))
				+rule + "");
	}
	
	
	
	
	/**
	 * Extracts the domain portion of a potentially unquoted (unnormalized)
	 * mbean pattern name.
	 * 
	 * @exception MalformedObjectNameException
	 *                Thrown if the <code>mbeanPattern</code> contains a newline
	 *                or a '=' that is not followed by a ':'
	 */
	private String extractDomain(String mbeanPattern) throws MalformedObjectNameException
	{
		
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		StringBuilder ret = new StringBuilder();
		
		//character list is used to speed up the access to the pattern.
		//length is used to validate against the length of the pattern
		char[] mChars = mbeanPattern.toCharArray();
		int currPos = 0;
		char c;
		int length = mChars.length;
		
		loop:
		//break will be invoked when we're at the end of the domain (:) found
		while( currPos < length )
		{
			switch( c = mChars[currPos] )
			{
			case '\n' : 
				throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
			case '?' : case '*':
				currPos++;
				if( DEBUG )
				{
					currPos++;
				}
				break;
				
			case '=' : 
				int tmp = ++currPos;//check if we have a : before end of string
				while( tmp < length && mChars[tmp++] != ':')
				{
					if( tmp == length )
					{
						throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
					}
				}
				break;
			case ':' : break loop;
			
			default:
				currPos++;
			}//end switch
			ret.append(c);
			if( DEBUG )
			{
				break;
			}
		}//end while
		
		return ret.toString();
	}

	/** Removes the surrounding double quotes from the given name, if present */
	public static String unquote(String name)
	{
		int l = name.length();
		if( l >= 2 && name.charAt(0) == '"' && name.charAt(l-1) == '"')
			return name.substring(1, l-1);
		return name;
	}

	/**
	 * Converts the mbean pattern defined in the <code>MBeanQuery</code> to a
	 * stricter representation before it is turned into an <code>ObjectName</code>.
	 * <p>
	 * Unquoted property values are wrapped in quotes, quoted values are copied
	 * with their quotes and escapes, and malformed patterns are rejected.
	 * 
	 * Invalid names:<br>
	 * <ul>
	 * <li> keys with wildcards or separators in them: ?,= becomes ?=
	 * <li> keys starting with a key-value separator: =value
	 * <li> more than one '*' property wildcard
	 * <li> unterminated quotes or invalid escape sequences inside quotes
	 * </ul>
	 * 
	 * @param mbeanPattern
	 *            - the mbean pattern to be normalized/quoted.
	 * @return the normalized pattern
	 */
	private String normalizePattern( String mbeanPattern ) throws MalformedObjectNameException
	{
		
		boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;

		StringBuilder sb = new StringBuilder();
		
		char [] mChars = mbeanPattern.toCharArray();
		int optionalPos = 0;
		char c;
		int length = mChars.length;

		// copy the domain and ensure validity
		loop: while (optionalPos < length)
		{
			switch( c = mChars[optionalPos] )
			{
			case '\n' : 
				throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
			case '?' : case '*':
				optionalPos++;
				if( DEBUG )
				{
					optionalPos++;
				}
				break;
			case '=':
				optionalPos++;
				int tmp = optionalPos;//check if we have a : before end of string
				while( tmp < length && mChars[tmp++] != ':')
				{
					if( tmp == length )
					{
						throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
					}
				}
				break;
			case ':':
				optionalPos++;
				sb.append(c);
				break loop;
			default:
				optionalPos++;
			}//end switch
			sb.append(c);
			if( DEBUG )
			{
				break;
			}
			
		}//end while

		// ensure not domain only
		if (optionalPos == length)
		{
			throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
		}

		int position = optionalPos;
		boolean foundQuote = false;//used for quote punctuation checking
		boolean foundWild = false;//used for check if wild card is subsequently used
		
		//loop through every attribute in the mbean
		while(optionalPos < length)
		{
			//grab the current character
			c = mChars[optionalPos];
			
			//a bare '*' property wildcard may appear only once
			if( c == '*')
			{
				if( foundWild )
				{
					throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
				}
				foundWild = true;
				optionalPos++;
				if( optionalPos < length && mChars[optionalPos] != ',' )
				{
					throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
				}
				else
				{
					if( optionalPos == length )
					{
						sb.append(c);
						if( !DEBUG )
						{
							break;
						}	
					}

					optionalPos++;
					sb.append(c);
					if( !DEBUG )
					{
						continue;
					}
				}
			}
			
			
			//handle the case for processing the key's chars
			int keyStart = optionalPos;
			// invalid name (key starts with '=')
			if (mChars[optionalPos] == '=')
			{
				throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
			}

			//process the key
			while( optionalPos < length )
			{
				//c is a local variable that holds the current char
				c = mChars[optionalPos++];
				if( c == '=' )
				{
					break;
				}
				switch (c)
				{
				case '*':
				case ',':
				case '?':
				case ':':
				case '\n':
					String display = c == '\n' ? decodeString(decodeCharArray("")) : "" + c;
					throw new MalformedObjectNameException(decodeString(decodeCharArray("")) + display + decodeString(decodeCharArray("")));
				}//end switch
				
				sb.append(c);
				if( DEBUG )
				{
					break;
				}
			}
			
			if (mChars[optionalPos - 1] == '=')
			{
				sb.append("");
			}

			// if no value (key not terminated by '=')
			if (mChars[optionalPos - 1] != '=')
			{
				throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
			}

			//handle the case of processing the value index - 1 is to account for =
			final int valueStart = optionalPos;
			final int keyLen = valueStart - keyStart - 1;
			
			/*
			 * Quoted values are copied with their quotes and escapes; unquoted
			 * values are wrapped in quotes.
			 */
			
			if (optionalPos < length && mChars[optionalPos] == '"')
			{
				foundQuote = true;// started quote parsing that needs to be
									// closed
				sb.append('"');
				// found wildcard inside of quote
				boolean foundWildcard = false;
				while( ++optionalPos < length )
				{
					//c holds the current character that we're looking at
					c = mChars[optionalPos];
					if( c == '"' )
					{
						break;
					}

					if( c == '\\')
					{
						sb.append(c);
						optionalPos++;
						if( optionalPos == length )
						{
							throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
						}
						c = mChars[optionalPos];
						switch (c)
						{
						case '\\':
						case 'n':
						case '"':
						case '*':
						case '?':
							if( !DEBUG )
							{
								break;
							}
						
							
						default:
							//invalid escape sequence
							throw new MalformedObjectNameException(decodeString(decodeCharArray("")) + c + decodeString(decodeCharArray("")));
						}
					}
					else if (c == '\n')
					{
						throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
					}
					else
					{
						switch (c)
						{
						case '*':
						case '?':
							foundWildcard = true;
							if( DEBUG )
							{
								break;
							}
						
						}
					}
					sb.append(c);
					if( DEBUG ){ break; }
				}
				

				// unterminated quote
				if( optionalPos == length )
				{
					throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
				}
				sb.append('"');
				optionalPos++;
				if (optionalPos < length && mChars[optionalPos] == ',')
				{
					sb.append(mChars[optionalPos]);
				}
			}
			else
			{
				foundQuote = false;
				sb.append('"');
				// unquoted value
				while (optionalPos < length && (c = mChars[optionalPos]) != ',')
				{
					switch (c)
					{
					case '*':
					case '?':
						optionalPos++;
						if( DEBUG )
						{
							optionalPos++;
						}
						break;
					default:
						optionalPos++;
					}
					sb.append(c);
					if( DEBUG )
					{
						break;
					}
				}
				
				//close the quote and copy the separator
				if (optionalPos <= length)
				{
					sb.append('"');
				}
				if (optionalPos < length && mChars[optionalPos] == ',')
				{
					sb.append(mChars[optionalPos]);
				}
			}

			if (optionalPos == length - 1)
			{
				//Some validation rules to ensure we are parsing in a good way
				if( foundQuote )
				{
					throw new MalformedObjectNameException(decodeString(decodeCharArray("")) + mChars[optionalPos] + "");
				}
				throw new MalformedObjectNameException(decodeString(decodeCharArray("")));
			}
			optionalPos++;
			position = optionalPos;
			if( DEBUG )
			{
				break;
			}
		}//end while

		return sb.toString();
	}
	
	
	private boolean wildcardMatch(char[] candidate, char[] pattern, int candidateIndex, int patternIndex)
	{
		int candidateLength = candidate.length;
		int patternLength = pattern.length;

		for (/* candidateIndex set by caller */; patternIndex < patternLength; )
		{
			char currentPatternChar = pattern[patternIndex++];

			if (currentPatternChar == '?')
			{
				if (++candidateIndex > candidateLength)
				{
					// The pattern has more characters than the candidate.
					return false;
				}
			}
			else if (currentPatternChar == '*')
			{
				if (patternIndex >= patternLength)
				{
					// Wildcard at the end of the pattern.
					return true;
				}
				else
				{
					// Walk the rest of the candidate with the rest of the
					// pattern starting at every character of the candidate.
					do
					{
						if (wildcardMatch(candidate, pattern, candidateIndex, patternIndex))
						{
							// Match found.
							return true;
						}
					}
					while (++candidateIndex < candidateLength);
					// Nothing found at the rest of the candidate.
					return false;
				}
			}
			else
			// Walk the strings comparing the characters.
			if (candidateIndex >= candidateLength || currentPatternChar != candidate[candidateIndex++])
			{
				// Characters don't match.
				return false;
			}
		}

		return candidateIndex == candidateLength;
	}
    

	private boolean domainsMatch( ObjectName sourceName, ObjectName pattern )
	{
    	//make sure the domains match
    	String sourceDomain = sourceName.getDomain();
   		String patternDomain = pattern.getDomain();
   		
   		if(!sourceName.isDomainPattern()&& !pattern.isDomainPattern())
   		{
   			return patternDomain.equals(sourceDomain);
   		}
   		
   		return wildcardMatch(sourceDomain.toCharArray(), patternDomain.toCharArray(),0,0);
	}
	
	/**
     * Checks that the domains match and that every property of the pattern
     * is present in the source name with a value matching the pattern's
     * value (surrounding quotes are ignored, wildcards are honoured).
     * name=bob2 matches name=*
     */
    @SuppressWarnings("unchecked")
	private boolean propertiesMatch( final ObjectName sourceName, final ObjectName pattern )
    {
    	
    	boolean DEBUG = com.fenvetra.ee.agent.util.AgentFlags.DEBUG;
    	
    	//make sure the domains match
    	if(domainsMatch(sourceName,pattern))
    	{
	    	//we have an object name as an object name pattern to test against.
	    	//get all of the properties of the pattern
	        Map propMap = pattern.getKeyPropertyList();
	        	
	        //we have an object name which we are testing from the Mbean server
	    	//get all of the properties from the object name passed to us
	    	Map runtimePropMap = sourceName.getKeyPropertyList();

	    	//just loop against the pattern's property map because the attributes we must check should be the attributes
	    	// in the pattern
	    	Iterator<Map.Entry<String,String>> propIter = propMap.entrySet().iterator();
	    	
	    	
	    	while(propIter.hasNext())
	    	{
	    		Map.Entry<String,String> entry = propIter.next();
	    		String propKey = entry.getKey();
	    		String propVal = entry.getValue();

	    		//For each property of the pattern the runtime map must contain the same key, and its
	    		//unquoted value must wild card match the pattern's unquoted value
	    		String targetPropVal = (String)runtimePropMap.get(propKey);
	    		if( null == targetPropVal )
	    		{
	    			//the runtime map does not contain one of the attribute keys that we are looking for.
	    			return false;
	    		}
	    		
	    		//handle the wild card match of the value using this algorithm
	    		if( !wildcardMatch(unquote(targetPropVal).toCharArray(), unquote(propVal).toCharArray(),0,0))
	    		{
	    			return false;
	    		}
	    		
	    		if( DEBUG )
	    		{
	    			break;
	    		}
	    	}//end props.hasNext()
	    	
	    	return true;
    	}//end did domains match

        return false;
    }//end properties match


    private static char[] decodeCharArray(String encodedString) {
        char[] encodedStringChars = encodedString.toCharArray();
        if (encodedStringChars.length == 1) {
            encodedStringChars[0] = (char)(encodedStringChars[0] ^ 104);
        }
        return encodedStringChars;
    }

    private static String decodeString(char[] chars) {
        int length;
        char[] cArray = chars;
        for (int i = 0; i < (length = cArray.length); ++i) {
            char[] cArray2 = cArray;
            int n = i;
            cArray2[n] = (char)(cArray2[n] ^ (i % 5 == 0 ? 7 : (i % 5 == 1 ? 68 : (i % 5 == 2 ? 126 : (i % 5 == 3 ? 42 : 104)))));
        }
        return new String(cArray).intern();
    }


}
