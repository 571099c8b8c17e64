package com.fenvetra.ee.util.javaspecific;

public interface TaskRunnable extends Runnable {
}
