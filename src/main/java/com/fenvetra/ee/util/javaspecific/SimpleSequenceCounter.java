package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.SequenceCounter;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleSequenceCounter extends AtomicLong implements SequenceCounter {
}
