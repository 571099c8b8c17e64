package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.List;

public class ServerInfo {

    private String objectName;

    private String name;

    private String type;

    private List<MetricConfig> attributes;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<MetricConfig> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<MetricConfig> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(name);
        sb.append(STRINGS[2]).append(objectName);
        sb.append(STRINGS[1]).append(attributes);
        return sb.toString();

    }
    private static final String[] STRINGS;

    static  {
      String[] decoded = new String[3];
      char[] chars = "".toCharArray();
      int length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 52; break;
          case 0 : key = 39; break;
          case 1 : key = 43; break;
          case 2 : key = 90; break;
          case 3 : key = 2; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[0] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 52; break;
          case 0 : key = 39; break;
          case 1 : key = 43; break;
          case 2 : key = 90; break;
          case 3 : key = 2; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[1] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 52; break;
          case 0 : key = 39; break;
          case 1 : key = 43; break;
          case 2 : key = 90; break;
          case 3 : key = 2; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[2] = new String(chars).intern();
      STRINGS = decoded;
    }
}
