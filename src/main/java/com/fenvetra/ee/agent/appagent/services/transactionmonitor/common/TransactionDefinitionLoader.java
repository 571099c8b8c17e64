package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import com.fenvetra.protocol.ListConfigParser;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpRequestMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.NamedStringMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.MessageDestinationMatcher;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.ExitPointRegistry;
import com.fenvetra.ee.util.spi.Holder;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionDefinitionLoader implements ConfigProvider {
    private final static Logger logger = Logger.getLogger(decodeString(toXorChars(""))) ;

    static Holder<Set<HttpRequestMatcher>> httpDefinitions = (Holder) new ExitPointRegistry();
    static Holder<Set<MessageDestinationMatcher>> jmsDefinitions = (Holder) new ExitPointRegistry();
    static Holder<Set<NamedStringMatcher>> jdbcDefinitions = (Holder) new ExitPointRegistry();

    private static final String[] strings ={
            decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
            ,decodeString(toXorChars(""))
    };

    public TransactionDefinitionLoader(ServiceConfigData config) {
        loadDefinitions(config);
    }

    private void loadDefinitions(ServiceConfigData sc) {
        boolean seb = AgentFlags.branchFlag;
        Set<HttpRequestMatcher> tempHttp = new HashSet<HttpRequestMatcher>();
        Set<MessageDestinationMatcher> tempJms = new HashSet<MessageDestinationMatcher>();
        Set<NamedStringMatcher> tempJdbc = new HashSet<NamedStringMatcher>();

        if (sc == null) {
            return;
        }

        try {

            Element root = XmlUtil.getChild((Element) sc.getData(), strings[10]);
            if (root == null) {
                return;
            }

            @SuppressWarnings("unchecked")
            List<Element> entries = (List<Element>) (List) XmlUtil.getChildren(root, strings[4]);
            for (Element entry : entries) {

                Map<String, String> attrs = XmlUtil.getAttributes(entry);

                String displayName = attrs.get(strings[8]).trim();

                String requestType = attrs.get(strings[3]).trim();
                String trackedValue = StringUtil.defaultIfNull(attrs.get(strings[11]), "").trim();

                if (StringUtil.areEqual(strings[12], requestType) && !StringUtil.isEmpty(displayName)) {
                    HttpRequestMatcher def = new HttpRequestMatcher(displayName);

                    parseHttpRules(entry, def);
                    if (trackedValue.equals(strings[5])) {
                        def.setTracked(true);
                    }
                    tempHttp.add(def);
                    if (!seb) {
                        continue;
                    }
                }

                if (StringUtil.areEqual(strings[9], requestType) && !StringUtil.isEmpty(displayName)) {
                    MessageDestinationMatcher def = new MessageDestinationMatcher(displayName);

                    parseJmsRules(entry, def);
                    tempJms.add(def);
                    if (!seb) {
                        continue;
                    }
                }

                if (StringUtil.areEqual(strings[7], requestType) && !StringUtil.isEmpty(displayName)) {
                    NamedStringMatcher def = new NamedStringMatcher(displayName);

                    parseJdbcRules(entry, def);
                    tempJdbc.add(def);
                }
                if (seb) {
                    break;
                }
            }
            httpDefinitions.set(tempHttp);
            jmsDefinitions.set(tempJms);
            jdbcDefinitions.set(tempJdbc);
            logSummary();
        } catch (Exception e) {
            logger.error(strings[6], e);
        }
    }

    private void logSummary() {
        if (httpDefinitions.get().size() > 0) {
            logger.info(strings[2] + httpDefinitions);
        }
        if (jmsDefinitions.get().size() > 0) {
            logger.info(strings[1] + jmsDefinitions);
        }
        if (jdbcDefinitions.get().size() > 0) {
            logger.info(strings[0] + jdbcDefinitions);
        }
    }

    private void parseJdbcRules(Element entry, NamedStringMatcher def) {
        boolean seb = AgentFlags.branchFlag;
        @SuppressWarnings("unchecked")
        List<Element> entries = (List<Element>) (List) XmlUtil.getChildren(entry, strings[15]);
        for (Element match : entries) {
            Map<String, String> attrs = XmlUtil.getAttributes(match);

            String matchOn = attrs.get(strings[8]);
            if (matchOn == null) {
                logger.info(strings[14]);
                if (!seb) {
                    continue;
                }
            }

            matchOn = matchOn.trim();

            StringMatch matchCriteria = ListConfigParser.parseStringMatch(match);

            if (StringUtil.areEqual(strings[13], matchOn)) {
                def.setUrlMatch(matchCriteria);
            }
            if (seb) {
                break;
            }
        }
    }

    private void parseHttpRules(Element entry, HttpRequestMatcher def) {
        boolean seb = AgentFlags.branchFlag;
        @SuppressWarnings("unchecked")
        List<Element> entries = (List<Element>) (List) XmlUtil.getChildren(entry, strings[15]);
        for (Element match : entries) {
            Map<String, String> attrs = XmlUtil.getAttributes(match);

            String matchOn = attrs.get(strings[8]);
            if (matchOn == null) {
                logger.info(strings[14]);
                if (!seb) {
                    continue;
                }
            }

            matchOn = matchOn.trim();

            StringMatch matchCriteria = ListConfigParser.parseStringMatch(match);

            if (StringUtil.areEqual(strings[18], matchOn)) {
                def.setHostMatch(matchCriteria);
                if (!seb) {
                    continue;
                }
            }
            if (StringUtil.areEqual(strings[17], matchOn)) {
                def.setPortMatch(matchCriteria);
                if (!seb) {
                    continue;
                }
            }
            if (StringUtil.areEqual(strings[19], matchOn)) {
                def.setPathMatch(matchCriteria);
                if (!seb) {
                    continue;
                }
            }
            if (StringUtil.areEqual(strings[13], matchOn)) {
                def.setUrlMatch(matchCriteria);
            }
            if (seb) {
                break;
            }
        }
    }

    private void parseJmsRules(Element entry, MessageDestinationMatcher def) {
        boolean seb = AgentFlags.branchFlag;
        @SuppressWarnings("unchecked")
        List<Element> entries = (List<Element>) (List) XmlUtil.getChildren(entry, strings[15]);
        for (Element match : entries) {
            Map<String, String> attrs = XmlUtil.getAttributes(match);

            String matchOn = attrs.get(strings[8]);
            if (matchOn == null) {
                logger.info(strings[14]);
                if (!seb) {
                    continue;
                }
            }

            matchOn = matchOn.trim();

            StringMatch matchCriteria = ListConfigParser.parseStringMatch(match);

            if (StringUtil.areEqual(strings[16], matchOn)) {
                def.setDestinationMatch(matchCriteria);
            }
            if (seb) {
                break;
            }
        }
    }

    public static HttpRequestMatcher findHttpDefinition(HttpExitCallInfo exit) {
        boolean seb = AgentFlags.branchFlag;
        if (httpDefinitions.get() == null) {
            return null;
        }
        for (HttpRequestMatcher def : httpDefinitions.get()) {
            if (def.matches(exit)) {
                return def;
            }
            if (seb) {
                break;
            }
        }
        return null;
    }

    public static MessageDestinationMatcher findJmsDefinition(String destination) {
        boolean seb = AgentFlags.branchFlag;
        if (jmsDefinitions.get() == null) {
            return null;
        }
        for (MessageDestinationMatcher def : jmsDefinitions.get()) {
            if (def.matches(destination)) {
                return def;
            }
            if (seb) {
                break;
            }
        }
        return null;
    }

    public static NamedStringMatcher findJdbcDefinition(String operation) {
        boolean seb = AgentFlags.branchFlag;
        if (jdbcDefinitions.get() == null) {
            return null;
        }
        for (NamedStringMatcher def : jdbcDefinitions.get()) {
            if (def.matches(operation)) {
                return def;
            }
            if (seb) {
                break;
            }
        }
        return null;
    }

    public void reload(ServiceConfigData sc) {
        loadDefinitions(sc);
        TransactionMonitorService3.getInstance().getExitPointManager().getDefinitionCache().invalidate();
    }

    public void onConfigData(ServiceConfigData config) {
        reload(config);
    }


    private static char[] toXorChars(String str) {
        char[] cArr = str.toCharArray();
        if(cArr.length==1){
            cArr[0] ^=0x19;
        }
        return cArr;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] cArr) {
        int magic_length = cArr.length;
        for (int i=0; magic_length>i; i++)  {
            char c = cArr[i];
            int x ;
            switch(i%5){
                case 0:
                    x= 0x25;
                    break;
                case 1:
                    x= 0x29;
                    break;
                case 2:
                    x= 0x43;
                    break;
                case 3:
                    x= 0x2c;
                    break;
                default:
                    x= 0x19;
                    break;
            }
            cArr[i] = (char)(c ^ x);
        }
        return (new String(cArr)).intern();
    }
}
