package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.util.httpclient.HttpClientSpec;
import com.fenvetra.ee.util.spi.ResponseStatus;

/**
* A dummy {@link HttpClientSpec} implementation.
*/

public class NullHttpClient
       extends HttpClientSpec implements ResponseStatus
{
   private static final String NAME;

   @Override
   public String getName()
   {
      return NAME;
   }

   @Override
   public byte[] getPayload() {
      return null;
   }

   @Override
   public boolean isPost() {
      return false;
   }

   @Override
   public String getContentType() {
      return null;
   }

   @Override
   public boolean isSecure() {
      return false;
   }

   @Override
   public Object getContext() {
      return null;
   }

   // ---- the status of a request never sent: skipped, without a response or an error

   public Integer getStatusCode() { return null; }

   public String getStatus() { return NAME; }

   public String getContent() { return null; }

   public Throwable getException() { return null; }

   public boolean hasError() { return false; }

   public boolean isError() { return false; }

   public boolean isFailure() { return false; }

   public boolean isFailed() { return false; }

   public boolean isAborted() { return false; }

   public boolean isSkipped() { return true; }

   public boolean isRetryable() { return false; }

   public boolean isWarningSuppressed() { return true; }

   public String getMessage() { return null; }

   public String getErrorMessage() { return null; }

   public String getDescription() { return NAME; }

   public String getFailureReason() { return null; }

   static
   {
      String tempName = decodeString("".toCharArray());

      NAME = tempName;
   }

   private static String decodeString(char[] source) {
      for (int i = 0, length = source.length; i < length; i++) {
         switch (i % 5) {
            case 0: source[i] = (char) (source[i] ^ 121); break;
            case 1: source[i] = (char) (source[i] ^ 126); break;
            case 2: source[i] = (char) (source[i] ^ 91); break;
            case 3: source[i] = (char) (source[i] ^ 61); break;
            default: source[i] = (char) (source[i] ^ 13); break;
         }
      }
      return new String(source).intern();
   }
}
