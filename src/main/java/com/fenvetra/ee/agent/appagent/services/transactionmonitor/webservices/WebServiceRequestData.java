package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ReflectiveHttpRequestReader;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebServiceRequestData extends HttpRequestData {
	
	private static final String[] messages;
	private static final Logger logger;
	private static final String unknownValue;
	private static final int NOT_SET = -1;
	private String operationName;
	private String soapAction;
	private Integer versionNumber;
	private String serviceName;
	private Object target;
	private Map<String, String> headers;
	private static final String[] propertyNames;
	
	
	static {
		messages = new String[] {
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")),
				decodeString(toXorChars("")) };
		
		unknownValue = decodeString(
				toXorChars(""));
		
		logger = Logger.getLogger(decodeString(
					toXorChars("")));
		
		propertyNames = new String[] { 
				decodeString(
					toXorChars("")),
								decodeString(
					toXorChars("")),
								decodeString(
					toXorChars("")),
				decodeString(
					toXorChars("")) };
	}
	

	public void init( Object[] args, Object caller ) {
		callerObject = caller;

		target = args[0];
		
		try {
			serviceName = ( String ) ReflectionUtil.readProperty( target, messages[1] );
		} catch ( ReflectionException2 e ) {
				if (logger.isDebugEnabled()) {
					logger.debug(messages[0], e);
				}
				// do not throw the exception
		}
	}
	

	@Override
	public void clear() {
		boolean branchFlag = AgentFlags.branchFlag;
		
		target = null;
		operationName = null;
		headers = null;
		versionNumber = null;
		serviceName = null;
		soapAction = null;
		super.clear();
		
		if ( AgentFlags.toggleFlag ) {
			AgentFlags.branchFlag = !branchFlag;
		}
	}
	
	private Map<String, String> getHeaders() {
		if ( headers == null ) {
			try {
				headers = ReflectiveMapExtractor.readMap( target, logger );
			} catch ( ReflectionException2 e ) {
				if ( !e.isExpected() ) {
					logger.error( messages[2], e );
				}
			}
			if ( headers == null ) {
				headers = Collections.emptyMap();
			}
		}
		return headers;
	}

	
	@Override
	public String getCallerSimpleClassName() {
		if ( callerObject != null ) {
			return ReflectiveHttpRequestReader.getInstance().getSimpleClassName( callerObject );
		}
		return "";
	}

	@Override
	public String getCallerClassName() {
		if ( callerObject != null ) {
			return ReflectiveHttpRequestReader.getInstance().getClassName( callerObject );
		}
		return "";
	}

	
	@Override
	public String getSoapAction() {
		if ( soapAction == null ) {
			try {
				soapAction = (String) ReflectionUtil.readFirstProperty(target, propertyNames);
			}  catch ( ReflectionException2 e ) {
				if ( !e.isExpected() ) {
					logger.error( messages[3], e );
				}
				soapAction = messages[4];
			}
		}
		return soapAction;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public String getServiceEndpoint() {
		return serviceName;
	}

	
	private void loadOperationInfo() {
		boolean branchFlag = AgentFlags.branchFlag;

		if (operationName == null) {
			try {
				// first part is the operation name, second part its version
				String operationTypeInfoString = (String)ReflectionUtil.readProperty(target, messages[7]);

				if (logger.isDebugEnabled()) {
					logger.debug(messages[6] + operationTypeInfoString);
				}
				
				String[] splitted = operationTypeInfoString.split( "" );
				if ( splitted.length > 0 ) {
					operationName = splitted[0];
					
					if ( branchFlag ) {
						operationName = unknownValue;
					}
				} else {
					operationName = unknownValue;
				}
				if ( splitted.length >= 2 ) {
					versionNumber = StringUtil.parseInt( splitted[1], NOT_SET );
					if ( branchFlag ) {
						versionNumber = NOT_SET;
					}
				} else {
					versionNumber = NOT_SET;
				}
			} catch ( ReflectionException2 e ) {
				operationName = unknownValue;
				versionNumber = NOT_SET;
				if (logger.isDebugEnabled()) {
					logger.debug(messages[5], e);
				}
			}
		}
	}

	@Override
	public String getOperationName() {
		if ( operationName == null ) {
			loadOperationInfo();
		}
		return operationName;
	}

	@Override
	public int getOperationVersion() {
		if ( versionNumber == null ) {
			loadOperationInfo();
		}
		return versionNumber;
	}

	@Override
	public String getHeader( String name ) {
		return getHeaders().get( name );
	}

	@Override
	public List<String> getHeaderNames() {
		return new ArrayList<String>( getHeaders().keySet() );
	}

	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x64;
		}
		return cs;
	}

	private static String decodeString(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 100;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
