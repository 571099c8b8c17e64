package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the custom exit point configuration (activity producers and consumers) from an XML file or
 * resource. A document that cannot be read gives an empty configuration.
 *
 * <pre>
 * &lt;custom-exit-points&gt;
 *   &lt;activity producer="true" in-process="true" split-exit="false" async="false" processed-in-loop="false"
 *             demarcator="false" pojo-entry="false" start-multithreaded="false" end-multithreaded="false"&gt;
 *     &lt;method class="a.B" name="m" match-type="MATCHES_CLASS" params="java.lang.String" no-args-only="false"/&gt;
 *     &lt;correlation&gt;&lt;method .../&gt;&lt;/correlation&gt;
 *   &lt;/activity&gt;
 * &lt;/custom-exit-points&gt;
 * </pre>
 */
final class CustomExitPointConfigParser
{
    private static final Logger logger = Logger.getLogger(CustomExitPointConfigParser.class.getName());

    private CustomExitPointConfigParser()
    {
    }

    static CustomExitPointConfig parseFile(String path)
    {
        try (InputStream in = new FileInputStream(path)) {
            return parse(in, path);
        } catch (Exception e) {
            logger.warn("Cannot read custom exit point configuration " + path, e);
            return empty();
        }
    }

    static CustomExitPointConfig parse(InputStream in, String source)
    {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            List<ActivityProducerConsumerConfiguration> activities = new ArrayList<ActivityProducerConsumerConfiguration>();
            for (Element activity : children(document.getDocumentElement(), "activity")) {
                activities.add(readActivity(activity));
            }
            return new CustomExitPointConfig(activities.toArray(new ActivityProducerConsumerConfiguration[0]),
                                             new CustomActivityNamingRule[0], null);
        } catch (Exception e) {
            logger.warn("Cannot parse custom exit point configuration " + source, e);
            return empty();
        }
    }

    private static CustomExitPointConfig empty()
    {
        return new CustomExitPointConfig(new ActivityProducerConsumerConfiguration[0], new CustomActivityNamingRule[0], null);
    }

    private static ActivityProducerConsumerConfiguration readActivity(Element element)
    {
        ActivityProducerConsumerConfiguration activity = new ActivityProducerConsumerConfiguration();
        activity.setActivityProducer(flag(element, "producer"));
        activity.setInProcess(flag(element, "in-process"));
        activity.setSplitExit(flag(element, "split-exit"));
        activity.setAsync(flag(element, "async"));
        activity.setActivityProcessedInLoop(flag(element, "processed-in-loop"));
        activity.setActivityDemarcator(flag(element, "demarcator"));
        activity.setPojoEntry(flag(element, "pojo-entry"));
        activity.setStartMultithreadedTransaction(flag(element, "start-multithreaded"));
        activity.setEndMultithreadedTransaction(flag(element, "end-multithreaded"));
        activity.setInstrumentationConfig(readMethod(element));

        ActivityProducerConsumerConfiguration correlation = new ActivityProducerConsumerConfiguration();
        List<Element> correlationElements = children(element, "correlation");
        if (!correlationElements.isEmpty()) {
            correlation.setInstrumentationConfig(readMethod(correlationElements.get(0)));
        }
        activity.setCorrelationConfiguration(correlation);
        return activity;
    }

    private static POJOMethodDefinition readMethod(Element parent)
    {
        List<Element> methods = children(parent, "method");
        if (methods.isEmpty()) {
            return null;
        }
        Element element = methods.get(0);
        POJOMethodDefinition method = new POJOMethodDefinition();
        method.setClassName(element.getAttribute("class"));
        method.setMethodName(element.getAttribute("name"));
        String matchType = element.getAttribute("match-type");
        method.setMatchType(StringUtil.isEmpty(matchType) ? POJOMatchType.MATCHES_CLASS : POJOMatchType.valueOf(matchType));
        String params = element.getAttribute("params");
        if (!StringUtil.isEmpty(params)) {
            method.setMethodParameterTypes(StringUtil.splitOn(params, ","));
        }
        method.setMatchNoArgsOnly(flag(element, "no-args-only"));
        return method;
    }

    private static boolean flag(Element element, String attribute)
    {
        return Boolean.parseBoolean(element.getAttribute(attribute));
    }

    private static List<Element> children(Element parent, String name)
    {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
