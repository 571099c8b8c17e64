package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads bindings from an XML interceptor configuration file: each element of the root that has the
 * attributes "interceptor" (the interceptor class), "class" (the class to instrument) and "method" (the
 * method name) gives a binding whose configuration is that element, as a document of its own.
 */
public class InterceptorConfigParser
{
    private static final Logger logger = Logger.getLogger(InterceptorConfigParser.class.getName());

    private final String configFile;

    public InterceptorConfigParser(String configFile)
    {
        this.configFile = configFile;
    }

    public List<InterceptorBinding> parse()
    {
        List<InterceptorBinding> bindings = new ArrayList<InterceptorBinding>();
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new File(configFile));
            NodeList nodes = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node n = nodes.item(i);
                if (!(n instanceof Element))
                {
                    continue;
                }
                Element e = (Element) n;
                String interceptor = e.getAttribute("interceptor");
                String className = e.getAttribute("class");
                String method = e.getAttribute("method");
                if (interceptor.length() == 0 || className.length() == 0 || method.length() == 0)
                {
                    continue;
                }
                try
                {
                    Class<?> interceptorClass = Class.forName(interceptor, false, InterceptorConfigParser.class.getClassLoader());
                    InterceptorBinding b = new InterceptorBinding(new InterceptorSpec(className, new String[]{method}), interceptorClass);
                    Document own = builder.newDocument();
                    own.appendChild(own.importNode(e, true));
                    b.setConfig(new ConfigDocumentHolder(own));
                    b.setTargetInfo(className);
                    b.setDefinition(new XmlInterceptorDefinition(own.getDocumentElement()));
                    bindings.add(b);
                }
                catch (ClassNotFoundException ex)
                {
                    logger.warn("no interceptor class " + interceptor + " in " + configFile);
                }
            }
        }
        catch (Exception ex)
        {
            logger.warn("could not read interceptor configuration " + configFile, ex);
        }
        return bindings;
    }
}
