package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.NamedConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtil;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractExitCallDetector implements ExitCallResult
{
	protected static final Logger logger= Logger.getLogger(decodeString(encodeChars("")));
	
	public static final String NO_VALUE=decodeString(encodeChars(""));
	protected volatile ExitCallState state=defaultState;
	public static final ExitCallState defaultState=new ExitCallState();
	private final BackendConfigWrapper definition;
	private static ExitCallRegistry cache;
	private final TransactionContext3 agentRuntime;
	protected String[] cachedValues=null;
	private static final String EMPTY="";
	
	public String getCacheKey(){
		return null;
	}
	
	protected AbstractExitCallDetector(){
		this(TransactionMonitorService3.getInstance(), null);
	}
	
	protected AbstractExitCallDetector(BackendConfigWrapper backendConfigWrapper){
		this(TransactionMonitorService3.getInstance(), backendConfigWrapper);
	}
		 
	public AbstractExitCallDetector(TransactionContext3 agentRuntime, BackendConfigWrapper definition)
	{
		this.agentRuntime=agentRuntime;
		this.definition=definition;
	}
	
	public void configure(List<BackendConfigWrapper> definitions, boolean requiresIdentifyingPropertyResolution){
		state=new ExitCallState(requiresIdentifyingPropertyResolution, definitions, matchesSingleDefinition(definitions, definition));
	}
	
	public String[] createValueArray(){
		return new String[definition.getProperties().length];
	}
	
	protected BackendConfigWrapper getDefinition(){
		return definition;
	}
	
	public abstract String getOldFashionedCacheKey(ExitCallContext exitCallContext,Object obj);
	
	public void handleExitCall(Object instrumentedObject, String method,String signature, Object[] parameterValues, Throwable thrownException,Object returnValue, ExitCallContext exitCallContext,String cacheKey){
		if (StringUtil.isEmpty(cacheKey)){
			return;
		}
		Level logLevel=logger.getEffectiveLevel();
		boolean isDebugLevel=Level.DEBUG.isGreaterOrEqual(logLevel);
		boolean isTraceLevel=Level.TRACE.isGreaterOrEqual(logLevel);
		ExitCallRegistry exitCalls=getCache();
		if (isTraceLevel){
		   logger.trace(decodeString(encodeChars("")) + cacheKey);
		}
		try{
			NamedConfig namedConfig=exitCalls.getBackendByName(cacheKey);
			if (isTraceLevel){
				logger.trace(decodeString(encodeChars("")) + namedConfig + EMPTY);			
			}
			if (namedConfig != null){
				if (logger.isDebugEnabled()){
					logger.debug(decodeString(encodeChars(""))
					+ cacheKey
					+ decodeString(encodeChars(""))
					+ namedConfig
					);
				}
				exitCallContext.setNamedConfig(namedConfig);
				exitCallContext.setLabel(namedConfig.getLabel());
				exitCallContext.setActive(namedConfig.isActive());
				return;
			}
			namedConfig=exitCalls.getBackendByKey(cacheKey);
			if(isTraceLevel){
				logger.trace(decodeString(encodeChars("")) + namedConfig + EMPTY);
			}
			if (namedConfig != null){
				exitCallContext.setNamedConfig(namedConfig);
				exitCallContext.setConfigText(namedConfig.getConfigText());
				return;
			}
			Map identifyingProps=resolveIdentifyingProperties(instrumentedObject, method,signature,parameterValues,thrownException,returnValue,exitCallContext);
			Map fallbackProps=generateFallbackProperties(instrumentedObject,method,signature,parameterValues,thrownException,returnValue, exitCallContext);
			if (isDebugLevel){
				logger.debug(decodeString(encodeChars("")) + identifyingProps);
			}
			String displayName=null;
			if (identifyingProps == null){
				if (logger.isInfoEnabled()){
					logger.info(decodeString(encodeChars("")));
				}
				if(isDebugLevel){
					logger.debug(decodeString(encodeChars("")));
				}
			}else{
				displayName=generateDisplayName(instrumentedObject,method,signature,parameterValues,thrownException,returnValue, exitCallContext,identifyingProps,Clock.createMap());
				if (isDebugLevel){
					logger.debug(decodeString(encodeChars(""))+displayName);
				}
				ExitCallInfo exitCallInfo=new ExitCallInfo(getExitPointType(),identifyingProps,fallbackProps);
				exitCallInfo.setDisplayName(displayName);
				exitCallInfo.setExitPointSubtype(getExitPointSubtype());
				namedConfig=exitCalls.findBackend(exitCallInfo);
				if (namedConfig != null && namedConfig.getName() != null){
					logger.info(decodeString(encodeChars(""))+ cacheKey + decodeString(encodeChars("")) + namedConfig.getName());
					exitCalls.putBackendByName(cacheKey, namedConfig);
					exitCallContext.setNamedConfig(namedConfig);
					exitCallContext.setLabel(namedConfig.getLabel());
					exitCallContext.setActive(namedConfig.isActive());
					return;
				}
				namedConfig=exitCalls.getResolvedBackend(exitCallInfo);
				if (namedConfig != null && namedConfig.getConfig() != null){
					logger.info(decodeString(encodeChars(""))+ cacheKey + decodeString(encodeChars(""))+ namedConfig);
					exitCalls.putBackendByKey(cacheKey, namedConfig);
					exitCallContext.setNamedConfig(namedConfig);
					exitCallContext.setConfigText(namedConfig.getConfigText());
					return;
				}
				if (isDebugLevel){
					logger.debug(decodeString(encodeChars("")) + exitCallInfo + EMPTY);
				}
				exitCallContext.setExitCallInfo(exitCallInfo);
				exitCalls.assignOverflowBackend(exitCallInfo, cacheKey);
			}
		}catch (Throwable e){
			logger.warn(decodeString(encodeChars("")), e);
		}
	}
	
	public static ExitCallRegistry getCache(){
		if (cache==null){
			cache=TransactionMonitorService3.getInstance().getExitCallManager();
		}
		return cache;	
	}
	
	public static void setCache(ExitCallRegistry exitCallRegistry){
		cache=exitCallRegistry;
	}
	
	private Map<String, String> resolveIdentifyingProperties(Object instrumentedObject, String method,String signature, Object[] parameterValues, Throwable thrownException,Object returnValue, ExitCallContext exitCallContext) throws Exception{
		if (state.getDefinitions() != null){
			if (state.useOldFashionedKey()){
				return generateIdentifyingProperties(instrumentedObject,method, signature,parameterValues,thrownException,returnValue,exitCallContext);
			}
			return collectProperties(createValueArray(), exitCallContext.getDefinition(), exitCallContext, instrumentedObject);
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(decodeString(encodeChars("")));
		}
		return generateIdentifyingProperties(instrumentedObject, method,signature, parameterValues, thrownException, returnValue, exitCallContext);
	}
	
	public boolean isEnabled(){
		return true;
	}
		
	protected abstract String generateDisplayName(Object instrumentedExitObject,String method,String methodSignature,Object[] parameters,Throwable thrownException,Object returnValue,ExitCallContext exitCallContext,Map<String, String> identifyingProperties, Map<String, String> fallbackProperties);
	
	protected abstract TransactionExitPointType getExitPointType();

	protected String getExitPointSubtype(){
		return EnumUtil.nameOf(getExitPointType(), getExitPointType());
	}

	protected abstract Map<String, String> generateIdentifyingProperties(Object instrumentedObject, String method,String signature, Object[] parameterValues, Throwable thrownException,Object returnValue, ExitCallContext exitCallContext) throws Exception;

	protected Map<String, String> generateFallbackProperties(Object paramObject, String paramString1, String paramString2, Object[] paramArrayOfObject, Throwable paramThrowable, Object paramObject1, ExitCallContext paramExitCallContext) throws Exception{
		return null; 
	}
	
	public abstract String getRuntimeValue(BackendProperty property,ExitCallContext exitCallContext, Object instrumentedObject);
	
	public String resolveRuntimeValue(BackendProperty property,ExitCallContext exitCallContext, Object instrumentedObject){
		return getRuntimeValue(property, exitCallContext, instrumentedObject);
	}
	
	public void process(Object instrumentedObject, String method, String signature, Object[] parameterValues, Throwable thrownException, Object returnValue, ExitCallRequest exitCallRequest, ExitCallContext exitCallContext){
		processExitCall(instrumentedObject, method, signature, parameterValues, thrownException, returnValue, exitCallRequest, exitCallContext);
	}

	public void processExitCall(Object instrumentedObject, String method, String signature, Object[] parameterValues, Throwable thrownException, Object returnValue, ExitCallRequest exitCallRequest, ExitCallContext exitCallContext){
		detectExitCall(instrumentedObject, method, signature, parameterValues, thrownException, returnValue, exitCallRequest, exitCallContext);
	}

	public void detectExitCall(Object instrumentedObject, String method,String signature, Object[] parameterValues, Throwable thrownException, Object returnValue, ExitCallRequest exitCallRequest, ExitCallContext exitCallContext){
		String exitCallId=null;
		if (state.useOldFashionedKey() && !state.getDefinitions().isEmpty()){
			exitCallId=getOldFashionedCacheKey(exitCallContext, instrumentedObject);
			exitCallContext.setDefinition((BackendConfigWrapper) state.getDefinitions().get(0));
		}else{
			String[] values=createValueArray();
			BackendConfigWrapper backendConfig=findMatchingDefinition(state.getDefinitions(), values, exitCallContext, instrumentedObject);
			if (backendConfig == null){
				if (logger.isDebugEnabled()){
					logger.debug(decodeString(encodeChars("")) + StringUtil.arrayToString(values)+ decodeString(encodeChars("")) + ClassUtil.getClassName(getClass()));
				}
				return;
			}else{
				if (logger.isDebugEnabled())
				{
					logger.debug(decodeString(encodeChars(""))+ backendConfig.getName() + decodeString(encodeChars("")) + StringUtil.arrayToString(values)+ decodeString(encodeChars("")) + ClassUtil.getClassName(getClass()));
				}					
				exitCallId=buildIdentifier(backendConfig, values, exitCallContext,instrumentedObject);
			}
		}
		if (exitCallId != null){
			handleExitCall(instrumentedObject,method, signature, parameterValues, thrownException,returnValue, exitCallContext, exitCallId);
			if (AgentFlags.controlFlag == 0){
				return;
			}
		}
		if (logger.isTraceEnabled()){
			logger.trace(decodeString(encodeChars(""))
					+ exitCallContext
					+ decodeString(encodeChars(""))
					+ MethodExecutionEnvironment.toString(instrumentedObject,
							method, signature, parameterValues));
		}
	}

	protected String[] loadCachedValues(String key){
		if (agentRuntime!=null){
			return (String[])agentRuntime.getPropertyCache().getMap().get(key);
		}
		return null;	
	}
	
	protected void storeCachedValues(String key, String[] values){
		if (agentRuntime!=null){
			agentRuntime.getPropertyCache().getMap().put(key, values);
		}
	}
	
	protected void initCachedValues(){
		String cacheKey=getCacheKey();
		if (cacheKey == null || cacheKey.length() == 0){
			return;
		}
		this.cachedValues=loadCachedValues(cacheKey);
		if (this.cachedValues == null){
			this.cachedValues=createValueArray();
			storeCachedValues(cacheKey, this.cachedValues);
		}
	}
	
	protected String setCachedValue(int index, String value){
		this.cachedValues[index]=(value == null ? NO_VALUE : value);
		storeCachedValues(getCacheKey(), this.cachedValues);
		return this.cachedValues[index];
	}
	
	public String buildIdentifier(BackendConfigWrapper config, String[] values,ExitCallContext exitCallContext, Object instrumentedObject){
		boolean flagN=AgentFlags.controlFlag!=0;
		if (config==null){
			return null;
		}
		exitCallContext.setOptions(config.getIdentityOptions());
		StringBuffer identifierBuffer=new StringBuffer();
		boolean isFirst=true;
		if (config.useDefinitionName()){
			identifierBuffer.append(config.getName());
			isFirst=false;
		}
		BackendProperty[] properties=config.getProperties();
		for (int i=0; i<properties.length; i++){
			BackendProperty property=properties[i];
			if (property != null && property.isEnabled()){
				if (values[i] == null){						
					try{
						values[i]=getRuntimeValue(property, exitCallContext, instrumentedObject);
					}catch (Exception e){
						logger.warn(decodeString(encodeChars(""))+ property.getName(), e);
						values[i]=null;
					}
				}
				if (values[i] != null && values[i] != NO_VALUE){
					if (!isFirst){
						identifierBuffer.append(property.getSeparator());
						identifierBuffer.append(property.formatValue(values[i]));
					}else{
						isFirst=false;
						identifierBuffer.append(property.formatValue(values[i]));
						if (flagN){
							identifierBuffer.append(property.getSeparator());
							identifierBuffer.append(property.formatValue(values[i]));
						}
					}
				}
			} if (flagN)
				break;
		}
		return identifierBuffer.toString();
	}

	protected BackendConfigWrapper findMatchingDefinition(List<BackendConfigWrapper> definitions, String[] values,ExitCallContext exitCallContext, Object instrumentedObject){
		BackendConfigWrapper matchingDefinition=null;
		if (definitions == null){
			logger.warn(decodeString(encodeChars("")));
			return null;
		}
		for (BackendConfigWrapper definition : definitions){
			if (logger.isDebugEnabled())
			{
				logger.debug(decodeString(encodeChars("")) + definition.toString());
			}
			if (!definition.hasMatches() || (definition.hasMatches() && matchesDefinition(values, definition, exitCallContext, instrumentedObject))){
				matchingDefinition=definition;
      			if (logger.isTraceEnabled()){
      				logger.trace(decodeString(encodeChars("")) + definition.getName() + decodeString(encodeChars(""))+ EnumUtil.nameOf(getExitPointType(), getExitPointType()));
      			}
      			exitCallContext.setDefinition(matchingDefinition);
      			break;
			}
		}
		return matchingDefinition;
	}
  
	boolean matchesDefinition(String[] values, BackendConfigWrapper backendConfigWrapper,ExitCallContext exitCallContext, Object instrumentedObject){
		boolean flagN=AgentFlags.controlFlag!=0;
		boolean matches=true;
		boolean firstMatch=false;
		StringMatch[] stringMatches=backendConfigWrapper.getIdentityMatches();
		BackendProperty[] properties=backendConfigWrapper.getProperties();
		for (int i=0; i<backendConfigWrapper.getIdentityMatches().length; i++){
			if (stringMatches[i] != null || flagN){
				if (values[i] == null){
					try{
						if (properties[i] != null){
							values[i]=getRuntimeValue(properties[i], exitCallContext,instrumentedObject);
						}
						if (properties[i] == null || flagN){
							if (logger.isTraceEnabled()){
								logger.trace(decodeString(encodeChars("")));
							}
							values[i]=null;
						}						
					}catch (Exception e){
						logger.warn(decodeString(encodeChars(""))+properties[i].getName());
						values[i]=null;
					}
				}
				if (values[i] != null && values[i] != NO_VALUE){
					matches=(matches && stringMatches[i].matchString(values[i]));
					if (!firstMatch && matches){
						firstMatch=true;
					}
					if (!matches && !flagN){
						return false;
					}
				}
			} if (flagN)
				break;
		}
		if (!firstMatch)
		{
			return false;
		}
		return matches;
	}

	public Map<String, String> collectProperties(String[] values, BackendConfigWrapper backendConfig, ExitCallContext exitCallContext, Object instrumentedObject){
		boolean flagN=AgentFlags.controlFlag!=0;
		Map<String, String> collectedProperties=new HashMap<String, String>();
		if (backendConfig == null){
			return collectedProperties;
		}
		
		BackendProperty[] properties=backendConfig.getProperties();
		for (int i=0; i<properties.length; i++){
			BackendProperty property=properties[i];
			if (property == null || !property.isEnabled()){
				if (flagN){
					break;
				}
			}else{
				String evaluatedValue=null;
				if (values[i] == null){	
					try{
						evaluatedValue=resolveRuntimeValue(property, exitCallContext,instrumentedObject);
						if (logger.isDebugEnabled())
						{
							logger.debug(decodeString(encodeChars("")) + property.getName() + decodeString(encodeChars("")) + evaluatedValue);
						}				
					}catch (Exception e){
						logger.warn(decodeString(encodeChars(""))+ property.getName()
						+ decodeString(encodeChars(""))+ backendConfig.getName()
						+ decodeString(encodeChars(""))
						, e);
						values[i]=null;
					}
				}
				if (evaluatedValue != null && evaluatedValue != NO_VALUE){
					try{
						values[i]=property.formatValue(evaluatedValue);
						if (logger.isDebugEnabled()){
							logger.debug(decodeString(encodeChars(""))+ property.getName() + decodeString(encodeChars(""))+ values[i]);
						}
					}catch (Exception e){
						logger.warn(decodeString(encodeChars(""))
						+ property.getName()
						+ decodeString(encodeChars(""))+ backendConfig.getName()
						+ decodeString(encodeChars(""))
						, e);
						values[i]=null;
					}
				}
				if (values[i] != null && values[i] != NO_VALUE){
					if (property.getName().equals(decodeString(encodeChars(""))))
					{
						collectedProperties.put(backendConfig.getIdentityNames()[i],
								StringUtil.truncate(values[i], 100));
						if (!flagN) {
							continue;
						}
					}
					if ((property.getName().equals(decodeString(encodeChars("")))) || (property.getName().equals(decodeString(encodeChars("")))))
					{
						collectedProperties.put(backendConfig.getIdentityNames()[i], StringUtil.truncate(values[i], 50));
						if (flagN) {
							collectedProperties.put(backendConfig.getIdentityNames()[i], values[i]);
						}			
					}else{
						collectedProperties.put(backendConfig.getIdentityNames()[i], values[i]);
					}
				}
			} if (flagN)
				break;
		}
		if (collectedProperties.isEmpty()){
			if (logger.isDebugEnabled()){
				logger.debug(decodeString(encodeChars("")) + backendConfig.getName());
			}
			collectedProperties.put(decodeString(encodeChars("")),backendConfig.getName());
		}
		return collectedProperties;
	}

	protected static boolean isSameDefinition(BackendConfigWrapper previous, BackendConfigWrapper next){
		boolean flagN=AgentFlags.controlFlag!=0;
		boolean isEqual=true;
		if (next == null){
			if (logger.isTraceEnabled()){
				logger.trace(decodeString(encodeChars("")));
			}
			return false;
		}
		if (previous.useDefinitionName()){
			return false;
		}
		BackendProperty[] previousProperties=previous.getProperties();
		BackendProperty[] nextProperties=next.getProperties();
		if (nextProperties == null){
			if (logger.isTraceEnabled()){
				logger.trace(decodeString(encodeChars(""))+ next.getName());
			}
			return false;
		}
		if (nextProperties.length != previousProperties.length){
			return false;
		}
		for (int i=0; i<nextProperties.length; i++){
			if (nextProperties[i] == null && previousProperties[i] == null && !flagN) continue;
			if (nextProperties[i] == null && previousProperties[i] != null) return false;
			if (nextProperties[i] != null && previousProperties[i] == null) return false;
			if (nextProperties[i] != null){
				if (previousProperties[i] == null){
					isEqual=false;
					if (!flagN){
						break;
					}
				}
				if (nextProperties[i].getName().equals(previousProperties[i].getName()) && 
				((nextProperties[i].isEnabled() && previousProperties[i].isEnabled()) || (!nextProperties[i].isEnabled() && !previousProperties[i].isEnabled())) && 
				(matchesValues(previousProperties[i], nextProperties[i])) && 
				(matchesOptionalValues(previousProperties[i], nextProperties[i])) 
				&& !flagN) continue;
				if (logger.isDebugEnabled()){
					logger.debug(decodeString(encodeChars(""))
					+ next.getName()
					+ decodeString(encodeChars("")));
				}
				isEqual=false;
				if (!flagN){
					break;
				}
			} if (flagN)
				break;
		} 
		return isEqual;
	}
  
	private static boolean matchesOptionalValues(BackendProperty previous, BackendProperty next){
		if (previous.getValueArray() != null && previous.getValueArray().length != 0 || next.getValueArray() != null){
			if (next.getValueArray().length != 0){
				return CollectionUtil.areEqual(previous.getValues(), next.getValues());
			}
		}
		return true;
	}
	
	private static boolean matchesValues(BackendProperty previous, BackendProperty next){
		return CollectionUtil.areEqual(previous.getValues(), next.getValues());
	}

	public static boolean matchesSingleDefinition(List<? extends BackendConfigWrapper> previous, BackendConfigWrapper next){
		if (previous == null || previous.isEmpty()){
			if (logger.isTraceEnabled()){
				logger.trace(decodeString(encodeChars("")));
			}
			return false;
		}
		if (previous.size() > 1){
			return false;
		}
		return isSameDefinition(previous.get(0), next);
	}

	public String buildExitCallName(String[] properties, String[] separators,Map<String, String> identifyingPropertiesMap, BackendConfigWrapper definition){
		boolean flagN=AgentFlags.controlFlag!=0;
		StringBuffer nameBuffer=new StringBuffer();
		boolean isFirst=true;
		if (definition.useDefinitionName()){
			if (logger.isDebugEnabled()){
				logger.debug(decodeString(encodeChars("")) + definition.getName());
			}
			nameBuffer.append(definition.getName());
			isFirst=false;
		} for (int i=0; i<properties.length; i++){
			if (properties[i].equals(decodeString(encodeChars(""))) && !flagN) continue;
			String value=identifyingPropertiesMap.get(properties[i]);
			if (value != null && value != NO_VALUE){ 
				if (isFirst){
					isFirst=false;
					nameBuffer.append(value);
					if (!flagN) continue;
				}
				if (separators != null && separators[i] != null){
					nameBuffer.append(separators[i]);
					if (flagN) {
						nameBuffer.append(getSeparator());
					}
				}else{
					nameBuffer.append(getSeparator());
				}
				nameBuffer.append(value);
			} if (flagN)
				break;
		} 
		if (nameBuffer.length() == 0){
			nameBuffer.append(definition.getName());
		} 
		return nameBuffer.toString();
	}
	
	protected String getSeparator(){
		return EMPTY;
	}
	
	// XORs each character with a key chosen by its position modulo 5.
	private static String decodeString(char[] encoded){
		char[] chars=encoded;
		for(int i=0, len=chars.length; i<len; i++){
			int key;
			switch (i%5){
				case 0:
					key=114;
					break;
				case 1:
					key=56;
					break;
				case 2:
					key=34;
					break;
				case 3:
					key=37;
					break;
				default:
					key=15;
					break;
			}
			chars[i]^=key;
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String toEncode){
		char[] encoded=toEncode.toCharArray();
		if (encoded.length==1){
			encoded[0]^=0xf;
		}
		return encoded;
	}
		 
}
