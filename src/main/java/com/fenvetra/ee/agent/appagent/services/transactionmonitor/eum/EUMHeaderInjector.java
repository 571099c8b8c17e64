package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.EUMMethodInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.lang.reflect.Method;

public class EUMHeaderInjector implements EUMMethodInterceptorDelegatorBoot.Injector {
   int prefixIndex;
   byte[] prefixBytes;
   String headerPrefix;
   int suffixIndex;
   byte[] suffixBytes;
   String headerSuffix;
   private boolean resolved = false;
   private static final String[] messages = {unmask(""), unmask(""), unmask(""), unmask("")};

   public EUMHeaderInjector(String text, int prefixIndex, int suffixIndex) {
      boolean guard = AgentFlags.stateGuard;
      this.prefixIndex = prefixIndex;
      this.suffixIndex = suffixIndex;
      if(this.prefixIndex != -1) {
         this.headerPrefix = text.substring(0, prefixIndex);
         this.headerSuffix = text.substring(prefixIndex);
         if(!guard) {
            return;
         }

         AgentFlags.counter++;
      }

      this.headerPrefix = text.substring(0, suffixIndex);
      this.headerSuffix = text.substring(suffixIndex);
   }

   private void invokeWithBytes(Object output, byte[] bytes, String text) throws ReflectionException2 {
      ReflectionUtil.invokeMethod(output, messages[1], new Class[]{(new byte[0]).getClass(), String.class}, new Object[]{bytes, text});
   }

   // Converts the prefix and suffix text to bytes once, using the encoder's own conversion method
   private synchronized void resolveByteSources(Object encoder) {
      if(!this.resolved) {
         try {
            Method encodeMethod = encoder.getClass().getDeclaredMethod(messages[2], String.class);
            encodeMethod.setAccessible(true);
            if(this.headerPrefix != null) {
               this.prefixBytes = (byte[])encodeMethod.invoke(encoder, this.headerPrefix);
            }

            if(this.headerSuffix != null) {
               this.suffixBytes = (byte[])encodeMethod.invoke(encoder, this.headerSuffix);
            }

            this.resolved = true;
         } catch (Throwable e) {
            throw new RuntimeException(messages[3] + encoder.getClass(), e);
         }
      }

   }

   public void injectHeader(Object output, byte[] bytes, String text, Object encoder) {
      if(!this.resolved) {
         this.resolveByteSources(encoder);
      }

      try {
         if(this.headerPrefix != null) {
            this.invokeWithBytes(output, this.prefixBytes, this.headerPrefix);
         }

         if(AgentDelegate.getEndUserMonitoringDelegate().doInjectHeader()) {
            EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
            String header = requestState.getHeader();
            this.invokeWithBytes(output, header.getBytes(), header);
            requestState.markHeaderInjected();
         }

         if(this.headerSuffix != null) {
            this.invokeWithBytes(output, this.suffixBytes, this.headerSuffix);
         }
      } catch (Throwable e) {
         throw new RuntimeException(messages[0] + encoder.getClass(), e);
      }
   }

   public void injectFooter(Object output, byte[] bytes, String text, Object encoder) {
      boolean guard = AgentFlags.stateGuard;
      if(!this.resolved) {
         this.resolveByteSources(encoder);
      }

      try {
         if(this.headerPrefix != null) {
            this.invokeWithBytes(output, this.prefixBytes, this.headerPrefix);
         }

         if(AgentDelegate.getEndUserMonitoringDelegate().doInjectFooter()) {
            EumRequestState requestState = TransactionMonitorService3.getInstance().getEumRequestState();
            StringBuilder footer = new StringBuilder();
            requestState.prepareFooter();
            requestState.appendFooter(footer);
            this.invokeWithBytes(output, footer.toString().getBytes(), footer.toString());
            requestState.markFooterInjected();
         }

         if(this.headerSuffix != null) {
            this.invokeWithBytes(output, this.suffixBytes, this.headerSuffix);
         }
      } catch (Throwable e) {
         throw new RuntimeException(messages[0] + encoder.getClass(), e);
      }

      if(AgentFlags.counter != 0) {
         AgentFlags.stateGuard = !guard;
      }

   }

   // Strings are stored XOR-masked and decoded when the class loads
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 14;
            break;
         case 1:
            key = 34;
            break;
         case 2:
            key = 75;
            break;
         case 3:
            key = 8;
            break;
         default:
            key = 38;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }
}
