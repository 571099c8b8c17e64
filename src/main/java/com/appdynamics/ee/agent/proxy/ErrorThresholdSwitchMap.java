package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

public class ErrorThresholdSwitchMap {
	public static final int[] ordinalMap = new int[PHPAgentProtobufs.PythonErrorThreshold
			.values().length];
	static {
		try {
			ordinalMap[PHPAgentProtobufs.PythonErrorThreshold.PY_ERROR
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[PHPAgentProtobufs.PythonErrorThreshold.PY_WARNING
					.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[PHPAgentProtobufs.PythonErrorThreshold.PY_INFO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[PHPAgentProtobufs.PythonErrorThreshold.PY_HTTP_ERROR
					.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
