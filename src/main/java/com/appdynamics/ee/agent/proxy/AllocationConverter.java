package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.AllocationElement;
import com.fenvetra.ee.util.collections.SimpleList;
import org.apache.log4j.Logger;

import java.util.List;

public class AllocationConverter {
    private final List<PHPAgentProtobufs.AllocationElement> elements;
    static final Logger logger;
    private static final String[] strings;

    private static char switch_key[] = {
            'h', '!', '&', '{', 'C' };

    AllocationConverter(List<PHPAgentProtobufs.AllocationElement> elements) {
        this.elements = elements;
    }

    public SimpleList<AllocationElement> toAllocationElements() {
        int debug = AgentFlags.flags;
        SimpleList<AllocationElement> allocationElements = new SimpleList<AllocationElement>();
        for (PHPAgentProtobufs.AllocationElement elem : this.elements) {
            allocationElements.add(this.toAllocationElement(elem));
            if (debug != 0)
                break;
        }
        return allocationElements;
    }

    private CallType toCallType(PHPAgentProtobufs.AllocationElement.Type type) {
        switch (AllocationTypeSwitchMap.TYPE_ORDINALS[type.ordinal()]) {
            case 1:
                return CallType.JS;
            default:
                return CallType.UNDEFINED;
        }
    }

    public AllocationElement toAllocationElement(PHPAgentProtobufs.AllocationElement elem) {
        AllocationElement allocationElement = new AllocationElement();
        allocationElement.setKlass(elem.getKlass().toStringUtf8());
        allocationElement.setLineNumber(elem.getLineNumber());
        allocationElement.setMethod(elem.getMethod().toStringUtf8());
        allocationElement.setType(this.toCallType(elem.getType()));
        allocationElement.setCount(elem.getCount());
        allocationElement.setFileName(elem.getFileName().toStringUtf8());
        allocationElement.setNumChildren(elem.getNumChildren());
        allocationElement.setSize(elem.getSize());
        allocationElement.setChildren(null);
        return allocationElement;
    }

    private BackendResolution toBackend(PHPAgentProtobufs.BackendIdentifier bid) {

        boolean local = bid.getType() == PHPAgentProtobufs.BackendIdentifier.Type.REGISTERED;
        ExitCallInfo eci = local ? null : ProtoConverter.toExitCallInfo(bid.getUnregisteredBackend().getExitCallInfo());
        return AgentProxyService.resolveBackend(local, bid, false, eci);
    }

    private String describeCallElement(PHPAgentProtobufs.CallElement element) {
        StringBuilder sb = new StringBuilder();
        if (element.hasKlass()) {
            sb.append(element.getKlass().toStringUtf8()).append(strings[1]);
        }
        if (element.hasMethod()) {
            sb.append(element.getMethod().toStringUtf8());
        }
        sb.append(strings[0]);
        if (element.hasFileName()) {
            sb.append(ProtoConverter.formatFileName(element.getFileName().toStringUtf8()));
        }
        return sb.toString();
    }

    static{
        String[] __strings__ = new String[2];
        String[] tmpStrings = __strings__;
        int index = 0;
        int control = -1;
        for (;;) {
            String tmpString = xorToString(toXorChars(""));
            switch (control) {
                case 0: {
                    tmpStrings[index] = tmpString;
                    strings = __strings__;
                    logger = Logger.getLogger((xorToString(toXorChars(""))));
                    break;
                }

                default: {
                    tmpStrings[index] = (String)tmpString.intern();
                    tmpStrings = __strings__;
                    index = 1;
                    control = 0;
                    continue;
                }
            }
            break;
        }
    }

    private static char[] toXorChars(String input) {
        char[] buffer = input.toCharArray();
        int length = buffer.length;
        if (length == 1) {
            // Strings shorter than two characters get an extra XOR on the first character
            buffer[0] = (char)(buffer[0] ^ 'C');
        }
        return buffer;
    }

    private static String xorToString(char buffer[]) {
        for (int i = 0, __len = buffer.length; i < __len; i++) {
            buffer[i] = (char)(buffer[i] ^ switch_key[i % 5]);
        }
        return (new String(buffer)).intern();
    }
}
