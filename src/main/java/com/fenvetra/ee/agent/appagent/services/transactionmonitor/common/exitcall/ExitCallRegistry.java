package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.util.TransactionId;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.NamedConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResolvedExitCallTarget;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallMetric;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.AtomicLongCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ObjectIterator;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.ThreadSafeMap;
import com.fenvetra.ee.util.spi.LongCounter;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the resolution of exit calls to backends and nodes.
 */
public class ExitCallRegistry {
	public static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
	public static final String emptyString = "";
	
	private static final String[] decodedStrings = {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")) };
	
	public static final String fallbackValue = xorDecode(toXorChars(""));
	
	public static final int NOT_SET = -1;																
	private final ConcurrentMap2<ExitCallInfo,String> pendingCalls;
	private final ConcurrentMap2<ExitCallInfo,NamedConfig> resolvedCalls;	
	
	private volatile ThreadSafeMap<ExitCallInfo,NamedConfig> backendsByCall = new ThreadSafeMap<ExitCallInfo,NamedConfig>();
	private volatile ThreadSafeMap<AgentConfig,BackendCallState> callStates = new ThreadSafeMap<AgentConfig,BackendCallState>();
	private final ConcurrentMap2<ExitCallInfo, ConcurrentMap2<TransactionDescriptor,ValueHolder<ExitCallMetric>>> metricsByCall;
	private final ConcurrentMap2<String,NamedConfig> backendsByName = new ConcurrentMap2<String,NamedConfig>();
	private final ConcurrentMap2<String,NamedConfig> backendsByKey = new ConcurrentMap2<String,NamedConfig>();

	private final ConcurrentMap2<Long,String> pendingNodeIds;
	private final ConcurrentMap2<Long,String> ignoredNodeIds;
	private final TransactionContext3 context;
	private final ExitPointRegistry resolver;
	private final ExitCallInfoCache exitCallLookup;

	
	private LongCounter counter = new AtomicLongCounter(NOT_SET);

	private static final long DEFAULT_THRESHOLD = 5 * 60 * 1000; 
	private long staleThreshold = DEFAULT_THRESHOLD;

	private final ExitCallConfig config = new ExitCallConfig();

	/** The configuration of the exit calls that this registry keeps. */
	/** The exit call infos made by exit point definition. */
	public ExitCallInfoCache getDefinitionCache() {
		return exitCallLookup;
	}

	public ExitCallConfig getConfig() {
		return config;
	}
	
	public ExitCallRegistry(TransactionContext3 context, ExitPointRegistry resolver) {
		resolvedCalls = new ConcurrentMap2<ExitCallInfo,NamedConfig>();
		this.context = context;
		pendingCalls = new BoundedCache<ExitCallInfo,String>(500, decodedStrings[29], decodedStrings[28], context);
		registerEventListener();
		metricsByCall = new BoundedCache<ExitCallInfo, ConcurrentMap2<TransactionDescriptor,ValueHolder<ExitCallMetric>>>(500, decodedStrings[29], decodedStrings[30], context);
		pendingNodeIds = new BoundedCache<Long,String>(100, decodedStrings[29], decodedStrings[27], context);
		ignoredNodeIds = new BoundedCache<Long,String>(100, decodedStrings[29], decodedStrings[26], context);
		this.exitCallLookup = new ExitCallInfoCache(resolver);
		this.resolver = resolver;
	}
	
	public List<UnresolvedBackendCallInfo> collectUnresolvedBackendCalls(boolean clearMemory) {
		List<UnresolvedBackendCallInfo> list = new ArrayList<UnresolvedBackendCallInfo>();
		
		for (ObjectIterator i = pendingCalls.keyIterator(); i.hasNext();) {
			ExitCallInfo call = (ExitCallInfo)i.next();
			UnresolvedBackendCallInfo pending = new UnresolvedBackendCallInfo();
			pending.setResolutionInfo(new NodeResolutionInfo(call.getExitPointType(), call.getExitPointSubtype(),
											NameValuePair.convertMap(call.getIdentifyingProperties())));
			pending.setDisplayName(call.getDisplayName());
			pending.setMetaInfo(NameValuePair.convertMap(call.getOptionalProperties()));
			if (logger.isDebugEnabled()) {
				logger.debug(decodedStrings[19]+pending.getDisplayName()+decodedStrings[18]+pending.toString());
			}
			list.add(pending);
			
			if (clearMemory) {
				i.remove();
			}
		}
		
		return list;
	}

	private void markResolved(AgentConfig backendId, ExitCallInfo dto) {
		flushMetrics(backendId, dto);
		resolvedCalls.put(dto, new ResolvedExitCallTarget(backendId));
		pendingCalls.remove(dto);
	}

	private void markResolvedWithParent(AgentConfig backendId, AgentConfig overridePropId, ExitCallInfo dto, boolean invokedBackend) {
		flushMetrics(backendId, dto);
		backendsByCall.put(dto, new ResolvedExitCallTarget(overridePropId, backendId));
		callStates.put(backendId, new BackendCallState(overridePropId, invokedBackend));				
		pendingCalls.remove(dto);
	}

	private void flushMetrics(AgentConfig group, ExitCallInfo call) {
		ConcurrentMap2<TransactionDescriptor, ValueHolder<ExitCallMetric>> metricMap = metricsByCall.get(call);
		if (metricMap != null) {			
			for (ObjectIterator i=metricMap.keyIterator(); i.hasNext();) {
				TransactionDescriptor key = (TransactionDescriptor)i.next(); 
				for (ObjectIterator j=metricMap.get(key).iterate(); j.hasNext();) {
					ExitCallMetric metric = (ExitCallMetric)j.next();
					key.getMetrics().record(metric, call, String.valueOf(group), null, metric.getValue());
				}
			}
		}
	}
	
	public void registerResolutions(Map<Long,NodeResolutionInfo> resolutions) {		
		if (resolutions == null) return;
		for (long id : resolutions.keySet()) {
			registerResolution(id, 0L, resolutions.get(id), false);
		}
	}
	
	public void registerUnresolvedCalls(Collection<UnresolvedBackendCallInfo> unresolvedCalls) {
		for (UnresolvedBackendCallInfo call : unresolvedCalls) {
			long backendId = call.getId();
			long componentId = call.getApplicationComponentId();
			long configId = call.getDestinationApplicationId();
			NodeResolutionInfo info = call.getResolutionInfo();
			boolean invokedBackend = configId > 0;
			registerResolution(backendId, invokedBackend ? configId : componentId, info, invokedBackend);
		}
	}
	
	/** Forgets the backend's resolution, so that the calls to it are resolved anew. */
	public void reResolve(long backendId) {
		callStates.remove(new AgentConfig(backendId));
	}
	
	public void registerResolution(long backendId, long parentId, NodeResolutionInfo resolutionInfo, boolean invokedBackend) {
		if (resolutionInfo == null) {
			logger.warn(decodedStrings[17]+backendId+""+resolutionInfo+decodedStrings[16]);			
			return;
		}		
		TransactionExitPointType type = resolutionInfo.getExitPointType();
		String subType = resolutionInfo.getExitPointSubtype();
		Map<String,String> props = NameValuePair.convertNameValuePairsToMap(resolutionInfo.getProperties());				
		AgentConfig backend = new AgentConfig(backendId);
		ExitCallInfo dto = new ExitCallInfo(type, props);
		dto.setExitPointSubtype(subType);
		
		if (parentId > 0) {
			markResolvedWithParent(backend, new AgentConfig(Long.valueOf(parentId)), dto, invokedBackend);
		}
		else {
			markResolved(backend, dto);
		}
	}
	
	public void addMetric(ExitCallInfo call, TransactionDescriptor key, ExitCallMetric metric) {		
		ConcurrentMap2<TransactionDescriptor, ValueHolder<ExitCallMetric>> metricMap = metricsByCall.get(call);
		if (metricMap == null) {
			metricMap = new ConcurrentMap2<TransactionDescriptor, ValueHolder<ExitCallMetric>>();
			metricsByCall.put(call, metricMap);
		}
		
		ValueHolder<ExitCallMetric> list = metricMap.get(key);
		if (list == null) {
			list = new ValueHolder<ExitCallMetric>();
			metricMap.put(key, list);
		}
		if (!list.contains(metric)) {
			list.add(metric);
		}
	}
	
	public NamedConfig getResolvedBackend(ExitCallInfo dto) {
		NamedConfig group = resolvedCalls.get(dto);
		if (group != null) {
			return group;
		}
		else {
			return null;
		}
	}

	public long getCounter() {
		return counter.getValue();
	}
	
	public void setCounter(long value) {
		counter.setValue(value);
	}
	
	public NamedConfig findBackend(ExitCallInfo dto) {
		if (logger.isTraceEnabled()) logger.trace(decodedStrings[22]+dto);
		NamedConfig group = backendsByCall.get(dto);
		if (logger.isTraceEnabled()) logger.trace(decodedStrings[21]+group+decodedStrings[20]+backendsByCall);	
		return group != null && StringUtil.isNotEmpty(group.getName()) ? group : null;
	}
	
	public long[] getBackendIds() {
		Set<Long> ids = new HashSet<Long>();		
		for (NamedConfig group : backendsByCall.values()) {
			ids.add(group.getConfig().getId());
		}
		for (NamedConfig group : resolvedCalls.valueCollection()) {
			ids.add(group.getConfig().getId());
		}
		ids.addAll(pendingNodeIds.keyCollection());
		ids.addAll(ignoredNodeIds.keyCollection());
		
		return ArrayStringUtils.toLongArray(ids);
	}
	
	public int size() {
		return resolvedCalls.count() + pendingCalls.count();
	}	
	
	public boolean hasOversizedProperties(ExitCallInfo call) {
		int propLength = 0;
		Map<String, String> props = call.getIdentifyingProperties();
		
		if (props != null && props.size() > 0) {
			for (String key : props.keySet()) {
				String value = props.get(key);
				
				propLength += key.length() + value.length() + 2;
			}
		}
		
		if (propLength > 760) {
			if (logger.isDebugEnabled()) logger.debug(decodedStrings[1]+propLength);
			return true;
		}
		return false;
	}
	
	// calls routed to an overflow backend are not put in the "pending" list
	public final void assignOverflowBackend(ExitCallInfo call, String backendType) {
		boolean tooMany = size() >= context.getMaxBackends();
		boolean tooLong = !tooMany && hasOversizedProperties(call);
		if (tooMany || tooLong) {
			if (logger.isDebugEnabled()) {
				if (tooMany) {
					logger.debug(decodedStrings[11]+call+decodedStrings[9]+context.getMaxBackends()+decodedStrings[12]);
				}
				else {
					logger.debug(decodedStrings[11]+call+decodedStrings[10]);
				}
			}			
			call.setOverflowBackend(context.getOverflowBackendFactory().createOverflowBackend(backendType, call));
		}
		else {			
			registerPending(call);
		}		
	}	
	
	/** The calls waiting for the controller to resolve their backend. */
	public java.util.Collection<ExitCallInfo> getUnresolved() {
		return pendingCalls.keyCollection();
	}
	
	public void registerPending(ExitCallInfo call) {		
		Map<String, String> props = call.getIdentifyingProperties();
		if (props == null || props.isEmpty()) {
			logger.debug(decodedStrings[0]+call);
		}
		else {
			truncateDisplayName(call);
		}		
		if (!pendingCalls.containsKey(call)) {
			pendingCalls.put(call, emptyString);
		}
	}
	
	public void truncateDisplayName(ExitCallInfo call) {
		String displayName = call.getDisplayName();
		if (StringUtil.isNotEmpty(displayName) && displayName.length() > 100) {
			call.setDisplayName(displayName.substring(0, 100));			
		}		
	}
	
	public Collection<Long> getPendingNodeIds() {
		return pendingNodeIds.keyCollection();
	}

	public Collection<Long> getIgnoredNodeIds() {
		return ignoredNodeIds.keyCollection();
	}
	
	public void addPendingNode(Long nodeId) {
		if (!pendingNodeIds.containsKey(nodeId)) {
			pendingNodeIds.put(nodeId, emptyString);
		}		
	}	
				
	/**
	 * Adds a node to the pending collection unless it is ignored.
	 */
	public void addNodeIfNotIgnored(Long nodeId) {
		if (!ignoredNodeIds.containsKey(nodeId)) {
			if (!pendingNodeIds.containsKey(nodeId)) {
				pendingNodeIds.put(nodeId, emptyString);
			}		
		}		
	}
	
	public boolean isPendingNode(AgentConfig target) {
		boolean pending = pendingNodeIds.containsKey(target.getId());
		if (pending) {
			if (logger.isDebugEnabled()) logger.debug(decodedStrings[13]+target+decodedStrings[14]);
		}
		return pending;
	}
	
	public void ignoreNode(Long nodeId) {
		pendingNodeIds.remove(nodeId);
		ignoredNodeIds.put(nodeId, emptyString);
	}
	
	public String getCallValue(AgentConfig target) {
		BackendCallState callInfo = callStates.get(target);
		if (callInfo != null) {
			if (callInfo.isInvokedBackend()) {
				return emptyString + callInfo.getParent().toString();
			}
			else {
				return callInfo.getParent().toString();
			}
		}
		return null;
	}
	
	public boolean isStale(AgentConfig target) {
		BackendCallState callInfo = callStates.get(target);
		if (callInfo != null && callInfo.getLastActive() > 0) {
			long now = Clock.currentTimeMillis();
			boolean stale = (callInfo.getLastActive() + staleThreshold) < now;
			if (logger.isDebugEnabled()) logger.debug(decodedStrings[25]+stale);
			if (!stale && !callInfo.isWarned()) {
				warnStale(now, target, callInfo);
				callInfo.setWarned(true);
			}			
			return stale;
		}
		return true;
	}
	
	private void warnStale(long now, AgentConfig target, BackendCallState callInfo) {
		String message = decodedStrings[5]+target+decodedStrings[8]+callInfo.getParent();
		logger.warn(message);
		
		Map<String,String> eventProps = new HashMap<String,String>();
		eventProps.put(decodedStrings[7], target.toString());
		eventProps.put(decodedStrings[6], callInfo.getParent().toString());

		AgentEventData data = new AgentEventData(now, NotificationSeverity.WARN, EventType.AGENT_EVENT, eventProps, message);
		data.setSubType(decodedStrings[4]);
		context.getEventService().publishEvent(data);
	}
	
	/** Whether calls to this transaction's node are already registered. */
	public boolean contains(TransactionId id) {
		return callStates.containsKey(id.getValue());
	}

	/** Whether this transaction's node is one the registry waits for. */
	public boolean isExpected(TransactionId id) {
		return isPendingNode(id.getValue());
	}

	public void register(TransactionId id) {
		callStates.put(id.getValue(), new BackendCallState(id.getValue(), false));
	}

	public void markActive(AgentConfig backend) {
		BackendCallState callInfo = callStates.get(backend);
		if (callInfo != null) {
			callInfo.setLastActive(Clock.currentTimeMillis());
		}
	}	

	public BackendCallState getCallState(AgentConfig backend) {
		return callStates.get(backend);
	}
	
	public boolean hasPending() {
		return !pendingCalls.hasNoEntries();
	}

	public void putBackendByName(String callKey, NamedConfig group) {
		backendsByName.put(callKey, group);
	}

	public NamedConfig getBackendByName(String callValue) {
		return backendsByName.get(callValue);
	}
	
	public void putBackendByKey(String callKey, NamedConfig group) {
		backendsByKey.put(callKey, group);
	}

	public NamedConfig getBackendByKey(String callKey) {
		return backendsByKey.get(callKey);
	}
	
	public void reset() {
		counter.setValue(NOT_SET);
		resolvedCalls.clear();
		clearNameMaps();
	}

	public void clearNameMaps() {
		backendsByName.clear();
		backendsByKey.clear();
	}
	
	public Map<ExitCallInfo,NamedConfig> getBackendsByCall() {
		return CollectionUtil2.copyOf(backendsByCall);
	}
	
	public Map<ExitCallInfo,NamedConfig> getResolvedBackends() {
		return CollectionUtil2.copyOf(resolvedCalls);
	}

	public Collection<ExitCallInfo> getPendingCalls() {
		return pendingCalls.keyCollection();
	}

	/**
	 * Removes all calls that resolved to these nodes.
	 */
	protected void removeCallsForNodes(Set<Long> ids) {		
		boolean cleanMaps = false;
		for (ObjectIterator i = resolvedCalls.keyIterator(); i.hasNext();) {
			ExitCallInfo key = (ExitCallInfo)i.next();
			NamedConfig target = resolvedCalls.get(key);
			if (target != null) {
				if (ids.contains(target.getConfig().getId())) {
					resolvedCalls.remove(key);
					cleanMaps = true;
					logger.info(decodedStrings[24]+key);
				}
			}
		}
		
		// also remove the calls in backendsByCall that map to these nodes;
		// the counter isn't reset here
		for (ExitCallInfo key : backendsByCall.keySet()) {
			NamedConfig target = backendsByCall.get(key);
			if (target != null) {
				if (ids.contains(target.getConfig().getId())) {
					backendsByCall.remove(key);
					cleanMaps = true;
					logger.info(decodedStrings[23]+key);
				}
			}
		}
		
		if (cleanMaps) {
			clearNameMaps();
		}
	}
	
	public String resolveBackendName(TransactionExitPointType type, String name) {
		if (context.isBackendNameResolutionEnabled()) {
			String resolvedName = resolver.resolveName(type, name);
			String key = decodedStrings[3] + resolvedName;

            String value = null;
			NamedConfig backendByName = getBackendByKey(key);
			if (backendByName == null) {
                ExitCallInfo call = exitCallLookup.get(type, name);
                if(call == null) {
                    Map<String, String> props = new HashMap<String, String>();
                    props.put(key, decodedStrings[2]);
                    call = new ExitCallInfo(type, props);
                    call.setExitPointSubtype(name);
                    call.setDisplayName(key);

                    exitCallLookup.put(type, name, call);
                }
                backendByName = getResolvedBackend(call);
				if (backendByName == null) {
					this.registerPending(call);
				}
				else {
					putBackendByKey(key, backendByName);
					value = backendByName.getConfigText();
				}
			}
			else {
				value = backendByName.getConfigText();
			}
			
			return value == null ? fallbackValue : value;
		}
		BackendNameResolution.noteDisabled();
		return fallbackValue;
	}


    protected void registerEventListener() {
		if (context != null) {
			context.registerListener(new PendingCallsListener(pendingCalls));
		}
	}


	public void restoreState(ResolutionResult result) {
		if (logger.isDebugEnabled()) logger.debug(decodedStrings[15]+result+"");
		
		ExitCallResolutionMap map = result.getResolution();
		
		if (map != null) {
			backendsByCall = new ThreadSafeMap(map.getBackendsByCall());
			callStates = new ThreadSafeMap(map.getCallStates());
			backendsByName.clear();
			backendsByKey.clear();			
			for (ExitCallInfo call : map.getRemovedCalls()) {
				resolvedCalls.remove(call);
			}
			if (map.replacesIgnoredNodes()) {
				ignoredNodeIds.clear();
				for (Long id : map.getIgnoredNodeIds()) {
					ignoreNode(id);
				}
			}
			else {
				// ignored nodes missing from the new list become pending again
				for (ObjectIterator i=ignoredNodeIds.keyIterator(); i.hasNext();) {
					Long id = (Long)i.next();
					if (!map.getIgnoredNodeIds().contains(id)) {
						addPendingNode(id);
					}					
				}
			}
		}
		
		removeCallsForNodes(result.getUnresolvedIds());	
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int mask;
			switch (index % 5) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 34;
					break;
			}
			chars[index] = (char) (current ^ mask);
		}
		return new String(chars).intern();
	}
}
