package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.CookieEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestAttributes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestWriter;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class EumRequestCollector {
   private static final Logger logger;
   int entryCount;
   private final EUMConfigManager config;
   private final TransactionContext3 context;
   private boolean headersWritten;
   Map<String, StringBuilder> builders;
   private static boolean warned;
   private static final String[] decodedStrings;

   static {
      decodedStrings = new String[]{decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars("")),
                                    decodeString(toXorChars(""))};
      logger = Logger.getLogger(decodeString(toXorChars("")));
      warned = false;
   }

   public EumRequestCollector(EUMConfigManager config, TransactionContext3 context) {
      this.entryCount = 0;
      this.builders = new HashMap();
      this.config = config;
      this.context = context;
   }

   public void addEntryPoint(TransactionEntryPointType type, Object requestTarget, String name, HttpRequestAttributes attrs) {
      if(requestTarget != null && this.config.getTransactionFilter().isServletEntryPoint(type)) {
         if(!this.headersWritten) {
            attrs.setAttribute(requestTarget, decodedStrings[4], this.config.getInjectedScript());
         }

         EumTransactionNameLabel label = new EumTransactionNameLabel(name, this.context);
         attrs.setAttribute(requestTarget, decodedStrings[5], label);
      }
   }

   boolean matchesFilter(Object requestTarget, HttpRequestAttributes attrs) {
      boolean b = AgentFlags.FLAG_DD;
      if(!this.config.isInjectEnabled()) {
         return false;
      } else if(!this.config.isParsingEnabled()) {
         return true;
      } else {
         String value = attrs.getAttribute(requestTarget, decodedStrings[2]);
         List<String> frameworks = this.config.getFrameworks();
         if(StringUtil.isNotEmpty(value)) {
            Iterator var5 = frameworks.iterator();

            while(var5.hasNext()) {
               String framework = (String)var5.next();
               if(value.contains(framework)) {
                  return true;
               }

               if(b) {
                  break;
               }
            }
         }

         if(logger.isDebugEnabled()) {
            logger.debug(String.format(decodedStrings[1], ArrayStringUtils.join((Object)CollectionUtil2.toArray(frameworks, new String[frameworks.size()])), value));
         }

         return false;
      }
   }

   public void collect(String name, Object context, Object businessTransaction, boolean required, boolean httpOnly, String headerName, HttpRequestAttributes attrs, HttpRequestWriter writer) {
      if(context != null && businessTransaction != null) {
         if(this.isCaptureEnabled() || required) {
            this.writeIndexedParam(name, businessTransaction, writer);
         }

         if(!required && this.matchesFilter(context, attrs)) {
            this.appendValue(context, name, headerName, attrs);
            this.flushBuilder(businessTransaction, httpOnly, headerName, writer);
         }

      }
   }

   boolean isCaptureEnabled() {
      return this.config.isRestEnabled();
   }

   void writeIndexedParam(String name, Object businessTransaction, HttpRequestWriter writer) {
      writer.write(businessTransaction, decodedStrings[3] + this.entryCount, name);
      ++this.entryCount;
   }

   void appendValue(Object value, String name, String headerName, HttpRequestAttributes attrs) {
      if(!this.builders.containsKey(headerName)) {
         this.builders.put(headerName, new StringBuilder());
      }

      StringBuilder sb = (StringBuilder)this.builders.get(headerName);
      if(sb.length() == 0) {
         String transactionName = attrs.getAttribute(value, decodedStrings[7]);
         sb.append(decodedStrings[6] + this.lengthOf(transactionName) + "");
      }

      sb.append(name + "");
   }

   void flushBuilder(Object businessTransaction, boolean httpOnly, String headerName, HttpRequestWriter writer) {
      boolean b = AgentFlags.FLAG_DD;
      StringBuilder sb = (StringBuilder)this.builders.get(headerName);
      String linked = StringUtil.substring(sb, sb.length() - 1);
      CookieEntry cookie = new CookieEntry(headerName, linked);
      cookie.setMaxAge(30);
      cookie.setSecure(httpOnly);
      cookie.setPath("");
      writer.writeEntry(businessTransaction, cookie);
      if(AgentFlags.FLAG_A != 0) {
         AgentFlags.FLAG_DD = !b;
      }

   }

   private String lengthOf(String s) {
      return s != null?Integer.toString(s.length()):"";
   }

   public void collectMatches(Object requestTarget, Object context, Matcher matcher, boolean httpOnly, HttpRequestAttributes attrs, HttpRequestWriter writer) {
      boolean b = AgentFlags.FLAG_DD;
      boolean missingValue = false;

      for(CookieEntry entry : attrs.getEntries(requestTarget)) {
         if(entry == null || entry.getValue() == null) {
            missingValue = true;
            if(!b) {
               continue;
            }
         }

         if(matcher.reset(entry.getValue()).matches()) {
            entry.setPath("");
            entry.setSecure(httpOnly);
            writer.write(context, entry);
         }

         if(b) {
            break;
         }
      }

      if(missingValue) {
         String msg = decodedStrings[0];
         // Only the first occurrence is logged as a warning, later ones at debug level.
         if(warned) {
            logger.debug(msg);
            if(!b) {
               return;
            }
         }

         logger.warn(msg);
         warned = true;
      }

   }

   public void reset() {
      this.entryCount = 0;
      this.headersWritten = false;
      this.builders.clear();
   }

   static Logger getLogger() {
      return logger;
   }

   private static char[] toXorChars(String var0) {
      char[] c = var0.toCharArray();
      if(c.length == 1) {
         c[0] = (char)(c[0] ^ 53);
      }

      return c;
   }

   // Decodes an obfuscated string constant with a repeating five-character XOR key.
   private static String decodeString(char[] var0) {
      char[] var1 = var0;
      int var2 = var0.length;

      for(int var3 = 0; var2 > var3; ++var3) {
         char var10001 = var1[var3];
         byte var10002;
         switch(var3 % 5) {
         case 0:
            var10002 = 78;
            break;
         case 1:
            var10002 = 55;
            break;
         case 2:
            var10002 = 96;
            break;
         case 3:
            var10002 = 24;
            break;
         default:
            var10002 = 53;
         }

         var1[var3] = (char)(var10001 ^ var10002);
      }

      return (new String(var1)).intern();
   }
}
