/*
 * Builds a form-encoded request whose payload is a constant prefix followed by name and value
 * pairs joined with separator text. The static block decodes the prefix once at class load. The
 * constructor then replaces the payload with the encoded pairs and marks the request as
 * form-encoded.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.Iterator;
import java.util.List;

public class NameValueRequest2 extends BaseRequest
{
    /**
     * Decoded at class load by XORing each character with a five-character repeating key.
     */
    public static final String prefix;

    static
    {
        String toDecode = "".intern();
        char[] decoded = toDecode.toCharArray();
        for (int i = 0; i < decoded.length; i++)
        {
            int modLength = i % 5;
            int xor = (int) "B\fXPU".charAt(modLength);
            decoded[i] = (char) (decoded[i] ^ xor);
        }
        prefix = new String(decoded).intern();
    }

    public NameValueRequest2(String hostName, int portNb, String urlPath, AgentLogger agentLogger, List<NameValuePair> attributes)
    {
        super(hostName, portNb, urlPath, agentLogger);
        // Overwrites whatever payload the base constructor left.
        payload = encodeParameters(prefix, attributes);
        setFormEncoded(true);
    }

    private static String encodeParameters(String prefix, List<NameValuePair> attributes)
    {
        boolean b = AgentFlags.breakLoops;
        StringBuilder bld = new StringBuilder();
        bld.append(prefix);
        for (Iterator it = attributes.iterator(); it.hasNext();)
        {
            NameValuePair pair = (NameValuePair) it.next();
            String key = pair.getName();
            String value = pair.getValue();
            // A null value is written as empty text; the name is still written.
            if (value == null)
                value = "";
            bld.append(key).append("").append(value);
            // The separator goes only between pairs, never after the last one.
            if (it.hasNext())
                bld.append("");
            if (b)
                break;
        }
        return bld.toString();
    }
}
