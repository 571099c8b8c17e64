/*
 * Carries metric identifiers, settings, keys and single-value arguments such as a timestamp. A
 * request is built either by storing values and serializing them with toXml, or by parsing XML
 * text or an incoming servlet request. Each stored item becomes a named element with an attribute
 * map, added through addElement. getMetricIdentifiers, getStringMetrics and getKeys read those
 * elements back, while scalar values live as arguments. All element, attribute and argument names
 * and all log texts come from the messages table, which is filled at class load. Writer and reader
 * therefore use identical names, so a request written by toXml can be parsed back, as main shows.
 */
package com.fenvetra.ee.rest.controller.request;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.RESTArgumentType;
import com.fenvetra.ee.rest.RequestElement;
import com.fenvetra.ee.rest.RequestParseException;
import com.fenvetra.ee.util.FileCleaner;
import com.fenvetra.ee.util.JdkLoggerAdapter;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class MetricsRequest extends BaseRequest implements MetricIdentifierRequest, MetricSettingsRequest
{
    /**
     * Code everywhere refers to entries by position, so inserting or reordering entries changes
     * every name and message that is looked up.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    /**
     * Assigned in the static block at the end of the class; static initializers run in textual
     * order, so this is set after messages is filled.
     */
    public static String suffix;

    /**
     * Parses the XML and lets readXml fill this request; each failure type is logged with its own
     * message entry plus the raw XML, then rethrown as ControllerException.
     */
    public MetricsRequest(String xml, AgentLogger agentLogger)
            throws ControllerException
    {
        super(agentLogger);
        try
        {
            readXml(XmlUtil.parse(xml));
        }
        catch (SAXException e)
        {
            agentLogger.error(messages[27] + xml + "\n", e);
            throw new ControllerException(e);
        }
        catch (IOException ioe)
        {
            agentLogger.error(messages[29] + xml + "\n", ioe);
            throw new ControllerException(ioe);
        }
        catch (ParserConfigurationException pce)
        {
            agentLogger.error(messages[26] + xml + "\n", pce);
            throw new ControllerException(pce);
        }
        // Reached only after a successful parse; passes the same two attribute names that
        // storeSettings writes as a setting's name and value.
        setKeyValueAttributes(messages[14], messages[28]);
    }

    public MetricsRequest(AgentLogger agentLogger)
    {
        super(agentLogger);
    }

    public MetricsRequest(AgentLogger agentLogger, String hostName, int portNb, String path)
    {
        super(hostName, portNb, path, agentLogger);

        // Appends suffix to the current payload.
        payload += "" + suffix;
    }

    public MetricsRequest(HttpServletRequest request, AgentLogger agentLogger)
            throws RequestParseException
    {
        super(request, agentLogger);
    }

    public void setTimestamp(String timestamp)
    {
        setArgument(messages[2], timestamp);
    }

    @Override
    protected void parseRequest(HttpServletRequest request)
            throws RequestParseException
    {
        // Multipart bodies are rejected before the input stream is opened.
        if (ServletFileUpload.isMultipartContent(request))
        {
            //File Upload not supported
            throw new RequestParseException(messages[23]);
        }

        InputStream is = null;
        String remoteAddress = null;
        try
        {
            remoteAddress = request.getRemoteAddr();
            is = request.getInputStream();
            // The whole body is read into memory for the debug log, and the consumed stream is
            // replaced with a byte-array copy so the parser still sees the full body.
            if (logger.isDebugEnabled())
            {
                byte[] bytes = FileCleaner.toByteArray(is);
                logger.debug(messages[20] + request.getRequestURI() + messages[19] + new String(bytes));
                is = new ByteArrayInputStream(bytes);
            }
        }
        catch (IOException e)
        {
            logger.warn(messages[22], e);
            throw new RequestParseException(e);
        }

        SAXParser parser = null;
        try
        {
            parser = XmlUtil.newSaxParser();
            XmlElementHandler handler = new XmlElementHandler(this);
            parser.parse(is, handler);
        }
        catch (SAXException se)
        {
            logger.warn(messages[21] + remoteAddress, se);
            throw new RequestParseException(se);
        }
        catch (IOException ioe)
        {
            logger.warn(messages[24] + remoteAddress, ioe);
            throw new RequestParseException(ioe);
        }
        catch (Exception ex)
        {
            logger.warn(messages[24] + remoteAddress, ex);
            throw new RequestParseException(ex);
        }
        finally
        {
            if (parser != null)
            {
                // Resetting in finally returns the parser to its initial state after success and
                // failure alike.
                parser.reset();
            }
        }
    }

    public long getTimestamp()
    {
        // A missing timestamp yields 0; a present but non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (getArgument(messages[2]) == null)
        {
            return 0;
        }
        return Long.parseLong(getArgument(messages[2]));
    }

    public void setAgentTypeAndMetrics(List<RawMetricIdentifier> metrics, AgentType agentType)
    {
        // The agent type is stored as its enum constant name, before the identifiers are added as
        // elements.
        setArgument(messages[30], agentType.name());
        storeMetricIdentifiers(metrics);
    }

    public List<RawMetricIdentifier> getMetricIdentifiers()
    {
        boolean b = AgentFlags.breakLoops;
        List result = new ArrayList();
        for (RequestElement c : getElements())
        {
            // Only elements with this name are converted; key elements added by storeKeys use
            // another name and are skipped.
            if (c.getName().equals(messages[1]))
            {
                Map attr = c.getAttributes();
                RawMetricIdentifier mi = new RawMetricIdentifier();
                mi.setName((String) attr.get(messages[14]));
                // valueOf throws NullPointerException if the attribute is missing and
                // IllegalArgumentException if its text is not a constant name.
                mi.setTimeRollupType(MetricTimeRollupType.valueOf((String) attr.get(messages[13])));
                // A name ending in this suffix always gets AVERAGE, overriding the time rollup
                // type that was stored.
                if (mi.getName().endsWith(messages[12]))
                    mi.setTimeRollupType(MetricTimeRollupType.AVERAGE);
                mi.setClusterRollupType(MetricClusterRollupType.valueOf((String) attr.get(messages[17])));
                mi.setHoleType(MetricHoleHandlingType.valueOf((String) attr.get(messages[15])));
                String clUUID = (String) attr.get(messages[16]);
                // The alert config id attribute is optional; when it is absent, the field is left
                // unset.
                if (clUUID != null)
                {
                    mi.setLiteAlertConfigId(clUUID);
                }
                result.add(mi);
            }
            if (b)
                break;
        }

        return result;
    }

    public void storeMetricIdentifiers(List<RawMetricIdentifier> metrics)
    {
        boolean b = AgentFlags.breakLoops;
        for (RawMetricIdentifier mi : metrics)
        {
            Map attr = new HashMap();
            attr.put(messages[14], mi.getName());
            // Written with toString and read back with valueOf in getMetricIdentifiers, so both
            // must produce the same text for each constant.
            attr.put(messages[13], mi.getTimeRollupType().toString());
            attr.put(messages[17], mi.getClusterRollupType().toString());
            // A null hole type is defaulted to REGULAR_COUNTER on the caller's own object, not
            // just in the stored attributes.
            if (mi.getHoleType() == null)
            {
                mi.setHoleType(MetricHoleHandlingType.REGULAR_COUNTER);
            }
            attr.put(messages[15], mi.getHoleType().toString());
            // Written only when present, which matches the optional read in getMetricIdentifiers.
            if (mi.getLiteAlertConfigId() != null)
            {
                attr.put(messages[16], mi.getLiteAlertConfigId());
            }
            addElement(messages[1], attr);
            if (b)
                break;
        }
    }

    public void storeSettings(Map<String, String> settings)
    {
        boolean b = AgentFlags.breakLoops;
        // Each setting becomes one element under the same element name used for metric
        // identifiers, holding only a name and a value attribute.
        for (Map.Entry entry : settings.entrySet())
        {
            Map attr = new HashMap(2);
            attr.put(messages[14], entry.getKey());
            attr.put(messages[28], entry.getValue());
            addElement(messages[1], attr);
            if (b)
                break;
        }
    }

    @Override
    public String toString()
    {
        return getElements().toString();
    }

    public Map<String, String> getStringMetrics()
    {
        // Returns name-to-value pairs as strings for the elements written by storeSettings or read
        // from XML.
        return getElementValues(messages[1], RESTArgumentType.STRING);
    }

    public int getIntSetting()
    {
        // Passes 0 as the fallback for a missing or unparsable setting.
        return StringUtil.parseInt(getArgument(messages[18]), 0);
    }

    public String getStringSetting()
    {
        return getArgument(messages[31]);
    }

    public boolean isEnabled()
    {
        String enabledString = getArgument(messages[0]);
        // A missing argument counts as false; otherwise Boolean.parseBoolean is true only for
        // "true", ignoring case.
        return (enabledString != null) && (Boolean.parseBoolean(enabledString));
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Round trip: stores three settings and a timestamp, serializes to XML, parses that XML into a
     * second request, and prints its string metrics.
     */
    public static void main(String[] args)
            throws Exception
    {
        boolean b = AgentFlags.breakLoops;
        MetricsRequest mr = new MetricsRequest(new JdkLoggerAdapter(Logger.getAnonymousLogger()));
        Map attr = new HashMap();
        attr.put(messages[5], messages[3]);
        attr.put(messages[11], messages[8]);
        attr.put(messages[4], messages[10]);
        mr.storeSettings(attr);
        mr.setTimestamp(messages[6]);
        mr.setXmlOutput(true);
        String xml = mr.toXml();
        System.out.println(messages[7] + mr + " " + xml);
        MetricsRequest mr1 = new MetricsRequest(xml, new JdkLoggerAdapter(Logger.getAnonymousLogger()));
        System.out.println(messages[9] + mr1.getStringMetrics());
        if (b)
        {
            AgentFlags.counter += 1;
        }
    }

    public void storeKeys(Set<String> keys)
    {
        boolean b = AgentFlags.breakLoops;
        for (String id : keys)
        {
            Map attr = new HashMap(2);
            attr.put(messages[14], id);
            // Keys use a separate element name and carry only the name attribute; getKeys reads
            // them back.
            addElement(messages[25], attr);
            if (b)
                break;
        }
    }

    public Set<String> getKeys()
    {
        // Returns the key set of the name map, so duplicate keys collapse into one.
        return getElementValues(messages[25], RESTArgumentType.STRING).keySet();
    }

    public ResponseStatus getSpiHandle()
    {
        return super.getResponseStatus();
    }

    private static char[] toXorChars(String input)
    {
        char[] encoded = input.toCharArray();
        // Only one-character inputs are changed, with the single character XORed with 0x33; 'A'
        // (0x41), for example, becomes 'r' (0x72). Longer inputs pass through unchanged.
        if (encoded.length == 1)
        {
            encoded[0] ^= 0x33;
        }
        return encoded;
    }

    // XORs each character with a five-character repeating key
    private static String decodeString(char[] input)
    {
        // Works in place on the given array and interns the result; applying the same XOR twice
        // restores the input.
        for (int i = 0; i < input.length; i++)
        {
            int modLength = i % 5;
            int xor = (int) "D@Zw3"
                    .charAt(modLength);
            input[i] = (char) (input[i] ^ xor);
        }
        return new String(input).intern();
    }

    static
    {
        // Runs after messages has been built, because static initializers execute in textual
        // order.
        suffix = decodeString(toXorChars(""));
    }
}
