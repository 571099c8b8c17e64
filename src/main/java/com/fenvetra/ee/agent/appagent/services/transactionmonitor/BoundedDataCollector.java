package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRecord;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.agent.util.DataRecord;
import com.fenvetra.ee.agent.util.reflect.ReflectionSession;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedDataCollector {
	public static BoundedDataCollector instance = new BoundedDataCollector(Clock.emptyMap(), Clock.emptyMap());
	/**
	 * Logging
	 */
	protected static final Logger LOG = Logger.getLogger(decodeString(toXorChars("")));

	private Map<String, ArrayList<Object>> entries = null;
	private Map<String, DataRecord> records = null;
	private Map<String, String> cache = null;
	private boolean entriesOverflow;
	private boolean recordsOverflow;
	private boolean entryLimitWarned;
	private boolean recordLimitWarned;
	private int maxEntries;
	private int maxValuesPerKey;
	private int maxValueLength;

	public BoundedDataCollector() {
		this.maxEntries = TransactionMonitorService3.getInstance().getMaxEntries();
		this.maxValuesPerKey = TransactionMonitorService3.getInstance().getMaxValuesPerKey();
		this.maxValueLength = TransactionMonitorService3.getInstance().getMaxValueLength();
	}

	private BoundedDataCollector(Map<String, ArrayList<Object>> entries, Map<String, DataRecord> records) {
		this.entries = entries;
		this.records = records;
	}

	public boolean isFull() {
		return ((this != instance) && (this.entries != null) && (this.entries.size() >= this.maxEntries));
	}

	/**
	 * Adds the value to ArrayList identified in the key.
	 *
	 * @param key
	 * @param value
	 * @return true - value was accepted, false - value was rejects by collector (most likely due to exceeding
	 * max entries settings).
	 */
	public boolean addValue(String key, Object value) {
		if (this.entries == null) {
			this.entries = new LinkedHashMap();
		}
		ArrayList values = findList(key);
		if (values != null) {
			values.add(value);
			return true;
		}
		return false;
	}

	private ArrayList<Object> findList(String key) {
		ArrayList values = (ArrayList) this.entries.get(key);
		if (values == null) {
			if (this.entries.size() >= this.maxEntries) {
				this.entriesOverflow = true;
				return null;
			}
			values = new ArrayList(4);
			this.entries.put(key, values);
		}
		if (values.size() >= this.maxValuesPerKey) {
			if (!this.entryLimitWarned) {
				values.add(decodeString(toXorChars("")) + this.maxValuesPerKey + decodeString(toXorChars("")));
				this.entryLimitWarned = true;
			}
			return null;
		}
		return values;
	}

	/**
	 * Keeps track of the data record identified in the key.
	 *
	 * @param key
	 * @param value
	 * @return true - value was accepted, false - value was rejects by collector (most likely due to exceeding
	 * max entries settings).
	 */
	public boolean recordValue(String key, int value) {
		if (this.records == null) {
			this.records = new HashMap(4);
		}
		DataRecord record = findRecord(key);
		if (record != null) {
			record.add(value);
			return true;
		}
		return false;
	}

	private DataRecord findRecord(String key) {
		DataRecord record = (DataRecord) this.records.get(key);
		if (record == null) {
			if (this.records.size() >= this.maxEntries) {
				this.recordsOverflow = true;
				return null;
			}
			record = new DataRecord();
			this.records.put(key, record);
		}
		if (record.getCount() >= this.maxValuesPerKey) {
			if (!this.recordLimitWarned) {
				record.add(-123);
				this.recordLimitWarned = true;
			}
			return null;
		}
		return record;
	}

	/**
	 * Convert the collected data into a Map<String, String>
	 *
	 * @return
	 */
	public Map<String, String> toMap() {
		if (this.cache != null) {
			return this.cache;
		}
		Map v = (isEntriesEmpty()) && (isRecordsEmpty()) ? Clock.emptyMap() : new HashMap();

		if (!isEntriesEmpty()) {
			for (String key : this.entries.keySet()) {
				v.put(key, ArrayStringUtils.format((ArrayList) this.entries.get(key), this.maxValueLength));
			}
			if (this.entriesOverflow) {
				v.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
			}
		}
		if (!isRecordsEmpty()) {
			for (String key : this.records.keySet()) {
				v.put(decodeString(toXorChars("")) + key + "", decodeString(toXorChars("")) + ((DataRecord) this.records.get(key)).format(this.maxValueLength));
			}
			if (this.recordsOverflow) {
				v.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
			}
		}
		this.cache = CollectionUtil2.toStringMap(v);
		return this.cache;
	}

	private boolean isEntriesEmpty() {
		return (this.entries == null) || (this.entries.size() == 0);
	}

	private boolean isRecordsEmpty() {
		return (this.records == null) || (this.records.size() == 0);
	}

	public boolean collect(Object thiz, String methodName, String methodSignature, Object[] args, Throwable error, Object returnType, int returnCode) {
		if (this.entries == null) {
			this.entries = new LinkedHashMap();
		}
		if (this.entries.size() > this.maxEntries) {
			return false;
		}
		BciEntry entry = BciRegistrar.getBciEntry(returnCode);
		if (entry != null) {
			for (InterceptorBinding binding : entry.getBindings()) {
				if (binding.getAttachment() instanceof ExitCallRecord) {
					collectData((POJODataGathererConfig) ((ExitCallRecord) binding.getAttachment()).getDescription(), thiz, methodName, methodSignature, args, error, returnType);
				}
			}
		}
		return true;
	}

	void collectData(POJODataGathererConfig pojoCfg, Object thiz, String className, String methodName, Object[] args, Throwable error, Object rt) {
		POJOMethodDefinition pojoMethodDefn = pojoCfg.getDefinition();
		MethodInvocationDataGathererConfig[] methodCfgs = pojoCfg.getMethodDataGathererConfigs();

		if (!TransactionDataExtractor.matchesDefinition(pojoMethodDefn, thiz, methodName, className, args, error, rt)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(decodeString(toXorChars("")));
			}

			return;
		}
		// Stop at the first value the collector rejects.
		for (MethodInvocationDataGathererConfig methodCfg : methodCfgs) {
			if (!collectConfig(pojoCfg, thiz, className, methodName, args, error, rt, methodCfg, new ReflectionSession())) {
				break;
			}
		}
	}

	@SuppressWarnings({"UnusedDeclaration"})
	protected boolean collectConfig(POJODataGathererConfig pojoCfg, Object thiz, String methodName, String methodSignature, Object[] args, Throwable error, Object rt, MethodInvocationDataGathererConfig methodCfg, ReflectionSession rs) {
		String data = TransactionDataExtractor.extractString(thiz, methodName, methodSignature, args, rt, methodCfg, rs);
		if (!rs.isSuccessful()) {
			data = rs.getErrorMessage();
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(decodeString(toXorChars("")) + data + decodeString(toXorChars("")) + methodCfg.getName());
		}
		return addValue(methodCfg.getName(), data);
	}
	private static char[] toXorChars(String s){
        		char[] c = s.toCharArray();
        		if(c.length == 1) c[0] ^= 0xb;
        		return c;
        	}
        // XOR-decodes an obfuscated string constant
        	private static String decodeString(char[] c){
        		char[] k = new char[]{0x1c, 0x4b, 0x3a, 0x21, 0xb};
        		for(int i = 0, j = c.length; i < j; i++){
        			c[i] ^= k[i%5];
        		}
        		String v = new String(c);
        		return v.intern();
        	}

}
