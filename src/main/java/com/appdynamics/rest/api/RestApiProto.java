package com.appdynamics.rest.api;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

public final class RestApiProto {
  private RestApiProto() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  public static com.google.protobuf.Descriptors.FileDescriptor
      getFileDescriptor() {
    return fileDescriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      fileDescriptor;
  static {
    java.lang.String[] descriptorData = {
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      ""
    };
    // Each part of the descriptor data is stored XOR-masked with a repeating five-value key.
    for (int part = 0; part < descriptorData.length; part++) {
      char[] chars = descriptorData[part].toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int key;
        switch (index % 5) {
          case 0:
            key = 46;
            break;
          case 1:
            key = 96;
            break;
          case 2:
            key = 11;
            break;
          case 3:
            key = 55;
            break;
          default:
            key = 87;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
      }
      descriptorData[part] = new java.lang.String(chars).intern();
    }
    RestApiProtoDescriptorAssigner assigner = new RestApiProtoDescriptorAssigner();
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
  static private Descriptor messageDescriptor1, messageDescriptor2, messageDescriptor3, messageDescriptor4, messageDescriptor5, messageDescriptor6, messageDescriptor7, messageDescriptor8, messageDescriptor9, messageDescriptor10, messageDescriptor11, messageDescriptor12, messageDescriptor13, messageDescriptor14, messageDescriptor15, messageDescriptor16, messageDescriptor17, messageDescriptor18, messageDescriptor19, messageDescriptor20, messageDescriptor21, messageDescriptor22, messageDescriptor23, messageDescriptor24, messageDescriptor25, messageDescriptor26, messageDescriptor27, messageDescriptor28, messageDescriptor29, messageDescriptor30, messageDescriptor31, messageDescriptor32, messageDescriptor33, messageDescriptor34, messageDescriptor35, messageDescriptor36, messageDescriptor37, messageDescriptor38, messageDescriptor39, messageDescriptor40, messageDescriptor41, messageDescriptor42, messageDescriptor43, messageDescriptor44, messageDescriptor45, messageDescriptor46, messageDescriptor47, messageDescriptor48, messageDescriptor49;
  static private FieldAccessorTable messageTable1, messageTable2, messageTable3, messageTable4, messageTable5, messageTable6, messageTable7, messageTable8, messageTable9, messageTable10, messageTable11, messageTable12, messageTable13, messageTable14, messageTable15, messageTable16, messageTable17, messageTable18, messageTable19, messageTable20, messageTable21, messageTable22, messageTable23, messageTable24, messageTable25, messageTable26, messageTable27, messageTable28, messageTable29, messageTable30, messageTable31, messageTable32, messageTable33, messageTable34, messageTable35, messageTable36, messageTable37, messageTable38, messageTable39, messageTable40, messageTable41, messageTable42, messageTable43, messageTable44, messageTable45, messageTable46, messageTable47, messageTable48, messageTable49;
  static FileDescriptor setFileDescriptor(FileDescriptor fd) {
    fileDescriptor = fd;
    return fd;
  }
  static Descriptor setMessageDescriptor1(Descriptor d) {
    messageDescriptor1 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable1(FieldAccessorTable fat) {
    messageTable1 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor2(Descriptor d) {
    messageDescriptor2 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable2(FieldAccessorTable fat) {
    messageTable2 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor3(Descriptor d) {
    messageDescriptor3 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable3(FieldAccessorTable fat) {
    messageTable3 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor4(Descriptor d) {
    messageDescriptor4 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable4(FieldAccessorTable fat) {
    messageTable4 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor5(Descriptor d) {
    messageDescriptor5 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable5(FieldAccessorTable fat) {
    messageTable5 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor6(Descriptor d) {
    messageDescriptor6 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable6(FieldAccessorTable fat) {
    messageTable6 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor7(Descriptor d) {
    messageDescriptor7 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable7(FieldAccessorTable fat) {
    messageTable7 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor8(Descriptor d) {
    messageDescriptor8 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable8(FieldAccessorTable fat) {
    messageTable8 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor9(Descriptor d) {
    messageDescriptor9 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable9(FieldAccessorTable fat) {
    messageTable9 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor10(Descriptor d) {
    messageDescriptor10 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable10(FieldAccessorTable fat) {
    messageTable10 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor11(Descriptor d) {
    messageDescriptor11 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable11(FieldAccessorTable fat) {
    messageTable11 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor12(Descriptor d) {
    messageDescriptor12 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable12(FieldAccessorTable fat) {
    messageTable12 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor13(Descriptor d) {
    messageDescriptor13 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable13(FieldAccessorTable fat) {
    messageTable13 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor14(Descriptor d) {
    messageDescriptor14 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable14(FieldAccessorTable fat) {
    messageTable14 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor15(Descriptor d) {
    messageDescriptor15 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable15(FieldAccessorTable fat) {
    messageTable15 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor16(Descriptor d) {
    messageDescriptor16 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable16(FieldAccessorTable fat) {
    messageTable16 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor17(Descriptor d) {
    messageDescriptor17 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable17(FieldAccessorTable fat) {
    messageTable17 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor18(Descriptor d) {
    messageDescriptor18 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable18(FieldAccessorTable fat) {
    messageTable18 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor19(Descriptor d) {
    messageDescriptor19 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable19(FieldAccessorTable fat) {
    messageTable19 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor20(Descriptor d) {
    messageDescriptor20 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable20(FieldAccessorTable fat) {
    messageTable20 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor21(Descriptor d) {
    messageDescriptor21 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable21(FieldAccessorTable fat) {
    messageTable21 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor22(Descriptor d) {
    messageDescriptor22 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable22(FieldAccessorTable fat) {
    messageTable22 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor23(Descriptor d) {
    messageDescriptor23 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable23(FieldAccessorTable fat) {
    messageTable23 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor24(Descriptor d) {
    messageDescriptor24 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable24(FieldAccessorTable fat) {
    messageTable24 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor25(Descriptor d) {
    messageDescriptor25 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable25(FieldAccessorTable fat) {
    messageTable25 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor26(Descriptor d) {
    messageDescriptor26 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable26(FieldAccessorTable fat) {
    messageTable26 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor27(Descriptor d) {
    messageDescriptor27 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable27(FieldAccessorTable fat) {
    messageTable27 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor28(Descriptor d) {
    messageDescriptor28 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable28(FieldAccessorTable fat) {
    messageTable28 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor29(Descriptor d) {
    messageDescriptor29 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable29(FieldAccessorTable fat) {
    messageTable29 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor30(Descriptor d) {
    messageDescriptor30 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable30(FieldAccessorTable fat) {
    messageTable30 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor31(Descriptor d) {
    messageDescriptor31 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable31(FieldAccessorTable fat) {
    messageTable31 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor32(Descriptor d) {
    messageDescriptor32 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable32(FieldAccessorTable fat) {
    messageTable32 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor33(Descriptor d) {
    messageDescriptor33 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable33(FieldAccessorTable fat) {
    messageTable33 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor34(Descriptor d) {
    messageDescriptor34 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable34(FieldAccessorTable fat) {
    messageTable34 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor35(Descriptor d) {
    messageDescriptor35 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable35(FieldAccessorTable fat) {
    messageTable35 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor36(Descriptor d) {
    messageDescriptor36 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable36(FieldAccessorTable fat) {
    messageTable36 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor37(Descriptor d) {
    messageDescriptor37 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable37(FieldAccessorTable fat) {
    messageTable37 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor38(Descriptor d) {
    messageDescriptor38 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable38(FieldAccessorTable fat) {
    messageTable38 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor39(Descriptor d) {
    messageDescriptor39 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable39(FieldAccessorTable fat) {
    messageTable39 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor40(Descriptor d) {
    messageDescriptor40 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable40(FieldAccessorTable fat) {
    messageTable40 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor41(Descriptor d) {
    messageDescriptor41 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable41(FieldAccessorTable fat) {
    messageTable41 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor42(Descriptor d) {
    messageDescriptor42 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable42(FieldAccessorTable fat) {
    messageTable42 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor43(Descriptor d) {
    messageDescriptor43 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable43(FieldAccessorTable fat) {
    messageTable43 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor44(Descriptor d) {
    messageDescriptor44 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable44(FieldAccessorTable fat) {
    messageTable44 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor45(Descriptor d) {
    messageDescriptor45 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable45(FieldAccessorTable fat) {
    messageTable45 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor46(Descriptor d) {
    messageDescriptor46 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable46(FieldAccessorTable fat) {
    messageTable46 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor47(Descriptor d) {
    messageDescriptor47 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable47(FieldAccessorTable fat) {
    messageTable47 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor48(Descriptor d) {
    messageDescriptor48 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable48(FieldAccessorTable fat) {
    messageTable48 = fat;
    return fat;
  }
  static Descriptor setMessageDescriptor49(Descriptor d) {
    messageDescriptor49 = d;
    return d;
  }
  static FieldAccessorTable setMessageTable49(FieldAccessorTable fat) {
    messageTable49 = fat;
    return fat;
  }

  static Descriptor getMessageDescriptor1() {
    return messageDescriptor1;
  }

  static FieldAccessorTable getMessageTable1() {
    return messageTable1;
  }

  static Descriptor getMessageDescriptor2() {
    return messageDescriptor2;
  }

  static FieldAccessorTable getMessageTable2() {
    return messageTable2;
  }

  static Descriptor getMessageDescriptor3() {
    return messageDescriptor3;
  }

  static FieldAccessorTable getMessageTable3() {
    return messageTable3;
  }

  static Descriptor getMessageDescriptor4() {
    return messageDescriptor4;
  }

  static FieldAccessorTable getMessageTable4() {
    return messageTable4;
  }

  static Descriptor getMessageDescriptor5() {
    return messageDescriptor5;
  }

  static FieldAccessorTable getMessageTable5() {
    return messageTable5;
  }

  static Descriptor getMessageDescriptor6() {
    return messageDescriptor6;
  }

  static FieldAccessorTable getMessageTable6() {
    return messageTable6;
  }

  static Descriptor getMessageDescriptor7() {
    return messageDescriptor7;
  }

  static FieldAccessorTable getMessageTable7() {
    return messageTable7;
  }

  static Descriptor getMessageDescriptor8() {
    return messageDescriptor8;
  }

  static FieldAccessorTable getMessageTable8() {
    return messageTable8;
  }

  static Descriptor getMessageDescriptor9() {
    return messageDescriptor9;
  }

  static FieldAccessorTable getMessageTable9() {
    return messageTable9;
  }

  static Descriptor getMessageDescriptor10() {
    return messageDescriptor10;
  }

  static FieldAccessorTable getMessageTable10() {
    return messageTable10;
  }

  static Descriptor getMessageDescriptor11() {
    return messageDescriptor11;
  }

  static FieldAccessorTable getMessageTable11() {
    return messageTable11;
  }

  static Descriptor getMessageDescriptor12() {
    return messageDescriptor12;
  }

  static FieldAccessorTable getMessageTable12() {
    return messageTable12;
  }

  static Descriptor getMessageDescriptor13() {
    return messageDescriptor13;
  }

  static FieldAccessorTable getMessageTable13() {
    return messageTable13;
  }

  static Descriptor getMessageDescriptor14() {
    return messageDescriptor14;
  }

  static FieldAccessorTable getMessageTable14() {
    return messageTable14;
  }

  static Descriptor getMessageDescriptor15() {
    return messageDescriptor15;
  }

  static FieldAccessorTable getMessageTable15() {
    return messageTable15;
  }

  static Descriptor getMessageDescriptor16() {
    return messageDescriptor16;
  }

  static FieldAccessorTable getMessageTable16() {
    return messageTable16;
  }

  static Descriptor getMessageDescriptor17() {
    return messageDescriptor17;
  }

  static FieldAccessorTable getMessageTable17() {
    return messageTable17;
  }

  static Descriptor getMessageDescriptor18() {
    return messageDescriptor18;
  }

  static FieldAccessorTable getMessageTable18() {
    return messageTable18;
  }

  static Descriptor getMessageDescriptor19() {
    return messageDescriptor19;
  }

  static FieldAccessorTable getMessageTable19() {
    return messageTable19;
  }

  static Descriptor getMessageDescriptor20() {
    return messageDescriptor20;
  }

  static FieldAccessorTable getMessageTable20() {
    return messageTable20;
  }

  static Descriptor getMessageDescriptor21() {
    return messageDescriptor21;
  }

  static FieldAccessorTable getMessageTable21() {
    return messageTable21;
  }

  static Descriptor getMessageDescriptor22() {
    return messageDescriptor22;
  }

  static FieldAccessorTable getMessageTable22() {
    return messageTable22;
  }

  static Descriptor getMessageDescriptor23() {
    return messageDescriptor23;
  }

  static FieldAccessorTable getMessageTable23() {
    return messageTable23;
  }

  static Descriptor getMessageDescriptor24() {
    return messageDescriptor24;
  }

  static FieldAccessorTable getMessageTable24() {
    return messageTable24;
  }

  static Descriptor getMessageDescriptor25() {
    return messageDescriptor25;
  }

  static FieldAccessorTable getMessageTable25() {
    return messageTable25;
  }

  static Descriptor getMessageDescriptor26() {
    return messageDescriptor26;
  }

  static FieldAccessorTable getMessageTable26() {
    return messageTable26;
  }

  static Descriptor getMessageDescriptor27() {
    return messageDescriptor27;
  }

  static FieldAccessorTable getMessageTable27() {
    return messageTable27;
  }

  static Descriptor getMessageDescriptor28() {
    return messageDescriptor28;
  }

  static FieldAccessorTable getMessageTable28() {
    return messageTable28;
  }

  static Descriptor getMessageDescriptor29() {
    return messageDescriptor29;
  }

  static FieldAccessorTable getMessageTable29() {
    return messageTable29;
  }

  static Descriptor getMessageDescriptor30() {
    return messageDescriptor30;
  }

  static FieldAccessorTable getMessageTable30() {
    return messageTable30;
  }

  static Descriptor getMessageDescriptor31() {
    return messageDescriptor31;
  }

  static FieldAccessorTable getMessageTable31() {
    return messageTable31;
  }

  static Descriptor getMessageDescriptor32() {
    return messageDescriptor32;
  }

  static FieldAccessorTable getMessageTable32() {
    return messageTable32;
  }

  static Descriptor getMessageDescriptor33() {
    return messageDescriptor33;
  }

  static FieldAccessorTable getMessageTable33() {
    return messageTable33;
  }

  static Descriptor getMessageDescriptor34() {
    return messageDescriptor34;
  }

  static FieldAccessorTable getMessageTable34() {
    return messageTable34;
  }

  static Descriptor getMessageDescriptor35() {
    return messageDescriptor35;
  }

  static FieldAccessorTable getMessageTable35() {
    return messageTable35;
  }

  static Descriptor getMessageDescriptor36() {
    return messageDescriptor36;
  }

  static FieldAccessorTable getMessageTable36() {
    return messageTable36;
  }

  static Descriptor getMessageDescriptor37() {
    return messageDescriptor37;
  }

  static FieldAccessorTable getMessageTable37() {
    return messageTable37;
  }

  static Descriptor getMessageDescriptor38() {
    return messageDescriptor38;
  }

  static FieldAccessorTable getMessageTable38() {
    return messageTable38;
  }

  static Descriptor getMessageDescriptor39() {
    return messageDescriptor39;
  }

  static FieldAccessorTable getMessageTable39() {
    return messageTable39;
  }

  static Descriptor getMessageDescriptor40() {
    return messageDescriptor40;
  }

  static FieldAccessorTable getMessageTable40() {
    return messageTable40;
  }

  static Descriptor getMessageDescriptor41() {
    return messageDescriptor41;
  }

  static FieldAccessorTable getMessageTable41() {
    return messageTable41;
  }

  static Descriptor getMessageDescriptor42() {
    return messageDescriptor42;
  }

  static FieldAccessorTable getMessageTable42() {
    return messageTable42;
  }

  static Descriptor getMessageDescriptor43() {
    return messageDescriptor43;
  }

  static FieldAccessorTable getMessageTable43() {
    return messageTable43;
  }

  static Descriptor getMessageDescriptor44() {
    return messageDescriptor44;
  }

  static FieldAccessorTable getMessageTable44() {
    return messageTable44;
  }

  static Descriptor getMessageDescriptor45() {
    return messageDescriptor45;
  }

  static FieldAccessorTable getMessageTable45() {
    return messageTable45;
  }

  static Descriptor getMessageDescriptor46() {
    return messageDescriptor46;
  }

  static FieldAccessorTable getMessageTable46() {
    return messageTable46;
  }

  static Descriptor getMessageDescriptor47() {
    return messageDescriptor47;
  }

  static FieldAccessorTable getMessageTable47() {
    return messageTable47;
  }

  static Descriptor getMessageDescriptor48() {
    return messageDescriptor48;
  }

  static FieldAccessorTable getMessageTable48() {
    return messageTable48;
  }

  static Descriptor getMessageDescriptor49() {
    return messageDescriptor49;
  }

  static FieldAccessorTable getMessageTable49() {
    return messageTable49;
  }

  
}
