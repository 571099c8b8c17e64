package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.resolver.ControllerSettings;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.HttpResponseStatus;
import com.fenvetra.ee.rest.RESTArgumentType;
import com.fenvetra.ee.rest.RequestElement;
import com.fenvetra.ee.rest.RequestParseException;
import com.fenvetra.ee.util.FileCleaner;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.keystore.KeyStoreCredentials;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request the agent sends to the controller over HTTP, and the answer it reads back. A request
 * is a set of named arguments and a list of repeated elements (a name and attributes each), written
 * as XML; a form-encoded or text request sends its payload as it is. The controller's address comes
 * from {@link #initialize} (the agent's controller settings) unless the request names one.
 */
public abstract class BaseRequest implements RequestPayload
{
    static final String ROOT = "request";
    static final String ARGUMENT = "argument";
    static final String ELEMENT = "element";
    static final String ATTRIBUTE = "attribute";
    static final String NAME = "name";
    static final String VALUE = "value";

    /** Until {@link #initialize} runs, the controller the agent's settings name in system properties. */
    private static volatile String defaultHost = System.getProperty("agent.controller.host", "localhost");
    private static volatile int defaultPort = Integer.getInteger("agent.controller.port", 8090);
    private static volatile boolean sslEnabled;
    private static volatile KeyStore trustStore;

    protected final AgentLogger logger;
    protected String payload = "";
    protected String queryString;
    protected String label;

    private final String hostName;
    private final int portNb;
    private final String path;
    private final Map<String, String> arguments = new LinkedHashMap<String, String>();
    private final List<RequestElement> elements = new ArrayList<RequestElement>();
    private String keyAttribute = NAME;
    private String valueAttribute = VALUE;
    private boolean xmlOutput = true;
    private boolean formEncoded;
    private ResponseStatus status;
    private Boolean ssl;

    /** Points every request without an address of its own at the controller the settings name. */
    public static void initialize(ControllerSettings settings, AgentLogger logger, boolean ssl, KeyStore keyStore,
                                  TaskScheduler scheduler, KeyStoreCredentials credentials)
    {
        defaultHost = settings.getControllerHost();
        defaultPort = settings.getControllerPort();
        sslEnabled = ssl;
        trustStore = keyStore;
        logger.info("Controller requests go to " + (ssl ? "https://" : "http://") + defaultHost + ":" + defaultPort);
    }

    protected BaseRequest(AgentLogger logger)
    {
        this(null, -1, null, logger);
    }

    protected BaseRequest(String hostName, int portNb, String path, AgentLogger logger)
    {
        this.hostName = hostName;
        this.portNb = portNb;
        this.path = path;
        this.logger = logger;
    }

    protected BaseRequest(HttpServletRequest request, AgentLogger logger) throws RequestParseException
    {
        this(logger);
        parseRequest(request);
    }

    /** Reads an incoming request's XML body into this request. */
    protected void parseRequest(HttpServletRequest request) throws RequestParseException
    {
        try
        {
            readXml(XmlUtil.parse(new String(FileCleaner.toByteArray(request.getInputStream()), StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            throw new RequestParseException(e);
        }
    }

    /** Sends this request over https (or not) whatever the agent's settings say. */
    protected void setSsl(boolean ssl)
    {
        this.ssl = ssl;
    }

    private boolean isSsl()
    {
        return ssl != null ? ssl : sslEnabled;
    }

    protected String getPath()
    {
        return path;
    }

    public void setArgument(String name, String value)
    {
        arguments.put(name, value);
    }

    public String getArgument(String name)
    {
        return arguments.get(name);
    }

    protected Map<String, String> getArguments()
    {
        return arguments;
    }

    public void addElement(String name, Map<String, String> attributes)
    {
        elements.add(new RequestElement(name, attributes));
    }

    public List<RequestElement> getElements()
    {
        return elements;
    }

    /** Which attributes of an element give its key and its value in {@link #getElementValues}. */
    public void setKeyValueAttributes(String keyAttribute, String valueAttribute)
    {
        this.keyAttribute = keyAttribute;
        this.valueAttribute = valueAttribute;
    }

    /** The key and value of every element of the given name. */
    public Map<String, String> getElementValues(String name, RESTArgumentType type)
    {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (RequestElement e : elements)
        {
            if (e.getName().equals(name))
            {
                Object value = type.parse(e.getAttributes().get(valueAttribute));
                values.put(e.getAttributes().get(keyAttribute), value == null ? null : value.toString());
            }
        }
        return values;
    }

    /** Called by the SAX reader for each element it meets: attributes make an element, text an argument. */
    void handleElement(String name, String text, Map<String, String> attributes)
    {
        if (attributes == null || attributes.isEmpty())
            setArgument(name, text);
        else
            addElement(name, attributes);
    }

    protected void readXml(Document document)
    {
        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);
            if (!(node instanceof Element))
                continue;
            Element child = (Element) node;
            if (child.getTagName().equals(ARGUMENT))
            {
                setArgument(child.getAttribute(NAME), child.getTextContent());
            }
            else if (child.getTagName().equals(ELEMENT))
            {
                Map<String, String> attributes = new LinkedHashMap<String, String>();
                for (Element a : XmlUtil.getChildElements(child, ATTRIBUTE))
                    attributes.put(a.getAttribute(NAME), a.getAttribute(VALUE));
                addElement(child.getAttribute(NAME), attributes);
            }
        }
    }

    public void setXmlOutput(boolean xmlOutput)
    {
        this.xmlOutput = xmlOutput;
    }

    public void setFormEncoded(boolean formEncoded)
    {
        this.formEncoded = formEncoded;
    }

    public String toXml()
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT);
            doc.appendChild(root);
            for (Map.Entry<String, String> a : arguments.entrySet())
            {
                Element arg = doc.createElement(ARGUMENT);
                arg.setAttribute(NAME, a.getKey());
                arg.setTextContent(a.getValue());
                root.appendChild(arg);
            }
            for (RequestElement e : elements)
            {
                Element el = doc.createElement(ELEMENT);
                el.setAttribute(NAME, e.getName());
                for (Map.Entry<String, String> a : e.getAttributes().entrySet())
                {
                    Element attr = doc.createElement(ATTRIBUTE);
                    attr.setAttribute(NAME, a.getKey());
                    if (a.getValue() != null)
                        attr.setAttribute(VALUE, a.getValue());
                    el.appendChild(attr);
                }
                root.appendChild(el);
            }
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The request as sent: its XML, or its payload for a form-encoded or text request. */
    public String getBody()
    {
        return xmlOutput && payload.isEmpty() ? toXml() : payload;
    }

    public String getUrl()
    {
        String host = hostName != null ? hostName : defaultHost;
        int port = portNb > 0 ? portNb : defaultPort;
        String p = getPath() == null ? "" : getPath();
        return (isSsl() ? "https://" : "http://") + host + ":" + port + (p.startsWith("/") ? "" : "/") + p
                + (queryString == null || queryString.isEmpty() ? "" : "?" + queryString);
    }

    /** What the request posts: its body, typed as XML, form or text. */
    protected HttpEntity createEntity()
    {
        ContentType type = formEncoded ? ContentType.APPLICATION_FORM_URLENCODED
                : xmlOutput && payload.isEmpty() ? ContentType.APPLICATION_XML : ContentType.TEXT_PLAIN;
        return new StringEntity(getBody(), type);
    }

    /** Sends the request; a failed exchange is the returned status, not an exception. */
    public ResponseStatus execute()
    {
        try
        {
            return send();
        }
        catch (ControllerException e)
        {
            return status;
        }
    }

    /** Posts the request to the controller; the answer is kept as this request's status. */
    public ResponseStatus send() throws ControllerException
    {
        HttpClientBuilder builder = HttpClientBuilder.create();
        try
        {
            if (isSsl() && trustStore != null)
                builder.setSSLContext(SSLContexts.custom().loadTrustMaterial(trustStore, null).build());
        }
        catch (Exception e)
        {
            throw new ControllerException(e);
        }
        HttpPost post = new HttpPost(getUrl());
        post.setEntity(createEntity());
        if (label != null)
            post.setHeader("X-Request-Label", label);
        try (CloseableHttpClient client = builder.build(); CloseableHttpResponse response = client.execute(post))
        {
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            status = new HttpResponseStatus(response.getStatusLine().getStatusCode(), response.getStatusLine().toString(), body, null);
        }
        catch (Exception e)
        {
            status = new HttpResponseStatus(null, null, null, e);
            logger.warn("Request to " + getUrl() + " failed", e);
            throw new ControllerException(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("Request to " + getUrl() + " answered " + status);
        return status;
    }

    /** Reads the answer of {@link #send()} into the given request; false if none came or it was an error. */
    public boolean readResponse(BaseRequest into) throws ControllerException
    {
        if (status == null || status.hasError())
            return false;
        try
        {
            into.readXml(XmlUtil.parse(status.getContent()));
            return true;
        }
        catch (Exception e)
        {
            throw new ControllerException(e);
        }
    }

    public ResponseStatus getStatus()
    {
        return status;
    }

    protected void setStatus(ResponseStatus status)
    {
        this.status = status;
    }

    public ResponseStatus getResponseStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        return arguments + " " + elements;
    }
}
