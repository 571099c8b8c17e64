package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.Common;
import appdynamics.pb.EPType;
import appdynamics.pb.PHPAgentProtobufs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.PhpErrorRecord;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.PythonErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts the agents' protobuf messages to the agent's own types.
 */
class ProtoConverter {

    /** The call chain of a correlated request, one element per hop. */
    static ArrayListImpl convertCorrelation(PHPAgentProtobufs.Correlation correlation) {
        ArrayListImpl<CallChainElement> chain = new ArrayListImpl<CallChainElement>();
        for (String hop : correlation.getCallChainList()) {
            chain.add(new CallChainElement(hop, null, null));
        }
        return chain;
    }

    static TransactionEntryPointType convertEntryPointType(EPType.EntryPointType entryPointType) {
        return TransactionEntryPointType.valueOf(entryPointType.name());
    }

    static TransactionExitPointType convertExitPointType(PHPAgentProtobufs.BackendIdentifier identifier) {
        if (identifier.hasExitPointType()) {
            return TransactionExitPointType.valueOf(identifier.getExitPointType());
        }
        if (identifier.hasUnregisteredBackend() && identifier.getUnregisteredBackend().getExitCallInfo().hasExitPointType()) {
            return TransactionExitPointType.valueOf(identifier.getUnregisteredBackend().getExitCallInfo().getExitPointType());
        }
        return TransactionExitPointType.CUSTOM;
    }

    static ExitCallInfo convertExitCallInfo(PHPAgentProtobufs.ExitCallInfo info) {
        Map<String, String> properties = new HashMap<String, String>();
        for (Common.NameValuePair nvp : info.getIdentifyingPropertiesList()) {
            properties.put(nvp.getName(), nvp.getValue());
        }
        TransactionExitPointType type = info.hasExitPointType()
                ? TransactionExitPointType.valueOf(info.getExitPointType()) : TransactionExitPointType.CUSTOM;
        String subtype = info.hasExitPointSubtype() ? info.getExitPointSubtype() : type.name();
        return new ExitCallInfo(type, subtype, properties);
    }

    static ExitCallInfo toExitCallInfo(PHPAgentProtobufs.ExitCallInfo info) {
        return convertExitCallInfo(info);
    }

    /** One error record per exception, its stack trace one frame a line. */
    static List<PhpErrorRecord> convertExceptionInfo(PHPAgentProtobufs.ExceptionInfo info) {
        List<PhpErrorRecord> records = new ArrayList<PhpErrorRecord>(info.getExceptionsCount());
        for (PHPAgentProtobufs.ExceptionRecord exception : info.getExceptionsList()) {
            StringBuilder stackTrace = new StringBuilder();
            for (PHPAgentProtobufs.StackTraceElement frame : exception.getStackTraceList()) {
                stackTrace.append(frame.getKlass().toStringUtf8()).append('.').append(frame.getMethod().toStringUtf8())
                        .append('(').append(formatFileName(frame.getFileName().toStringUtf8())).append(':')
                        .append(frame.getLineNumber()).append(")\n");
            }
            records.add(new PhpErrorRecord(exception.getClassName(), exception.getMessage(), stackTrace.toString(),
                    exception.getSeverity()));
        }
        return records;
    }

    /** The calls a process snapshot saw per business transaction: the transaction id, its call count. */
    static NameValuePair[] convertBtCalls(List<PHPAgentProtobufs.BTCall> btCalls) {
        NameValuePair[] calls = new NameValuePair[btCalls.size()];
        for (int i = 0; i < calls.length; i++) {
            calls[i] = new NameValuePair(String.valueOf(btCalls.get(i).getBtID()), btCalls.get(i).getNumOfCalls());
        }
        return calls;
    }

    /** The file's name without its directories. */
    static String formatFileName(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return slash < 0 ? path : path.substring(slash + 1);
    }

    static PHPAgentProtobufs.ErrorConfig.Builder toErrorConfigBuilder(PythonErrorConfiguration configuration) {
        return PHPAgentProtobufs.ErrorConfig.newBuilder().setDetectErrors(configuration != null);
    }
}
