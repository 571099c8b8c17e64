package com.fenvetra.protocol;

public interface JmxMetricSource {

}
