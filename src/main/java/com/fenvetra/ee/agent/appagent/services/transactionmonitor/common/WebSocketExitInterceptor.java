package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class WebSocketExitInterceptor extends AbstractExitPointInterceptor {
   private static final int interceptorId;
   private static final String interceptorName;
   private static final String interceptorDescription;

   @Override
   protected ExitCallContext createExitCall(TransactionContext ctx, AbstractExitPointInterceptor interceptor, Object instance, String targetCls, String method, Object[] args, int entityId) {
      return new WebSocketExitCallContext(this, instance);
   }

   @Override
   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   public String getName() {
      return interceptorName;
   }

   @Override
   public String getDescription() {
      return interceptorDescription;
   }

   @Override
   protected boolean isReportingEnabled() {
      return true;
   }

   @Override
   protected boolean isCallInProgress(ExitCallContext ctx) {
      return true;
   }

   @Override
   protected ExitCallResult createExitCallHandler(Object instance, String targetClass, String methodName, Object[] args, Throwable exceptionThrown, Object invocationResult, ExitCallRequest exitCall, ExitCallContext callContext) {
      return ExitCallHandlers.getDefault();
   }

   @Override
   protected boolean shouldSnapshot(int entityId) {
      return false;
   }

   @Override
   protected boolean shouldReportExitCall(int entityId) {
      return false;
   }

   @Override
   protected void onExitCallEnd(Object instance, String targetClass, String methodName, Object[] args, Throwable exceptionThrown, Object invocationResult, TransactionContext2 ctx, int entityId) {
   }

   @Override
   protected void onSnapshotCallCompleted(ExitCallContext ctx, Object instance, String targetClass, String methodName, Object[] args, Throwable exceptionThrown, Object invocationResult, SnapshotExitCall snapshotExitCall) {
      if (ctx instanceof WebSocketExitCallContext) {
         WebSocketExitCallContext wsContext = (WebSocketExitCallContext)ctx;
         if (wsContext.getDetailString() != null) {
            snapshotExitCall.setDetailString(wsContext.getDetailString());
         }
      }

   }

   @Override
   protected TransactionExitPointType getExitPointType() {
      return TransactionExitPointType.WEBSOCKET;
   }

   private static String decodeString(char[] arr) {
      int length = arr.length;

      for(int n = 0; length > n; ++n) {
         int char1 = arr[n];
         switch (n % 5) {
            case 0:
               char1 ^= 2;
               break;
            case 1:
               char1 ^= 42;
               break;
            case 2:
               char1 ^= 60;
               break;
            case 3:
               char1 ^= 73;
               break;
            default:
               char1 ^= 97;
         }

         arr[n] = (char)char1;
      }

      String result = new String(arr);
      return result.intern();
   }

   static {
      String decodeString = "";
      char[] charArray = decodeString.toCharArray();
      String decodedString = decodeString(charArray);
      interceptorName = decodedString;
      decodeString = "";
      charArray = decodeString.toCharArray();
      decodedString = decodeString(charArray);
      interceptorDescription = decodedString;
      interceptorId = Id.WebSocketExitInterceptor.ordinal();
   }
}
