package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatcher;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.CqlRemoting1ExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.CqlRemotingExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

public class CqlTransactionRules
        extends CqlDetailExtractor {

    private static final String[] RULE_STRINGS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static final Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));

    private InstrumentationSession instrumenter;

    public void initialize(BciEngineContext engineContext,
                           SnapshotContext2 snapshotContext,
                           TransactionMatchPointConfig config,
                           ServiceEndpointRules serviceEndpointRules) {
        instrumenter = new InstrumentationSession(LOG, engineContext);
    }

    public CqlTransactionRules(IConfigManager configManager) {
    }

    public void runInstrumentation() {
        try {
            instrumenter.begin();

            addCqlRules();
            addRemotingRules();

            instrumenter.commit();
        } catch (BciException be) {
            be.log(LOG, this.getClass().getSimpleName() + RULE_STRINGS[16]);
        }
    }

    private void addRemotingRules() {
        {

            ClassMatch classMatch = new ClassMatch(RULE_STRINGS[2], RULE_STRINGS[21],
                                                   new String[]{RULE_STRINGS[18]});
            InterceptorSpec methodMatch = new InterceptorSpec(RULE_STRINGS[17], classMatch);

            InterceptorBinding interceptor = new InterceptorBinding(methodMatch,
                                                                    CqlRemotingIncomingCorrelationInterceptor.class);

            instrumenter.addRule(interceptor);
        }

        {
            InterceptorSpec interceptorSpec = new InterceptorSpec(RULE_STRINGS[17], new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[20]));

            InterceptorBinding prepareInterceptor = new InterceptorBinding(interceptorSpec, CqlRemotingMessageMarkerInterceptor.class);

            instrumenter.addRule(prepareInterceptor);
        }

        {
            InterceptorSpec interceptorSpec = new InterceptorSpec(RULE_STRINGS[1], new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[19]));

            InterceptorBinding prepareInterceptor = new InterceptorBinding(interceptorSpec, CqlRemotingMessageMarkerInterceptor.class);

            instrumenter.addRule(prepareInterceptor);
        }


    }

    private void addCqlRules() {
        // A non-zero guard stops each rule loop after its first pass
        int loopGuard = AgentFlags.rulesFlag;

        {

            InterceptorSpec interceptorSpec = new InterceptorSpec(RULE_STRINGS[1], new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[2]));

            InterceptorBinding interceptorBinding = new InterceptorBinding(interceptorSpec, CqlRemotingExitPoint.class);

            instrumenter.addRule(interceptorBinding);

        }

        {
            for (String requestClassName : namePrefixes) {
                for (String requestMethodName : nameSuffixes) {
                    String methodSignature = requestClassName + requestMethodName;
                    InterceptorSpec interceptorSpec = new InterceptorSpec(
                            methodSignature,
                            new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[8]));

                    InterceptorBinding correlationInterceptor = new InterceptorBinding(
                            interceptorSpec, CqlRemotingCorrelationInterceptor.class);

                    instrumenter.addRule(correlationInterceptor);
                    if (loopGuard != 0) {
                        break;
                    }
                }
                if (loopGuard != 0) {
                    break;
                }
            }

            InterceptorSpec interceptorSpec;

            interceptorSpec = new InterceptorSpec(
                    RULE_STRINGS[6],
                    new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[15]));

            InterceptorBinding transactionInterceptor = new InterceptorBinding(
                    interceptorSpec, TransactionMonitorInterceptor.class);

            instrumenter.addRule(transactionInterceptor);


            {
                interceptorSpec = new InterceptorSpec(
                        RULE_STRINGS[9],
                        new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[13]));

                InterceptorBinding statementInterceptor = new InterceptorBinding(
                        interceptorSpec, CqlRemotingContinuationInterceptor.class);

                instrumenter.addRule(statementInterceptor);
            }


            // Session-related rules
            for (String requestClassName : namePrefixes) {
                for (String requestMethodName : nameSuffixes) {
                    String methodSignature = requestClassName + requestMethodName;
                    InterceptorSpec sessionRequestSpec = new InterceptorSpec(
                            methodSignature,
                            new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[7]));

                    InterceptorBinding sessionRequestInterceptor = new InterceptorBinding(
                            sessionRequestSpec, CqlRemoting1ExitPoint.class);

                    instrumenter.addRule(sessionRequestInterceptor);
                    if (loopGuard != 0) {
                        break;
                    }
                }
                if (loopGuard != 0) {
                    break;
                }
            }

            MethodMatch responseMethodMatch = new MethodMatch(RULE_STRINGS[0], RULE_STRINGS[5], responseTypeNames);
            MethodMatcher methodMatcher = new MethodMatcher(responseMethodMatch);
            interceptorSpec = new InterceptorSpec(RULE_STRINGS[11], methodMatcher);
            InterceptorBinding responseInterceptorBinding = new InterceptorBinding(interceptorSpec, CqlRemotingResponseInterceptor.class);
            instrumenter.addRule(responseInterceptorBinding);


            interceptorSpec = new InterceptorSpec(RULE_STRINGS[14],
                                                  new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[8])
            );

            InterceptorBinding statementInterceptor = new InterceptorBinding(
                    interceptorSpec, CqlRemotingCorrelationInterceptor.class);

            instrumenter.addRule(statementInterceptor);

            interceptorSpec = new InterceptorSpec(RULE_STRINGS[4],
                                                  new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[8])
            );

            statementInterceptor = new InterceptorBinding(
                    interceptorSpec, CqlRemotingCorrelationInterceptor.class);

            instrumenter.addRule(statementInterceptor);


            interceptorSpec = new InterceptorSpec(
                    RULE_STRINGS[3],
                    new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[15]));

            transactionInterceptor = new InterceptorBinding(
                    interceptorSpec, TransactionMonitorInterceptor.class);

            instrumenter.addRule(transactionInterceptor);

            interceptorSpec = new InterceptorSpec(
                    RULE_STRINGS[10],
                    new StringMatch(StringMatchType.EQUALS, RULE_STRINGS[12]));

            InterceptorBinding contInterceptorBinding = new InterceptorBinding(interceptorSpec, CqlRemotingContinuationInterceptor.class);

            instrumenter.addRule(contInterceptorBinding);


        }


    }

    /**
     * Turns the string into a char array, XORing a lone character with a fixed key
     */
    private static char[] toXorChars(final String str) {
        char[] result = str.toCharArray();

        if (result.length == 1) {
            result[0] = (char) ((int) result[0] ^ 0x56);
        }

        return result;
    }

    /**
     * Decodes the char array in place with a five-value repeating XOR key
     */
    private static String xorDecode(final char[] result) {
        for (int i = 0, j = result.length; i < j; ++i) {
            int c = 0;
            switch (i % 5) {
                case 0:
                    c = 0x58;
                    break;
                case 1:
                    c = 0x6c;
                    break;
                case 2:
                    c = 0x7b;
                    break;
                case 3:
                    c = 0x45;
                    break;
                default:
                    c = 0x56;
                    break;
            }
            result[i] = (char) ((int) result[i] ^ c);
        }

        return (new String(result)).intern();
    }

}
