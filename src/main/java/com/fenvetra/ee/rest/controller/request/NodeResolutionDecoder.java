/*
 * Restores a map of node resolution info from compressed, Java-serialized bytes held in a
 * MachinesIPPortConfig. It reads the config's fields directly, inflates them through
 * CompressionUtil and reads a single object with AgentObjectInputStream. The result is returned as
 * a nested map keyed by Long. Decompression, stream and missing-class failures become a
 * RuntimeException carrying a fixed message with the original exception attached as its cause.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.util.AgentObjectInputStream;
import com.fenvetra.ee.util.CompressedData;
import com.fenvetra.ee.util.CompressionUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.DataFormatException;

public class NodeResolutionDecoder
{
    private static final String errorMessage;

    static
    {
        String toDecode = "".intern();
        char[] decoded = toDecode.toCharArray();
        for (int i = 0; i < decoded.length; i++)
        {
            int modLength = i % 5;
            int xor = (int) "y1\020\031\b".charAt(modLength);
            decoded[i] = (char) (decoded[i] ^ xor);
        }
        errorMessage = new String(decoded).intern();
    }

    public static Map<Long, Map<Long, NodeResolutionInfo[]>> decodeResolutionMap(MachinesIPPortConfig config)
    {
        // Reads the three fields directly from the config, not through getters.
        CompressedData cnri = new CompressedData(config.originalLength, config.compressedLength, config.compressedResolutionInfo);
        try
        {
            byte[] backendResolutionInfoArrBytes = CompressionUtil.decompress(cnri);
            ByteArrayInputStream bis = new ByteArrayInputStream(backendResolutionInfoArrBytes);
            AgentObjectInputStream ois = new AgentObjectInputStream(bis);
            try
            {
                // Only a non-Map object fails here; the key and value types inside the map are not
                // checked, so a mismatch surfaces as ClassCastException only when the caller reads
                // entries.
                return (Map) ois.readObject();
            }
            finally
            {
                // Closing in finally releases the stream whether readObject returns or throws.
                ois.close();
            }
        }
        catch (DataFormatException dfe)
        {
            // The caught exception is kept as the cause, so its stack trace travels with the
            // wrapper.
            throw new RuntimeException(errorMessage, dfe);
        }
        catch (IOException ioe)
        {
            throw new RuntimeException(errorMessage, ioe);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new RuntimeException(errorMessage, cnfe);
        }
    }
}
