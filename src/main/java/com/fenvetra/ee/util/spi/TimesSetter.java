package com.fenvetra.ee.util.spi;

public interface TimesSetter extends CpuTimeRecord {
}
