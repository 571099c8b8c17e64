package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class MetricValueConverter
{
	private static Logger logger;
	
	private static final String[] strings = { decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ),
			decodeString( toXorChars( "" ) ) };
	
	static
	{
		logger = Logger.getLogger( decodeString( toXorChars( "" ) ) );
	}
	
	public static Long getMetricValue( Object bean, JMXAttributeDefinition attAttributeDefinition )
	{
		Long result = null;
				
		Object value = null;
		String getterChain = attAttributeDefinition.getGetterChain();
		if ( StringUtil.isEmpty( getterChain ) )
		{
		    value = bean;
		    result = toLongValue( value );
		}
		else
		{
		    try
		    {
		        value = ReflectionUtil.invokeGetterChain( bean, getterChain );

		    }
			catch( ReflectionException2 rE )
			{
				logger.error( strings[ 2 ] + getterChain, rE );
			}
			
			if ( null != value )
			{
			    result = toLongValue( value );
			}
		}
       
        return result;
	}

	protected static Long toLongValue( Object value )
	{
		Long result = null;
        
		if (logger.isDebugEnabled())
        {
            logger.debug( strings[ 1 ] + value + strings[ 0 ] );
        }

		if(value instanceof Long)
        {
            result = ((Long)value).longValue();
        }
        else if(value instanceof Integer)
        {
            result = ((Integer)value).longValue();
        }
        else if(value instanceof Short)
        {
            result = ((Short)value).longValue();
        }
        else if(value instanceof Double)
        {
            result = ((Double)value).longValue();
        }
        else if(value instanceof Float)
        {
            result = ((Float)value).longValue();
        }
        else if(value instanceof Boolean)
        {
            result = ((Boolean)value).booleanValue() ? 1L : (long)0;
        }
		else if ( value instanceof String )
		{
			try
			{
                result = Long.parseLong( (String) value );
			}
			catch( NumberFormatException e1 )
			{
				try
				{
                    result = Double.valueOf( Double.parseDouble( (String) value ) ).longValue();
				}
				catch( NumberFormatException e2 )
				{
				}
			}
		}
        
        return result;
	}

	// single-character constants get an extra XOR before decoding
	private static char[] toXorChars(String s) {
		char[] r = s.toCharArray();
		if (r.length == 1)
			r[0] ^= (char)(54);
		return(r);
	}

	private static String decodeString(char[] a) {
		int i;
		int l;
		char[] c;
		for (c = a, i = 0; i < (l = c.length); i++) {
			char value = c[ i ];
			int key;
			switch (i % 5) {
				case 0:
					key = 'O';
					break;
				case 1:
					key = 'W';
					break;
				case 2:
					key = 'M';
					break;
				case 3:
					key = 'j';
					break;
				default:
					key = '6';
			}
			c[ i ] = (char) (value ^ key);
		}
		return (new String(c)).intern();
	}
}
