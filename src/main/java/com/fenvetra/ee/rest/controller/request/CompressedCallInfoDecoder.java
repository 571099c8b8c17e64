/*
 * Turns a compressed, Java-serialized array of unresolved backend call records back into objects.
 * The ExitCallInfo entry point passes its three compressed fields to decompressCallInfo. That
 * method inflates the bytes through CompressionUtil and reads a single object from them with
 * AgentObjectInputStream. Decompression, stream and missing-class failures all become an unchecked
 * RuntimeException carrying one fixed message, which the static block builds once.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.util.AgentObjectInputStream;
import com.fenvetra.ee.util.CompressedData;
import com.fenvetra.ee.util.CompressionUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;

class CompressedCallInfoDecoder
{
    /**
     * Set once at class load, and shared by all three failure paths in decompressCallInfo.
     */
    private static final String errorMessage;

    /**
     * Each character is XORed with the key character at index i mod 5, so the key repeats every
     * five characters; index 7, for example, uses key index 2.
     */
    static
    {
        String toDecode = ""
                .intern();
        char[] decoded = toDecode.toCharArray();
        for (int i = 0; i < decoded.length; i++)
        {
            int modLength = i % 5;
            int xor = (int) "Is\027\033a"
                    .charAt(modLength);
            decoded[i] = (char) (decoded[i] ^ xor);
        }
        errorMessage = new String(decoded).intern();
    }

    static UnresolvedBackendCallInfo[] decodeCallInfo(ExitCallInfo crci)
    {
        return decompressCallInfo(crci.getOriginalLength(), crci.getCompressedLength(), crci.getCompressedResolutionInfo());
    }

    static UnresolvedBackendCallInfo[] decompressCallInfo(int originalLength, int compressedLength, byte[] compressedCallInfo)
    {
        // Bundles the two lengths with the byte array in the form CompressionUtil.decompress
        // takes.
        CompressedData ccri = new CompressedData(originalLength, compressedLength, compressedCallInfo);
        try
        {
            byte[] callInfoArrBytes = CompressionUtil.decompress(ccri);
            ByteArrayInputStream bis = new ByteArrayInputStream(callInfoArrBytes);
            AgentObjectInputStream ois = new AgentObjectInputStream(bis);
            try
            {
                // Only an object of type UnresolvedBackendCallInfo[] passes the cast; any other
                // type throws ClassCastException, which none of the catch blocks handle, so it
                // reaches the caller unwrapped.
                return (UnresolvedBackendCallInfo[]) (UnresolvedBackendCallInfo[]) ois.readObject();
            }
            finally
            {
                // Closing in finally releases the object stream whether readObject returns or
                // throws.
                ois.close();
            }
        }
        catch (DataFormatException dfe)
        {
            // Only the fixed message is passed on; the caught exception is not attached as the
            // cause.
            throw new RuntimeException(errorMessage);
        }
        catch (IOException ioe)
        {
            throw new RuntimeException(errorMessage);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new RuntimeException(errorMessage);
        }
    }
}
