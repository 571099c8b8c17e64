package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.AccountProfile;
import com.fenvetra.ee.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class PojoInfoPointInterceptor extends AbstractBciInterceptor {

    private static final String interceptorDescription;

    private static final String metricWarningFormat;

    private static final String[] strings;

    private static final String interceptorName;

    private static final Logger log;

    static  {
        String[] arrstring = new String[6];
        metricWarningFormat = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        interceptorDescription = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        interceptorName = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        arrstring[0] = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        arrstring[1] = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        arrstring[2] = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        arrstring[3] = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        arrstring[4] = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        arrstring[5] = PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars(""));
        strings = arrstring;
        log = Logger.getLogger(PojoInfoPointInterceptor.decodeStrings(PojoInfoPointInterceptor.toXorChars("")));
    }

    private static char[] toXorChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char)(arrc[0] ^ 91);
        }
        return arrc;
    }

    private static String decodeStrings(char[] arrc) {
        int n = arrc.length;
        char[] arrc2 = arrc;
        for (int i = 0; i < (n = arrc2.length); ++i) {
            char[] arrc3 = arrc2;
            int n2 = i;
            arrc3[n2] = (char)(arrc3[n2] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 91 : 106) : 22) : 84) : 121));
        }
        return new String(arrc2).intern();
    }

    @Override
    public Object onMethodBeginTracked(Object pojoInvokedObject, String string, String string2, Object[] arrobject, int n) {
        AccountProfile accountProfile = AgentKernel.getInstance().getAccountProfile();
        if (accountProfile == null || accountProfile.isInformationPointsEnabled()) {
            return Clock.now();
        }
        return null;
    }

    @Override
    public void onMethodEndTracked(Object pojoMethodBeginResult, Object pojoInvokedObject, String string, String string2, Object[] arrobject, Throwable throwable, Object pojoMethodReturnValue, int n) {
        AccountProfile accountProfile = AgentKernel.getInstance().getAccountProfile();
        if (log.isTraceEnabled()) {
            log.trace(strings[0] + string + "" + string2);
        }
        if (accountProfile != null && !accountProfile.isInformationPointsEnabled()) {
            if (log.isTraceEnabled()) {
                log.trace(strings[1] + accountProfile);
            }
            return;
        }
        if (pojoMethodBeginResult == null) {
            log.trace(strings[2]);
            return;
        }
        Long l = (Long)pojoMethodBeginResult;
        int n2 = (int)(Clock.now() - l);
        TransactionMonitor transactionMonitor = TransactionMonitorService3.getTransactionMonitor();
        TransactionContext2 transactionContext2 = transactionMonitor.getTransactionContext().getSnapshotContext();
        if (transactionContext2 == null && SnapshotService.verboseEnabled) {
            transactionMonitor.handleMissingTransactionContext();
        }
        InfoPointDispatcher.dispatchInfoPoints(n, pojoInvokedObject, string, string2, arrobject, throwable, pojoMethodReturnValue, n2, transactionContext2 == null ? null : transactionContext2.getExitCallRequest(), log);
    }

    static void processInfoPoint(InfoPointRegistration infoPointCandidate, Object pojoInvokedObject, String string, String string2, Object[] arrobject, Throwable throwable, Object pojoMethodReturnValue, int n, ExitCallRequest exitCallRequest) {
        boolean bl = AgentFlags.flowFlag;
        if (infoPointCandidate == null) {
            if (log.isTraceEnabled()) {
                log.trace(strings[5]);
            }
            return;
        }
        if (!TransactionDataExtractor.matchesDefinition(infoPointCandidate.getMatchDefinition(), pojoInvokedObject, string, string2, arrobject, throwable, pojoMethodReturnValue)) {
            if (!log.isDebugEnabled()) return;
            log.debug(strings[4] + infoPointCandidate.getName() + "");
            if (!bl) return;
        }
        if (log.isDebugEnabled()) {
            log.debug(strings[3] + infoPointCandidate.getName() + "");
        }
        TransactionMonitorService3.getTransactionMonitor().getInfoPointMetricReporter().reportCall(n, throwable != null, infoPointCandidate.getName(), infoPointCandidate);
        if (SnapshotService.verboseEnabled && exitCallRequest != null) {
            exitCallRequest.recordInfoPoint(infoPointCandidate.getSnapshotData(), n);
        }
        InfoPointMetricDefinition[] arrinfoPointMetricDefinition = infoPointCandidate.getMetricDefinitions();
        int n2 = arrinfoPointMetricDefinition.length;
        int n3 = 0;
        while (n3 < n2) {
            InfoPointMetricDefinition infoPointMetricDefinition = arrinfoPointMetricDefinition[n3];
            String string4 = TransactionDataExtractor.extractString(pojoInvokedObject, string, string2, arrobject, pojoMethodReturnValue, infoPointMetricDefinition.getMethodDataGathererConfig(), true);
            block7 : {
                if (!StringUtil.isNotEmpty(string4)) break block7;
                try {
                    long l = (long)Double.parseDouble(string4);
                    if (infoPointMetricDefinition.getMetricTimeRollupType() == MetricTimeRollupType.AVERAGE) {
                        TransactionMonitorService3.getTransactionMonitor().getInfoPointMetricReporter().reportAverage(infoPointMetricDefinition.getName(), l, infoPointCandidate.getName(), infoPointCandidate);
                        if (bl) {
                            TransactionMonitorService3.getTransactionMonitor().getInfoPointMetricReporter().reportSum(infoPointMetricDefinition.getName(), l, infoPointCandidate.getName(), infoPointCandidate);
                        }
                    } else {
                        TransactionMonitorService3.getTransactionMonitor().getInfoPointMetricReporter().reportSum(infoPointMetricDefinition.getName(), l, infoPointCandidate.getName(), infoPointCandidate);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    // The first unparsable value is logged as a warning, later ones only at debug level
                    if (!TransactionMonitorService3.getTransactionMonitor().getInfoPointMetricReporter().isWarningLogged()) {
                        log.warn(String.format(metricWarningFormat, infoPointMetricDefinition.getMetricId(), string4));
                        TransactionMonitorService3.getTransactionMonitor().getInfoPointMetricReporter().setWarningLogged();
                        if (!bl) break block7;
                    }
                    if (!log.isDebugEnabled()) break block7;
                    log.debug(String.format(metricWarningFormat, infoPointMetricDefinition.getMetricId(), string4));
                }
            }
            ++n3;
            if (bl) break;
        }
    }

    @Override
    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getInfoPointInterceptorId();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }
}
