package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentConfigContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XPathExpressionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocumentInterceptor extends AbstractTransactionInterceptor2 {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.DocumentParseInterceptor.ordinal();

    private static final String entryDescription = decodeString(prepareChars(""));
    
    private static final String entryName = decodeString(prepareChars(""));

    private static final Logger logger = Logger.getLogger(decodeString(prepareChars("")));

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected boolean isBeginTrackingEnabled() {
        return true;
    }

    @Override
    protected boolean isEndTrackingEnabled() {
        return false;
    }

    @Override
    protected boolean isParamCaptureEnabled() {
        return false;
    }

    @Override
    protected String matchEntryPoint(Object invokedObject, String className, String methodName, Object[] parms, Object returnedObject, int traceId, TransactionEntryPointType entryPointType, IMatchPointRule matchPointRule, String entryPointName, boolean isApplicableEntryPoint, Object agentConfigContext) {
        if (logger.isDebugEnabled()) {
            logger.debug(decodeString(prepareChars("")) + entryPointType + decodeString(prepareChars("")) + entryPointName + "");
        }

        if (entryPointType == TransactionEntryPointType.SERVLET && returnedObject != null) {
            ServletMatchRule servletConfig = (ServletMatchRule) matchPointRule;
            XPathExpressionConfig[] configs = servletConfig.getXpathExpressionConfig();
            if (configs == null) {
                return null;
            }
            Document document = (Document) returnedObject;

            if (logger.isDebugEnabled()) {
                logger.debug(decodeString(prepareChars("")) + toXmlString(document.getDocumentElement()));
            }

            String extractedName = evaluateXPaths(document, configs, entryPointName);
            return extractedName;
        }
        return null;
    }

    private String evaluateXPaths(Document document, XPathExpressionConfig[] configs, String extractedName) {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        StringBuilder entryName = new StringBuilder();
        entryName.append(extractedName);

        for (XPathExpressionConfig config : configs) {
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug(decodeString(prepareChars("")) + config.getExpression() + "");
                }
                XPathExpression compile = xpath.compile(config.getExpression());

                String value = compile.evaluate(document.getDocumentElement());
                if (logger.isDebugEnabled()) {
                    logger.debug(decodeString(prepareChars("")) + value + "");
                }
                System.out.println(decodeString(prepareChars("")) + value + "");
                if (value != null && !"".equals(value)) {
                    entryName.append("");
                    entryName.append(value);
                } else if (!config.isOptional()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(decodeString(prepareChars("")) + compile + "");
                    }
                    return null;
                }

            } catch (Exception e) {
                logger.debug(decodeString(prepareChars("")), e);
                return null;
            }
        }

        if (!extractedName.equals(entryName.toString())) {
            System.out.println(decodeString(prepareChars("")) + extractedName + decodeString(prepareChars("")) + entryName.toString());
            return entryName.toString();
        }
        return null;
    }

    public String getName() {
        return entryName;
    }

    public String getDescription() {
        return entryDescription;
    }

    public static String toXmlString(Element element) {
        String xml = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(decodeString(prepareChars("")), decodeString(prepareChars("")));
            transformer.setOutputProperty(decodeString(prepareChars("")), decodeString(prepareChars("")));
            transformer.setOutputProperty(decodeString(prepareChars("")), decodeString(prepareChars("")));
            transformer.transform(new DOMSource(element), new StreamResult(new OutputStreamWriter(byteArrayOutputStream, decodeString(prepareChars("")))));

            xml = new String(byteArrayOutputStream.toByteArray(), decodeString(prepareChars("")));
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xml;
    }

    /*
     * Decodes an XOR-obfuscated string constant.
     */
    private static char[] prepareChars(final String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) chars[0] ^= '_';
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    result[i] ^= (char) 40;
                    break;
                case 1:
                    result[i] ^= (char) 87;
                    break;
                case 2:
                    result[i] ^= (char) 72;
                    break;
                case 3:
                    result[i] ^= (char) 92;
                    break;
                default:
                    result[i] ^= (char) 95;
                    break;
            }
        }
    
        return new String(result).intern();
    }
}
