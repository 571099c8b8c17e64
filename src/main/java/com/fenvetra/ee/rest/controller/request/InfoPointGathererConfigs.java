package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.ElementTypeName;
import com.fenvetra.ee.controller.api.dto.InfoPointGathererConfig;
import com.fenvetra.ee.controller.api.dto.NotSerialized;
import com.fenvetra.ee.controller.api.dto.SerializedField;
import com.fenvetra.ee.controller.api.dto.SerializedType;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;

import java.util.Collection;

/**
 * Container to hold the timestamp and collection of {@link InfoPointGathererConfig} objects.
 */
@SerializedType
public class InfoPointGathererConfigs implements SingularitySerializable{
	
	public InfoPointGathererConfigs() {
	}
	
	public InfoPointGathererConfigs(long timestamp,
			Collection<InfoPointGathererConfig> infoPointGathererConfigs) {
		super();
		this.timestamp = timestamp;
		this.infoPointGathererConfigs = infoPointGathererConfigs;
	}

	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public Collection<InfoPointGathererConfig> getInfoPointGathererConfigs() {
		return infoPointGathererConfigs;
	}
	public void setInfoPointGathererConfigs(
			Collection<InfoPointGathererConfig> infoPointGathererConfigs) {
		this.infoPointGathererConfigs = infoPointGathererConfigs;
	}
	@NotSerialized
	private static final long serialVersionUID = 1L;
	@SerializedField(2)
	private long timestamp;
	@SerializedField(3)
	@ElementTypeName(name="InfoPointGathererConfig")
	private Collection<InfoPointGathererConfig> infoPointGathererConfigs = null;
	
}
