package com.fenvetra.ee.agent.appagent.kernel.selfservice;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.List;

class InterceptorRegistration {

  private static final Logger logger;

  private static final String matchValueA;

  private static final String matchValueB;

  private static final ClassMatch firstDefinition;

  private static final ClassMatch secondDefinition;

  private static final ClassMatch thirdDefinition;

  private static final ClassMatch fourthDefinition;

  private static final List<ClassMatch> definitions;

  private static final String[] strings;

  static {
    String[] decoded = new String[8];
    matchValueB = decode(prepare(""));
    matchValueA = decode(prepare(""));
    decoded[0] = decode(prepare(""));
    decoded[1] = decode(prepare(""));
    decoded[2] = decode(prepare(""));
    decoded[3] = decode(prepare(""));
    decoded[4] = decode(prepare(""));
    decoded[5] = decode(prepare(""));
    decoded[6] = decode(prepare(""));
    decoded[7] = decode(prepare(""));
    strings = decoded;
    logger = Logger.getLogger(decode(prepare("")));
    firstDefinition = new ClassMatch(strings[3], strings[2], new String[0]);
    secondDefinition = new ClassMatch(strings[3], strings[7], new String[0]);
    thirdDefinition = new ClassMatch(strings[6], strings[5], new String[] {strings[4], strings[1]});
    fourthDefinition = new ClassMatch(strings[6], strings[5], new String[] {strings[4]});
    definitions = Arrays.asList(new ClassMatch[] {fourthDefinition, thirdDefinition});
  }

  private InstrumentationSession interceptorSession;
  private InterceptorBinding entryBinding;
  private InterceptorBinding entryListBinding;
  private InterceptorBinding exitBinding;
  private InterceptorBinding exitListBinding;

  InterceptorRegistration() {
    FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(
        new SelfServiceSocketListenInterceptor());
    FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(
        new SelfServiceSocketBindInterceptor());
  }

  void register() {
    ClassMatchRule firstRule =
        new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, matchValueA));
    ClassMatchRule secondRule =
        new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, matchValueB));
    try {
      BciEngineContext context = TransactionMonitorService3.getInstance().getBciEngineContext();
      context.getClassMatchRules().add(firstRule);
      context.getClassMatchRules().add(secondRule);
      InterceptorSpec entrySpec = new InterceptorSpec(matchValueA, firstDefinition);
      entryBinding = new InterceptorBinding(entrySpec, SelfServiceSocketListenInterceptor.class);

      InterceptorSpec entryListSpec = new InterceptorSpec(matchValueA, definitions);
      entryListBinding =
          new InterceptorBinding(entryListSpec, SelfServiceSocketBindInterceptor.class);

      InterceptorSpec exitSpec = new InterceptorSpec(matchValueB, secondDefinition);
      exitBinding = new InterceptorBinding(exitSpec, SelfServiceSocketListenInterceptor.class);

      InterceptorSpec exitListSpec = new InterceptorSpec(matchValueB, definitions);
      exitListBinding =
          new InterceptorBinding(exitListSpec, SelfServiceSocketBindInterceptor.class);

      interceptorSession = new InstrumentationSession(logger, context, true);
      interceptorSession.beginRegistration();
      interceptorSession.addBinding(entryBinding);
      interceptorSession.addBinding(entryListBinding);
      interceptorSession.addBinding(exitBinding);
      interceptorSession.addBinding(exitListBinding);
      interceptorSession.apply();
    } catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + strings[0]);
    }
  }

  void unregister() {
    if (interceptorSession != null) {
      try {
        interceptorSession.beginUnregistration();
        interceptorSession.removeBinding(entryBinding);
        interceptorSession.removeBinding(entryListBinding);
        interceptorSession.removeBinding(exitBinding);
        interceptorSession.removeBinding(exitListBinding);
        interceptorSession.apply();
      } catch (BciException e) {
        e.log(logger, getClass().getSimpleName() + strings[0]);
      }
    }
  }

  /** Converts a stored string to chars, flipping the first char of very short ones. */
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x23;
    }
    return chars;
  }

  /** Decodes stored chars with a repeating five-value XOR key. */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 41;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 42;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
