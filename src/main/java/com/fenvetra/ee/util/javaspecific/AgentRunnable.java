package com.fenvetra.ee.util.javaspecific;

public interface AgentRunnable extends Runnable {
}
