package com.fenvetra.ee.util.spi;

/** The outcome of a request the agent sent to the controller. */
public interface ResponseStatus {
}
