package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import org.w3c.dom.Element;
import com.fenvetra.protocol.GathererConfigParser;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchTypeParser;
import com.fenvetra.ee.util.XmlUtil;

import java.util.List;

public class WebServiceDefinitionLoader implements TransactionDefinitionProvider {
	private static final String[] configNames = new String[] { decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""),
			decodeString(""),
			decodeString("") };
	
	public static void register(ServiceConfigData serviceConfigData, InstrumentationSession instrumentationSession) {  
		
		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new EsbInterceptor());
		InterceptorClassRegistryBoot.bindClass(SoapIncomingInterceptor.class.getName(), SoapIncomingInterceptor.class);
		
		loadDefinitions(serviceConfigData, instrumentationSession);
	}
	
	private static void loadDefinitions(ServiceConfigData serviceConfigData, InstrumentationSession instrumentationSession) {
		int loopFlag = AgentFlags.loopFlag;

		if (serviceConfigData == null ) {
			return ;
		}
		
		Element configuration = (Element) serviceConfigData.getConfiguration();
		if ( configuration != null ) {
			// container element holding the definitions
	    	Element definitionsElement = XmlUtil.getFirstChild(configuration, configNames[2]);
	    	if ( definitionsElement != null ) {
	    		 // definitions handled by the incoming SOAP interceptor
	    		List<Element> soapDefinitionElements = XmlUtil.getChildren(definitionsElement, configNames[1]);
				for ( Element soapDefinitionElement : soapDefinitionElements ) {
					loadDefinition( soapDefinitionElement, SoapIncomingInterceptor.class, instrumentationSession);  
					if (loopFlag != 0) {
						break;
					}
				}
			

		    	// definitions handled by the ESB interceptor
		    	List<Element> esbDefinitionElements = XmlUtil.getChildren(definitionsElement, configNames[0]);
				for (Element esbDefinitionElement : esbDefinitionElements) {
					loadDefinition( esbDefinitionElement, EsbInterceptor.class, instrumentationSession);
					if (loopFlag != 0) {
						break;
					}
				}
			}
	    }
	}

	private static void loadDefinition(Element esbDefinitionElement, Class interceptorClass, InstrumentationSession instrumentationSession) {
		Element matchProperties = XmlUtil.getFirstChild(esbDefinitionElement, configNames[7]); 
		Element dataGatherer = XmlUtil.getFirstChild(esbDefinitionElement, configNames[6]); 
		registerMatcher( matchProperties.getAttribute(configNames[4]), matchProperties.getAttribute(configNames[3]),
				matchProperties.getAttribute(configNames[5]), interceptorClass,
				GathererConfigParser.parse(dataGatherer), instrumentationSession);
	}
	
	private static void registerMatcher(String match_type, String class_name, String match_name,
			Class interceptor_type, MethodInvocationDataGathererConfig dataGatherer, InstrumentationSession instrumentationSession) {
		POJOMatchType matchType = POJOMatchTypeParser.parse(match_type);  
		
		ClassMatchSpec classMatchSpec = null; 
		
		switch (matchType) {
		case HAS_CLASS_ANNOTATION:
			classMatchSpec = new InterceptorSpec( class_name,
	                new StringMatch( StringMatchType.EQUALS, match_name ));
			break;
		case IMPLEMENTS_INTERFACE:
			classMatchSpec = new ClassMatchPoint( class_name,
	                new StringMatch( StringMatchType.EQUALS, match_name  ) );
			break;
		case MATCHES_CLASS:
			classMatchSpec = new ClassInterceptionRule( class_name,
	                new StringMatch( StringMatchType.EQUALS, match_name  ) );
			break;
		case INHERITS_FROM_CLASS:
			classMatchSpec = new ClassMatchPointPojo( class_name, 
					new StringMatch( StringMatchType.EQUALS, match_name  ) );
			break;

		default:
			break;
		}
		
		InterceptorBinding interceptorBinding = new InterceptorBinding( classMatchSpec,
				interceptor_type );
		interceptorBinding.setDataGatherer(new GathererConfigAdapter(dataGatherer));

		instrumentationSession.addBinding(interceptorBinding);
	}

	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
