package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Element;
import com.fenvetra.protocol.ElementProcessor;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.ConfigXmlLog;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.ConfigException;
import com.fenvetra.ee.util.XmlPrinter;
import org.apache.log4j.Logger;

import java.io.IOException;

public class ElementFileWriter implements ElementProcessor {
    String filePath;

    private static final String[] encodedStrings = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };
    static Logger logger =
            Logger.getLogger(decode(prepare("")));

    public ElementFileWriter(String filePath) {
        this.filePath = filePath;
    }

    public Element transform(Element xmlElement) throws ConfigException, IOException {
        try {
            if (AgentKernel.getInstance().isConfigLoggingOnly()) {
                ConfigXmlLog.log(XmlPrinter.print(xmlElement));
                if (!AgentFlags.flowFlag) return xmlElement;
            }
            logger.info(encodedStrings[1] + filePath);
            DirectoryEnsurer.ensureParentDirectory(this);
            XmlPrinter.writeToFile(xmlElement, filePath);
        } catch (ConfigException e) {
            logger.warn(encodedStrings[0], e);
        }
        return xmlElement;
    }


    // First stage of decoding an obfuscated string literal.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x7a;
        }
        return cs;
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decode(char[] args) {
        int n = 0;
        int n2 = args.length;
        while (n2 > n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 122;
                    break;
            }
            args[n] = (char) (args[n] ^ key);
            ++n;
        }
        return new String(args).intern();
    }
}
