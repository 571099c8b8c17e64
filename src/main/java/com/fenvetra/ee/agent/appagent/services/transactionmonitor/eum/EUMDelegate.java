package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import org.apache.log4j.Logger;

public class EUMDelegate implements IEndUserMonitoringDelegate {
   private static final Logger LOG = Logger.getLogger(unmask(toMaskedChars("")));
   private static final String[] messages = {unmask(toMaskedChars("")),
         unmask(toMaskedChars("")),
         unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
         unmask(toMaskedChars("")), unmask(toMaskedChars("")),
         unmask(toMaskedChars("")), unmask(toMaskedChars("")),
         unmask(toMaskedChars("")), unmask(toMaskedChars("")),
         unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

   public boolean doInjectHeader() {
      if(EUMConfigManager.getInstance().isActive() && EUMConfigManager.getInstance().isAutomatic() && TransactionMonitorService3.getInstance().getAgentConfig().isAgentEnabled()) {
         EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
         if(!requestState.isEnabled() || requestState.isHeaderInjected() || !requestState.isInitialized()) {
            requestState.markHeaderSkipped();
            if(LOG.isDebugEnabled()) {
               LOG.debug(messages[1] + requestState.isEnabled() + messages[3] + !requestState.isHeaderInjected() + messages[0] + requestState.isInitialized());
            }

            return false;
         } else {
            if(LOG.isDebugEnabled()) {
               LOG.debug(messages[2]);
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public void filterStart() {
      TransactionMonitorService3.getInstance().getEumRequestState().initialize((EUMConstants.ContextInitType)null);
   }

   public void filterEnd() {
      TransactionMonitorService3.getInstance().getEumRequestState().finish();
   }

   public boolean doInjectFooter() {
      if(EUMConfigManager.getInstance().isActive() && EUMConfigManager.getInstance().isAutomatic() && TransactionMonitorService3.getInstance().getAgentConfig().isAgentEnabled()) {
         EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
         if(requestState.isEnabled() && requestState.isHeaderInjected() && !requestState.isFooterInjected() && requestState.isInitialized()) {
            if(LOG.isDebugEnabled()) {
               LOG.debug(messages[6]);
            }

            return true;
         } else {
            if(LOG.isDebugEnabled()) {
               LOG.debug(messages[9] + requestState.isEnabled() + messages[8] + requestState.isHeaderInjected() + messages[7] + !requestState.isFooterInjected() + messages[10] + requestState.isInitialized());
            }

            return false;
         }
      } else {
         return false;
      }
   }

   public boolean isValidTransaction() {
      return TransactionMonitorService3.getInstance().getEumRequestState().isInitialized();
   }

   public String getHeader() {
      if(!EUMConfigManager.getInstance().isActive()) {
         if(LOG.isDebugEnabled()) {
            LOG.debug(messages[12]);
         }

         return "";
      } else {
         String header = TransactionMonitorService3.getInstance().getEumRequestState().getHeader();
         if(LOG.isDebugEnabled()) {
            LOG.debug(messages[11] + header);
         }

         return header;
      }
   }

   public String getFooter() {
      if(!EUMConfigManager.getInstance().isActive()) {
         if(LOG.isDebugEnabled()) {
            LOG.debug(messages[5]);
         }

         return "";
      } else {
         StringBuilder footer = new StringBuilder();
         EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
         requestState.prepareFooter();
         requestState.appendFooter(footer);
         if(LOG.isDebugEnabled()) {
            LOG.debug(messages[4] + footer.toString());
         }

         return footer.toString();
      }
   }

   private static char[] toMaskedChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x5b;
      }

      return chars;
   }

   // Strings are stored XOR-masked and decoded when the class loads
   private static String unmask(char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 90;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 4;
            break;
         default:
            key = 91;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }

}
