package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.IdHolder;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleIdHolder extends AtomicLong implements IdHolder {
}
