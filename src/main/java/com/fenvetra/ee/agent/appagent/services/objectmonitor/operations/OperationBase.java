package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

/**
 * Base of the object monitor's operations.
 */
public abstract class OperationBase {
}
