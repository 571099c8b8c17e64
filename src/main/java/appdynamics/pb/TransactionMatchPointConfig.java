package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class TransactionMatchPointConfig {
	static {
		String[] descriptorData = new String[8];
		descriptorData[0] = decode("");
		descriptorData[1] = decode("");
		descriptorData[2] = decode("");
		descriptorData[3] = decode("");
		descriptorData[4] = decode("");
		descriptorData[5] = decode("");
		descriptorData[6] = decode("");
		descriptorData[7] = decode("");
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = TransactionMatchPointConfig::assignDescriptors;
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
				new Descriptors.FileDescriptor[] { Common.getDescriptor(), EPType.getDescriptor() }, assigner);
	}

	// Removes the repeating five-value XOR mask from an embedded descriptor chunk
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private TransactionMatchPointConfig() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static Descriptors.Descriptor _access$000() {
		return internal_static_appdynamics_pb_Agent_KeyValueMatch_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$100() {
		return internal_static_appdynamics_pb_Agent_KeyValueMatch_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$1100() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$1200() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$1400() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_HTTPMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$1500() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_HTTPMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$3400() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_MVCMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$3500() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_MVCMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$4500() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_DrupalMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$4600() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_DrupalMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$5400() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WordpressMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$5500() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WordpressMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$6300() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_CLIMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$6400() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$7200() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WebServiceMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$7300() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WebServiceMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$8200() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_RailsMatchRule_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$8300() {
		return internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_RailsMatchRule_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$10400() {
		return internal_static_appdynamics_pb_Agent_NamingScheme_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$10500() {
		return internal_static_appdynamics_pb_Agent_NamingScheme_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$11500() {
		return internal_static_appdynamics_pb_Agent_MatchPointConfig_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$11600() {
		return internal_static_appdynamics_pb_Agent_MatchPointConfig_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$11800() {
		return internal_static_appdynamics_pb_Agent_MatchPointConfig_Discovery_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$11900() {
		return internal_static_appdynamics_pb_Agent_MatchPointConfig_Discovery_fieldAccessorTable;
	}

	static Descriptors.Descriptor _access$13000() {
		return internal_static_appdynamics_pb_Agent_MatchPointConfig_CustomMatch_descriptor;
	}

	static GeneratedMessage.FieldAccessorTable _access$13100() {
		return internal_static_appdynamics_pb_Agent_MatchPointConfig_CustomMatch_fieldAccessorTable;
	}

	static Descriptors.FileDescriptor _access$15202(Descriptors.FileDescriptor value) {
		descriptor = value;
		return value;
	}

	static Descriptors.Descriptor _access$002(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_KeyValueMatch_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$102(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_KeyValueMatch_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$1102(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$1202(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$1402(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_HTTPMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$1502(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_HTTPMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$3402(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_MVCMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$3502(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_MVCMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$4502(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_DrupalMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$4602(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_DrupalMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$5402(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WordpressMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$5502(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WordpressMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$6302(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_CLIMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$6402(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$7202(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WebServiceMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$7302(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WebServiceMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$8202(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_RailsMatchRule_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$8302(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_RailsMatchRule_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$10402(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_NamingScheme_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$10502(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_NamingScheme_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$11502(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_MatchPointConfig_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$11602(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_MatchPointConfig_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$11802(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_MatchPointConfig_Discovery_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$11902(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_MatchPointConfig_Discovery_fieldAccessorTable = value;
		return value;
	}

	static Descriptors.Descriptor _access$13002(Descriptors.Descriptor value) {
		internal_static_appdynamics_pb_Agent_MatchPointConfig_CustomMatch_descriptor = value;
		return value;
	}

	static GeneratedMessage.FieldAccessorTable _access$13102(GeneratedMessage.FieldAccessorTable value) {
		internal_static_appdynamics_pb_Agent_MatchPointConfig_CustomMatch_fieldAccessorTable = value;
		return value;
	}

	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_KeyValueMatch_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_KeyValueMatch_fieldAccessorTable;

	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_fieldAccessorTable;

	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_HTTPMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_HTTPMatchRule_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_MVCMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_MVCMatchRule_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_DrupalMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_DrupalMatchRule_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WordpressMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WordpressMatchRule_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_CLIMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WebServiceMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_WebServiceMatchRule_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_RailsMatchRule_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_EntryPointMatchCondition_RailsMatchRule_fieldAccessorTable;

	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_NamingScheme_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_NamingScheme_fieldAccessorTable;

	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_MatchPointConfig_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_MatchPointConfig_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_MatchPointConfig_Discovery_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_MatchPointConfig_Discovery_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_appdynamics_pb_Agent_MatchPointConfig_CustomMatch_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_appdynamics_pb_Agent_MatchPointConfig_CustomMatch_fieldAccessorTable;
	private static Descriptors.FileDescriptor descriptor;

	// Takes the built file's message types in their order of declaration, nested types after their parent.
	private static com.google.protobuf.ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
		_access$15202(root);
		Descriptors.Descriptor condition = root.getMessageTypes().get(1);
		Descriptors.Descriptor matchPoint = root.getMessageTypes().get(3);
		_access$002(root.getMessageTypes().get(0));
		_access$102(accessorTable(_access$000()));
		_access$1102(condition);
		_access$1202(accessorTable(condition));
		_access$1402(condition.getNestedTypes().get(0));
		_access$1502(accessorTable(_access$1400()));
		_access$3402(condition.getNestedTypes().get(1));
		_access$3502(accessorTable(_access$3400()));
		_access$4502(condition.getNestedTypes().get(2));
		_access$4602(accessorTable(_access$4500()));
		_access$5402(condition.getNestedTypes().get(3));
		_access$5502(accessorTable(_access$5400()));
		_access$6302(condition.getNestedTypes().get(4));
		_access$6402(accessorTable(_access$6300()));
		_access$7202(condition.getNestedTypes().get(5));
		_access$7302(accessorTable(_access$7200()));
		_access$8202(condition.getNestedTypes().get(6));
		_access$8302(accessorTable(_access$8200()));
		_access$10402(root.getMessageTypes().get(2));
		_access$10502(accessorTable(_access$10400()));
		_access$11502(matchPoint);
		_access$11602(accessorTable(matchPoint));
		_access$11802(matchPoint.getNestedTypes().get(0));
		_access$11902(accessorTable(_access$11800()));
		_access$13002(matchPoint.getNestedTypes().get(1));
		_access$13102(accessorTable(_access$13000()));
		return null;
	}

	// An accessor table naming each field as the generated accessors do: its name in camel case, capitalized.
	private static GeneratedMessage.FieldAccessorTable accessorTable(Descriptors.Descriptor type) {
		String[] names = new String[type.getFields().size()];
		for (int i = 0; i < names.length; i++) {
			String json = type.getFields().get(i).getJsonName();
			names[i] = Character.toUpperCase(json.charAt(0)) + json.substring(1);
		}
		return new GeneratedMessage.FieldAccessorTable(type, names);
	}
}
