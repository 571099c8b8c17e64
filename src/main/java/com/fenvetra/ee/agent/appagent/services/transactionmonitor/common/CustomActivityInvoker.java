package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.Interceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.TypeRule;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.Transaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.agent.util.ThreadUtil;
import com.fenvetra.ee.agent.util.reflect.ClassCache;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityFilter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.PojoMatchConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.TimeSource;
import com.fenvetra.ee.util.reflect.ClassDescriber;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime helpers for custom activity interceptors: payload extraction,
 * transaction lookup, override invocation and exit-call correlation.
 */
public class CustomActivityInvoker {

	private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));

	private static final ThreadLocal<Boolean> inInternalThread = new ThreadLocal<Boolean>();

	private static char[] encodeChars(String s)
    {
      char[] chars = s.toCharArray();
      if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x31);
      return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key.
    private static String decodeString(char[] encoded)
    {
      int i = 0;
      for (int l = encoded.length; i < l; i++) {
        encoded[i] = (char)(encoded[i] ^ "LG8M1".charAt(i % 5));
      }
      return new String(encoded).intern();
    }

    private static final String[] strings = {
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

	/**
	 * Returns true and resets the activity when the string contains the marker.
	 */
	public static boolean matchesStringMarker(String str, Logger log) {
		if (str.contains(strings[24])){
			resetActivity(strings[25], log);
			return true;
		} else {
			TransactionMonitorService3.getInstance().resetMarkerState();
			return false;
		}
	}

	/**
	 * Returns true and resets the activity when the transaction is the empty marker transaction.
	 */
	public static boolean matchesHandleMarker(Transaction transaction, Logger log) {
		if (AsyncTransaction.EMPTY == transaction) {
			resetActivity(strings[28], log);
			return true;
		} else {
			TransactionMonitorService3.getInstance().resetMarkerState();
			return false;
		}
	}

	/**
	 * Restores the transaction recorded in the current state, or clears it when there is none.
	 */
  public static void resetActivity(String message, Logger log)
  {
    TransactionState transactionState = TransactionMonitorService3.getInstance().getTransactionState();
    if (null != transactionState)
    {
      TransactionMonitorService3.getInstance().restoreTransaction(transactionState.getEntryPointType(), transactionState.getBusinessTransactionType());

      if (ControlFlags.mode != 0) {
        TransactionMonitorService3.getInstance().clearCurrentTransaction();
      }
    } else {
      TransactionMonitorService3.getInstance().clearCurrentTransaction();
    }
    if (log.isDebugEnabled())
      log.debug(message);
  }

  public static Object invokeWithTracing(InterceptorOptions interceptorOptions, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject, Logger logger) {
	  try {
		  boolean traceEnabled = logger.isTraceEnabled();
		  Object payload = TransactionDataExtractor.extractPayload(targetObject, methodName, methodDescriptor, args, returnedObject,
				  interceptorOptions.getPayloadPointerConfig());
		  if (traceEnabled) {
			  logger.trace(strings[12] + payload);
			  if (payload != null) logger.trace(strings[9] + ClassDescriber.describe(payload.getClass()));
		  }
		  if (null == payload) return null;
		  if (!interceptorOptions.isInvokeOverride()) {
			  Transaction transaction = TransactionMonitorService3.getInstance().lookupTransaction(payload, interceptorOptions.isCreateTransaction());
			  if (traceEnabled) logger.trace(strings[11] + transaction);
			  return transaction;
		  }
		  logger.trace(strings[10]);
		  if (!passesActivityFilters(interceptorOptions.getActivityFilter(), targetObject, methodName, methodDescriptor, args, throwable, returnedObject)) {
			  if (traceEnabled) logger.trace(strings[13]);
			  return null;
		  }
		  if (StringUtil.areEqual(strings[8], interceptorOptions.getOverrideMode()))
			  return ReflectionUtil.getFieldValue(payload, interceptorOptions.getOverrideProperty());
		  if (StringUtil.areEqual(strings[7], interceptorOptions.getOverrideMode())) {
			  Class[] argTypes = interceptorOptions.getOverrideArgTypes();
			  String overrideMethodName = interceptorOptions.getOverrideMethodName();
			  if (argTypes == null) {
				  ClassCache classCache = new ClassCache();
				  Object result = ReflectionUtil.invokeMethod(payload, overrideMethodName, classCache);
				  if (logger.isDebugEnabled()) {
					  if (!classCache.isResolved())
						  logger.debug(strings[16] + classCache + "");
					  logger.debug(strings[17] + result + "");
				  }
				  return result;
			  }
			  Object overrideName = getOverrideName(interceptorOptions);
			  return ReflectionUtil.invokeMethodWithArgs(payload, overrideMethodName, argTypes, new Object[] { overrideName });
		  }
	  } catch (Exception exception) {
		  logger.error(strings[6], exception);
	  }
	  return null;
  }

  public static Object invokeWithConfig(MethodInvocationDataGathererConfig payloadPointerConfig, boolean invokeOverride, boolean createTransaction, CustomActivityFilter activityFilter, String overrideMode, String overrideMethod, Class[] overrideArgs, String fallbackName, String overrideArgument, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject, Logger log)
  {
    try
    {
      boolean traceEnabled = log.isTraceEnabled();

      Object payload = TransactionDataExtractor.extractPayload(targetObject, methodName, methodDescriptor, args, returnedObject, payloadPointerConfig);

      if (traceEnabled) {
        log.debug(strings[12] + payload);
        if (payload != null) {
          log.debug(strings[9] + ClassDescriber.describe(payload.getClass()));
        }
      }

      if (null == payload) {
        return null;
      }

      if (!invokeOverride)
      {
        Transaction transaction = TransactionMonitorService3.getInstance().lookupTransaction(payload, createTransaction);

        if (traceEnabled) log.trace(strings[11] + transaction);

        return transaction;
      }
      log.trace(strings[10]);

      if (!passesActivityFilters(activityFilter, targetObject, methodName, methodDescriptor, args, throwable, returnedObject))
      {
        if (traceEnabled) log.trace(strings[13]);

        return null;
      }

      if (StringUtil.areEqual(strings[8], overrideMode))
        return ReflectionUtil.getFieldValue(payload, overrideMethod);
      if (StringUtil.areEqual(strings[7], overrideMode)) {
        Class[] argTypes = overrideArgs;

        if (argTypes == null)
          return ReflectionUtil.invokeNoArgMethod(payload, fallbackName);

        Object argument = getNameOrDefault(overrideArgument);

        return ReflectionUtil.invokeMethodWithArgs(payload, fallbackName, argTypes, new Object[] { argument });
      }
    }
    catch (Exception exception)
    {
      log.error(strings[6], exception);
    }

    return null;
  }

  public static void addCorrelationEntry(Long callId, Transaction transaction)
  {
    List callChain;
    if (transaction.getCallChain().isEmpty()) {
      callChain = new ArrayList();
      callChain.add(new CallChainElement(String.valueOf(TransactionMonitorService3.getComponentId()), String.valueOf(callId)));
      transaction.setCallChain(callChain);

      if (ControlFlags.mode == 0) return;
    }
    callChain = transaction.getCallChain();
    int last = callChain.size() - 1;
    CallChainElement element = (CallChainElement)callChain.get(last);
    element.setValue(String.valueOf(callId));
  }

  public static String buildCorrelationHeader(Long callId, String header)
  {
    HeaderBuilder headerBuilder = new HeaderBuilder(header);
    Map values = headerBuilder.getValues();
    values.put(strings[2], String.valueOf(callId));
    return joinMapEntries(values);
  }

  public static String joinMapEntries(Map<String, String> map)
  {
    int mode = ControlFlags.mode;
    StringBuilder builder = new StringBuilder();
    for (String key : map.keySet())
    {
      String value = map.get(key);

      if (builder.length() != 0)
        builder.append("");
      if (!StringUtil.isEmpty(value))
        builder.append(key).append("").append(value);
      if (mode != 0) break;
    }

    return builder.toString();
  }

  public static Object invokeSimple(InterceptorOptions interceptorOptions, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject)
    throws ReflectionException, ClassNotFoundException
  {
    Object payload = TransactionDataExtractor.extractPayload(targetObject, methodName, methodDescriptor, args, returnedObject, interceptorOptions.getPayloadPointerConfig());

    if (null == payload) {
      return null;
    }

    if (interceptorOptions.getOverrideMethodName() == null)
      return TransactionMonitorService3.getInstance().resolveTransaction(payload);

    Class[] argTypes = interceptorOptions.getOverrideArgTypes();
    if (argTypes == null) {
      return ReflectionUtil.invokeNoArgMethod(payload, interceptorOptions.getOverrideMethodName());
    }

    Object overrideName = getOverrideName(interceptorOptions);
    return ReflectionUtil.invokeMethodWithArgs(payload, interceptorOptions.getOverrideMethodName(), argTypes, new Object[] { overrideName });
  }

  public static boolean matchesPojoType(PojoMatchConfig[] matchConfigs, Object object) {
	  int mode = ControlFlags.mode;
	  try {
		  for (int i = 0; i < matchConfigs.length; i++) {
			  if (POJOMatchType.IMPLEMENTS_INTERFACE.equals(matchConfigs[i].getMatchType()))
				  return ReflectionUtil.implementsInterface(object.getClass(), matchConfigs[i].getClassName());
			  if (POJOMatchType.MATCHES_CLASS.equals(matchConfigs[i].getMatchType()))
				  return ReflectionUtil.matchesClass(matchConfigs[i].getClassName(), object);
			  if (POJOMatchType.INHERITS_FROM_CLASS.equals(matchConfigs[i].getMatchType()))
				  return ReflectionUtil.inheritsFrom(object.getClass(), matchConfigs[i].getClassName());
			  if (POJOMatchType.HAS_CLASS_ANNOTATION.equals(matchConfigs[i].getMatchType()))
				  return ReflectionUtil.hasClassAnnotation(object.getClass(), matchConfigs[i].getClassName());
			  if (mode != 0)
				  break;
		  }
	  } catch (Exception exception) {
		  logger.error(strings[31], exception);
	  }
	  return false;
  }

  public static boolean passesActivityFilters(CustomActivityFilter activityFilter, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject) {
	  if (activityFilter == null) return true;
	  if (activityFilter.getConditions() != null)
		  if (!TransactionDataExtractor.matchesAll(activityFilter.getConditions(), targetObject, methodName, methodDescriptor, args, throwable, returnedObject))
			  return false;
	  if (activityFilter.getRequiredMatches() != null)
		  if (!TransactionDataExtractor.matchesAll(activityFilter.getRequiredMatches(), targetObject, methodName, methodDescriptor, args, throwable, returnedObject))
			  return false;
	  return true;
  }

  public static AsyncTransaction startActivity(CustomActivityFilter activityFilter, TransactionContext2 transactionContext, InterceptorOptions interceptorOptions, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject, Logger logger)
  {
    boolean debugEnabled = logger.isDebugEnabled();
    Object payload = TransactionDataExtractor.extractPayload(targetObject, methodName, methodDescriptor, args, returnedObject, interceptorOptions.getPayloadPointerConfig());

    if (debugEnabled) logger.debug(strings[3] + payload);

    if (null != payload)
    {
      if (passesActivityFilters(activityFilter, targetObject, methodName, methodDescriptor, args, throwable, returnedObject))
      {
        AsyncTransaction asyncTransaction = createTransactionContext(transactionContext);
        asyncTransaction.setMarkerAppended(interceptorOptions.isMarkerAppended());

        TransactionMonitorService3.getInstance().registerTransaction(payload, asyncTransaction);

        if (debugEnabled) logger.debug(strings[5] + asyncTransaction);

        recordExitCall(interceptorOptions, asyncTransaction.getCorrelationData(), logger);

        return asyncTransaction;
      }

      if (debugEnabled) logger.debug(strings[4]);

    }

    return null;
  }

  public static void runExitCall(CustomActivityFilter customActivityConfig, TransactionContext2 transactionContext, ExitCallContext exitCallContext, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject, InterceptorOptions interceptorOptions, Logger log)
    throws ReflectionException, ClassNotFoundException
  {
    boolean isDebugEnabled = log.isDebugEnabled();
    Object payload = TransactionDataExtractor.extractPayload(targetObject, methodName, methodDescriptor, args, returnedObject, interceptorOptions.getPayloadPointerConfig());

    if (isDebugEnabled) {
      log.debug(strings[3] + payload);
    }

    if (null != payload) {
      if (passesActivityFilters(customActivityConfig, targetObject, methodName, methodDescriptor, args, throwable, returnedObject)) {
        String exitCallName = resolveExitCallName(transactionContext, exitCallContext);
        applyMethodCall(payload, exitCallName, interceptorOptions, log);

        if (ControlFlags.mode == 0) return;
      }

      if (isDebugEnabled) log.debug(strings[4]);
    }
  }

  public static void runNamedExitCall(CustomActivityFilter activityFilter, TransactionContext2 transactionContext, Object targetObject, String methodName, String methodDescriptor, Object[] args, Throwable throwable, Object returnedObject, InterceptorOptions interceptorOptions, Logger log)
    throws ReflectionException
  {
    boolean debugEnabled = log.isDebugEnabled();
    Object payload = TransactionDataExtractor.extractPayload(targetObject, methodName, methodDescriptor, args, returnedObject, interceptorOptions.getPayloadPointerConfig());

    if (debugEnabled) {
      log.debug(strings[3] + payload);
    }

    if (null != payload) {
      if (passesActivityFilters(activityFilter, targetObject, methodName, methodDescriptor, args, throwable, returnedObject)) {
        String exitCallName = resolveDefaultExitCallName(transactionContext);
        applyMethodCall(payload, exitCallName, interceptorOptions, log);
        recordExitCall(interceptorOptions, extractName(exitCallName), log);

        if (ControlFlags.mode == 0) return;
      }

      if (debugEnabled) log.debug(strings[22]);
    }
  }

  private static String extractName(String header)
  {
    HeaderBuilder headerBuilder = new HeaderBuilder(header);
    return headerBuilder.getValue(strings[15]);
  }

  static void recordExitCall(InterceptorOptions options, String custom, Logger logger)
  {
    TransactionContext2 currentContext = TransactionMonitorService3.getInstance().getCurrentContext();
    if ((currentContext.isSnapshotEnabled()) && (currentContext.getExitCallCount() < SnapshotThresholds.maxExitCalls)) {
      SnapshotExitCall snapshotExitCall = createSnapshotExitCall(options.getExitPointName(), custom);
      ExitCallContext exitCallContext = currentContext.getCurrentExitCall();

      if (null != exitCallContext) {
        exitCallContext.addSnapshotExitCall(snapshotExitCall);
      }
      else {
        currentContext.getSnapshot().initExitCalls();
        currentContext.getSnapshot().addExitCall(snapshotExitCall);

        if (logger.isDebugEnabled())
          logger.debug(strings[21] + currentContext);
      }
    }
  }

  private static SnapshotExitCall createSnapshotExitCall(String exitPointName, String sequenceCounter)
  {
    SnapshotExitCall snapshotExitCall = new SnapshotExitCall();
    snapshotExitCall.setBase(TimeSource.currentTime());
    if (StringUtil.isNotEmpty(exitPointName)) {
      snapshotExitCall.setExitPointName(exitPointName);
      if (ControlFlags.mode != 0) {
        snapshotExitCall.setExitPointName(strings[26]);
      }
    }
    else {
      snapshotExitCall.setExitPointName(strings[26]);
    }

    snapshotExitCall.setDetailString(strings[27]);
    String componentId = String.valueOf(TransactionMonitorService3.getComponentId());
    snapshotExitCall.setToComponentId(componentId);
    snapshotExitCall.setSnapshotSequenceCounter(sequenceCounter);
    snapshotExitCall.setCustomActivity(true);
    return snapshotExitCall;
  }

  public static void applyMethodCall(Object object, String value, InterceptorOptions options, Logger log)
    throws ReflectionException
  {
	int mode = ControlFlags.mode;
    boolean debug = log.isDebugEnabled();
    String propertyVal = value;
    if (options.isMarkerAppended()) {
      propertyVal = value + strings[30];
    }
    if (strings[8].equals(options.getOverrideMode())) {
      ReflectionUtil.setFieldValue(object, options.getOverrideProperty(), propertyVal, true);
      if (!debug) return;
      log.debug(strings[29] + propertyVal);
      if (mode == 0) return;
    }
    if (!strings[7].equals(options.getOverrideMode())) return;
    Class[] argTypes = options.getOverrideArgTypes();
    if (argTypes == null) return;
    if (argTypes.length == 1) {
      Object argument = wrapStringArg(argTypes[0], propertyVal);
      ReflectionUtil.invokeMethodWithArgs(object, options.getOverrideMethodName(), argTypes, new Object[] { argument });
      if (debug) log.debug(strings[29] + propertyVal);
      if (mode == 0) return;
    }
    if (argTypes.length == 2) {
      Object argument = wrapStringArg(argTypes[1], propertyVal);
      ReflectionUtil.invokeMethodWithArgs(object, options.getOverrideMethodName(), argTypes, new Object[] { getOverrideName(options), argument });
      if (debug) log.debug(strings[29] + propertyVal);
    }
  }

  public static String resolveExitCallName(TransactionContext2 transactionContext, ExitCallContext exitCallContext) {
    String property;
    if (transactionContext == null ||
      !transactionContext.getConfig().isCorrelationEnabled() ||
      exitCallContext == null ||
      exitCallContext.getCorrelationHeader() == null) {
      if (logger.isDebugEnabled())
        logger.debug(strings[18] + transactionContext + strings[20] + exitCallContext + "" + strings[19]
          + (transactionContext == null ? null : transactionContext.getConfig().isCorrelationEnabled()));
      property = ExitCallCorrelator.emptyCorrelation();
      if (ControlFlags.mode == 0) return property;
    }
    property = ExitCallCorrelator.correlationForExitCall(transactionContext, exitCallContext);
    return property;
  }

  private static String resolveDefaultExitCallName(TransactionContext2 transactionContext) {
    String property;
    if (transactionContext == null ||
      !transactionContext.getConfig().isCorrelationEnabled()) {

      if (logger.isDebugEnabled())
        logger.debug(strings[18] + transactionContext + "" +
          strings[19] + (transactionContext == null ? null : transactionContext.getConfig().isCorrelationEnabled()));
      property = ExitCallCorrelator.emptyCorrelation();
      if (ControlFlags.mode == 0) return property;
    }
    property = ExitCallCorrelator.correlationWithId(transactionContext, transactionContext.getSequenceNumber(), null);
    return property;
  }

  static AsyncTransaction createTransactionContext(TransactionContext2 transactionContext) {
    AsyncTransaction asyncTransaction;
    if (transactionContext == null ||
      !transactionContext.getConfig().isCorrelationEnabled()) {

      if (logger.isDebugEnabled())
        logger.debug(strings[18] + transactionContext + "" +
          strings[19] + (transactionContext == null ? null : transactionContext.getConfig().isCorrelationEnabled()));
      asyncTransaction = AsyncTransaction.EMPTY;
      if (ControlFlags.mode == 0) return asyncTransaction;
    }
    asyncTransaction = new AsyncTransaction(transactionContext, transactionContext.getRequestGuid(), true,
      transactionContext.getTransactionSettings());

    appendSequenceNumber(asyncTransaction, transactionContext.getSequenceNumber());
    return asyncTransaction;
  }

  private static void appendSequenceNumber(AsyncTransaction asyncTransaction, int value) {
    StringBuilder builder = new StringBuilder();
    String correlationData = asyncTransaction.getCorrelationData();
    if (null != correlationData)
      builder.append(correlationData);
    if (builder.length() > 0)
      builder.append("");
    builder.append(value);
    asyncTransaction.setCorrelationData(builder.toString());
  }

  private static Object getOverrideName(InterceptorOptions interceptorOptions)
  {
    String str = strings[14];
    if (StringUtil.isNotEmpty(interceptorOptions.getOverrideArgument())) {
      str = interceptorOptions.getOverrideArgument();
    }
    return str;
  }

  private static Object getNameOrDefault(String name) {
    String namedVal = strings[14];
    if (StringUtil.isNotEmpty(name)) namedVal = name;
    return namedVal;
  }

  private static Class<?> classForName(String value) throws ClassNotFoundException {
    return (strings[23].equals(value)) ?
      Object.class : String.class;
  }

  static Class[] toClassArray(String[] types) {
	  int mode = ControlFlags.mode;
	  int index = 0;
	  Class[] classArray = new Class[types.length];
	  try {
		  for (String typeName : types) {
			  classArray[index++] = classForName(typeName);
			  if (mode != 0) break;
		  }
	  } catch (Exception exception) {
		  logger.error(exception.getMessage());
	  }
	  return classArray;
  }

  public static InterceptorOptions findInterceptor(InstrumentationConfig config, int index) {
	  int mode = ControlFlags.mode;
	  TypeRule[] typeRules = config.getRule(index).getTypeRules();
	  for (TypeRule typeRule : typeRules) {
		  Interceptor interceptor = typeRule.getInterceptor();
		  if (interceptor instanceof InterceptorOptions) {
			  return (InterceptorOptions) interceptor;
		  }
		  if (mode != 0) break;
	  }
	  return null;
  }

  public static InterceptorOptions findInterceptorAt(int index) {
    InstrumentationConfig config = TransactionMonitorService3.getInstance().getInstrumentationService().getInstrumentationConfig();

    InterceptorOptions interceptorOptions = findInterceptor(config, index);

    return interceptorOptions;
  }

  public static String resolveCustomName(Object targetObject, String className, String methodName, Object[] args, CustomActivityNamingRule[] namingRules)
  {
    int mode = ControlFlags.mode;
    if (null != namingRules)
    {
      for (CustomActivityNamingRule namingRule : namingRules) {
        int accepted = 1;

        StringMatch[] excludePackages = namingRule.getExcludePackagesConfig();
        if ((null != excludePackages) &&
          (matchesAnyExclude(excludePackages, className))) {
          accepted = 0;
        }
        StringMatch[] includePackages = namingRule.getIncludePackagesConfig();
        if ((accepted == 0) && (null != includePackages) &&
          (matchesAnyInclude(includePackages, className))) {
          accepted = 1;
        }
        if (accepted != 0)
        {
          accepted = 1;

          String name = null;
          MethodInvocationDataGathererConfig methodInvocationDataGathererConfig = namingRule.getPayloadPointerConfig();
          if (null != methodInvocationDataGathererConfig) name = TransactionDataExtractor.extractString(targetObject, className, methodName, args, null, methodInvocationDataGathererConfig);
          if (null != name) {
            StringMatch[] excludeNames = namingRule.getExcludeNames();
            if ((null != excludeNames) &&
              (matchesAnyExclude(excludeNames, name))) {
              accepted = 0;
            }
            StringMatch[] includeNames = namingRule.getIncludeNames();
            if ((accepted == 0) && (null != includeNames) &&
              (matchesAnyInclude(includeNames, name))) {
              accepted = 1;
            }
            if (mode != 0) accepted = 0;
          }
          else {
            accepted = 0;
          }
          if (accepted != 0)
            return name;
        }
        if (mode != 0) break;
      }
    }
    return defaultClassName(targetObject);
  }

  public static String defaultClassName(Object object)
  {
    StringBuilder builder = new StringBuilder(ReflectionUtil.getDisplayName(object.getClass()));
    if (builder.length() == 0) {
      if (object.getClass().getPackage() == null) {
        return ReflectionUtil.getClassName(object);
      }
      String className = ReflectionUtil.getClassName(object);
      int i = className.lastIndexOf("");
      if ((i > 0) && (i + 1 < className.length())) {
        return className.substring(i + 1);
      }
      if (ControlFlags.mode != 0) {
        return ReflectionUtil.getClassName(object);
      }
    }
    return builder.toString();
  }

  private static boolean matchesAnyExclude(StringMatch[] matches, String value) {
    int mode = ControlFlags.mode;
    for (int i = 0; i < matches.length; i++) {
      if (matches[i].matchString(value)) {
        return true;
      }
      if (mode != 0) break;
    }
    return false;
  }

  private static boolean matchesAnyInclude(StringMatch[] matches, String value) {
    int mode = ControlFlags.mode;
    for (int i = 0; i < matches.length; i++) {
      if (matches[i].matchString(value)) {
        return true;
      }
      if (mode != 0) break;
    }
    return false;
  }

  public static boolean isInternalThread()
  {
    Boolean internal = (Boolean)inInternalThread.get();
    if (internal == null) {
      String threadName = ThreadUtil.getThreadName(Thread.currentThread());
      internal = threadName.startsWith(strings[1]) || threadName.startsWith(strings[0]);
      inInternalThread.set(internal);
    }
    return internal;
  }

  public static Object wrapStringArg(Class<?> type, String value) {
    Object result = value;
    if ((type != null) && (type.equals(String[].class))) {
      String[] values = new String[1];
      values[0] = value;
      result = values;
    }
    return result;
  }

}
