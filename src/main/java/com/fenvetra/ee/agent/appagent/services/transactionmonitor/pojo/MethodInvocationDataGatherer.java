package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.ConfigDocumentHolder;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.protocol.GathererConfigParser;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.concurrent.atomic.AtomicLong;

public class MethodInvocationDataGatherer
        implements HotspotListener
{
    private String userDefinedName;
    private boolean userDefinedNameValid;
    private int sampleRate = 10000;
    private final AtomicLong invocationCounter = new AtomicLong(0L);
    private MethodInvocationDataGathererConfig config;

    public MethodInvocationDataGatherer(ConfigDocumentHolder cfgDocHolder)
    {
        Element docRoot = cfgDocHolder.getDocumentElement();

        configure(docRoot);
    }

    private void configure(Element docRoot)
    {
        this.sampleRate = StringUtil.parseInt(XmlUtil.getAttributeValue((Node) docRoot, strings[1]),
                this.sampleRate);        

        this.config = GathererConfigParser.parse(XmlUtil.getChildElement(docRoot, strings[0]));

        if (config != null)
        {
            String methodName = config.getObjectDataTransformer().getUserDefinedName();
            userDefinedNameValid = StringUtil.isNotEmpty(methodName);
            if (userDefinedNameValid)
                this.userDefinedName = methodName;
        }
    }
    public String getUserDefinedName()
    {
        return userDefinedName;
    }
    
    public boolean isUserDefinedNameValid()
    {
        return userDefinedNameValid;
    }

    /** True when this gatherer names nothing: neither a configured name nor a config to extract one with. */
    public boolean isPassThrough()
    {
        return !userDefinedNameValid && config == null;
    }

    public boolean shouldSample()
    {
        long count = this.invocationCounter.incrementAndGet();
        return (count % this.sampleRate) == 0L;
    }

    public MethodInvocationDataGathererConfig getConfig()
    {
        return this.config;
    }

    public void setConfig(MethodInvocationDataGathererConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MethodInvocationDataGatherer that = (MethodInvocationDataGatherer) o;

        if (sampleRate != that.sampleRate)
            return false;
        if (config != null ? !config.equals(that.config)
                : that.config != null)
            return false;
        if (invocationCounter != null ? !invocationCounter
                .equals(that.invocationCounter) : that.invocationCounter != null)
            return false;
        if (userDefinedName != null ? !userDefinedName
                .equals(that.userDefinedName) : that.userDefinedName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        boolean toggle = AgentFlags.toggle;
        int result = userDefinedName != null ? userDefinedName.hashCode() : 0;
        result = 31 * result + sampleRate;
        result = 31 * result
                + (invocationCounter != null ? invocationCounter.hashCode() : 0);
        result = 31 * result + (config != null ? config.hashCode() : 0);
        if (AgentFlags.mode != 0)
            AgentFlags.toggle = !toggle;
        return result;
    }

    @Override
    public String toString()
    {
        return strings[3] + userDefinedName + '\'' + strings[5]
                    + sampleRate + strings[4] + invocationCounter
                    + strings[2] + config + '}';
    }
    private static final String[] strings;
    static {
        String[] values = new String[6];
        char[] configTagChars = "".toCharArray();
        int configTagLength = configTagChars.length;
        for (int pos = 0; configTagLength > pos; pos++) {
            char[] target = configTagChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 55;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String configTag = new String(configTagChars).intern();
        values[0] = configTag;
        char[] sampleRateTagChars = "".toCharArray();
        int sampleRateTagLength = sampleRateTagChars.length;
        for (int pos = 0; sampleRateTagLength > pos; pos++) {
            char[] target = sampleRateTagChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 55;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String sampleRateTag = new String(sampleRateTagChars).intern();
        values[1] = sampleRateTag;
        char[] configLabelChars = "".toCharArray();
        int configLabelLength = configLabelChars.length;
        for (int pos = 0; configLabelLength > pos; pos++) {
            char[] target = configLabelChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 55;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String configLabel = new String(configLabelChars).intern();
        values[2] = configLabel;
        char[] nameLabelChars = "".toCharArray();
        int nameLabelLength = nameLabelChars.length;
        for (int pos = 0; nameLabelLength > pos; pos++) {
            char[] target = nameLabelChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 55;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String nameLabel = new String(nameLabelChars).intern();
        values[3] = nameLabel;
        char[] counterLabelChars = "".toCharArray();
        int counterLabelLength = counterLabelChars.length;
        for (int pos = 0; counterLabelLength > pos; pos++) {
            char[] target = counterLabelChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 55;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String counterLabel = new String(counterLabelChars).intern();
        values[4] = counterLabel;
        char[] sampleRateLabelChars = "".toCharArray();
        int sampleRateLabelLength = sampleRateLabelChars.length;
        for (int pos = 0; sampleRateLabelLength > pos; pos++) {
            char[] target = sampleRateLabelChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 55;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String sampleRateLabel = new String(sampleRateLabelChars).intern();
        values[5] = sampleRateLabel;
        strings = values;
    }
}
