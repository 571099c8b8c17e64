/*
 * Sends a text body preceded by a constant prefix, which is decoded once at class load; the
 * constructor replaces the base payload with prefix plus body.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.logging.AgentLogger;

public class TextRequest extends BaseRequest
{
    private static final String prefix;

    static
    {
        String toDecode = ""
                .intern();
        char[] decoded = toDecode.toCharArray();
        for (int i = 0; i < decoded.length; i++)
        {
            int modLength = i % 5;
            int xor = (int) "\n>I d"
                    .charAt(modLength);
            decoded[i] = (char) (decoded[i] ^ xor);
        }
        prefix = new String(decoded).intern();
    }
    public TextRequest(String hostName, int portNb, String urlPath, AgentLogger agentLogger, String body)
    {
        super(hostName, portNb, urlPath, agentLogger);
        // A null body is appended as the text "null".
        payload = prefix + body;
    }
}
