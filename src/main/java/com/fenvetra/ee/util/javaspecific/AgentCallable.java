package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.Callable;

public interface AgentCallable<V> extends Callable<V> {
}
