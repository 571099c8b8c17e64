package com.fenvetra.ee.agent.appagent.services.derivedmetric;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A derived metric read from the config: an operation (the element's tag) applied to its operands
 * (constants or references to other metrics), registered under the metric element's name.
 */
public class DerivedMetricDefinition
  extends DerivedMetric
{
  private static final String NAME_ATTRIBUTE = "name";
  private static final String CONSTANT_TAG = "constant";

  private final String operation;
  private final List<DerivedMetric> operands = new ArrayList<DerivedMetric>();
  private final MetricId metricId;

  public DerivedMetricDefinition(String operation, NodeList operandNodes, MetricProvider metricProvider, Element metricElement)
  {
    this.operation = operation;
    for (int i = 0; i < operandNodes.getLength(); i++)
    {
      Node n = operandNodes.item(i);
      if (n instanceof Element) {
        Element e = (Element)n;
        this.operands.add(CONSTANT_TAG.equals(e.getTagName()) ? new ConstantDerivedMetric(e) : new ReferenceDerivedMetric(e, metricProvider));
      }
    }
    this.metricId = new MetricId(metricElement.getAttribute(NAME_ATTRIBUTE), MetricAggregatorType.SUM, null, null, null);
  }

  public MetricId getMetricId()
  {
    return this.metricId;
  }

  @Override
  public double evaluate()
  {
    if (this.operands.isEmpty()) {
      return 0.0D;
    }
    double result = this.operands.get(0).evaluate();
    for (int i = 1; i < this.operands.size(); i++)
    {
      double v = this.operands.get(i).evaluate();
      if ("sum".equals(this.operation) || "add".equals(this.operation)) {
        result += v;
      } else if ("difference".equals(this.operation) || "subtract".equals(this.operation)) {
        result -= v;
      } else if ("product".equals(this.operation) || "multiply".equals(this.operation)) {
        result *= v;
      } else if ("quotient".equals(this.operation) || "divide".equals(this.operation)) {
        result = v == 0.0D ? 0.0D : result / v;
      }
    }
    return result;
  }

  @Override
  public String toString()
  {
    return this.metricId + " = " + this.operation + this.operands;
  }
}
