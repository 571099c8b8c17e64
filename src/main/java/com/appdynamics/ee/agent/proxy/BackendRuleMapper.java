package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.BackendCfg.BackendConfig;
import appdynamics.pb.BackendCfg.BackendMatchRule;
import appdynamics.pb.BackendCfg.BackendNamingRule;
import appdynamics.pb.BackendCfg.BackendRule;
import appdynamics.pb.Common;
import appdynamics.pb.Instrumentation;
import appdynamics.pb.Instrumentation.EntityCollector;
import appdynamics.pb.Instrumentation.ExpressionNode;
import appdynamics.pb.Instrumentation.Operator.Getter;
import appdynamics.pb.Instrumentation.Operator.Merge;
import appdynamics.pb.Instrumentation.Operator.RegexCapture;
import appdynamics.pb.Instrumentation.Operator.Split;
import appdynamics.pb.Instrumentation.Segments;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class BackendRuleMapper {
   
    protected static final Logger logger = Logger.getLogger(decodeString(scrambleChars("")));
    private static final String emptyPrefix = "";
    private static final String fieldSeparator = decodeString(scrambleChars(""));
    private static final String emptyDefault = "";
    private static final String emptyFallback = "";
    private static final String[] strings = new String[] {
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")),
        decodeString(scrambleChars("")), decodeString(scrambleChars("")) };
      
    /**
     * @param backendDiscoveryConfigs the discovery configs to convert
     * @return the backend config built from the rules grouped by exit point type
     */
    public static BackendConfig buildBackendConfig(Collection<BackendDiscoveryConfig> backendDiscoveryConfigs)
    {
        boolean bool = AgentFlags.includeAll;
          
        Map<String, TreeSet<BackendRuleEntry>> typeToRuleEntriesMap = new HashMap<String, TreeSet<BackendRuleEntry>>();        
           
        for (BackendDiscoveryConfig backendDiscoveryConfig: backendDiscoveryConfigs) 
        {
            //filter the rules which are disabled
            if(!backendDiscoveryConfig.isDiscoveryEnabled() && !bool)
                continue;
               
            if(TransactionExitPointType.CACHE.name().equals(backendDiscoveryConfig.getExitPointType())) 
            {
                BackendRuleEntry rule = buildCacheRule(backendDiscoveryConfig);
                
                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(TransactionExitPointType.CACHE.name(), typeToRuleEntriesMap);
                
                backendRules.add(rule);
                
                if(!bool)
                  continue;
            }
            if(TransactionExitPointType.DB.name().equals(backendDiscoveryConfig.getExitPointType()))
            {
                BackendRuleEntry rule = buildDbRule(backendDiscoveryConfig);                
               
                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(TransactionExitPointType.DB.name(), typeToRuleEntriesMap);
                                 
                backendRules.add(rule);
                
                if(!bool)
                   continue;
            }
            if(TransactionExitPointType.HTTP.name().equals(backendDiscoveryConfig.getExitPointType()))
            { 
                BackendRuleEntry rule = buildHttpRule(backendDiscoveryConfig);
               
                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(TransactionExitPointType.HTTP.name(), typeToRuleEntriesMap);
                
                backendRules.add(rule);
                
                if(!bool)
                   continue;
            }
            if(TransactionExitPointType.WEB_SERVICE.name().equals(backendDiscoveryConfig.getExitPointType()))
            {                
                BackendRuleEntry rule = buildWebServiceRule(backendDiscoveryConfig);

                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(TransactionExitPointType.WEB_SERVICE.name(), typeToRuleEntriesMap);
               
                backendRules.add(rule);
                
                if(!bool)
                   continue;
            }
            if(TransactionExitPointType.RABBITMQ.name().equals(backendDiscoveryConfig.getExitPointType()))
            {
                BackendRuleEntry rule = buildRabbitmqRule(backendDiscoveryConfig);
                
                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(TransactionExitPointType.RABBITMQ.name(), typeToRuleEntriesMap);
               
                backendRules.add(rule);
                
                if(!bool)
                   continue;
            } 
            if(TransactionExitPointType.CUSTOM.name().equals(backendDiscoveryConfig.getExitPointType()) &&
               strings[39].equals(backendDiscoveryConfig.getExitPointSubType()))
            {
                BackendRuleEntry rule = buildModuleRule(backendDiscoveryConfig);
                
                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(strings[39], typeToRuleEntriesMap);
               
                backendRules.add(rule);
                
                if(!bool)
                   continue;
            } 
            if(TransactionExitPointType.CUSTOM.name().equals(backendDiscoveryConfig.getExitPointType()) &&
               strings[40].equals(backendDiscoveryConfig.getExitPointSubType()))
            {
                BackendRuleEntry rule = buildMongodbRule(backendDiscoveryConfig);
                
                TreeSet<BackendRuleEntry> backendRules = 
                    getOrCreateEntries(strings[40], typeToRuleEntriesMap);
               
                backendRules.add(rule);
                
                if(!bool)
                   continue;
            } 
            logger.warn(strings[38] + backendDiscoveryConfig.getExitPointType());
            
            if(bool)
               break;
        }
         
        Map<String, List<BackendRule>> backendCfgMap = new HashMap<String, List<BackendRule>>(typeToRuleEntriesMap.size());
        
        for(Map.Entry<String, TreeSet<BackendRuleEntry>> entry: typeToRuleEntriesMap.entrySet())
        {
            List<BackendRule> rules = new ArrayList<BackendRule>(entry.getValue().size());
            for(BackendRuleEntry backendRuleEntry: entry.getValue())
            {
               rules.add(backendRuleEntry.toRule());
               if(bool)
                  break;
            }
            backendCfgMap.put(entry.getKey(), rules);
            
            if(bool)
               break;
         } 
          
         return AgentProxyBase.getCurrent().buildBackendConfig(backendCfgMap);
    }
 
    private static TreeSet<BackendRuleEntry>  getOrCreateEntries(String type, Map<String, TreeSet<BackendRuleEntry>> typeToRuleEntriesMap )
    {
        TreeSet<BackendRuleEntry> backendRules = 
            typeToRuleEntriesMap.get(type);
        if(backendRules == null)
        {
            backendRules = new TreeSet<BackendRuleEntry>(BackendRuleComparator.instance());
            typeToRuleEntriesMap.put(type, backendRules);
        }
        
        return backendRules;
    }
      
    /**
     * @param discoveryConfig the discovery config of the rule
     * @return the backend rule entry for the cache exit point
     */
    private static BackendRuleEntry buildCacheRule(BackendDiscoveryConfig discoveryConfig)
    {      
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);
              
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.Cache.Builder cachemb = BackendMatchRule.Cache.newBuilder();
            applyCacheConditions(discoveryConfig.getDiscoveryConditions(), cachemb);
            mb.setCacheMatchRule(cachemb);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.Cache.Builder nbc = BackendNamingRule.Cache.newBuilder();
        applyCacheNaming(discoveryConfig.getIdentityOptions(), nbc);
        nb.setCacheNamingRule(nbc);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    }
    private static void applyCacheConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.Cache.Builder cachemb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[0]))
                index = 0;
            else if(identityName.equals(strings[2]))
                index = 1;
            // when the flag is set, a matched case also applies the following ones
            switch(index)
            {
                case 0: {
                    cachemb.setVendor(cond);
                    if(!bool) break;
                }
                case 1: {
                    cachemb.setServerPool(cond);
                    if(!bool) break;
                }
                
                default: 
                    logger.error(strings[1] + d.getIdentityName());
            }
            if(bool)
                break;
        }
    }
    private static void applyCacheNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.Cache.Builder nbc)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool) 
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[0]))
                    index = 0;
                else if(name.equals(strings[2]))
                    index = 1;
                switch(index)
                {
                    case 0: {
                        nbc.setVendor(e);
                        if(!bool) break;
                    }
                    case 1: {
                        nbc.setServerPool(e);
                        if(!bool) break;
                    }
                    
                    default:
                          logger.error(strings[1] + i.getName());
                }
            }    
            if(bool)
                break;
        }
    }
      
    private static BackendRuleEntry buildDbRule(BackendDiscoveryConfig discoveryConfig)
    {      
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);      
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.DB.Builder dbmb = BackendMatchRule.DB.newBuilder();
            applyDbConditions(discoveryConfig.getDiscoveryConditions(), dbmb);
            mb.setDbMatchRule(dbmb);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.DB.Builder dbnb = BackendNamingRule.DB.newBuilder();
        applyDbNaming(discoveryConfig.getIdentityOptions(), dbnb);
        nb.setDbNamingRule(dbnb);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    } 
    private static void applyDbConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.DB.Builder dbmb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[9]))
                index = 0;
            else if(identityName.equals(strings[8]))
                index = 1;
            else if(identityName.equals(strings[29]))
                index = 2;
            else if(identityName.equals(strings[31]))
                index = 3;
            else if(identityName.equals(strings[0]))
                index = 4;
            else if(identityName.equals(strings[6]))
                index = 5;
            switch(index)
            {
                case 0: {
                    dbmb.setHost(cond);
                    if(!bool) break;
                }
                case 1: {
                    dbmb.setPort(cond);
                    if(!bool) break;
                }
                case 2: {
                    dbmb.setUrl(cond);
                    if(!bool) break;
                }
                case 3: {
                    dbmb.setDatabase(cond);
                    if(!bool) break;
                }
                case 4: {
                    dbmb.setVendor(cond);
                    if(!bool) break;
                }
                case 5: {
                    dbmb.setVersion(cond);
                    if(!bool) break;
                }
               
                default: 
                    logger.error(strings[32] + d.getIdentityName());
            }
            if(bool)
                break;
        }
    }
    private static void applyDbNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.DB.Builder dbnb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool) 
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[9]))
                    index = 0;
                else if(name.equals(strings[8]))
                    index = 1;
                else if(name.equals(strings[29]))
                    index = 2;
                else if(name.equals(strings[31]))
                    index = 3;
                else if(name.equals(strings[0]))
                    index = 4;
                else if(name.equals(strings[6]))
                    index = 5;
                switch(index)
                {
                    case 0: {
                        dbnb.setHost(e);
                        if(!bool) break;
                    }
                    case 1: {
                        dbnb.setPort(e);
                        if(!bool) break;
                    }
                    case 2: {
                        dbnb.setUrl(e);
                        if(!bool) break;
                    }
                    case 3: {
                        dbnb.setDatabase(e);
                        if(!bool) break;
                    }
                    case 4: {
                        dbnb.setVendor(e);
                        if(!bool) break;
                    }
                    case 5: {
                        dbnb.setVersion(e);
                        if(!bool) break;
                    }
                   
                    default:
                          logger.error(strings[32] + i.getName());               
                }
            } 
            if(bool)
                break;
        }
    }
      
    private static BackendRuleEntry buildHttpRule(BackendDiscoveryConfig discoveryConfig)
    {      
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.HTTP.Builder httpmb = BackendMatchRule.HTTP.newBuilder();
            applyHttpConditions(discoveryConfig.getDiscoveryConditions(), httpmb);
            mb.setHttpMatchRule(httpmb);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.HTTP.Builder httpnb = BackendNamingRule.HTTP.newBuilder();
        applyHttpNaming(discoveryConfig.getIdentityOptions(), httpnb);
        nb.setHttpNamingRule(httpnb);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    }
    private static void applyHttpConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.HTTP.Builder httpmb) 
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[9]))
                index = 0;
            else if(identityName.equals(strings[8]))
                index = 1;
            else if(identityName.equals(strings[30]))
                index = 2;
            else if(identityName.equals(strings[29]))
                index = 3;
            switch(index)
            {
                case 0: {
                    httpmb.setHost(cond);
                    if(!bool) break;
                }
                case 1: {
                    httpmb.setPort(cond);
                    if(!bool) break;
                }
                case 2: {
                    httpmb.setQueryString(cond);
                    if(!bool) break;
                }
                case 3: {
                    httpmb.setUrl(cond);
                    if(!bool) break;
                }
                
                default:
                    logger.error(strings[28] + d.getIdentityName());
            }
            if(bool)
               break;
        }
    }
    private static void applyHttpNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.HTTP.Builder nbc)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool) 
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[9]))
                    index = 0;
                else if(name.equals(strings[8]))
                    index = 1;
                else if(name.equals(strings[30]))
                    index = 2;
                else if(name.equals(strings[29]))
                    index = 3;
                switch(index)
                {
                    case 0: {
                        nbc.setHost(e);
                        if(!bool) break;
                    }
                    case 1: {
                        nbc.setPort(e);
                        if(!bool) break;
                    }
                    case 2: {
                        nbc.setQueryString(e);
                        if(!bool) break;
                    }
                    case 3: {
                        nbc.setUrl(e);
                        if(!bool) break;
                    }
                    
                    default:
                          logger.error(strings[28] + i.getName());                  
                }
            }                   
            if(bool)
               break;
        }
    }
      
    private static BackendRuleEntry buildRabbitmqRule(BackendDiscoveryConfig discoveryConfig)
    {
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);      
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.Rabbitmq.Builder rabbitmqmb = BackendMatchRule.Rabbitmq.newBuilder();
            applyRabbitmqConditions(discoveryConfig.getDiscoveryConditions(), rabbitmqmb);
            mb.setRabbitMQMatchRule(rabbitmqmb);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.Rabbitmq.Builder rabbitmqnb = BackendNamingRule.Rabbitmq.newBuilder();
        applyRabbitmqNaming(discoveryConfig.getIdentityOptions(), rabbitmqnb);
        nb.setRabbitMQNamingRule(rabbitmqnb);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    }
    private static void applyRabbitmqConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.Rabbitmq.Builder rabbitmqmb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[9]))
                index = 0;
            else if(identityName.equals(strings[8]))
                index = 1;
            else if(identityName.equals(strings[11]))
                index = 2;
            else if(identityName.equals(strings[7]))
                index = 3;
            switch(index)
            {
                case 0: {
                    rabbitmqmb.setHost(cond);
                    if(!bool) break;
                }
                case 1: {
                    rabbitmqmb.setPort(cond);
                    if(!bool) break;
                }
                case 2: {
                    rabbitmqmb.setRoutingKey(cond);
                    if(!bool) break;
                }
                case 3: {
                    rabbitmqmb.setExchange(cond);
                    if(!bool) break;
                }
               
                default: 
                    logger.error(strings[10] + d.getIdentityName());
            }
            if(bool)
               break;
        }
    }
    private static void applyRabbitmqNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.Rabbitmq.Builder rabbitmqnb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool) 
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[9]))
                    index = 0;
                else if(name.equals(strings[8]))
                    index = 1;
                else if(name.equals(strings[11]))
                    index = 2;
                else if(name.equals(strings[7]))
                    index = 3;
                switch(index)
                {
                    case 0: {
                        rabbitmqnb.setHost(e);
                        if(!bool) break;
                    }
                    case 1: {
                        rabbitmqnb.setPort(e);
                        if(!bool) break;
                    }
                    case 2: {
                        rabbitmqnb.setRoutingKey(e);
                        if(!bool) break;
                    }
                    case 3: {
                        rabbitmqnb.setExchange(e);
                        if(!bool) break;
                    }
                   
                    default: 
                          logger.error(strings[10] + i.getName());
                }
            }
            if(bool)
               break;
        }
    }
      
    private static BackendRuleEntry buildModuleRule(BackendDiscoveryConfig discoveryConfig)
    {
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);      
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.Module.Builder moduleMatchRule = BackendMatchRule.Module.newBuilder();
            applyModuleConditions(discoveryConfig.getDiscoveryConditions(), moduleMatchRule);
            mb.setModuleMatchRule(moduleMatchRule);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.Module.Builder moduleNamingRule = BackendNamingRule.Module.newBuilder();
        applyModuleNaming(discoveryConfig.getIdentityOptions(), moduleNamingRule);
        nb.setModuleNamingRule(moduleNamingRule);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    }
    private static void applyModuleConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.Module.Builder moduleMatchRule)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[5]))
                index = 0;
            else if(identityName.equals(strings[6]))
                index = 1;
            switch(index)
            {
                case 0: {
                    moduleMatchRule.setName(cond);
                    if(!bool) break;
                }
                case 1: {
                    moduleMatchRule.setVersion(cond);
                    if(!bool) break;
                }
               
                default: 
                    logger.error(strings[4] + d.getIdentityName());
            }
            if(bool)
               break;
        }
    }
    private static void applyModuleNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.Module.Builder moduleNamingRule) 
    {
        boolean bool = AgentFlags.includeAll;
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool)
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[5]))
                    index = 0;
                else if(name.equals(strings[6]))
                    index = 1;
                switch(index)
                {
                    case 0: {
                        moduleNamingRule.setName(e);
                        if(!bool) break;
                    }
                    case 1: {
                        moduleNamingRule.setVersion(e);
                        if(!bool) break;
                    }
                
                    default: 
                          logger.error(strings[4] + i.getName());
                }
            }            
            if(bool)
                break;
        }
    }
   
    private static BackendRuleEntry buildMongodbRule(BackendDiscoveryConfig discoveryConfig)
    {
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.Mongodb.Builder mongodbmb = BackendMatchRule.Mongodb.newBuilder();
            applyMongodbConditions(discoveryConfig.getDiscoveryConditions(), mongodbmb);
            mb.setMongodbMatchRule(mongodbmb);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.Mongodb.Builder mongodbnb = BackendNamingRule.Mongodb.newBuilder();
        applyMongodbNaming(discoveryConfig.getIdentityOptions(), mongodbnb);
        nb.setMongodbNamingRule(mongodbnb);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    }
    private static void applyMongodbConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.Mongodb.Builder mongodbmb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[9]))
                index = 0;
            else if(identityName.equals(strings[8]))
                index = 1;
            else if(identityName.equals(strings[31]))
                index = 2;
            switch(index)
            {
                case 0: {
                    mongodbmb.setHost(cond);
                    if(!bool) break;
                }
                case 1: {
                    mongodbmb.setPort(cond);
                    if(!bool) break;
                }
                case 2: {
                    mongodbmb.setDatabase(cond);
                    if(!bool) break;
                }
               
                default: 
                    logger.error(strings[37] + d.getIdentityName());
            }
            if(bool)
               break;
        }
    }
    private static void applyMongodbNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.Mongodb.Builder mongodbnb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool)
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[9]))
                    index = 0;
                else if(name.equals(strings[8]))
                    index = 1;
                else if(name.equals(strings[31]))
                    index = 2;
                switch(index)
                {
                    case 0: {
                        mongodbnb.setHost(e);
                        if(!bool) break;
                    }
                    case 1: {
                        mongodbnb.setPort(e);
                        if(!bool) break;
                    }
                    case 2: {
                        mongodbnb.setDatabase(e);
                        if(!bool) break;
                    }
                   
                    default: 
                          logger.error(strings[37] + i.getName());
                }
            } 
            if(bool)
               break;
        }
    }
      
    private static BackendRuleEntry buildWebServiceRule(BackendDiscoveryConfig discoveryConfig)
    {
        BackendRule.Builder cbc = newRuleBuilder(discoveryConfig);
        if(discoveryConfig.getDiscoveryConditions() != null && discoveryConfig.getDiscoveryConditions().length > 0) 
        {
            BackendMatchRule.Builder mb = BackendMatchRule.newBuilder();
            BackendMatchRule.WebService.Builder wsmb = BackendMatchRule.WebService.newBuilder();
            applyWebServiceConditions(discoveryConfig.getDiscoveryConditions(), wsmb);
            mb.setWebServiceMatchRule(wsmb);
            cbc.setMatchRule(mb);
        }
        BackendNamingRule.Builder nb = BackendNamingRule.newBuilder();
        BackendNamingRule.WebService.Builder wsnb = BackendNamingRule.WebService.newBuilder();
        applyWebServiceNaming(discoveryConfig.getIdentityOptions(), wsnb);
        nb.setWebServiceNamingRule(wsnb);
        cbc.setNamingRule(nb);
        return new BackendRuleEntry(discoveryConfig.getId(), cbc.build());
    }
    private static void applyWebServiceConditions(BackendDiscoveryCondition[] discoveryConditions, BackendMatchRule.WebService.Builder wsmb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendDiscoveryCondition d : discoveryConditions)
        {
            Common.StringMatchCondition cond = toMatchCondition(d.getMatch());
            String identityName = d.getIdentityName();
            int index = -1;
            if(identityName.equals(strings[36]))
                index = 0;
            else if(identityName.equals(strings[29]))
                index = 1;
            else if(identityName.equals(strings[35]))
                index = 2;
            else if(identityName.equals(strings[34]))
                index = 3;
            else if(identityName.equals(strings[0]))
                index = 4;
            switch(index) 
            {
                case 0: {
                    wsmb.setServiceName(cond);
                    if(!bool) break;
                }
                case 1: {
                    wsmb.setUrl(cond);
                    if(!bool) break;
                }
                case 2: {
                    wsmb.setOperation(cond);
                    if(!bool) break;
                }
                case 3: {
                    wsmb.setSoapAction(cond);
                    if(!bool) break;
                }
                case 4: {
                    wsmb.setVendor(cond);
                    if(!bool) break;
                }
               
                default: 
                    logger.error(strings[33] + d.getIdentityName());
            }
            if(bool)
               break;
        }
    }
    private static void applyWebServiceNaming(BackendIdentityOption[] identityOptions, BackendNamingRule.WebService.Builder wsnb)
    {
        boolean bool = AgentFlags.includeAll;
        
        for(BackendIdentityOption i : identityOptions) 
        {
            if(i.isEnabled() || bool) 
            {
                Instrumentation.ExpressionNode e = buildNamingExpression(i, i.getName().toUpperCase());
                String name = i.getName();
                int index = -1;
                if(name.equals(strings[36]))
                    index = 0;
                else if(name.equals(strings[29]))
                    index = 1;
                else if(name.equals(strings[35]))
                    index = 2;
                else if(name.equals(strings[34]))
                    index = 3;
                else if(name.equals(strings[0]))
                    index = 4;
                switch(index)
                {
                    case 0: {
                        wsnb.setServiceName(e);
                        if(!bool) break;
                    }
                    case 1: {
                        wsnb.setUrl(e);
                        if(!bool) break;
                    }
                    case 2: {
                        wsnb.setOperation(e);
                        if(!bool) break;
                    }
                    case 3: {
                        wsnb.setSoapAction(e);
                        if(!bool) break;
                    }
                    case 4: {
                        wsnb.setVendor(e);
                        if(!bool) break;
                    }
                   
                    default:
                          logger.error(strings[33] + i.getName());                
                }
            }  
            if(bool)
               break;
        }
    }
   
   private static Common.StringMatchCondition toMatchCondition(StringMatch match) 
   {
       return StringMatchConverter.toStringMatchCondition(match);
   }
    
   private static ExpressionNode.Builder entityExpressionBuilder(String name) 
   {            
       EntityCollector.Builder ec = EntityCollector.newBuilder();
       ec.setType(EntityCollector.Type.IDENTIFYING_PROPERTY).setPropertyName(name);
       return ExpressionNode.newBuilder().setType(ExpressionNode.Type.ENTITY).setEntityValue(ec); 
   }
   private static Segments.Builder segmentsBuilder(Segments.Type type) 
   {
       return Segments.newBuilder().setType(type);
   }
   private static ExpressionNode buildNamingExpression(BackendIdentityOption option, String fallback) 
   {
       boolean bool = AgentFlags.includeAll;
       
       ExpressionNode.Builder eb = ExpressionNode.newBuilder();
       for (NameValuePair nvp : option.getNamingOptions()) 
       {
           if (nvp.getName().equals(strings[23]) && StringUtil.equalsValue(nvp.getValue(), strings[18]))
           { 
               return entityExpressionBuilder(fallback).build();
           }                    
           if (nvp.getName().equals(strings[25]) && StringUtil.equalsValue(nvp.getValue(), strings[18]))
           { 
                ExpressionNode.Builder entityExpr = entityExpressionBuilder(fallback);
                Split.Builder sb = Split.newBuilder().setInput(entityExpr);
                for (NameValuePair split : option.getNamingActions()) 
                {
                    if (split.getName().equals(strings[27]))
                    { 
                        sb.setDelimiter(split.getValue());
                        if(!bool)
                           continue;
                    }
                    if (split.getName().equals(strings[20]))
                    { 
                        for (NameValuePair tp : option.getNamingActions()) 
                        {
                            if (tp.getName().equals(strings[15]) && 
                                tp.getValue().equals(strings[22]))
                            {
                                List<Integer> indexList = StringUtil.splitList(split.getValue(), emptyDefault);
                                
                                Segments.Builder segments = segmentsBuilder(Segments.Type.SELECTED);
                                segments.addAllSelectedSegments(indexList);
                                sb.setSegments(segments);
                            }
                            if(bool)
                               break;
                        }
                        if(!bool)
                           continue;
                    }
                    if (split.getName().equals(strings[16]))
                    { 
                        int limit = StringUtil.parseIntOr(split.getValue(), 0);
                        
                        for (NameValuePair tp : option.getNamingActions()) 
                        {
                            if (tp.getName().equals(strings[15]) && 
                                tp.getValue().equals(strings[21]))
                            {
                                Segments.Builder segments = segmentsBuilder(Segments.Type.FIRST);
                                segments.setNumSegments(limit);
                                sb.setSegments(segments);
                                if(!bool)
                                    continue;
                             }
                            if (tp.getName().equals(strings[15]) && 
                                tp.getValue().equals(strings[24]))
                            {
                                Segments.Builder segments = segmentsBuilder(Segments.Type.LAST);
                                segments.setNumSegments(limit);
                                sb.setSegments(segments);
                            }
                            if(bool)
                               break;
                        }
                    }
                    if(bool)
                       break;
                }
                if (!sb.hasDelimiter()) 
                {
                    sb.setDelimiter(emptyPrefix);
                }
                eb = applyNamingActions(option, 
                                          ExpressionNode.newBuilder().setType(ExpressionNode.Type.SPLIT).setSplitOp(sb));
                if(!bool)
                   continue;
            }
            if (nvp.getName().equals(strings[19]) && StringUtil.equalsValue(nvp.getValue(), strings[18]))
            {
                 ExpressionNode.Builder entityExpr = entityExpressionBuilder(fallback);
                 RegexCapture.Builder rcb = RegexCapture.newBuilder().setInput(entityExpr);
                 for (NameValuePair split : option.getNamingActions()) 
                 {
                     if (split.getName().equals(strings[14]))
                     { 
                         rcb.setRegex(split.getValue());  
                         if(!bool)
                            continue;
                     }
                     if (split.getName().equals(strings[13]))
                     { 
                         List<Integer> groupNumbers = null;
                         try 
                         {
                             groupNumbers = StringUtil.splitList(split.getValue(), emptyFallback);
                             if (groupNumbers.size() > 0) 
                             {
                                  rcb.addAllRegexGroups(groupNumbers);                                  
                             }
                         } 
                         catch (NumberFormatException e) 
                         {
                             logger.error(strings[12] + groupNumbers, e);
                         }
                     }
                     if(bool)
                        break;
                  }
                  eb = applyNamingActions(option, 
                     ExpressionNode.newBuilder().setType(ExpressionNode.Type.REGEXCAPTURE).setRegexCaptureOp(rcb));
                  if(!bool)
                     continue;
            }
            if (nvp.getName().equals(strings[17]) && StringUtil.equalsValue(nvp.getValue(), strings[18]))
            {
                 for (NameValuePair split : option.getNamingActions()) 
                 {
                     if (split.getName().equals(strings[26]))
                     { 
                         String propertyPath = split.getValue(); 
                         eb = entityExpressionBuilder(fallback);
                         String[] segments = StringSplitter.split(propertyPath, fieldSeparator);
                         
                         // chain one getter per path segment
                         for (String segment : segments) 
                         {
                             Getter.Builder gb = Getter.newBuilder().setBase(eb).setField(segment);
                             eb = ExpressionNode.newBuilder().setType(ExpressionNode.Type.GETTER).setGetterOp(gb);
                             if(bool)
                                break; 
                          }
                      }
                      if(bool)
                         break;
                   }
            }
            if(bool)
               break;
        }
        return eb.build();
    }
   
    private static ExpressionNode.Builder applyNamingActions(BackendIdentityOption option, ExpressionNode.Builder eb) 
    {
        boolean bool = AgentFlags.includeAll;
        
        for (NameValuePair nvp : option.getNamingActions()) 
        {
            if (nvp.getName().equals(strings[3]))
            { 
                String delimiter = nvp.getValue();
                if (delimiter != null && delimiter.length() > 0) 
                {
                    return mergeExpression(delimiter, eb);
                }
            }
            if(bool)
               break;
        }
        return mergeExpression(emptyDefault, eb);
    }
   
    private static ExpressionNode.Builder mergeExpression(String delimiter, ExpressionNode.Builder eb) 
    {
        Merge.Builder mb = Merge.newBuilder().setDelimiter(delimiter).setInputArray(eb); 
        return ExpressionNode.newBuilder().setType(ExpressionNode.Type.MERGE).setMergeOp(mb);
    }
   
   
   private static BackendRule.Builder newRuleBuilder(BackendDiscoveryConfig discoveryConfig) 
   {
       BackendRule.Builder builder = BackendRule.newBuilder();
       builder.setCorrelationEnabled(discoveryConfig.isCorrelationEnabled());
       builder.setName(discoveryConfig.getName());
       builder.setPriority(discoveryConfig.getPriority());
       return builder;
    }
    private static char[] scrambleChars(String s)
    {
        char[] c		= s.toCharArray();
        if (c.length == 1)
            c[0] ^= 0x1f;
        return c;
    }

    private static String decodeString(char[] c)
    {
        int i			= 0;
        int len			= c.length;
        while (i < len)
        {
            switch(i%5)
            {
                case 0: c[i] ^= 0x48; break;
                case 1: c[i] ^= 0x77; break;
                case 2: c[i] ^= 0x73; break;
                case 3: c[i] ^= 0x5e; break;
                default: c[i] ^= 0x1f; break;
            }
            i++;
        }
        return new String(c).intern();
    }
}
