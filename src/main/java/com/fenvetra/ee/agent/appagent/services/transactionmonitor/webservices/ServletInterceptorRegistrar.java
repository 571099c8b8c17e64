package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class ServletInterceptorRegistrar extends InstrumentationBootstrapBase
{
  @Override
  protected Logger getLogger()
  {
    return logger;
  }

  private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

  public static final String servletPathA = decodeString(toXorChars(""));

  public static final String servletPathB = decodeString(toXorChars(""));
  private static final String matchValueB = decodeString(toXorChars(""));
  private static final String matchValueC = decodeString(toXorChars(""));
  private static final String matchMethodName = decodeString(toXorChars(""));

  private static final String matchMethodNameB = decodeString(toXorChars(""));

  private static final String requestMethodName = decodeString(toXorChars(""));
  private static final String[] names = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

  private static final String matchValueA = decodeString(toXorChars(""));

  private final InstrumentationSession ruleRegistry;

  public ServletInterceptorRegistrar(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
  {
    super(bciEngineContext);

    this.ruleRegistry = new InstrumentationSession(logger, bciEngineContext);

    snapshotContext.register(servletPathA, CallType.SERVLET, names[1]);

    snapshotContext.register(servletPathB, CallType.SERVLET, names[1]);

    InterceptorClassRegistryBoot.bindClass(ServletEntryInterceptor.class.getName(), ServletEntryInterceptor.class);

    InterceptorClassRegistryBoot.bindClass(ServletCallInterceptor.class.getName(), ServletCallInterceptor.class);

    InterceptorClassRegistryBoot.bindClass(ServletExitInterceptor.class.getName(), ServletExitInterceptor.class);
  }

  public void run()
  {
    try {
      this.ruleRegistry.begin();

      registerServletRule();
      registerCallRule();
      registerExitRule();
      registerServletPaths(servletPathA, servletPathB);

      this.ruleRegistry.commit();
    } catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + names[0]);
    }
  }

  private void registerCallRule()
  {
    InterceptorSpec ruleMatcher = new InterceptorSpec(requestMethodName, new StringMatch(StringMatchType.EQUALS, matchValueC));

    InterceptorBinding ruleSet = new InterceptorBinding(ruleMatcher, ServletCallInterceptor.class);
    this.ruleRegistry.addBinding(ruleSet);
  }

  private void registerServletRule()
  {
    InterceptorSpec ruleMatcher = new InterceptorSpec(matchMethodNameB, new StringMatch(StringMatchType.EQUALS, matchValueB));

    InterceptorBinding ruleSet = new InterceptorBinding(ruleMatcher, ServletEntryInterceptor.class);
    this.ruleRegistry.addBinding(ruleSet);
  }

  private void registerExitRule()
  {
    InterceptorClassRegistryBoot.bindClass(ServletExitInterceptor.class.getName(), ServletExitInterceptor.class);

    InterceptorSpec ruleMatcher = new InterceptorSpec(matchMethodName, new StringMatch(StringMatchType.EQUALS, matchValueA));

    InterceptorBinding ruleSet = new InterceptorBinding(ruleMatcher, ServletExitInterceptor.class);
    this.ruleRegistry.addBinding(ruleSet);
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x2F);
    }
    return chars;
  }

  // Reverses the XOR encoding of the class's string constants.
  private static String decodeString(char[] enc)
  {
    for (int i = 0; i < enc.length; i++) {
      switch (i % 5) {
      case 0:
        enc[i] = (char)(enc[i] ^ 'N');
        break;
      case 1:
        enc[i] = (char)(enc[i] ^ 0x1A);
        break;
      case 2:
        enc[i] = (char)(enc[i] ^ 't');
        break;
      case 3:
        enc[i] = (char)(enc[i] ^ 0x2E);
        break;
      default:
        enc[i] = (char)(enc[i] ^ '/');
      }
    }
    return new String(enc).intern();
  }
}
