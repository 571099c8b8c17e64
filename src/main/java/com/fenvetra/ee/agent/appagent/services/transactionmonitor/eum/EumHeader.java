package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;

public class EumHeader {
   protected String primaryId;
   protected String secondaryId;
   private boolean parsed = false;
   private String rawHeader;
   private String prefix;
   private String transactionId;
   private String correlationId;
   private String timestamp;
   private String flags;
   private String sessionId;
   private String signature;
   private String trailer;
   private static final String separator = unmask("");

   public void clear() {
      this.rawHeader = null;
      this.prefix = null;
      this.parsed = false;
   }

   public void setRawHeader(String rawHeader) {
      this.rawHeader = rawHeader;
      if(!StringUtil.isEmpty(this.rawHeader)) {
         String[] parts = StringSplitter.split(this.rawHeader, separator);
         if(parts.length == 9) {
            this.primaryId = parts[0];
            this.secondaryId = parts[1];
            this.transactionId = parts[2];
            this.correlationId = parts[3];
            this.timestamp = parts[4];
            this.flags = parts[5];
            this.sessionId = parts[6];
            this.signature = parts[7];
            this.trailer = parts[8];
            this.parsed = true;
         }
      }

   }

   public boolean isParsed() {
      return this.parsed;
   }

   public String getPrefix() {
      if(this.prefix == null) {
         this.prefix = this.rawHeader.substring(0, this.primaryId.length() + this.secondaryId.length() + 1);
      }

      return this.prefix;
   }

   public String getPrimaryId() {
      return this.primaryId;
   }

   public String getSecondaryId() {
      return this.secondaryId;
   }

   public String getTransactionId() {
      return this.transactionId;
   }

   public String getCorrelationId() {
      return this.correlationId;
   }

   public String getTimestamp() {
      return this.timestamp;
   }

   public String getFlags() {
      return this.flags;
   }

   public String getSessionId() {
      return this.sessionId;
   }

   public String getSignature() {
      return this.signature;
   }

   public String getTrailer() {
      return this.trailer;
   }

   // Strings are stored XOR-masked and decoded when the class loads
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 11;
            break;
         case 1:
            key = 101;
            break;
         case 2:
            key = 13;
            break;
         case 3:
            key = 19;
            break;
         default:
            key = 19;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }
}
