package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitTypeBackendResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public abstract class CqlRemotingInterceptorBase extends AbstractExitPointInterceptor {
   private static final String exitPointName;
   private final AGenericExitTypeBackendResolver backendResolver;

   public CqlRemotingInterceptorBase() {
      TransactionMonitorControl tmc = (TransactionMonitorControl)TransactionMonitorService3.controlsByName.get(exitPointName);
      AGenericExitPointDelegate delegate = (AGenericExitPointDelegate)tmc;
      this.backendResolver = delegate.getBackendResolver();
   }

   @Override
   protected final ExitCallResult createExitCallHandler(Object callee, String className, String methodName, Object[] params, Throwable tobject, Object state, ExitCallRequest request, ExitCallContext context) {
      return this.backendResolver;
   }

   @Override
   protected final boolean shouldSnapshot(int classMethodNumber) {
      return false;
   }

   @Override
   protected final TransactionExitPointType getExitPointType() {
      return TransactionExitPointType.CUSTOM;
   }

   @Override
   protected final String getExitPointName() {
      return exitPointName;
   }

   @Override
   protected final boolean shouldReportExitCall(int classMethodNumber) {
      return false;
   }

   @Override
   protected final void onExitCallEnd(Object callee, String className, String methodName, Object[] params, Throwable tobject, Object state, TransactionContext2 context, int classMethodNumber) {
   }

   @Override
   protected boolean isCallInProgress(ExitCallContext exitCallContext) {
      return false;
   }

   static {
      char[] cstring = "".toCharArray();

      for(int i = 0; i < cstring.length; i++) {
         int key;
         switch(i % 5) {
            case 0:
               key = 62;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 52;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 58;
               break;
         }
         cstring[i] = (char)(cstring[i] ^ key);
      }

      exitPointName = (new String(cstring)).intern();
   }
}
