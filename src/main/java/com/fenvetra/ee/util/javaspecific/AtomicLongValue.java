package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.LongValue;

import java.util.concurrent.atomic.AtomicLong;

public class AtomicLongValue extends AtomicLong implements LongValue {
}
