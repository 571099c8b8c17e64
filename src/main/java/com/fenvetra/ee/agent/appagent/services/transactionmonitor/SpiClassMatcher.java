package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;

class SpiClassMatcher extends AbstractSpiMatcher {

   final BciEngineHost owner;


   SpiClassMatcher(BciEngineHost owner) {
      this.owner = owner;
   }

   private static final String[] stringTable;

   static {
      String[] strings = new String[2];
      strings[0] = decode("");
      strings[1] = decode("");
      stringTable = strings;
   }

   public boolean matches(final InvocationContext in) {
      return in.getClassName().startsWith(stringTable[1]) && in.getTarget().getClass().getName().equals(stringTable[0]);
   }

   public void loadSpiClass() throws ClassNotFoundException {
      Class.forName(InvocationContext.class.getName());
   }

   @Override
   public int hashCode() {
      return getClass().hashCode();
   }

   @Override
   public boolean equals(final Object o) {
      return o != null && getClass().equals(o.getClass());
   }

   // decoding of the obfuscated string constants
   private static String decode(String in) {
      char[] chars = in.toCharArray();
      for (int i = 0, size = chars.length; i < size; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char) (chars[i] ^ 84);
               break;
            case 1:
               chars[i] = (char) (chars[i] ^ 14);
               break;
            case 2:
               chars[i] = (char) (chars[i] ^ 68);
               break;
            case 3:
               chars[i] = (char) (chars[i] ^ 103);
               break;
            default:
               chars[i] = (char) (chars[i] ^ 121);
               break;
         }
      }
      return new String(chars).intern();
   }
}
