package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryRecord;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryReferenceInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryStore;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionSettings;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MemoryTraceTargets;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.ActivityTraceTarget;
import com.fenvetra.ee.controller.api.dto.ActivityTraceTargetType;
import com.fenvetra.ee.controller.api.dto.AppAgentOperation;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectOperationHandler implements OperationProcessor {

	private static final int DEFAULT_INTERVAL_MINUTES = 10;
	private final Logger logger = Logger.getLogger(LOGGER_NAME);
	private ObjectMonitor monitorService;
	private MemoryStore memoryStore;
	private MemoryTraceTargets memoryOperations;
	private OperationManager trackedObjects;
	private OperationRegistry contentTracker;
	private CollectionSettings collectionsTracker;
	private Map<Long,AppAgentOperationStatus> operationStatuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
	private volatile boolean disabled = false;

	public ObjectOperationHandler(MemoryObjectMonitor objectMonitor, TaskScheduler scheduler,
			EventService eventService, BciEngineContext bciEngineContext) {
		super();
		monitorService = objectMonitor;
		memoryStore = new MemoryStore(bciEngineContext);

		memoryOperations =  new MemoryTraceTargets(scheduler, eventService, new InstanceCountRegistrar(bciEngineContext),
				objectMonitor, memoryStore, bciEngineContext);
		trackedObjects = new OperationManager(objectMonitor, bciEngineContext, scheduler);
		contentTracker = new OperationRegistry(objectMonitor, scheduler, eventService);
		collectionsTracker = CollectionSettings.getInstance();
		objectMonitor.setOperations(contentTracker);
	}

	public MemoryStore getMemoryStore() {
		return memoryStore;
	}

	@Override
	public Collection<AppAgentOperation> acceptOperations(Collection<AppAgentOperation> operations) {
		return operations;
	}

	@Override
	public void enable() {
		disabled = false;
		memoryOperations.enable();
		trackedObjects.enable();
		contentTracker.enable();
	}

	@Override
	public void disable() {
		disabled = true;
		operationStatuses.clear();
		memoryOperations.disable();
		trackedObjects.disable();
		contentTracker.disable();
	}

	@Override
	public Collection<AppAgentOperation> processOperations(Collection<AppAgentOperation> operations) {
		Collection<AppAgentOperation> processed = new ArrayList<AppAgentOperation>();
		if (disabled) {
			processed.addAll(operations);
			return processed;
		}
		Map<ActivityTraceTarget,Integer> targets = new HashMap<ActivityTraceTarget, Integer>();
		Collection<MonitorOperation> dsOperations = new ArrayList<MonitorOperation>();
		// classify the operations by type and apply the required handler to each type, adding only those that were handled
		for (AppAgentOperation operation : operations) {
			boolean success = false;
			long objectId = operation.getAffectedEntity().getEntityId();
			long timeoutMillis = getOperationTimeoutMillis(operation);
			if (DEEPSIZEOBJECT.equals(operation.getOperationName())) {
				success = addDeepSizeRequest(objectId, dsOperations, timeoutMillis, operation.getId());
			} else if (SUMMARIZEOBJECT.equals(operation.getOperationName())) {
				success = requestObjectSummary(objectId, operation.getOperationName(), timeoutMillis, operation.getId());
			} else if (DUMPOBJECT.equals(operation.getOperationName())) {
				success = requestObjectDump(objectId, operation.getOperationName(), timeoutMillis, operation.getId());
			} else if (SCHEDULEOPERATION.equals(operation.getOperationName())) {
				success = applyOperationProperties(operation);
			} else if (OBJECTACCESSOR.equals(operation.getOperationName())) {
				try {
					success = collectAccessorTargets(objectId, operation.getOperationName(), targets, timeoutMillis, operation.getId());
				} catch (Exception e) {
					logger.warn(ACCESSOR_OPERATION_FAILED_MSG, e);
					success = true;
				}
			}
			if (success) {
				processed.add(operation);
			}
		}
		if (!targets.isEmpty()) {
			memoryOperations.addTargets(targets);
		}
		if (!dsOperations.isEmpty()) {
			trackedObjects.register(dsOperations);
		}
		return processed;
	}

	public boolean applyThresholds(int warningThreshold, int errorThreshold) {
		collectionsTracker.setThresholds(null, warningThreshold, errorThreshold, true);
		return true;
	}

	private boolean applyOperationProperties(AppAgentOperation operation) {
		NameValuePair[] pairs = operation.getProperties();
		if (null != pairs && pairs.length > 0) {
			Map<String,String> propMap = NameValuePair.convertNameValuePairsToMap(pairs);
			Integer warningThreshold = StringUtil.parseInt(propMap.get(PRIMARY_SETTING_KEY), CollectionSettings.DEFAULT_WARNING_THRESHOLD);
			Integer errorThreshold = StringUtil.parseInt(propMap.get(SECONDARY_SETTING_KEY), CollectionSettings.DEFAULT_ERROR_THRESHOLD);
			collectionsTracker.setThresholds(Long.valueOf(operation.getId()), warningThreshold, errorThreshold, true);
		}
		return true;
	}

	private boolean addDeepSizeRequest(long objectId, Collection<MonitorOperation> operations, long timeout, long operationId) {
		if (null != monitorService.findRecord(objectId)) {
			long timeNow = System.currentTimeMillis();
			operations.add(new MonitorOperation(objectId, timeNow, timeout, OperationInfo.OperationType.DEEP_SIZE, operationId));
		}
		return true;
	}

	public boolean requestObjectSummary(long objectId, String operationName, long timeoutMillis, long operationId) {
		try {
			return summarizeObject(objectId, operationName, timeoutMillis, operationId);
		} catch (Throwable t) {
			logger.error(SUMMARIZE_FAILED_MSG, t);
		}
		return true;
	}
	
	private boolean summarizeObject(long objectId, String operationName, long timeoutMillis, long operationId) {
		if (!monitorService.containsObject(objectId)) {
			logger.info(""+operationName+SKIPPED_OBJECT_MSG + objectId + "");
			operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
			return true;
		}
		long timestamp = System.currentTimeMillis();
		contentTracker.addOperation(new MonitorOperation(objectId, timestamp, timeoutMillis,
				OperationInfo.OperationType.OBJECT_CONTENT_SUMMARY, operationId));
		return true;
	}
	
	public boolean requestObjectDump(long objectId, String operationName, long timeoutMillis, long operationId) {
		if (!monitorService.containsObject(objectId)) {
			logger.info(""+operationName+SKIPPED_OBJECT_MSG + objectId + "");
			operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
			return true;
		}
		long timestamp = System.currentTimeMillis();
		contentTracker.addOperation(new MonitorOperation(objectId, timestamp, timeoutMillis,
				OperationInfo.OperationType.OBJECT_CONTENT_DUMP, operationId));
		return true;
	}
	
	public boolean requestAccessorScan(long objectId, String operationName, long duration, long operationId) {
		try {
			return scanAccessors(objectId, operationName, duration, operationId);
		} catch (Throwable t) {
			logger.warn(ACCESSOR_SCAN_FAILED_MSG, t);
		}
		return true;
	}
	
	// schedule the accessor trace targets for the object
	private boolean scanAccessors(long objectId, String operationName, long timeoutMillis, long operationId) throws ClassNotFoundException {
		Map<ActivityTraceTarget,Integer> targets = new HashMap<ActivityTraceTarget, Integer>();
		MemoryRecord accessorRecord = monitorService.findRecord(objectId);
		if (null != accessorRecord) {
			targets.put(new ActivityTraceTarget(ActivityTraceTargetType.CONSTRUCTOR_ACCESSOR, objectId, accessorRecord.getName(), operationId), (int)timeoutMillis);
		} else if (!monitorService.containsObject(objectId)) {
			logger.info(""+operationName+SKIPPED_OBJECT_MSG + objectId + "");
			operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
		} else {
			MemoryReferenceInfo instanceRef = monitorService.getReferenceInfo(objectId);
			String className = instanceRef.getClassName();
			if (instanceRef.isMap()) {
				targets.put(new ActivityTraceTarget(ActivityTraceTargetType.MAP_PUT_ACCESSOR, objectId, className, operationId), (int)timeoutMillis);
			} else if (instanceRef.isCollection()) {
				targets.put(new ActivityTraceTarget(ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR, objectId, className, operationId), (int)timeoutMillis);
			} else {
				Long configId = ((MemoryObjectMonitor)monitorService).getIdForEntry(Long.valueOf(objectId));
				if (null != configId) {
					ConfigurationInfo configInfo = ConfigurationInfo.forId(configId.longValue());
					if (configInfo.getType() == ConfigurationInfo.Type.MEMORY_STRUCTURE) {
						targets.put(new ActivityTraceTarget(ActivityTraceTargetType.CACHE_ACCESSOR, objectId, className, operationId), (int)timeoutMillis);
					}
				}
			}
		}
		if (!targets.isEmpty()) {
			memoryOperations.addTargets(targets);
		}

		return true;
	}
	
	public void scheduleTimedTarget(String className, String field, int intervalInMinutes) {
		Map<ActivityTraceTarget,Integer> targets = new HashMap<ActivityTraceTarget, Integer>(1);
		targets.put(new ActivityTraceTarget(className, field), intervalInMinutes * 60 * 1000);
		memoryOperations.addTargets(targets);
	}

	public void flushMemory() {
		memoryOperations.flush();
	}

	public void reset() {
		memoryOperations.reset();
	}

	public void refreshMemory() {
		memoryOperations.refresh();
	}

	public boolean collectAccessorTargets(long objectId, String operationName, Map<ActivityTraceTarget, Integer> targets, long timeoutMillis, long operationId) throws ClassNotFoundException {
		MemoryRecord accessorRecord = monitorService.findRecord(objectId);
		if (null != accessorRecord) {
			targets.put(new ActivityTraceTarget(ActivityTraceTargetType.CONSTRUCTOR_ACCESSOR, objectId, accessorRecord.getName(), operationId), (int)timeoutMillis);
			return true;
		}
		if (!monitorService.containsObject(objectId)) {
			logger.info(""+operationName+SKIPPED_OBJECT_MSG + objectId + "");
			operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
			return true;
		}
		MemoryReferenceInfo instanceRef = monitorService.getReferenceInfo(objectId);
		String className = instanceRef.getClassName();
		if (instanceRef.isMap()) {
			targets.put(new ActivityTraceTarget(ActivityTraceTargetType.MAP_PUT_ACCESSOR, objectId, className, operationId), (int)timeoutMillis);
			return true;
		}
		if (instanceRef.isCollection()) {
			targets.put(new ActivityTraceTarget(ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR, objectId, className, operationId), (int)timeoutMillis);
			return true;
		}
		Long configId = ((MemoryObjectMonitor)monitorService).getIdForEntry(Long.valueOf(objectId));
		if (null != configId) {
			ConfigurationInfo configInfo = ConfigurationInfo.forId(configId.longValue());
			if (configInfo.getType() == ConfigurationInfo.Type.MEMORY_STRUCTURE) {
				targets.put(new ActivityTraceTarget(ActivityTraceTargetType.CACHE_ACCESSOR, objectId, className, operationId), (int)timeoutMillis);
			}
		}
	
		return true;
	}
	
	@Override
	public void onMemoryEvent(Object memoryEvent) {
		if (disabled) {
			return;
		}
		memoryOperations.trace(-1L);
	}

	// get the timeout for the given operation in millis
	private long getOperationTimeoutMillis(AppAgentOperation operation) {
	    // use default timeout for the operation, if none is set
		int timeoutInMinutes = 10;
		NameValuePair[] pairs = operation.getProperties();
		if (null != pairs && pairs.length > 0) {
			Map<String,String> propMap = NameValuePair.convertNameValuePairsToMap(pairs);
			String timeoutStr = propMap.get(PRIMARY_SETTING_KEY);
			timeoutInMinutes = StringUtil.parseInt(timeoutStr, DEFAULT_INTERVAL_MINUTES);
		}
		return timeoutInMinutes * 60 * 1000;
	}

	@Override
	public void trackObjectAllocation(Object instance, int size) {
		if (disabled) {
			return;
		}
		Long classId = monitorService.getIdForObject(instance);
		if (null == classId) {
			classId = monitorService.getIdForClassName(instance.getClass().getName());
			if (null == classId) {
				return;
			}
		}
 		memoryOperations.trace(classId.longValue());
	}
	
	@Override
	public void recordTrackedObject(Object trackedObject, int identityHashCode) {
		if (disabled) {
			return;
		}
		if (!MonitorConfig.isTrackingEnabled()) {
			return;
		}
		String className = trackedObject.getClass().getName();
		Long classId = monitorService.getIdForClassName(className);
		if (null != classId && trackedObjects.isTracked(classId)) {
			monitorService.addTrackedObject(trackedObject, identityHashCode, ApplicationDiagnosticDataType.TRACKED_OBJECT);
		}
	}

	@Override
	public void stopTracking(Collection<Long> ids) {
		if (disabled) {
			return;
		}
		contentTracker.removeOperations(ids);
		trackedObjects.trackIds(ids);
	}
	
	public Map<Long, AppAgentOperationStatus> collectOperationStatuses() {
		if (disabled) {
			return Collections.emptyMap();
		}
		Map<Long,AppAgentOperationStatus> statuses = new HashMap<Long, AppAgentOperationStatus>();
		statuses.putAll(operationStatuses);
		statuses.putAll(memoryOperations.getOperationStatuses());
		statuses.putAll(contentTracker.getOperationStatuses());
		statuses.putAll(trackedObjects.drainStatuses());
		statuses.putAll(collectionsTracker.getOperationStatuses());
		operationStatuses.clear();
		return statuses;
	}

	// reverses the XOR encoding of the string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 93;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String ACCESSOR_SCAN_FAILED_MSG = decode("");
	private static final String SUMMARIZE_FAILED_MSG = decode("");
	private static final String SKIPPED_OBJECT_MSG = decode("");
	private static final String PRIMARY_SETTING_KEY = decode("");
	private static final String SECONDARY_SETTING_KEY = decode("");
	private static final String LOGGER_NAME = decode("");
	private static final String OBJECTACCESSOR = decode("");
	private static final String SCHEDULEOPERATION  = decode("");
	private static final String DEEPSIZEOBJECT = decode("");
	private static final String DUMPOBJECT  = decode("");
	private static final String SUMMARIZEOBJECT = decode("");
	private static final String ACCESSOR_OPERATION_FAILED_MSG = decode("");
}
