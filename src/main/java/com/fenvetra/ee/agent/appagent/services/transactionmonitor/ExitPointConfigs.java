package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RMIExitCallConstants;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.BackendConstants;
import com.fenvetra.ee.controller.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JDBCExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.WebServiceExitCallConstants;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.ClassFieldUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitPointConfigs {
    private static Logger log;
    public static Map<String, String> webServiceProperties;
    public static Map<String, String> webServiceSimpleProperties;
    public static Map<String, String> otherProperties;
    public static Map<String, String> messageProperties;
    public static Map<String, String> genericProperties;
    public static Map<String, String> ioProperties;
    public static Map<String, String> jdbcProperties;
    public static Map<String, String> httpProperties;
    public static Map<String, String> rmiProperties;
    public static Map<String, String> jmsProperties;
    public static Map<String, String> jmsDestinationProperties;
    public static Map<String, String> rawProperties;
    public static Map<String, String> jmsAllProperties;
    public static Map<String, String> jmsFullProperties;
    public static Map<String, String> lowerCaseProperties;
    public static Map<String, String> lowerCaseSubset;
    static BackendConfigWrapper webServiceDefinition;
    static BackendConfigWrapper jdbcDefinition;
    static BackendConfigWrapper httpDefinition;
    static BackendConfigWrapper rmiDefinition;
    static BackendConfigWrapper ioDefinition;
    static BackendConfigWrapper jmsDefinition;
    static BackendConfigWrapper jmsDestinationDefinition;
    static BackendConfigWrapper plainDefinition;
    static BackendConfigWrapper plainDefinition2;
    static BackendConfigWrapper plainDefinition3;
    static BackendConfigWrapper jmsFullDefinition;
    static BackendConfigWrapper httpTimingDefinition;
    static BackendConfigWrapper webServiceSimpleDefinition;
    static BackendConfigWrapper jmsAllDefinition;
    static BackendConfigWrapper genericDefinition;
    static BackendConfigWrapper otherDefinition;
    static BackendConfigWrapper messageDefinition;
    static BackendConfigWrapper lowerCaseDefinition;
    static BackendConfigWrapper lowerCaseSubsetDefinition;
    public static Map<String, BackendConfigWrapper> definitionsBySubType;
    /** The property names of the web service exit calls' identities. */
    public static Map<String, String> WEB_SERVICE_CONFIG;
    /** The Amazon exit calls name their identities as the definitions do: no property names. */
    public static final Map<String, String> AMAZON_EXIT_POINT = java.util.Collections.<String, String>emptyMap();

    /** The definition of the custom (remoting) exit calls. */
    public static BackendConfigWrapper getInstance() {
        return ExitPointConfigs.plainDefinition;
    }

    /** The definition of the RabbitMQ exit calls: identities from the lower-case property names. */
    public static BackendConfigWrapper getRabbitMQConfig() {
        return ExitPointConfigs.lowerCaseDefinition;
    }
    
    public static BackendConfigWrapper getWebServiceDefinition() {
        return ExitPointConfigs.webServiceDefinition;
    }
    
    public static BackendConfigWrapper getWebServiceSimpleDefinition() {
        return ExitPointConfigs.webServiceSimpleDefinition;
    }
    
    public static BackendConfigWrapper getAllJmsDefinition() {
        return ExitPointConfigs.jmsAllDefinition;
    }
    
    public static BackendConfigWrapper getHttpTimingDefinition() {
        return ExitPointConfigs.httpTimingDefinition;
    }
    
    public static BackendConfigWrapper getGenericDefinition() {
        return ExitPointConfigs.genericDefinition;
    }
    
    public static BackendConfigWrapper getOtherDefinition() {
        return ExitPointConfigs.otherDefinition;
    }
    
    public static BackendConfigWrapper getMessageDefinition() {
        return ExitPointConfigs.messageDefinition;
    }
    
    public static BackendConfigWrapper getJdbcDefinition() {
        return ExitPointConfigs.jdbcDefinition;
    }
    
    public static BackendConfigWrapper getHttpDefinition() {
        return ExitPointConfigs.httpDefinition;
    }
    
    public static BackendConfigWrapper getRmiDefinition() {
        return ExitPointConfigs.rmiDefinition;
    }
    
    public static BackendConfigWrapper getIoDefinition() {
        return ExitPointConfigs.ioDefinition;
    }
    
    public static BackendConfigWrapper getJmsDefinition() {
        return ExitPointConfigs.jmsDefinition;
    }
    
    public static BackendConfigWrapper getJmsDestinationDefinition() {
        return ExitPointConfigs.jmsDestinationDefinition;
    }
    
    public static BackendConfigWrapper getPlainDefinition() {
        return ExitPointConfigs.plainDefinition;
    }
    
    public static BackendConfigWrapper getPlainDefinition2() {
        return ExitPointConfigs.plainDefinition2;
    }
    
    public static BackendConfigWrapper getJmsFullDefinition() {
        return ExitPointConfigs.jmsFullDefinition;
    }
    
    public static BackendConfigWrapper getLowerCaseDefinition() {
        return ExitPointConfigs.lowerCaseDefinition;
    }
    
    public static BackendConfigWrapper getLowerCaseSubsetDefinition() {
        return ExitPointConfigs.lowerCaseSubsetDefinition;
    }
    
    public static BackendConfigWrapper getDefinition(final String s) {
        return ExitPointConfigs.definitionsBySubType.get(s);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 71);
            return chars;
        }
        return chars;
    }

    // Decodes an encoded string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'z');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\u001e');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'R');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ ')');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'G');
                    break;
            }
        }
        return new String(chars).intern();
    }
    
     static {
        log = Logger.getLogger(decodeString(toXorChars("")));
        ExitPointConfigs.webServiceProperties = new HashMap<>();
        ExitPointConfigs.webServiceSimpleProperties = new HashMap<>();
        ExitPointConfigs.otherProperties = new HashMap<>();
        ExitPointConfigs.messageProperties = new HashMap<>();
        ExitPointConfigs.genericProperties = new HashMap<>();
        ExitPointConfigs.ioProperties = new HashMap<>();
        ExitPointConfigs.jdbcProperties = new HashMap<>();
        ExitPointConfigs.httpProperties = new HashMap<>();
        ExitPointConfigs.rmiProperties = new HashMap<>();
        ExitPointConfigs.jmsProperties = new HashMap<>();
        ExitPointConfigs.jmsDestinationProperties = new HashMap<>();
        ExitPointConfigs.rawProperties = new HashMap<>();
        ExitPointConfigs.jmsAllProperties = new HashMap<>();
        ExitPointConfigs.jmsFullProperties = new HashMap<>();
        ExitPointConfigs.lowerCaseProperties = new HashMap<>();
        ExitPointConfigs.lowerCaseSubset = new HashMap<>();
        ExitPointConfigs.definitionsBySubType = new HashMap<>();
        ExitPointConfigs.WEB_SERVICE_CONFIG = ExitPointConfigs.webServiceProperties;
        ExitPointConfigs.webServiceProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME));
        ExitPointConfigs.webServiceProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL));
        ExitPointConfigs.webServiceProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.OPERATION_NAME, WebServiceExitCallConstants.OPERATION_NAME));
        ExitPointConfigs.webServiceProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.SOAP_ACTION, WebServiceExitCallConstants.SOAP_ACTION));
        ExitPointConfigs.webServiceProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.VENDOR_NAME, WebServiceExitCallConstants.VENDOR_NAME));
        ExitPointConfigs.webServiceSimpleProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME));
        ExitPointConfigs.webServiceSimpleProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL));
        ExitPointConfigs.webServiceSimpleProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.OPERATION_NAME, WebServiceExitCallConstants.OPERATION_NAME));
        ExitPointConfigs.webServiceSimpleProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(WebServiceExitCallConstants.SOAP_ACTION, WebServiceExitCallConstants.SOAP_ACTION));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.genericProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.otherProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.messageProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.messageProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.messageProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.messageProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.messageProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        ExitPointConfigs.jdbcProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JDBCExitCallConstants.HOST, JDBCExitCallConstants.HOST));
        ExitPointConfigs.jdbcProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JDBCExitCallConstants.PORT, JDBCExitCallConstants.PORT));
        ExitPointConfigs.jdbcProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JDBCExitCallConstants.SCHEMA, JDBCExitCallConstants.SCHEMA));
        ExitPointConfigs.jdbcProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JDBCExitCallConstants.VENDOR, JDBCExitCallConstants.PORT));
        ExitPointConfigs.jdbcProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JDBCExitCallConstants.MAJOR_VERSION, JDBCExitCallConstants.MAJOR_VERSION));
        ExitPointConfigs.jdbcProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JDBCExitCallConstants.URL, JDBCExitCallConstants.URL));
        ExitPointConfigs.httpProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(HTTPExitCallConstants.HOST, HTTPExitCallConstants.HOST));
        ExitPointConfigs.httpProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(HTTPExitCallConstants.PORT, HTTPExitCallConstants.PORT));
        ExitPointConfigs.httpProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI));
        ExitPointConfigs.httpProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(HTTPExitCallConstants.QUERY_STRING, HTTPExitCallConstants.QUERY_STRING));
        ExitPointConfigs.rmiProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(RMIExitCallConstants.HOST, RMIExitCallConstants.HOST));
        ExitPointConfigs.rmiProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(RMIExitCallConstants.PORT, RMIExitCallConstants.PORT));
        ExitPointConfigs.rmiProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(RMIExitCallConstants.URL, RMIExitCallConstants.URL));
        ExitPointConfigs.jmsProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        ExitPointConfigs.jmsProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        ExitPointConfigs.jmsProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR));
        ExitPointConfigs.jmsDestinationProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        ExitPointConfigs.jmsDestinationProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        ExitPointConfigs.jmsAllProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.HOST, JMSExitCallConstants.HOST));
        ExitPointConfigs.jmsAllProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        ExitPointConfigs.jmsAllProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        ExitPointConfigs.jmsAllProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR));
        ExitPointConfigs.jmsFullProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        ExitPointConfigs.jmsFullProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        ExitPointConfigs.jmsFullProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.HOST, JMSExitCallConstants.HOST));
        ExitPointConfigs.jmsFullProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.PORT, JMSExitCallConstants.PORT));
        ExitPointConfigs.jmsFullProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.MAJOR_VERSION, JMSExitCallConstants.MAJOR_VERSION));
        ExitPointConfigs.jmsFullProperties.put(decodeString(toXorChars("")), EnumUtil.resolve(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR));
        ExitPointConfigs.lowerCaseProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")).toLowerCase());
        ExitPointConfigs.lowerCaseProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")).toLowerCase());
        ExitPointConfigs.lowerCaseProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")).toLowerCase());
        ExitPointConfigs.lowerCaseProperties.put(decodeString(toXorChars("")), decodeString(toXorChars("")).toLowerCase());
        ExitPointConfigs.lowerCaseSubset.put(decodeString(toXorChars("")), decodeString(toXorChars("")).toLowerCase());
        ExitPointConfigs.jdbcDefinition = new BackendConfigWrapper(BackendConstants.JDBC_CONFIG);
        ExitPointConfigs.jdbcDefinition.configure(BackendConstants.JDBC_KEY, ExitPointConfigs.jdbcProperties);
        ExitPointConfigs.messageDefinition = new BackendConfigWrapper(BackendConstants.MESSAGE_CONFIG);
        ExitPointConfigs.messageDefinition.configure(BackendConstants.MESSAGE_KEY, ExitPointConfigs.messageProperties);
        ExitPointConfigs.httpDefinition = new BackendConfigWrapper(BackendConstants.HTTP_CONFIG);
        ExitPointConfigs.httpDefinition.configure(BackendConstants.HTTP_KEY, ExitPointConfigs.httpProperties);
        ExitPointConfigs.rmiDefinition = new BackendConfigWrapper(BackendConstants.RMI_CONFIG);
        ExitPointConfigs.rmiDefinition.configure(BackendConstants.RMI_KEY, ExitPointConfigs.rmiProperties);
        ExitPointConfigs.webServiceDefinition = new BackendConfigWrapper(BackendConstants.WEB_SERVICE_CONFIG);
        ExitPointConfigs.webServiceDefinition.configure(BackendConstants.WEB_SERVICE_KEY, ExitPointConfigs.webServiceProperties);
        ExitPointConfigs.webServiceSimpleDefinition = new BackendConfigWrapper(BackendConstants.WEB_SERVICE_SIMPLE_CONFIG);
        ExitPointConfigs.webServiceSimpleDefinition.configure(BackendConstants.WEB_SERVICE_SIMPLE_KEY, ExitPointConfigs.webServiceSimpleProperties);
        ExitPointConfigs.jmsDefinition = new BackendConfigWrapper(BackendConstants.JMS_CONFIG);
        ExitPointConfigs.jmsDefinition.configure(BackendConstants.JMS_KEY, ExitPointConfigs.jmsProperties);
        ExitPointConfigs.jmsDestinationDefinition = new BackendConfigWrapper(BackendConstants.JMS_DESTINATION_CONFIG);
        ExitPointConfigs.jmsDestinationDefinition.configure(BackendConstants.JMS_DESTINATION_KEY, ExitPointConfigs.jmsDestinationProperties);
        (ExitPointConfigs.plainDefinition = new BackendConfigWrapper(BackendConstants.PLAIN_CONFIG)).initialize();
        (ExitPointConfigs.plainDefinition2 = new BackendConfigWrapper(BackendConstants.SECOND_PLAIN_CONFIG)).initialize();
        (ExitPointConfigs.plainDefinition3 = new BackendConfigWrapper(BackendConstants.THIRD_PLAIN_CONFIG)).initialize();
        ExitPointConfigs.httpTimingDefinition = new BackendConfigWrapper(BackendConstants.HTTP_TIMING_CONFIG);
        ExitPointConfigs.httpTimingDefinition.configure(BackendConstants.HTTP_TIMING_KEY, ExitPointConfigs.httpProperties);
        ExitPointConfigs.jmsAllDefinition = new BackendConfigWrapper(BackendConstants.JMS_ALL_CONFIG);
        ExitPointConfigs.jmsAllDefinition.configure(BackendConstants.JMS_ALL_KEY, ExitPointConfigs.jmsAllProperties);
        ExitPointConfigs.genericDefinition = new BackendConfigWrapper(BackendConstants.GENERIC_CONFIG);
        ExitPointConfigs.genericDefinition.configure(BackendConstants.GENERIC_KEY, ExitPointConfigs.genericProperties);
        ExitPointConfigs.otherDefinition = new BackendConfigWrapper(BackendConstants.OTHER_CONFIG);
        ExitPointConfigs.otherDefinition.configure(BackendConstants.OTHER_KEY, ExitPointConfigs.otherProperties);
        ExitPointConfigs.jmsFullDefinition = new BackendConfigWrapper(BackendConstants.JMS_FULL_CONFIG);
        ExitPointConfigs.jmsFullDefinition.configure(BackendConstants.JMS_FULL_KEY, ExitPointConfigs.jmsFullProperties);
        ExitPointConfigs.ioDefinition = new BackendConfigWrapper(BackendConstants.IO_CONFIG);
        ExitPointConfigs.ioDefinition.configure(BackendConstants.IO_KEY, ExitPointConfigs.ioProperties);
        ExitPointConfigs.lowerCaseDefinition = new BackendConfigWrapper(BackendConstants.LOWER_CASE_CONFIG);
        ExitPointConfigs.lowerCaseDefinition.configure(BackendConstants.LOWER_CASE_KEY, ExitPointConfigs.lowerCaseProperties);
        ExitPointConfigs.lowerCaseSubsetDefinition = new BackendConfigWrapper(BackendConstants.LOWER_CASE_SUBSET_CONFIG);
        ExitPointConfigs.lowerCaseSubsetDefinition.configure(BackendConstants.LOWER_CASE_SUBSET_KEY, ExitPointConfigs.lowerCaseSubset);
        // One definition per exit point sub type that has a matching discovery config.
        final Map<String, BackendConfigWrapper> map = new HashMap();
        final List<Field> fields = ClassFieldUtil.listFields(ExitPointTypes.class);
        final BackendDiscoveryConfig[] configs = BackendDiscoveryConfigProvider.getConfigs();
        for (final Field field : fields) {
            try {
                final Object value = ReflectionUtil.getFieldValue(field, null);
                if (!(value instanceof String)) {
                    continue;
                }
                final String s = (String) value;
                final BackendDiscoveryConfig[] array = configs;
                for (int length = array.length, i = 0; i < length; ++i) {
                    final BackendDiscoveryConfig backendDiscoveryConfig;
                    if (s.equals((backendDiscoveryConfig = array[i]).getExitPointSubType())) {
                        final BackendConfigWrapper backendConfigWrapper = new BackendConfigWrapper(backendDiscoveryConfig);
                        backendConfigWrapper.initialize();
                        map.put(s, backendConfigWrapper);
                    }
                }
            }
            catch (Exception ex) {
                ExitPointConfigs.log.warn(decodeString(toXorChars("")) + field);
            }
        }
        ExitPointConfigs.definitionsBySubType = CollectionUtil2.copyMap(map);
    }
}
