package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.ProtobufField;
import com.fenvetra.ee.controller.api.dto.ProtobufIgnore;
import com.fenvetra.ee.controller.api.dto.ProtobufMessage;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtil2;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the excluded ADD ids per ADD type together with a timestamp.
 */
@ProtobufMessage
public class ApplicationDiagnosticDataInfo implements SingularitySerializable {

	@ProtobufIgnore
	private static final long serialVersionUID = 1L;
	
	@ProtobufField(2)
	private long timestamp;
	
	/**
	 * Map of ADD type VS excluded ids
	 */
	@ProtobufField(3)
	private Map<String, Collection<Long>> aDDTypeVsExcludedIds = new HashMap<String, Collection<Long>>();

	public ApplicationDiagnosticDataInfo(Long timestamp) {
		super();
		this.timestamp = timestamp;
	}
	
	public ApplicationDiagnosticDataInfo() {}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Map<String, Collection<Long>> getADDTypeVsExcludedIds() {
		return aDDTypeVsExcludedIds;
	}
	
	public void setADDTypeVsExcludedIds(Map<String, Collection<Long>> aDDTypeVsExcludedIds) {
		this.aDDTypeVsExcludedIds = aDDTypeVsExcludedIds;
	}
	
	public void addToExcludeList(String addType, Long axdesdId) {
		Collection<Long> list = aDDTypeVsExcludedIds.get(addType);
		if (list == null) {
			list = new LinkedList<Long>();
			aDDTypeVsExcludedIds.put(addType, list);
		}
		
		CollectionUtil2.addToCollection(list, axdesdId);
	}
}
