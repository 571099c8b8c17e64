package com.fenvetra.ee.agent.appagent.services.derivedmetric;

/**
 * One operand of a derived metric: a constant or a reference to another metric.
 */
public abstract class DerivedMetric
{
  public abstract double evaluate();
}
