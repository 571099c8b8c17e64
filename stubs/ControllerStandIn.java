/*
 * Controller stand-in: a small HTTP server on localhost that takes the requests the agent's request
 * classes (com.fenvetra.ee.rest.controller.request) send to its controller, and answers them in the
 * same XML form (<request><argument name=..>..</argument><element name=..><attribute name=.. value=../>
 * </element></request>). It is not the controller: it registers applications, tiers, machines and
 * nodes and gives them ids, gives business transactions, backends, metrics and diagnostic data (errors)
 * ids, keeps the events, snapshots, statistics and metric values it is sent, and hands queued transient
 * operations, with the parameters given with them, to their node and the configuration set for it (POST /admin/config)
 * to its configuration fetch. GET /status shows what it holds, and each transient operation result it was sent.
 *
 * Start (JDK 17, no build needed):
 *     java -Dagent.controller.port=8090 stubs/ControllerStandIn.java
 * The port comes from the system property agent.controller.port (default 8090), the setting the
 * agent reads too; it listens on localhost only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class ControllerStandIn
{
    /** A request or answer: named arguments and repeated named elements with attributes. */
    static class Message
    {
        final Map<String, String> arguments = new LinkedHashMap<>();
        final List<String> elementNames = new ArrayList<>();
        final List<Map<String, String>> elements = new ArrayList<>();

        String arg(String name)
        {
            return arguments.get(name);
        }

        void set(String name, Object value)
        {
            arguments.put(name, String.valueOf(value));
        }

        void add(String name, Map<String, String> attributes)
        {
            elementNames.add(name);
            elements.add(attributes);
        }

        List<Map<String, String>> all(String name)
        {
            List<Map<String, String>> found = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++)
                if (elementNames.get(i).equals(name))
                    found.add(elements.get(i));
            return found;
        }

        static Message parse(byte[] body) throws Exception
        {
            Message m = new Message();
            if (body.length == 0)
                return m;
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            NodeList children = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node n = children.item(i);
                if (!(n instanceof Element))
                    continue;
                Element e = (Element) n;
                if (e.getTagName().equals("argument"))
                    m.arguments.put(e.getAttribute("name"), e.getTextContent());
                else if (e.getTagName().equals("element"))
                {
                    Map<String, String> attributes = new LinkedHashMap<>();
                    NodeList as = e.getElementsByTagName("attribute");
                    for (int j = 0; j < as.getLength(); j++)
                    {
                        Element a = (Element) as.item(j);
                        attributes.put(a.getAttribute("name"), a.hasAttribute("value") ? a.getAttribute("value") : null);
                    }
                    m.add(e.getAttribute("name"), attributes);
                }
            }
            return m;
        }

        static String esc(String s)
        {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        String toXml()
        {
            StringBuilder b = new StringBuilder("<request>");
            arguments.forEach((k, v) -> b.append("<argument name=\"").append(esc(k)).append("\">")
                    .append(v == null ? "" : esc(v)).append("</argument>"));
            for (int i = 0; i < elements.size(); i++)
            {
                b.append("<element name=\"").append(esc(elementNames.get(i))).append("\">");
                elements.get(i).forEach((k, v) -> {
                    b.append("<attribute name=\"").append(esc(k)).append('"');
                    if (v != null)
                        b.append(" value=\"").append(esc(v)).append('"');
                    b.append("/>");
                });
                b.append("</element>");
            }
            return b.append("</request>").toString();
        }
    }

    static class NodeRecord
    {
        long id, componentId, applicationId, machineId;
        String application, tier, name, uniqueId;
        long registeredAt, lastSeen, configTimestamp;
        int requests, dataItems, events, segments, processSnapshots, stats, metricValues;
        final List<Map<String, String>> pendingOperations = new ArrayList<>();
        final List<Map<String, String>> pendingParameters = new ArrayList<>();
        final List<Map<String, String>> transientResults = new ArrayList<>();
        final List<Map<String, String>> operationResults = new ArrayList<>();
        final Map<Long, String> errors = new LinkedHashMap<>();
        final Map<Long, Integer> errorEvents = new LinkedHashMap<>();
        Message configuration = new Message();
    }

    private final AtomicLong ids = new AtomicLong(1);
    private final String controllerGuid = UUID.randomUUID().toString();
    private final String accountGuid = UUID.randomUUID().toString();
    private final Map<String, Long> applications = new LinkedHashMap<>();
    private final Map<String, Long> tiers = new LinkedHashMap<>();
    private final Map<String, Long> machines = new LinkedHashMap<>();
    private final Map<String, NodeRecord> nodesByKey = new LinkedHashMap<>();
    private final Map<Long, NodeRecord> nodes = new LinkedHashMap<>();
    private final Map<String, Long> businessTransactions = new LinkedHashMap<>();
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private final Map<String, Long> diagnosticData = new LinkedHashMap<>();
    private final Map<String, Long> backends = new LinkedHashMap<>();
    private final Map<Long, String> backendNames = new LinkedHashMap<>();

    private long id(Map<String, Long> registry, String key)
    {
        return registry.computeIfAbsent(key, k -> ids.getAndIncrement());
    }

    private NodeRecord node(Message in)
    {
        String id = null;
        for (String key : new String[] {"nodeId", "registrationId", "sessionKey"})
            if (id == null || id.isEmpty())
                id = in.arg(key);
        try
        {
            NodeRecord n = id == null ? null : nodes.get(Long.parseLong(id.trim()));
            if (n != null)
            {
                n.lastSeen = System.currentTimeMillis();
                n.requests++;
            }
            return n;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** Registers the node the request names (moving it if a re-registration ticket says so). */
    synchronized Message register(Message in)
    {
        Message out = new Message();
        String app = in.arg("newApplicationName") != null ? in.arg("newApplicationName") : in.arg("applicationName");
        String tier = in.arg("newTierName") != null ? in.arg("newTierName") : in.arg("tierName");
        String name = in.arg("newNodeName") != null ? in.arg("newNodeName") : in.arg("nodeName");
        String uniqueId = in.arg("nodeUniqueLocalId");
        if (tier == null)
            tier = in.arg("machineTierName");
        if (app == null || tier == null)
        {
            out.set("registered", false);
            out.set("error", "application and tier names are required");
            return out;
        }
        String assigned = null;
        if (name == null)
        {
            name = in.arg("defaultNodeName") != null ? in.arg("defaultNodeName") : uniqueId;
            if (name == null)
                name = "node-" + ids.get();
            assigned = name;
        }
        String hostId = in.arg("hostId") != null ? in.arg("hostId") : String.valueOf(in.arg("machineId"));
        String key = app + "/" + tier + "/" + name;
        NodeRecord n = nodesByKey.get(key);
        boolean changed = n == null;
        if (n == null && uniqueId != null && Boolean.parseBoolean(in.arg("moveNode")))
        {
            for (NodeRecord old : nodes.values())
                if (uniqueId.equals(old.uniqueId))
                {
                    nodesByKey.values().remove(old);
                    n = old;
                }
        }
        if (n == null)
        {
            n = new NodeRecord();
            n.id = ids.getAndIncrement();
            n.registeredAt = System.currentTimeMillis();
            nodes.put(n.id, n);
        }
        nodesByKey.put(key, n);
        n.application = app;
        n.tier = tier;
        n.name = name;
        n.uniqueId = uniqueId;
        n.applicationId = id(applications, app);
        n.componentId = id(tiers, app + "/" + tier);
        n.machineId = id(machines, hostId);
        n.lastSeen = System.currentTimeMillis();
        n.requests++;
        if (changed)
            n.configTimestamp = n.lastSeen;
        out.set("registered", true);
        out.set("changed", changed);
        out.set("nodeId", n.id);
        out.set("componentId", n.componentId);
        out.set("applicationId", n.applicationId);
        out.set("machineId", n.machineId);
        out.set("accountGuid", accountGuid);
        out.set("controllerGuid", controllerGuid);
        out.set("crossAppCorrelation", true);
        if (assigned != null)
        {
            out.set("assignedNodeName", assigned);
            if (uniqueId != null)
                out.set("nodeUniqueLocalId", uniqueId);
        }
        log("registered node " + n.id + " " + key + (changed ? " (new)" : ""));
        return out;
    }

    /** A node's check-in: known or not. */
    synchronized Message nodeCheck(Message in)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        out.set("registered", n != null);
        if (n != null)
        {
            out.set("nodeId", n.id);
            out.set("componentId", n.componentId);
            out.set("applicationId", n.applicationId);
        }
        return out;
    }

    /** Configuration fetch: answers with the node's configuration timestamp; changed when the agent's is older. */
    synchronized Message config(Message in)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        if (n == null)
        {
            out.set("success", false);
            out.set("error", "unknown node");
            return out;
        }
        long agentHas = parseLong(in.arg("lastModified"), parseLong(in.arg("configurationsTimestamp"), -1));
        out.set("success", true);
        out.set("changed", agentHas < n.configTimestamp);
        out.set("lastModificationTimestamp", n.configTimestamp);
        out.set("remainingConfigCount", 0);
        if (agentHas < n.configTimestamp)
        {
            out.arguments.putAll(n.configuration.arguments);
            out.elementNames.addAll(n.configuration.elementNames);
            out.elements.addAll(n.configuration.elements);
        }
        return out;
    }

    /** Sets what a node's configuration fetch answers: POST /admin/config with argument nodeId, and the arguments and elements to hand it. */
    synchronized Message setConfiguration(Message in)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        out.set("success", n != null);
        if (n != null)
        {
            in.arguments.remove("nodeId");
            n.configuration = in;
            n.configTimestamp = System.currentTimeMillis();
        }
        return out;
    }

    /**
     * Data the agent reports (events, transient operations, business transactions, backends, diagnostic data, snapshots,
     * statistics).
     */
    synchronized Message data(Message in, String kind)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        if (n == null)
        {
            out.set("success", false);
            out.set("error", "unknown node");
            return out;
        }
        n.dataItems += in.all("data").size();
        n.segments += in.all("requestSegment").size();
        n.processSnapshots += in.all("processSnapshot").size();
        n.stats += in.all("stats").size();
        boolean changed = false;
        for (Map<String, String> bt : in.all("businessTransaction"))
        {
            String component = bt.get("componentId") == null || bt.get("componentId").equals("0")
                    ? String.valueOf(n.componentId) : bt.get("componentId");
            String key = component + "/" + bt.get("entryPointType") + "/" + bt.get("internalName");
            changed |= !businessTransactions.containsKey(key);
            Map<String, String> d = new LinkedHashMap<>();
            d.put("id", String.valueOf(id(businessTransactions, key)));
            d.put("internalName", bt.get("internalName"));
            d.put("componentId", component);
            if (bt.get("entryPointType") != null)
                d.put("entryPointType", bt.get("entryPointType"));
            out.add("discoveredTransaction", d);
        }
        for (Map<String, String> b : in.all("unresolvedBackend"))
        {
            Map<String, String> d = new TreeMap<>(b);
            d.remove("value");
            d.remove("displayName");
            long id = id(backends, n.componentId + "/" + d);
            changed |= backendNames.put(id, b.get("displayName")) == null;
            d.put("id", String.valueOf(id));
            out.add("resolvedBackend", d);
        }
        for (Map<String, String> data : in.all("diagnosticData"))
        {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("type", data.get("type"));
            d.put("key", data.get("value"));
            long id = id(diagnosticData, n.componentId + "/" + d);
            d.put("id", String.valueOf(id));
            if (d.get("type").equals("ERROR") || d.get("type").equals("STACK_TRACE"))
                n.errors.put(id, d.get("key"));
            out.add("diagnosticData", d);
        }
        for (Map<String, String> event : in.all("event"))
        {
            n.events++;
            for (String id : event.getOrDefault("errorIds", "").split(","))
                if (!id.isEmpty())
                    n.errorEvents.merge(Long.parseLong(id), 1, Integer::sum);
        }
        List<Map<String, String>> results = in.all("transientEvent");
        if (!results.isEmpty())
        {
            n.events += results.size();
            n.operationResults.addAll(results);
            n.transientResults.addAll(in.all("transientResult"));
        }
        else if (in.arg("timestamp") != null && kind.equals("request") && in.all("data").isEmpty()
                && in.all("businessTransaction").isEmpty())
        {
            for (Map<String, String> op : n.pendingOperations)
                out.add("transientEvent", op);
            for (Map<String, String> parameter : n.pendingParameters)
                out.add("transientParameter", parameter);
            n.pendingOperations.clear();
            n.pendingParameters.clear();
        }
        out.set("success", true);
        out.set("changed", changed);
        out.set("message", "node " + n.id + " " + kind + " taken");
        return out;
    }

    /** Metric registration: gives each metric named an id and answers with name and id. */
    synchronized Message registerMetrics(Message in)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        for (int i = 0; i < in.elements.size(); i++)
        {
            Map<String, String> a = in.elements.get(i);
            String metric = a.containsKey("name") ? a.get("name") : String.valueOf(a.values().iterator().next());
            Map<String, String> d = new LinkedHashMap<>();
            d.put("name", metric);
            d.put("value", String.valueOf(id(metrics, (n == null ? "" : n.componentId + "/") + metric)));
            out.add(in.elementNames.get(i), d);
        }
        out.set("enabled", n != null);
        return out;
    }

    /** Metric values: counts them for the node. */
    synchronized Message uploadMetrics(Message in)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        if (n != null)
            n.metricValues += in.elements.size();
        out.set("enabled", n != null);
        out.set("success", n != null);
        return out;
    }

    /**
     * Queues a transient operation for a node: POST /admin/operation with arguments nodeId, operation and sessionType, and
     * the operation's parameters as elements named transientParameter, handed on with the operation's opId.
     */
    synchronized Message queueOperation(Message in)
    {
        Message out = new Message();
        NodeRecord n = node(in);
        if (n == null || in.arg("operation") == null)
        {
            out.set("success", false);
            return out;
        }
        Map<String, String> op = new LinkedHashMap<>();
        op.put("operation", in.arg("operation"));
        op.put("opId", String.valueOf(ids.getAndIncrement()));
        op.put("sessionId", String.valueOf(ids.getAndIncrement()));
        op.put("sessionType", in.arg("sessionType") != null ? in.arg("sessionType") : "operation");
        n.pendingOperations.add(op);
        for (Map<String, String> p : in.all("transientParameter"))
        {
            Map<String, String> parameter = new LinkedHashMap<>(p);
            parameter.put("opId", op.get("opId"));
            n.pendingParameters.add(parameter);
        }
        out.set("success", true);
        out.set("opId", op.get("opId"));
        return out;
    }

    synchronized String status()
    {
        StringBuilder b = new StringBuilder();
        b.append("applications ").append(applications).append('\n');
        b.append("tiers ").append(tiers).append('\n');
        b.append("machines ").append(machines).append('\n');
        b.append("businessTransactions ").append(businessTransactions.size()).append('\n');
        b.append("metrics ").append(metrics.size()).append('\n');
        backendNames.forEach((id, name) -> b.append("backend ").append(id).append(' ').append(name).append('\n'));
        for (NodeRecord n : nodes.values())
            b.append("node ").append(n.id).append(' ').append(n.application).append('/').append(n.tier).append('/')
                    .append(n.name).append(" requests=").append(n.requests).append(" data=").append(n.dataItems)
                    .append(" events=").append(n.events).append(" segments=").append(n.segments)
                    .append(" processSnapshots=").append(n.processSnapshots).append(" stats=").append(n.stats)
                    .append(" metricValues=").append(n.metricValues).append(" errors=").append(n.errors.size())
                    .append(" pendingOperations=").append(n.pendingOperations.size()).append('\n');
        for (NodeRecord n : nodes.values())
            n.errors.forEach((id, key) -> b.append("error ").append(id).append(' ').append(key).append(" node=").append(n.id)
                    .append(" events=").append(n.errorEvents.getOrDefault(id, 0)).append('\n'));
        for (NodeRecord n : nodes.values())
            for (Map<String, String> result : n.transientResults)
            {
                b.append("transientResult");
                result.forEach((k, v) -> b.append(' ').append(k).append('=').append(v));
                b.append(" node=").append(n.id).append('\n');
            }
        return b.toString();
    }

    static long parseLong(String s, long otherwise)
    {
        try
        {
            return s == null ? otherwise : Long.parseLong(s.trim());
        }
        catch (NumberFormatException e)
        {
            return otherwise;
        }
    }

    static void log(String line)
    {
        System.out.println("[controller stand-in] " + line);
    }

    void handle(HttpExchange x) throws IOException
    {
        try
        {
            String path = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            String answer;
            String type = "application/xml";
            if (path.equals("/status"))
            {
                answer = status();
                type = "text/plain";
            }
            else if (!x.getRequestMethod().equals("POST"))
            {
                send(x, 405, "text/plain", "POST only");
                return;
            }
            else
            {
                Message in = Message.parse(body);
                Message out;
                switch (path)
                {
                    case "/controller/register": out = register(in); break;
                    case "/controller/node": out = nodeCheck(in); break;
                    case "/controller/config": out = config(in); break;
                    case "/controller/request": out = data(in, "request"); break;
                    case "/controller/snapshots": out = data(in, "snapshots"); break;
                    case "/controller/stats": out = data(in, "stats"); break;
                    case "/controller/metrics/register": out = registerMetrics(in); break;
                    case "/controller/metrics/upload": out = uploadMetrics(in); break;
                    case "/admin/operation": out = queueOperation(in); break;
                    case "/admin/config": out = setConfiguration(in); break;
                    default:
                        send(x, 404, "text/plain", "no such path " + path);
                        return;
                }
                answer = out.toXml();
                log(path + " <- " + in.arguments.keySet() + " " + in.elements.size() + " elements");
            }
            send(x, 200, type, answer);
        }
        catch (Exception e)
        {
            send(x, 400, "text/plain", String.valueOf(e));
        }
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        x.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = x.getResponseBody())
        {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(System.getProperty("agent.controller.port", "8090").trim());
        ControllerStandIn standIn = new ControllerStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        log("listening on http://localhost:" + server.getAddress().getPort());
    }
}
