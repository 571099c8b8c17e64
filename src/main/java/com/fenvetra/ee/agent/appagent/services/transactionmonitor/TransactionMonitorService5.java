package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.KernelState;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigDataTypes;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInterceptionRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorConfigSnapshot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CustomActivityInvoker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointInstrumenter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.SplitDataExtractor;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.ControlFlag;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.XmlFormatter;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TransactionMonitorService5 implements ServicePropertyListener, Observer, PendingMetricTask {

	private static final Logger LOG;
	private InterceptorMatchRules config;
	private InstrumentationSession activeRegistration;
	private InstrumentationSession pendingRegistration;
	private Element configElement;
	private BciEngineContext bciEngine;
	private boolean flag;
	private boolean registerOnly;
	private final InterceptorConfigSnapshot configSnapshot;
	private static final String matchValueEquals;
	private static final String matchValueEquals2;
	private static final String[] decodedStrings ;
    
    static
    {
        String[] data = new String[40];
        char[] chars = decodeChars("");        
        String whale = decodeString(chars);              
        matchValueEquals2 = whale;
        chars = decodeChars("");        
        whale = decodeString(chars);          
        matchValueEquals = whale;
        decodedStrings = data;
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[0] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[1] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[2] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[3] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[4] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[5] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[6] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[7] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[8] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[9] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[10] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[11] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[12] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[13] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[14] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[15] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[16] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[17] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[18] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[19] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[20] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[21] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[22] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[23] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[24] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[25] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[26] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[27] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[28] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[29] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[30] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[31] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[32] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[33] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[34] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[35] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[36] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[37] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[38] = whale;
            
        chars = decodeChars("");        
        whale = decodeString(chars);          
        decodedStrings[39] = whale;
            
    }

	public TransactionMonitorService5() {
		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TransactionMonitorInterceptor());
		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SynapseCallbackIdentifier());
		FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SynapseCallbackInterceptor());
		configSnapshot = new InterceptorConfigSnapshot(TransactionMonitorService3.getPrimarySetting(), TransactionMonitorService3.getSecondarySetting());
	}
	
	public void configure(ConfigData config, IConfigManager configMgr) {
		TransactionMonitorService3.registerObserver(this);
	}
	
	public void update(Observable obs, Object propName) {
		configSnapshot.setPrimarySetting(TransactionMonitorService3.getPrimarySetting());
		configSnapshot.setSecondarySetting(TransactionMonitorService3.getSecondarySetting());		
	}

	public InterceptorMatchRules getConfig() {
		return config;
	}

	public void initialize(InterceptorMatchRules params, BciEngineContext bciEngine) {
		this.config = params;
		this.bciEngine = bciEngine;
		this.activeRegistration = new InstrumentationSession(LOG, bciEngine);
		refreshRegistrations();
		pendingRegistration = new InstrumentationSession(LOG,bciEngine);
		this.registerCoreInterceptors();
	}
	
	public void reload(BciEngineContext bciEngine, boolean registerOnly) {		
		this.bciEngine = bciEngine;
		this.flag = registerOnly;
		activeRegistration = new InstrumentationSession(LOG, bciEngine);
		if (configElement != null) {
			applyPendingConfig();
			if(ControlFlag.value != 0){
				LOG.error(decodedStrings[34]);
			}
		} else {
			LOG.error(decodedStrings[34]);
		}
		pendingRegistration = new InstrumentationSession(LOG,bciEngine);
		this.registerCoreInterceptors();
	}
	
	public void applyPendingConfig() {
		if (configElement != null) {
			config = parseConfig(configElement, flag);
			configElement = null; // discard config
			refreshRegistrations();
		}
	}
	
	public void refreshRegistrations() {		
		applyRegistrations(false);
	}
	
	/** Re-registers the configured bindings; unless forced, only while the kernel is not locked. */
	public void applyRegistrations(boolean force) {
		boolean b = ControlFlag.value != 0;
		if (config != null && (force || !KernelState.getInstance().isLocked())) {
			try {
				// unregister/re-register all bindings currently active
				activeRegistration.begin();
				if (config.getEnabled()) {
					for(InterceptorBinding binding : config.getInterceptorRules()) {
						LOG.info(decodedStrings[31] + binding);
						activeRegistration.register(binding);
						if(b){
							break ;
						}
					}
				}
				activeRegistration.commit();
			} catch (BciException e) {
				e.log(LOG, getClass().getSimpleName() + decodedStrings[30]);
			}
		}
	}

	/** Core interceptors to bind */
	private void registerCoreInterceptors(){
		try {
            // unregister/re-register all bindings currently active
			pendingRegistration.begin();
			this.registerTimerRules();
			this.registerWebRules();
	        pendingRegistration.commit();
		} catch (BciException e) {
			e.log(LOG, getClass().getSimpleName() + decodedStrings[2]);
		}
	}
	
	private void registerTimerRules(){
		TransactionOptions tranOptions = new TransactionOptions();
		tranOptions.setUsageCategory(decodedStrings[39]);
		tranOptions.setPriority(4);
		tranOptions.setNamedByRule(false);
		tranOptions.setSourceInfo(null);
		
		InterceptorSpec iSpec = new InterceptorSpec(decodedStrings[37], 
						new StringMatch(StringMatchType.EQUALS, decodedStrings[38]));
		InterceptorBinding binding = new InterceptorBinding(iSpec, SynapseCallbackIdentifier.class);
		binding.setTransactionOptions(tranOptions);
		pendingRegistration.register(binding);
		 
		iSpec = new InterceptorSpec(decodedStrings[37], 
				new StringMatch(StringMatchType.EQUALS, decodedStrings[36]));
		binding = new InterceptorBinding(iSpec, SynapseCallbackInterceptor.class);
		binding.setTransactionOptions(tranOptions);
		pendingRegistration.register(binding);
	}
	
	
	private void registerWebRules(){
		
		TransactionOptions tranOptions = new TransactionOptions();
		tranOptions.setUsageCategory(decodedStrings[1]);
		tranOptions.setPriority(4);
		tranOptions.setNamedByRule(false);
		tranOptions.setSourceInfo(null);
		
		InterceptorSpec iSpec = new InterceptorSpec(decodedStrings[0], 
						new StringMatch(StringMatchType.EQUALS, matchValueEquals));
		InterceptorBinding binding = new InterceptorBinding(iSpec, BaseInterceptor.class);
		binding.setTransactionOptions(tranOptions);
		pendingRegistration.register(binding);

		iSpec = new InterceptorSpec(decodedStrings[0], 
				new StringMatch(StringMatchType.EQUALS, matchValueEquals2));
	    InterceptorBinding binding2 = new InterceptorBinding(iSpec, TransactionMonitorInterceptor.class);
	    binding2.setTransactionOptions(tranOptions);
	    pendingRegistration.register(binding2);
	}
	
	public void onConfigUpdate(ConfigData config) {
		if(config != null && config.getServiceConfigData() != null) {
			onConfigData(config.getServiceConfigData());
		}
	}
	

	void onConfigData(ServiceConfigData config) {
		if (config.getType() == ServiceConfigDataTypes.XML) {
			configElement = XmlUtil.getChild((Element)config.getData(), decodedStrings[32]);
		}
	}
	
	private void scheduleRetry() {
		LOG.info(decodedStrings[33]);
		ConfigurationManager.getScheduler().schedule(new RefreshTask(this), 0L, AgentTimeUnit.SECONDS);		
	}	

	
	public void servicePropertyChanged(String method, String propName, String value) {
		boolean b = ControlFlag.value != 0;

		LOG.info(decodedStrings[5] + propName + decodedStrings[7] + value
				+ decodedStrings[3] + KernelState.getInstance().isLocked());
		boolean applied = false; // any change applied?
		if (propName.equals(decodedStrings[4])) {
			List<String> matchURIs = StringUtil.parseList(value);
			List<StringMatch> uris = new ArrayList<StringMatch>(matchURIs.size());
			for(String uri: matchURIs){
				uris.add(new StringMatch(StringMatchType.STARTSWITH, uri));
				if(b){
					break;
				}
			}
			config.addIncludeMatches(uris);
			this.refreshRegistrations();
			applied = true;
		}
		
		if (propName.equals(decodedStrings[6])) {
			List<String> matchURIs = StringUtil.parseList(value);
			List<StringMatch> uris = new ArrayList<StringMatch>(matchURIs.size());
			for(String uri: matchURIs){
				uris.add(new StringMatch(StringMatchType.STARTSWITH, uri));
				if(b){
					break;
				}
			}
			config.addExcludeMatches(uris);
			this.refreshRegistrations();
			applied = true;
		}		

		if (applied && KernelState.getInstance().isLocked()) {
			scheduleRetry();
		}
	}

	/**
	 * Parses the configuration element into match rules and their interceptor bindings.
	 */
	@SuppressWarnings({"unchecked"})
	InterceptorMatchRules parseConfig(Element config, boolean flag) {
		boolean b = ControlFlag.value != 0;
		List<StringMatch> interceptURIs = new ArrayList<StringMatch>();
		List<StringMatch> excepts = new ArrayList<StringMatch>();
		for(Element element : (List<Element>)(List)XmlUtil.getChildren(config, decodedStrings[20])) {
            Map<String, String> attributes = XmlUtil.getAttributes(element);
            String matchValueEquals = attributes.get(decodedStrings[18]);
            if (StringUtil.isEqual(matchValueEquals, (CharSequence) "")) {
            	LOG.warn(decodedStrings[27] + matchValueEquals);
            }
	        StringMatch uriMatch = new StringMatch(StringMatchType.valueOf(
	        		attributes.get(decodedStrings[8])), matchValueEquals);
	        interceptURIs.add(uriMatch);
	        if(b){
	        	break;
	        }
	     }
		for(Element element : (List<Element>)(List)XmlUtil.getChildren(config, decodedStrings[23])) {
            Map<String, String> attributes = XmlUtil.getAttributes(element);
           
            StringMatch uriMatch = new StringMatch(StringMatchType.valueOf(
            		attributes.get(decodedStrings[8])), attributes.get(decodedStrings[18]));
            excepts.add(uriMatch);
            if(b){
	        	break;
	        }
	     }

        for(Element element : (List<Element>)(List)XmlUtil.getChildren(config, decodedStrings[13])) {
             Map<String, String> attributes = XmlUtil.getAttributes(element);
             String[] stringArray = attributes.get(decodedStrings[18]).split("");
             for (String item : stringArray) {
				item = item.trim();
				if(StringUtil.isNotEmpty(item)){
		             StringMatch uriMatch = new StringMatch(StringMatchType.valueOf(
		            		 attributes.get(decodedStrings[8])), item);		            
		             	excepts.add(uriMatch);
					 }
				if(b){
		        	break;
		        }
			}
             if(b){
	        	break;
	        }
	     }
		
		InterceptorMatchRules params = new InterceptorMatchRules(flag, interceptURIs, excepts);
		
		for (Element rule : (List<Element>)(List)XmlUtil.getChildren(config, decodedStrings[24])) {
			Element ruleEl = XmlUtil.getChild(rule, decodedStrings[14]);
			Map<String, String> attrs = XmlUtil.getAttributes(ruleEl);
			String type = attrs.get(decodedStrings[25]);
			Element matchClassNameEl = XmlUtil.getChild(ruleEl, decodedStrings[9]);
			attrs = XmlUtil.getAttributes(matchClassNameEl);
			String matchClassNameType = attrs.get(decodedStrings[8]);
			String matchClassName = attrs.get(decodedStrings[18]);
			Element matchNameEl = XmlUtil.getChild(
					XmlUtil.getChild(rule, decodedStrings[29]), decodedStrings[9]);
			attrs = XmlUtil.getAttributes(matchNameEl); 
			String matchMethodNameType = attrs.get(decodedStrings[8]);
			String matchMethodName = attrs.get(decodedStrings[18]);
			String usageCategory = null;
			int priority = 4;
			Element childEl = XmlUtil.getChild(rule, decodedStrings[21]);
			if (childEl != null) { 
				priority = StringUtil.parseInt(childEl.getAttribute(decodedStrings[25]), 0);
				usageCategory = childEl.getAttribute(decodedStrings[10]);
			} 
			
			String splitInfo = null;
			int componentID = 0;
			childEl = XmlUtil.getChild(rule, decodedStrings[19]);
			if (childEl != null) { 
				componentID = StringUtil.parseInt(childEl.getAttribute(decodedStrings[25]), 0);
				splitInfo = childEl.getAttribute(decodedStrings[10]);
			} else {
				LOG.info(decodedStrings[16]);
			}
			
			StringMatch matchValue = new StringMatch(StringMatchType.EQUALS, matchValueEquals);
			if (type == null || matchClassNameType == null || matchClassName == null 
					|| matchMethodNameType == null || matchMethodName == null) {
				LOG.warn(decodedStrings[15] + 
						XmlFormatter.format(rule));
			} else {
				InstrumentationSpec baseRule = null;
				InstrumentationSpec txRule = null; 
				StringMatch matchClass = new StringMatch(StringMatchType.valueOf(matchClassNameType), matchClassName);					
				if (type.equals(decodedStrings[28])) {
					baseRule = new InterceptorSpec(matchClass);
					txRule = new InterceptorSpec(matchClass, matchValue);
				} else if (type.equals(decodedStrings[17])) {
					baseRule = new ClassMatchPoint(matchClass);
					txRule = new ClassMatchPoint(matchClass, matchValue);
				} else if (type.equals(decodedStrings[12])) {
					baseRule = new ClassMatchPointPojo(matchClass);
					txRule = new ClassMatchPointPojo(matchClass, matchValue);
				} else if (type.equals(decodedStrings[22])) {
					baseRule = new ClassInterceptionRule(matchClass);
					txRule = new ClassInterceptionRule(matchClass, matchValue);
				}

				if (baseRule != null) {
					baseRule.setMethodMatch(PojoMatchPointInstrumenter.createMatchPointMatcher(new StringMatch(
							StringMatchType.valueOf(matchMethodNameType), matchMethodName)));
					baseRule.setUriFilter(params.getMatchConfig());
					txRule.setUriFilter(params.getMatchConfig());
					TransactionOptions tranOptions = new TransactionOptions();
					tranOptions.setUsageCategory(usageCategory);
					tranOptions.setPriority(priority);
					tranOptions.setNamedByRule(true);
					if(splitInfo != null){
						TransactionSourceInfo sourceInfo = new TransactionSourceInfo(componentID, splitInfo);
						LOG.debug(decodedStrings[11] + sourceInfo);
						tranOptions.setSourceInfo(sourceInfo);
					}
					InterceptorBinding binding = new InterceptorBinding(txRule, BaseInterceptor.class);
					binding.setConfigSnapshot(configSnapshot);
					binding.markTransactionRule();
					binding.setTransactionOptions(tranOptions);
					params.addInterceptorRule(binding);
					binding = new InterceptorBinding(baseRule, TransactionMonitorInterceptor.class);
					binding.setTransactionOptions(tranOptions);
					binding.setConfigSnapshot(configSnapshot);
					params.addInterceptorRule(binding);
				} else {
					LOG.warn(decodedStrings[26] + 
							XmlFormatter.format(rule));
				}				
			}
			if(b){
				break;
			}
		}
		return params;
	}

	public void unregisterAll() {
		try {
			pendingRegistration.begin();
			pendingRegistration.commit();
			activeRegistration.begin();
			activeRegistration.commit();
		} catch (BciException e) {
			e.log(LOG, getClass().getSimpleName() + decodedStrings[35]);
		}
	}	


	
	
	/**
	 * Gets the transaction name using the supplied information
	 * 
	 * @param target
	 *            the target Object
	 * @param methodName
	 *            the intercepted method name
	 * @param sig
	 *            the method signature
	 * @param args
	 *            the method arguments
	 * @param options
	 *            the transaction options of the rule
	 * @param deprecatedFlag
	 *            whether the component name is appended
	 * 
	 * @return the transaction name using the supplied information
	 */
	private static String buildTransactionName(Object target, String methodName, String sig,
			Object[] args, TransactionOptions options, boolean deprecatedFlag) {

		Class<?> targetClass = target.getClass();
		String targetClassName = ReflectionUtil.getClassName(targetClass);
		StringBuilder buf = new StringBuilder(
				SplitDataExtractor.extract(target, methodName, sig, args, options.getUsageCategory(), options.getSourceInfo(),
						targetClassName));

		if (buf.length() != 0) 
			{
			if (deprecatedFlag)
				{
					buf.append("").append(
							TransactionMonitorService3.getAgentContext().getIdentity().getComponentName());
				}
			return buf.toString();
		}

		// fall back to class name
		String className = targetClass.getName();
		int idx = className.lastIndexOf('.');
		if ((idx > 0) && (idx + 1 < className.length())) {
			className = className.substring(idx + 1);
		}

		return className;
	}

	@Deprecated
	public static String getTransactionNameDeprecated(Object target, String methodName, String sig,
			Object[] args, TransactionOptions options, boolean isDeprecated) {

		return options.isNamedByRule() ? buildTransactionName(target, methodName, sig, args,
				options, isDeprecated) : CustomActivityInvoker.defaultClassName(target);
	}

/**
 * Calls buildTransactionName with the boolean set to false so we don't append the component name
 * 
 * @param target
 *            the target Object
 * @param methodName
 *            the intercepted method name
 * @param sig
 *            the method signature
 * @param args
 *            the method arguments
 * @param options
 *            the transaction options of the rule
 */
	public static String getTransactionName(Object target, String methodName, String sig,
			Object[] args, TransactionOptions options) {

		return getTransactionNameDeprecated(target, methodName, sig, args, options, false);

	}
	 
    /**
	 * 
	 * Applies the registrations regardless of the kernel state.
	 *
     */
	
	public void forceRefresh() {	
		applyRegistrations(true);
	}
	
	/**
	 * 
	 * Gets a reference to the BCI Engine Context
	 *
	 * @return BciEngineContext
	 */
	static BciEngineContext getBciEngine(TransactionMonitorService5 tms) {
		return tms.bciEngine;
	}
	
	static 
    {
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }
    
    private static char[] decodeChars(String src) {         
        char[] chars = src.toCharArray();
        if(chars.length == 1){
            chars[0] ^= 0x17;
        }                          
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch(i%5) {              
              case 0 :
                c = (char)(c^0x35);
                break;   
              case 1 :
                c = (char)(c^0x1c);
                break;   
              case 2 :
                c = (char)(c^0x44);
                break;   
              case 3 :
                c = (char)(c^0x58);
                break;   
              default: 
                c = (char)(c^0x17);
            }
            chars[i] = c;
        }    
        return new String(chars).intern();
    }

}
