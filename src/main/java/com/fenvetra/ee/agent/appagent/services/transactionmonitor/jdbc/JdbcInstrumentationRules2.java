package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciRuleSet;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MatchClassName;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MatchClassNamePattern;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MatchClassNamePrefix;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodNameMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class JdbcInstrumentationRules2 extends BciRuleSet {

    private static final Logger logger = Logger.getLogger(decodeString(xorChars("")));
    private static final String[] encodedStrings = {decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars("")),
                                             decodeString(xorChars(""))};

    public JdbcInstrumentationRules2()
    {
        super(logger, TransactionMonitorService3.getInstance().getBciEngine(), true);
    }

    public void registerInterceptors()
    {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcIdentificationInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectionCloseInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PreparedStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcResultSetInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PreparedStatementInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcCommitInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JDBCConnectionRollbackInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcIdentificationInterceptor());

        try
        {
            super.beginRules();

            {
            InstrumentationRule nb;
            nb = new InstrumentationRule(new MatchClassName(encodedStrings[12], com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchBuilder.build(buildQueryMappings())), JdbcIdentificationInterceptor.class);

            nb.setGroup(encodedStrings[13]);
            nb.markBuiltIn();
            super.registerRule(nb);
            }

            {
            InstrumentationRule nb = new InstrumentationRule(new MatchClassNamePattern(new StringMatch(StringMatchType.CONTAINS, encodedStrings[14]), com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchBuilder.build(buildQueryMappings())), JdbcIdentificationInterceptor.class);
            nb.setGroup(encodedStrings[13]);
            nb.markBuiltIn();
            super.registerRule(nb);
            }

            {
            InstrumentationRule nb = new InstrumentationRule(new MatchClassName(encodedStrings[16], com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchBuilder.build(buildTypeMappings())), JdbcIdentificationInterceptor.class);
            nb.setGroup(encodedStrings[18]);
            nb.markBuiltIn();
            super.registerRule(nb);
            }

            {
            InstrumentationRule nb = new InstrumentationRule(new MatchClassNamePattern(new StringMatch(StringMatchType.CONTAINS, encodedStrings[15]), com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchBuilder.build(buildTypeMappings())), JdbcIdentificationInterceptor.class);
            nb.setGroup(encodedStrings[18]);
            nb.markBuiltIn();
            super.registerRule(nb);
            }

            {
            InstrumentationRule nb = new InstrumentationRule(new MatchClassName(encodedStrings[17], buildInListFilter()), JdbcIdentificationInterceptor.class);
            nb.setGroup(encodedStrings[9]);
            nb.markBuiltIn();
            super.registerRule(nb);
            }

            {
            InstrumentationRule nb = new InstrumentationRule(new MatchClassNamePattern(new StringMatch(StringMatchType.CONTAINS, encodedStrings[11]), buildInListFilter()),
                                        JdbcIdentificationInterceptor.class);
            nb.setGroup(encodedStrings[9]);
            nb.markBuiltIn();
            super.registerRule(nb);
            }

            super.commitRules();
        }
        catch (com.fenvetra.ee.agent.appagent.services.bciengine.BciException e)
        {
            e.log(logger, this.getClass().getSimpleName() + encodedStrings[10]);
        }
    }

    private com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodNameMatch buildInListFilter()
    {
        return new MethodNameMatch(new StringMatch(StringMatchType.INLIST, encodedStrings[0]));
    }

    private List<com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec> buildTypeMappings()
    {
        List<com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec> tm = new ArrayList<com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec>();

        tm.add(new com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec(encodedStrings[4], encodedStrings[3]));
        tm.add(new com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec(encodedStrings[5], encodedStrings[7]));
        tm.add(new com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec(encodedStrings[8], encodedStrings[6]));

        return tm;
    }

    public void addFirstKeyRule(String prefix, InterceptorBinding rp)
    {
        addRule(rp);
        try
        {
            super.beginUpdate();

            MatchClassNamePrefix cnp = new MatchClassNamePrefix(prefix, com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchBuilder.build(buildTypeMappings()));

            super.registerRule(new InstrumentationRule(
                            cnp,
                            PreparedStatementInterceptor.class));

            super.commitRules();
        }
        catch (com.fenvetra.ee.agent.appagent.services.bciengine.BciException e)
        {
            e.log(logger, this.getClass().getSimpleName() + encodedStrings[1]);
        }
    }

    public void addSecondKeyRule(String exact, InterceptorBinding rp)
    {
        addRule(rp);
        try
        {
            super.beginUpdate();

            MatchClassNamePrefix executeCp = new MatchClassNamePrefix(exact, new StringMatch(StringMatchType.EQUALS, encodedStrings[24]));
            super.registerRule(new InstrumentationRule(
                            executeCp,
                            JdbcStatementInterceptor.class));
            MatchClassNamePrefix secondExecuteCp = new MatchClassNamePrefix(exact, new StringMatch(StringMatchType.EQUALS, encodedStrings[20]));
            super.registerRule(new InstrumentationRule(
                            secondExecuteCp,
                            JdbcStatementInterceptor.class));

            MatchClassNamePrefix commitCp = new MatchClassNamePrefix(exact, new StringMatch(StringMatchType.EQUALS, encodedStrings[23]));
            super.registerRule(new InstrumentationRule(
                            commitCp,
                            JdbcCommitInterceptor.class));

            MatchClassNamePrefix rollbackCp = new MatchClassNamePrefix(exact, new StringMatch(StringMatchType.EQUALS, encodedStrings[21]));
            super.registerRule(new InstrumentationRule(
                            rollbackCp,
                            JDBCConnectionRollbackInterceptor.class));

            super.commitRules();
        }
        catch (com.fenvetra.ee.agent.appagent.services.bciengine.BciException e)
        {
            e.log(logger, this.getClass().getSimpleName() + encodedStrings[22]);
        }
    }

    @Override
    public void addRule(InterceptorBinding rp)
    {
        try
        {
            super.beginUpdate();
            super.addRule(rp);
            super.commitRules();
        }
        catch (com.fenvetra.ee.agent.appagent.services.bciengine.BciException e)
        {
            e.log(logger, this.getClass().getSimpleName() + encodedStrings[25]);
        }
    }

    public void addFourthKeyRule(String conn, InterceptorBinding rp)
    {
        addRule(rp);
        try
        {
            super.beginUpdate();
            super.registerRule(new InstrumentationRule(new MatchClassNamePrefix(conn, com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchBuilder.build(buildQueryMappings())), JdbcStatementInterceptor.class));

            super.commitRules();
        }
        catch (com.fenvetra.ee.agent.appagent.services.bciengine.BciException e)
        {
            e.log(logger, this.getClass().getSimpleName() + encodedStrings[19]);
        }
    }

    private List<com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec> buildQueryMappings()
    {
        List<com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec> qm = new ArrayList<com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec>();

        MethodSpec q = new MethodSpec(encodedStrings[8], encodedStrings[6]);
        q.setQualifier(encodedStrings[2]);
        qm.add(q);
        qm.addAll(MethodSpecVariants.of(encodedStrings[4], encodedStrings[3]));
        qm.addAll(MethodSpecVariants.of(encodedStrings[5], encodedStrings[7]));

        return qm;
    }

    // First decoding step: single-character strings get their character xored.
    private static char[] xorChars(String str){
      int key;
      char[] arr = str.toCharArray();
      if(arr.length==1){
        key = 54;
        arr[0] = (char) (arr[0] ^ key);
      }
      return arr;
    }
    // Second decoding step: xors each character with a rotating five-value key.
    private static String decodeString(char[] str){
      int key;
        for(int i = 0, len = str.length; i < len; i++){
          switch(i % 5){
            case 0: key = 87;break;
            case 1: key = 83;break;
            case 2: key = 4;break;
            case 3: key = 38;break;
            default: key = 54;
          }
          str[i] = (char) (str[i] ^ key);
        }
       return new String(str).intern();
    }
}
