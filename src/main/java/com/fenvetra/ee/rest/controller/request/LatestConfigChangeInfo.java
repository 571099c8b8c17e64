package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.NotSerialized;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;

/**
 * Holds the latest config objects together with their timestamp.
 */
public class LatestConfigChangeInfo<T>  implements SingularitySerializable {
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public T getConfigObjects() {
		return configObjects;
	}
	public void setConfigObjects(T configObject) {
		this.configObjects = configObject;
	}

	public LatestConfigChangeInfo(long timestamp, T configObject) {
		super();
		this.timestamp = timestamp;
		this.configObjects = configObject;
	}
	@NotSerialized
	private static final long serialVersionUID = 1L;
	private long timestamp;
	private T configObjects;
}
