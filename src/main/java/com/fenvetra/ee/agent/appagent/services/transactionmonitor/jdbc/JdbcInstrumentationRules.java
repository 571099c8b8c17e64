package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.ArrayList;
import java.util.List;

public abstract class JdbcInstrumentationRules {
  public static final String connectionClass = decode(prepare(""));
  public static final String statementClass = decode(prepare(""));
  public static final String preparedClass = decode(prepare(""));
  public static final String callableClass = decode(prepare(""));
  public static final String resultSetClass = decode(prepare(""));
  public static final String blankString = decode(prepare(""));
  public static final String statementType = decode(prepare(""));
  public static final String driverClass = decode(prepare(""));
  public static final String connectionType = decode(prepare(""));
  public static final String sqlParamType = decode(prepare(""));
  public static final String sqlStringType = decode(prepare(""));
  public static final String typeDescriptor = decode(prepare(""));

  public static final String[] ruleSignatures = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")) };

  public static final String connectMethod = decode(prepare(""));

  public static final String tableRule = decode(prepare(""));
  public static final String autoCommitFlag = decode(prepare(""));

  public static final String add_OFframe = decode(prepare(""));

  public static final String prepareStatementMethod = decode(prepare(""));

  public static final String connectRule = decode(prepare(""));

  public static final String executeBatchMethod = decode(prepare(""));

  public static final String executeUpdateMethod = decode(prepare(""));

  public static final String commitRule = decode(prepare(""));

  public static final String addBatchMethod = decode(prepare(""));

  public static final String executeMethod = decode(prepare(""));

  public static final String closeRule = decode(prepare(""));

  public static final String closeMethod = decode(prepare(""));

  public static final String executeQueryMethod = decode(prepare(""));

  public static final String rollbackMethod = decode(prepare(""));

  public static String[] getRuleSignatures() {
    return ruleSignatures;
  }

  protected static List<ClassMatch> createConnectRules() {
    List rules = new ArrayList();
    rules.add(new ClassMatch(connectRule, new String[0]));
    rules.add(new ClassMatch(connectRule, new String[] { connectionType }));
    return rules;
  }

  /** A match of the method of that name taking one parameter of the given type. */
  protected static ClassMatch createMethodMatch(String methodName, String parameterType) {
    return new ClassMatch(methodName, new String[] { parameterType });
  }

  protected static ClassMatch createCloseRule() {
    return new ClassMatch(closeRule, new String[0]);
  }

  protected static ClassMatch createCommitRule() {
    return new ClassMatch(commitRule, new String[0]);
  }

  protected static ClassMatch createRollbackRule() {
    return new ClassMatch(closeMethod, new String[0]);
  }

  protected static List<ClassMatch> createStatementRules(String executeMethodName, String preparedafter) {
    int flag = AgentFlags.ruleCounter;
    List rules = new ArrayList();

    ClassMatch stmtRule = new ClassMatch(executeMethodName, preparedafter);
    stmtRule.addParameterType(connectionType);
    rules.add(stmtRule);

    stmtRule = new ClassMatch(executeMethodName, preparedafter);
    stmtRule.addParameterType(connectionType);
    stmtRule.addParameterType(statementType);
    rules.add(stmtRule);
    stmtRule = new ClassMatch(executeMethodName, preparedafter);
    stmtRule.addParameterType(connectionType);
    stmtRule.addParameterType(tableRule);
    rules.add(stmtRule);

    stmtRule = new ClassMatch(executeMethodName, preparedafter);
    stmtRule.addParameterType(connectionType);
    stmtRule.addParameterType(autoCommitFlag);
    rules.add(stmtRule);
    
    if (AgentFlags.counterEnabled != 0)
    {
      AgentFlags.ruleCounter = ++flag;
    }

    return rules;
  }

  protected static List<ClassMatch> createPrepareRules() {
    List rules = new ArrayList();
    rules.add(new ClassMatch(blankString, new String[0]));
    rules.add(new ClassMatch(blankString, new String[] { connectionType, connectionType }));
    return rules;
  }

  // Flips the lone character of a one-character constant before decoding.
  private static char[] prepare(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x20);
    }
    return chars;
  }

  // Decodes an obfuscated constant with a rotating XOR key.
  private static String decode(char[] encoded) {
    char[] chars = encoded;
    int i = chars.length;
    for (int j = 0; j < i; j = (char) (j + 1)) {
      char c = chars[j];
      switch (j % 5) {
      case 0:
        c = (char) (c ^ 0x61);
        break;
      case 1:
        c = (char) (c ^ 0x59);
        break;
      case 2:
        c = (char) (c ^ 0x4C);
        break;
      case 3:
        c = (char) (c ^ 0x73);
        break;
      default:
        c = (char) (c ^ 0x20);
      }
      chars[j] = c;
    }
    return new String(chars).intern();
  }
}
