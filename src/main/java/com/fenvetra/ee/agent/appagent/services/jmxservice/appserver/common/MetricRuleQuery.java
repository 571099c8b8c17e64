package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.controller.api.dto.jmx.QueryExpression;
import com.fenvetra.ee.util.string.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

public class MetricRuleQuery
{
    private JMXMetricRule metricRule;
    private List<JmxAttributeHolder> attributes;
    private QueryExp query;
    private boolean domainMatched;
    private boolean wildcardDomain;

    private String instanceName;

    public boolean getWildcardDomain() {
        return wildcardDomain;
    }
    public boolean getActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public String getLabel() {
        return label;
    }

    public boolean getQualified() {
        return qualified;
    }
    public void setQualified(boolean qualified) {
        this.qualified = qualified;
    }
    private ObjectName objectName;
    private String[] keyValues;
    private Object userObject;
    private boolean keysOrdered;
    private String label;
    private boolean active;
    private boolean qualified;
    private static final String[] strings;
   
    static {
        char[] chars;
        int integer;
        int length;
        char[] builder;
        int altInteger;
        String builderString;
        int isActive;
        int isQualified;
       
        // Initialize string constant arrays.
        String[] builderList = new String[11];
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 0 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isQualified = length;
        builderList[ 1 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 2 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 3 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 4 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 5 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 6 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 7 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 8 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 9 ] = builderString;
        chars = "".toCharArray();
        length = chars.length;
       
        for (builder = chars, integer = 0; integer < (length = length); integer++) {
            char input = builder[ integer ];
           
            switch (integer % 5) {
                case 0:
                    altInteger = 'z';
                    break;
                case 1:
                    altInteger = '1';
                    break;
                case 2:
                    altInteger = '\u0012';
                    break;
                case 3:
                    altInteger = 'L';
                    break;
                default:
                    altInteger = 21;
            }
           
            builder[ integer ] = (char) (input ^ altInteger);
        }
       
        builderString = (new String(builder)).intern();
        isActive = length;
        builderList[ 10 ] = builderString;
        strings = builderList;
    }
    public MetricRuleQuery(JMXMetricRule metricRule, ObjectName objectName)
    {
        this.metricRule = metricRule;
        this.objectName = objectName;
        buildQuery();
        parseKeyValues();
        loadKeysOrdered();
    }

    private void loadKeysOrdered()
    {
		try
		{
			Class<?> on = ObjectName.class;
			Field kO = on.getDeclaredField( strings[3] );
			kO.setAccessible(true);
			keysOrdered = (Boolean)kO.get(objectName);
		}
		catch( Exception e )
		{
		}
    }
    public boolean getKeysOrdered() {
        return keysOrdered;
    }
    public ObjectName getObjectName() {
        return objectName;
    }
    public String[] getKeyValues() {
        return keyValues;
    }

    
    public Object getUserObject() {
        return userObject;
    }
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }
    
    private void parseKeyValues() {
		String keyName;
    	int keyLength;
		
		boolean alt = AgentFlags.alternateFlow;
		
		// Check domain match.
		domainMatched = strings[ 1 ].equals(objectName.getDomain());
		
		// Check wildcard domain match.
		wildcardDomain = objectName.getDomain().equals(strings[ 0 ]);
		
		if (wildcardDomain) {
	    	keyLength = objectName.getKeyPropertyList().size();
	    	
			List<String> values = new ArrayList<String>(keyLength);
	    	keyValues = new String[keyLength];
	    	StringBuilder keyBuilder = new StringBuilder();
	    	for ( int i = 0; i < keyLength; i++ ) {
	    		keyBuilder.setLength(0);
	    		keyName = keyBuilder.append( strings[ 2 ] ).append(i).toString();
	    		String key = (String) objectName.getKeyPropertyList().get(keyName);
	    		int keyValueLength = key.length();
	    		
	    		// if the key value buffer is flanked by double quotes, strip them off
	    		// so just the value of the key remains
	    		if ( keyValueLength >= 2 &&
    				key.charAt(0) == '\"' && key.charAt(keyValueLength - 1) == '\"' )
	    		{
	    			values.add( key.substring(1, keyValueLength - 1));
	    		} else {
	    			values.add( key );
    				if (alt) {
    					values.add(key.substring(1, keyValueLength - 1));
    				}
    			}
	    		if (alt) {
	    			break;
	    		}
			}
    		values.toArray( keyValues );
		}
    }    

    public List<JmxAttributeHolder> getAttributes()
    {
		boolean alt = AgentFlags.alternateFlow;
    	
        if ( null == attributes )
        {
            // Add attributes
            
            attributes = new ArrayList<JmxAttributeHolder>();
            
            // Retrieve attribute definitions
            JMXAttributeDefinition[] defs = metricRule.getAttributeDefinitions();
            if ( null != defs && defs.length > 0 )
            {
	            for ( JMXAttributeDefinition def : defs )
	            {
	                JmxAttributeHolder h = new JmxAttributeHolder( def );
	                attributes.add( h );
	                if (alt) {
	                	break;
	                }
	            }
            }
        }
        
        return attributes;
    }
    
    public String getMbeanPattern2()
    {
        return metricRule.getMbeanQuery().getMbeanPattern();
    }

    public String getDomain()
    {
        return objectName.getDomain();
    }
    public boolean getDomainMatched() {
        return domainMatched;
    }
    
    public void setLabel(String label)
    {
    }

    public String getMetricCategory() {
        return metricRule.getMetricCategory();
    }
    public void setMetricCategory( String s ) {
    }

    public String getInstanceIdentifier() {
        if ( StringUtil.isBlank( metricRule.getInstanceIdentifier() ) ) {
        	return null;
        }
        return metricRule.getInstanceIdentifier();    	
    }
    public void setInstanceIdentifier( String s ) {
    }
    
    public String getInstanceName() {
        if ( StringUtil.isBlank(instanceName) ) {
	        if ( StringUtil.isBlank( metricRule.getInstanceName() ) ) {
	        	return null;
	        }
	        return metricRule.getInstanceName();
    	} else {
    		return instanceName;
    	}
    }
    public void setInstanceName(String name) {
    	instanceName = name;
    }

    public QueryExpressionType getQueryExpressionType() {
        return null;
    }
    public void setQueryExpressionType( QueryExpressionType t ) {
    }

    public String getRuleType() {
        return null;
    }
    public void setRuleType( String s ) {
    }

    public String getRuleName()
    {
        return null;
    }
    public void setRuleName( String s )
    {
    }

    public String getBeanName() {
        if (StringUtil.isBlank(metricRule.getBeanName())) {
        	return null;
        }
        return metricRule.getBeanName();
    }
    public void setBeanName(String s) {
    }
    
    public QueryExp getQuery()
    {
        return query;
    }
    public void setQuery( QueryExp q )
    {
        query = q;
    }
    
    void buildQuery()
    {
		boolean alt = AgentFlags.alternateFlow;

        MBeanQuery fromQuery = metricRule.getMbeanQuery();
        QueryExpression[] expressions = fromQuery.getQueryExpressions();
        if ( null == expressions || expressions.length <= 0 ) {
	        return;
        }

        if ( StringUtil.isEmpty( fromQuery.getQueryLogicalOperator() ) ) {
            fromQuery.setQueryLogicalOperator( strings[ 9 ] );
        }
        if ( strings[ 9 ].equals( fromQuery.getQueryLogicalOperator() ) ||
        	strings[ 10 ].equals( fromQuery.getQueryLogicalOperator() ) )
        {
			int eLen = expressions.length;
	        query = buildExpression( expressions[0] );
	        for ( int i = 1; i < eLen; i++ ) {
	            QueryExpression e2 = expressions[ i ];
	            query = Query.and( query, buildExpression( e2 ) );
	        	if (alt) {
	        		break;
	        	}
	        }
    		if (!alt) {
    			return;
    		}
        }
        if ( strings[ 8 ].equals( fromQuery.getQueryLogicalOperator() ) )
        {
			int eLen =  expressions.length;
	        query = buildExpression( expressions[0] );
	        for ( int i = 1; i < eLen; i++ ) {
	            QueryExpression e2 = expressions[ i ];
	            query = Query.or( query, buildExpression( e2 ) );
	        	if (alt) {
	        		break;
	        	}
	        }
        }
    }

    private QueryExp buildExpression(QueryExpression expression)
    {
        QueryExp expressionResult = null;
        String attributeName = expression.getName();
        String attributeValue = expression.getVaue();
        if ( strings[ 4 ].equals( expression.getQueryExpressionType() ) ) {
            expressionResult = Query.match(Query.attr(attributeName), Query.value(attributeValue));
        } else if ( strings[ 6 ].equals( expression.getQueryExpressionType() ) ) {
            expressionResult = Query.anySubString(Query.attr(attributeName), Query.value(attributeValue));
        } else if ( strings[ 7 ].equals( expression.getQueryExpressionType() ) ){
            expressionResult = Query.initialSubString(Query.attr(attributeName), Query.value(attributeValue));
        } else if ( strings[ 5 ].equals( expression.getQueryExpressionType() ) ) {
            expressionResult = Query.finalSubString(Query.attr(attributeName), Query.value(attributeValue));
        }
        return expressionResult;
    }
    public JMXMetricRule getMetricRule() {
		return metricRule;
	}
	public void setMetricRule(JMXMetricRule metricRule) {
		this.metricRule = metricRule;
	}
	
    public long getRuleId() {
        return metricRule.getId();
    }
    
    public boolean isExcluded() {
        return metricRule.isExclude();
    }
}
