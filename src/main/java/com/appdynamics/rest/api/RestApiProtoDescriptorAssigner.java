package com.appdynamics.rest.api;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the built descriptor of {@link RestApiProto}'s file: the file, then each message type in
 * order of declaration (a nested type right after its parent) with its field accessor table.
 */
class RestApiProtoDescriptorAssigner implements FileDescriptor.InternalDescriptorAssigner {

    public ExtensionRegistry assignDescriptors(FileDescriptor root) {
        RestApiProto.setFileDescriptor(root);
        List<Descriptor> types = new ArrayList<Descriptor>();
        for (Descriptor type : root.getMessageTypes()) {
            addWithNested(type, types);
        }
        try {
            for (int i = 0; i < types.size(); i++) {
                Descriptor type = types.get(i);
                Method setDescriptor = RestApiProto.class.getDeclaredMethod("setMessageDescriptor" + (i + 1), Descriptor.class);
                Method setTable = RestApiProto.class.getDeclaredMethod("setMessageTable" + (i + 1), FieldAccessorTable.class);
                setDescriptor.invoke(null, type);
                setTable.invoke(null, accessorTable(type));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static void addWithNested(Descriptor type, List<Descriptor> types) {
        types.add(type);
        for (Descriptor nested : type.getNestedTypes()) {
            addWithNested(nested, types);
        }
    }

    // names each field as the generated accessors do: its name in camel case, capitalized
    private static FieldAccessorTable accessorTable(Descriptor type) {
        String[] names = new String[type.getFields().size()];
        for (int i = 0; i < names.length; i++) {
            String json = type.getFields().get(i).getJsonName();
            names[i] = Character.toUpperCase(json.charAt(0)) + json.substring(1);
        }
        return new FieldAccessorTable(type, names);
    }
}
