package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.util.httpclient.HttpClientSpec;

/**
* A dummy {@link HttpClientSpec} implementation.
*/

public class NullHttpClient
       extends HttpClientSpec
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
