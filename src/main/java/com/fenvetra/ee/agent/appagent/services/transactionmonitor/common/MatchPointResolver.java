package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.util.javaspecific.MatchState;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MatchPointResolver {
   public static final MatchResult EMPTY_RESULT = new MatchResult();
   private static final Logger logger = Logger.getLogger(decodeString("".toCharArray()));

   public static MatchResult resolve(List<CustomMatchPointDefinition> definitions, TransactionContext context, TransactionMatcher matcher, int entryId, TransactionContext3 configuration, boolean ignoreInitializationError) {
      boolean stopEarly = AgentFlags.stopEarly;
      Set preExisting = null;
      HashSet unMaskedNamesForHotspotRule = new HashSet();
      CustomMatchPointDefinition hotspotRuleDefaultMatchPoint = null;
      boolean isHotSpotEntry = false;
      if(configuration.getBciEngineContext() == null) {
         return EMPTY_RESULT;
      } else {
         BciEntry bciEntry = configuration.getBciEngineContext().getHotspotRegistry().getEntry(entryId);
         if(bciEntry != null) {
            InterceptorBinding[] interceptorBindings = bciEntry.getBindings();
            isHotSpotEntry = interceptorBindings != null && interceptorBindings.length > 0;
            if(isHotSpotEntry) {
               int bindingCount = interceptorBindings.length;

               for(int i = 0; i < bindingCount; ++i) {
                  InterceptorBinding binding = interceptorBindings[i];
                  if(binding.getHotspotListener() != null) {
                     HotspotListener pojoHosptospot = binding.getHotspotListener();
                     boolean markEntryAsSpecial = DefinitionConverter.isConvertible(pojoHosptospot, ignoreInitializationError, false);
                     if(markEntryAsSpecial) {
                        CustomMatchPointDefinition def = DefinitionConverter.toDefinition(pojoHosptospot);
                        boolean matched = matches(context, matcher, def, unMaskedNamesForHotspotRule, true);
                        if(matched) {
                           preExisting = new HashSet(1);
                           preExisting.add(def);
                           hotspotRuleDefaultMatchPoint = def;
                        }
                     }
                  }

                  if(stopEarly) {
                     break;
                  }
               }
            }
         }

         return resolveMatches(definitions, context, matcher, preExisting, unMaskedNamesForHotspotRule, hotspotRuleDefaultMatchPoint);
      }
   }

   public static MatchResult resolveMatches(List<CustomMatchPointDefinition> definitions, TransactionContext context, TransactionMatcher matcher, Set<CustomMatchPointDefinition> preExisting, Set<String> unMaskedNamesForHotspotRule, CustomMatchPointDefinition hotspotRuleDefaultMatchPoint) {
      boolean stopEarly = AgentFlags.stopEarly;
      MatchResult result = null;
      MatchResult defaultResult = null;
      if((preExisting == null || preExisting.size() == 0) && null != definitions) {
         Iterator iterator = definitions.iterator();

         while(iterator.hasNext()) {
            CustomMatchPointDefinition definition = (CustomMatchPointDefinition)iterator.next();
            if(!definition.getMatchPointRule().isEnabled() || !matches(context, matcher, definition, unMaskedNamesForHotspotRule, false)) {
               if(stopEarly) {
                  break;
               }
               continue;
            }

            if(preExisting == null) {
               preExisting = new HashSet(1);
            }

            preExisting.add(definition);
            hotspotRuleDefaultMatchPoint = definition;
            if(!stopEarly) {
               break;
            }
         }
      }

      if(preExisting != null && !preExisting.isEmpty() && unMaskedNamesForHotspotRule.size() == 0) {
         result = new MatchResult(preExisting);
      } else if(!unMaskedNamesForHotspotRule.isEmpty()) {
         result = new MatchResult(Clock.now());
         result.setUnMaskedNames(unMaskedNamesForHotspotRule);
      }

      if(result != null) {
         result.setDefaultMatchPoint(hotspotRuleDefaultMatchPoint);
         defaultResult = result;
      } else {
         defaultResult = EMPTY_RESULT;
      }

      return defaultResult;
   }

   private static boolean matches(TransactionContext context, TransactionMatcher matcher, CustomMatchPointDefinition definition, Set<String> unMaskedNamesForHotspotRule, boolean isCallingFromHotspotEntry) {
      IMatchPointRule rule = definition.getMatchPointRule();
      if(isCallingFromHotspotEntry || matcher.matches(context, rule, definition.getName(), false)) {
         if(matcher instanceof MatchPointMatcher) {
            if(unMaskedNamesForHotspotRule == null) {
               unMaskedNamesForHotspotRule = new HashSet();
            }

            MatchState state = new MatchState(false);
            MatchPointMatcher mpm = (MatchPointMatcher)matcher;
            String unMaskedName = mpm.getCustomName(context, rule, definition.getName(), state);
            if(state.get()) {
               return false;
            }

            if(unMaskedName != null) {
               unMaskedNamesForHotspotRule.add(unMaskedName);
               if(!AgentFlags.stopEarly) {
                  return true;
               }
            }

            unMaskedNamesForHotspotRule.add(definition.getName());
         }

         return true;
      } else {
         return false;
      }
   }

   // Reverses the XOR obfuscation of a string constant.
   private static String decodeString(char[] a) {
      for(int i = 0; i < a.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 39;
            break;
         case 1:
            key = 71;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 9;
            break;
         default:
            key = 74;
            break;
         }

         a[i] = (char)(a[i] ^ key);
      }

      return (new String(a)).intern();
   }
}
