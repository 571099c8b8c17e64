package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import org.apache.log4j.Logger;

public class EsbInterceptor extends AbstractExitPointInterceptor {

        private static final String[] strings;
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final Logger log;
    private static final int interceptorId;

    static {
        interceptorName = decode(prepare(""));
        interceptorDescription = decode(prepare(""));
          strings = new String[7];
          strings[0] = decode(prepare(""));
          strings[1] = decode(prepare(""));
          strings[2] = decode(prepare(""));
          strings[3] = decode(prepare(""));
          strings[4] = decode(prepare(""));
          strings[5] = decode(prepare(""));
          strings[6] = decode(prepare(""));
          log = Logger.getLogger(decode(prepare("")));
          interceptorId = FastInterceptorClassRegistry.Id.SOAPOutgoingInterceptor.ordinal();
    }

        @Override

      protected void onExitCallEnd(Object invokeObject, String methodName, String methodDescription,
                                   Object[] args, Throwable throwable, Object returning,
                                   TransactionContext2 transactionContext2, int index) {

        ExitCallContext exitCall = transactionContext2.getExitCallContext();
        CustomExitPointInterceptor customExitPoint = (CustomExitPointInterceptor) exitCall;

        MethodInvocationDataGathererConfig gathererConfig = GathererConfigAdapter.getGathererConfig(customExitPoint.getIndex());
          if(gathererConfig != null && log.isDebugEnabled()) {
              log.debug(strings[2]);
              log.debug(strings[6] + gathererConfig.getGathererType());
              log.debug(strings[3] + gathererConfig.getPosition());
              log.debug(strings[6] + gathererConfig.getObjectDataTransformer().getTransformerType());
          }
        if(gathererConfig == null) return;
        Object o = TransactionDataExtractor.extractValue(invokeObject, methodName, methodDescription,
             args, returning, gathererConfig);
          if(log.isDebugEnabled()) log.debug(strings[1]+ o);
        if (o == null) return;
        try {
              log.debug(strings[0]);
              String cId = ExitCallCorrelator.correlationForExitCall(transactionContext2, transactionContext2.getExitCallContext());
              WebServiceDataReader.setFieldValue(o, strings[5], cId);
        }
        catch (Throwable e) {
              e.printStackTrace();
            log.warn(strings[4],e);
        }
    }

        @Override

      protected ExitCallContext createExitCall(TransactionContext transactionContext2,
                                               AbstractExitPointInterceptor interceptorDefinition, Object invokeObject, String methodName,
                                               String methodDescription, Object[] args, int methodId) {
        CustomExitPointInterceptor customExitPoint = new CustomExitPointInterceptor(interceptorDefinition, null, null, methodId);
        return customExitPoint;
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

    protected boolean isCallInProgress(ExitCallContext exitCallContext) {
        return true;
    }

        @Override

      protected ExitCallResult createExitCallHandler(Object invokeObject, String methodName, String methodDescription,
                                                   Object[] args, Throwable throwable, Object returning,
                                                   ExitCallRequest callRequest,
                                                   ExitCallContext exitCallContext) {
        return new EsbExitPoint();
    }

        @Override

    protected boolean shouldSnapshot(int methodId) {
        return true;
    }

        @Override

    protected boolean shouldReportExitCall(int methodId) {
        return false;
    }

        @Override

      protected void onSnapshotCallCompleted(ExitCallContext callContext, Object invokeObject,
                                             String methodName, String methodDescription,
                                             Object[] args, Throwable throwable, Object returning,
                                             SnapshotExitCall snapshotExitCall) {

    }

        @Override

      protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.ESB;
    }

    // XOR-decodes the obfuscated string literals
                                     private static char[] prepare(String rawString) {char[] charArray = rawString.toCharArray();    if (charArray.length == 1) {        charArray[0] ^= (char) 0x65;    }    return charArray;}

      private static String decode(char[] charArray) {int length = charArray.length;    for (int i = 0; length > i; i++) {        charArray[i] ^= switch (i % 5) {            case 0 -> 0x29;            case 1 -> 0x0C;            case 2 -> 0x35;            case 3 -> 0x23;            default -> 0x65;        };    }    return new String(charArray).intern();}
    }
