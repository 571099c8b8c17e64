package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ITransactionMonitorService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class JdbcTransactionMonitor
  implements ITransactionMonitorService
{
  private static final String[] connectionClasses;
  private static final String connectionClassName;
  private static final Logger logger;
  private static final String[] preparedStatementClasses;
  private static final String[] statementClasses;
  private static final String[] callableStatementClasses;
  private InstrumentationSession ruleEngine;
  private static final String[] strings;

  public void init(ConfigData paramConfigData, IConfigManager paramIConfigManager)
  {
  }

  public void start(BciEngineContext paramBciEngineContext, SnapshotContext2 paramSnapshotContext2)
  {
    this.ruleEngine = new InstrumentationSession(logger, paramBciEngineContext);
  }

  public void applyRules()
  {
    int j = AgentFlags.controlFlag;
    try
    {
      this.ruleEngine.begin();
      registerConnectionRules();

      String[] arrayOfString = preparedStatementClasses;
      int k = arrayOfString.length;
      for (int i = 0; k > i; i++)
      {
        String str = arrayOfString[i];
        registerPreparedStatementRules(str);
        registerQueryRules(str);

        if (j != 0)
          break;
      }
      arrayOfString = statementClasses;
      k = arrayOfString.length;
      for (int i = 0; k > i; i++)
      {
        String str = arrayOfString[i];
        registerPreparedStatementRules(str);
        registerQueryRules(str);

        if (j != 0)
          break;
      }
      arrayOfString = connectionClasses;
      k = arrayOfString.length;
      for (int i = 0; k > i; i++)
      {
        String str = arrayOfString[i];
        registerCloseRules(str);

        if (j != 0)
          break;
      }
      arrayOfString = callableStatementClasses;
      k = arrayOfString.length;
      for (int i = 0; k > i; i++)
      {
        String str = arrayOfString[i];
        registerStatementRules(str);

        if (j != 0)
          break;
      }
      this.ruleEngine.commit();
    }
    catch (BciException localBciException)
    {
      localBciException.log(logger, strings[6]);
    }
  }

  private void registerConnectionRules()
  {
    ClassMatchPoint localClassMatchPoint1 = new ClassMatchPoint(connectionClassName, JdbcInstrumentationRules.createMethodMatch(strings[11], strings[9]));
    ClassMatch localClassMatch = new ClassMatch(strings[10], strings[12]);
    localClassMatch.addParameter(strings[13]);
    ClassMatchPoint localClassMatchPoint2 = new ClassMatchPoint(connectionClassName, localClassMatch);
    ClassMatchPoint localClassMatchPoint3 = new ClassMatchPoint(connectionClassName, JdbcInstrumentationRules.createMethodMatch(strings[7], strings[8]));
    InterceptorBinding localInterceptorBinding1 = new InterceptorBinding(localClassMatchPoint1, JdbcStatementInterceptor.class);
    InterceptorBinding localInterceptorBinding2 = new InterceptorBinding(localClassMatchPoint2, JdbcStatementInterceptor.class);
    InterceptorBinding localInterceptorBinding3 = new InterceptorBinding(localClassMatchPoint3, JdbcStatementInterceptor.class);
    localInterceptorBinding1.enable();
    localInterceptorBinding2.enable();
    localInterceptorBinding3.enable();
    this.ruleEngine.add(localInterceptorBinding1);
    this.ruleEngine.add(localInterceptorBinding2);
    this.ruleEngine.add(localInterceptorBinding3);
    registerResultSetRules(connectionClassName);
  }

  private void registerStatementRules(String paramString)
  {
    ClassMatchPoint localClassMatchPoint1 = new ClassMatchPoint(paramString, new StringMatch(StringMatchType.EQUALS, strings[5]));

    ClassMatchPoint localClassMatchPoint2 = new ClassMatchPoint(paramString, new StringMatch(StringMatchType.EQUALS, strings[4]));

    InterceptorBinding localInterceptorBinding1 = new InterceptorBinding(localClassMatchPoint1, JdbcResultSetInterceptor.class);

    localInterceptorBinding1.enable();
    InterceptorBinding localInterceptorBinding2 = new InterceptorBinding(localClassMatchPoint2, JdbcResultSetCloseInterceptor.class);

    localInterceptorBinding2.enable();
    this.ruleEngine.add(localInterceptorBinding1);
    this.ruleEngine.add(localInterceptorBinding2);
  }

  private void registerQueryRules(String paramString)
  {
    ClassMatchPoint localClassMatchPoint = new ClassMatchPoint(paramString, JdbcInstrumentationRules.getRuleSignatures());

    InterceptorBinding localInterceptorBinding = new InterceptorBinding(localClassMatchPoint, JdbcResultSetInterceptor.class);

    localInterceptorBinding.enable();
    this.ruleEngine.add(localInterceptorBinding);
  }

  private void registerPreparedStatementRules(String paramString)
  {
    ClassMatchPoint localClassMatchPoint1 = new ClassMatchPoint(paramString, new ClassMatch(strings[11], strings[9]));

    ClassMatchPoint localClassMatchPoint2 = new ClassMatchPoint(paramString, new ClassMatch(strings[10], strings[12]));

    ClassMatchPoint localClassMatchPoint3 = new ClassMatchPoint(paramString, new ClassMatch(strings[7], strings[8]));

    InterceptorBinding localInterceptorBinding1 = new InterceptorBinding(localClassMatchPoint1, PreparedStatementInterceptor.class);

    InterceptorBinding localInterceptorBinding2 = new InterceptorBinding(localClassMatchPoint2, PreparedStatementInterceptor.class);

    InterceptorBinding localInterceptorBinding3 = new InterceptorBinding(localClassMatchPoint3, PreparedStatementInterceptor.class);

    localInterceptorBinding1.enable();
    localInterceptorBinding2.enable();
    localInterceptorBinding3.enable();
    this.ruleEngine.add(localInterceptorBinding1);
    this.ruleEngine.add(localInterceptorBinding2);
    this.ruleEngine.add(localInterceptorBinding3);
    registerResultSetRules(paramString);
  }

  private void registerResultSetRules(String paramString)
  {
    ClassMatchPoint localClassMatchPoint1 = new ClassMatchPoint(paramString, JdbcInstrumentationRules.createConnectRules());

    InterceptorBinding localInterceptorBinding1 = new InterceptorBinding(localClassMatchPoint1, JdbcConnectInterceptor.class);

    localInterceptorBinding1.enable();
    this.ruleEngine.add(localInterceptorBinding1);
    ClassMatchPoint localClassMatchPoint2 = new ClassMatchPoint(paramString, JdbcInstrumentationRules.createCloseRule());

    InterceptorBinding localInterceptorBinding2 = new InterceptorBinding(localClassMatchPoint2, JdbcConnectionCloseInterceptor.class);

    localInterceptorBinding2.enable();
    this.ruleEngine.add(localInterceptorBinding2);
  }

  private void registerCloseRules(String paramString)
  {
    ClassMatchPoint localClassMatchPoint1 = new ClassMatchPoint(paramString, new StringMatch(StringMatchType.EQUALS, strings[0]));

    InterceptorBinding localInterceptorBinding1 = new InterceptorBinding(localClassMatchPoint1, JdbcStatementInterceptor.class);

    localInterceptorBinding1.enable();
    this.ruleEngine.add(localInterceptorBinding1);
    ClassMatchPoint localClassMatchPoint2 = new ClassMatchPoint(paramString, new StringMatch(StringMatchType.EQUALS, strings[1]));

    InterceptorBinding localInterceptorBinding2 = new InterceptorBinding(localClassMatchPoint2, JdbcStatementInterceptor.class);

    localInterceptorBinding2.enable();
    this.ruleEngine.add(localInterceptorBinding2);
    ClassMatchPoint localClassMatchPoint3 = new ClassMatchPoint(paramString, new StringMatch(StringMatchType.EQUALS, strings[3]));

    InterceptorBinding localInterceptorBinding3 = new InterceptorBinding(localClassMatchPoint3, JdbcCommitInterceptor.class);

    localInterceptorBinding3.enable();
    this.ruleEngine.add(localInterceptorBinding3);
    ClassMatchPoint localClassMatchPoint4 = new ClassMatchPoint(paramString, new StringMatch(StringMatchType.EQUALS, strings[2]));

    InterceptorBinding localInterceptorBinding4 = new InterceptorBinding(localClassMatchPoint4, JDBCConnectionRollbackInterceptor.class);

    localInterceptorBinding4.enable();
    this.ruleEngine.add(localInterceptorBinding4);
  }

  // First stage of the string decoding: flips single-character strings.
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();

    if (arrayOfChar.length == 1)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x6F);
    return arrayOfChar;
  }

  // Second stage of the string decoding: XOR with a five-byte rolling key.
  private static String decodeString(char[] paramArrayOfChar)
  {
    char[] arrayOfChar = paramArrayOfChar;

    for (int i = 0; arrayOfChar.length > i; i++)
    {
      char c = arrayOfChar[i];
      int j;
      switch (i % 5)
      {
      case 0:
        j = 46;
        break;
      case 1:
        j = 106;
        break;
      case 2:
        j = 99;
        break;
      case 3:
        j = 77;
        break;
      default:
        j = 111;
      }
      arrayOfChar[i] = (char)(c ^ j);
    }
    return new String(arrayOfChar).intern();
  }

  static
  {
    String[] arrayOfString = new String[14];
    connectionClassName = decodeString(toXorChars(""));
    arrayOfString[0] = decodeString(toXorChars(""));
    arrayOfString[1] = decodeString(toXorChars(""));
    arrayOfString[2] = decodeString(toXorChars(""));
    arrayOfString[3] = decodeString(toXorChars(""));
    arrayOfString[4] = decodeString(toXorChars(""));
    arrayOfString[5] = decodeString(toXorChars(""));
    arrayOfString[6] = decodeString(toXorChars(""));
    arrayOfString[7] = decodeString(toXorChars(""));
    arrayOfString[8] = decodeString(toXorChars(""));
    arrayOfString[9] = decodeString(toXorChars(""));
    arrayOfString[10] = decodeString(toXorChars(""));
    arrayOfString[11] = decodeString(toXorChars(""));
    arrayOfString[12] = decodeString(toXorChars(""));
    arrayOfString[13] = decodeString(toXorChars(""));
    strings = arrayOfString;
    logger = Logger.getLogger(decodeString(toXorChars("")));

    connectionClasses = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    preparedStatementClasses = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    statementClasses = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    callableStatementClasses = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
  }
}
