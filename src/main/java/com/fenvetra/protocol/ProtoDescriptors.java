package com.fenvetra.protocol;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.GeneratedMessage;

@SuppressWarnings("all")
public final class ProtoDescriptors {
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor1;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable1;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor2;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable2;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor3;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable3;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor4;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable4;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor5;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable5;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor6;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable6;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor7;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable7;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor8;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable8;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor9;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable9;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor10;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable10;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor11;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable11;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor12;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable12;
  private static com.google.protobuf.Descriptors.Descriptor 
    messageDescriptor13;
  private static com.google.protobuf.GeneratedMessage.FieldAccessorTable
    messageFieldTable13;
  
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  
  private static com.google.protobuf.Descriptors.FileDescriptor
      fileDescriptor;

  // Reverses the positional XOR masking applied to the embedded descriptor data.
  private static java.lang.String decode(java.lang.String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 122;
          break;
        case 1:
          mask = 39;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 57;
          break;
        default:
          mask = 111;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new java.lang.String(chars).intern();
  }

  static {
    java.lang.String[] descriptorData = new java.lang.String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
    };
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner
        assigner = new com.google.protobuf.Descriptors.
            FileDescriptor.InternalDescriptorAssigner() {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
        	fileDescriptor = root;
            messageDescriptor1 =
              getFileDescriptor().getMessageTypes().get(0);
            messageFieldTable1 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor1,
                new java.lang.String[] { "Header", "Message", "ServiceId", });
            messageDescriptor2 =
              getFileDescriptor().getMessageTypes().get(1);
            messageFieldTable2 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor2,
                new java.lang.String[] { "MessageId", "Timestamp", "CommunicationId", "ProtocolVersion", "Types", });
            messageDescriptor3 =
              getFileDescriptor().getMessageTypes().get(2);
            messageFieldTable3 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor3,
                new java.lang.String[] { "TimeSeriesLoggingTest", "MergePost", "SwampPost", "RoomService", "SharedRoomLightsDef", "RoomLightsSchedXTest", });
            messageDescriptor4 =
              getFileDescriptor().getMessageTypes().get(3);
            messageFieldTable4 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor4,
                new java.lang.String[] { "From", "To", "ServerName", });
            messageDescriptor5 =
              getFileDescriptor().getMessageTypes().get(4);
            messageFieldTable5 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor5,
                new java.lang.String[] { "DivKey", });
            messageDescriptor6 =
              getFileDescriptor().getMessageTypes().get(5);
            messageFieldTable6 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor6,
                new java.lang.String[] { "DeprecateOldServiceResponses", "OLDROOMSERVICEDIVKEY", });
            messageDescriptor7 =
              getFileDescriptor().getMessageTypes().get(6);
            messageFieldTable7 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor7,
                new java.lang.String[] { "GroupName", "ServiceActionsProps", });
            messageDescriptor8 =
              getFileDescriptor().getMessageTypes().get(7);
            messageFieldTable8 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor8,
                new java.lang.String[] { "GroupActionTypes", "DeviceId", "DeviceType", });
            messageDescriptor9 =
              getFileDescriptor().getMessageTypes().get(8);
            messageFieldTable9 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor9,
                new java.lang.String[] { "AuthData", "Local", "ServiceActionsDef", "ServiceIdAliases", "Tags", "GcmReg", "ApnReg", "Diagnotic", "Name", });
            messageDescriptor10 =
              getFileDescriptor().getMessageTypes().get(9);
            messageFieldTable10 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor10,
                new java.lang.String[] { "DaysAnd", });
            messageDescriptor11 =
              getFileDescriptor().getMessageTypes().get(10);
            messageFieldTable11 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor11,
                new java.lang.String[] { "TypeSched", "Days", "Time", });
            messageDescriptor12 =
              getFileDescriptor().getMessageTypes().get(11);
            messageFieldTable12 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor12,
                new java.lang.String[] { "DeviceType", "DeviceId", "DeviceMode", "ProvidesHtml", "SupportsRgb", "SupportsPushid", "SupportsCsvid", "SupportsTestpost", });
            messageDescriptor13 =
              getFileDescriptor().getMessageTypes().get(12);
            messageFieldTable13 = new
              com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                messageDescriptor13,
                new java.lang.String[] { "ZoneName", "IsDefault", "Physical", "Property", "Val", "HigherThan", "LowThan", "Minutes", "MaxSameChangePerHour", });
            return null;
          }
        };
    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  private ProtoDescriptors() {}
  
  public static com.google.protobuf.Descriptors.FileDescriptor
  getFileDescriptor() {
    return fileDescriptor;
  }

static Descriptor getMessageDescriptor1() {
	return messageDescriptor1;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable1() {
	return messageFieldTable1;
}

static Descriptor getMessageDescriptor2() {
	return messageDescriptor2;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable2() {
	return messageFieldTable2;
}

static Descriptor getMessageDescriptor3() {
	return messageDescriptor3;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable3() {
	return messageFieldTable3;
}

static Descriptor getMessageDescriptor4() {
	return messageDescriptor4;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable4() {
	return messageFieldTable4;
}

static Descriptor getMessageDescriptor5() {
	return messageDescriptor5;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable5() {
	return messageFieldTable5;
}

static Descriptor getMessageDescriptor6() {
	return messageDescriptor6;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable6() {
	return messageFieldTable6;
}

static Descriptor getMessageDescriptor7() {
	return messageDescriptor7;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable7() {
	return messageFieldTable7;
}

static Descriptor getMessageDescriptor8() {
	return messageDescriptor8;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable8() {
	return messageFieldTable8;
}

static Descriptor getMessageDescriptor9() {
	return messageDescriptor9;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable9() {
	return messageFieldTable9;
}

static Descriptor getMessageDescriptor10() {
	return messageDescriptor10;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable10() {
	return messageFieldTable10;
}

static Descriptor getMessageDescriptor11() {
	return messageDescriptor11;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable11() {
	return messageFieldTable11;
}

static Descriptor getMessageDescriptor12() {
	return messageDescriptor12;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable12() {
	return messageFieldTable12;
}

static Descriptor getMessageDescriptor13() {
	return messageDescriptor13;
}

static GeneratedMessage.FieldAccessorTable getMessageFieldTable13() {
	return messageFieldTable13;
}

static FileDescriptor setFileDescriptor(FileDescriptor root) {
	fileDescriptor = root;
	return root;
}

static Descriptor setMessageDescriptor1(Descriptor root) {
	messageDescriptor1 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable1(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable1 = root;
	return root;
}

static Descriptor setMessageDescriptor2(Descriptor root) {
	messageDescriptor2 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable2(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable2 = root;
	return root;
}

static Descriptor setMessageDescriptor3(Descriptor root) {
	messageDescriptor3 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable3(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable3 = root;
	return root;
}

static Descriptor setMessageDescriptor4(Descriptor root) {
	messageDescriptor4 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable4(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable4 = root;
	return root;
}

static Descriptor setMessageDescriptor5(Descriptor root) {
	messageDescriptor5 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable5(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable5 = root;
	return root;
}

static Descriptor setMessageDescriptor6(Descriptor root) {
	messageDescriptor6 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable6(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable6 = root;
	return root;
}

static Descriptor setMessageDescriptor7(Descriptor root) {
	messageDescriptor7 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable7(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable7 = root;
	return root;
}

static Descriptor setMessageDescriptor8(Descriptor root) {
	messageDescriptor8 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable8(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable8 = root;
	return root;
}

static Descriptor setMessageDescriptor9(Descriptor root) {
	messageDescriptor9 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable9(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable9 = root;
	return root;
}

static Descriptor setMessageDescriptor10(Descriptor root) {
	messageDescriptor10 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable10(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable10 = root;
	return root;
}

static Descriptor setMessageDescriptor11(Descriptor root) {
	messageDescriptor11 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable11(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable11 = root;
	return root;
}

static Descriptor setMessageDescriptor12(Descriptor root) {
	messageDescriptor12 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable12(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable12 = root;
	return root;
}

static Descriptor setMessageDescriptor13(Descriptor root) {
	messageDescriptor13 = root;
	return root;
}

static GeneratedMessage.FieldAccessorTable setMessageFieldTable13(GeneratedMessage.FieldAccessorTable root) {
	messageFieldTable13 = root;
	return root;
}
  
  
}
