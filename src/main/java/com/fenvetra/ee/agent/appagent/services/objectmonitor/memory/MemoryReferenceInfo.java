package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.memory.MemoryStatistics;
import com.fenvetra.ee.util.reflect.ClassUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MemoryReferenceInfo {

    private WeakReference<Object> referent;
    private String name;
    private String className;
    private String location;
    private String parentName;
    private Long identifier;
    private ApplicationDiagnosticDataType dataType;
    private Map<String,String> attributes;
    private long size = -1;
    private MemoryStatistics statistics;
    private MemoryInfo.COLLECTION_TYPE collectionType;


    //~ Constructors ......................................................................................

    private MemoryReferenceInfo( Object referent, String name, String location,
                                 String parentName, Map<String,String> attributes, ApplicationDiagnosticDataType dataType)
    {
        this.referent = new WeakReference<Object>( referent);
        this.name = name;
        this.location = location;
        this.parentName = parentName;
        this.attributes = attributes;
        this.dataType = dataType;
        this.className = ClassUtil.getClassName( referent.getClass());
    }

    public MemoryReferenceInfo( Object referent, String name, String location,
        String parentName,
        Map<String,String> attributes,
        Long identifier,
        ApplicationDiagnosticDataType dataType)
    {
        this( referent, name, location, parentName, attributes, dataType);
        this.identifier = identifier;
    }

    public MemoryReferenceInfo( Object referent, String name, String location,
        String parentName,
        Map<String,String> attributes,
        ApplicationDiagnosticDataType dataType,
        long size, MemoryStatistics stats,
        MemoryInfo.COLLECTION_TYPE collType)
    {
        this( referent, name, location, parentName, attributes, dataType);
        this.size = size;
        this.statistics = stats;
        this.collectionType =
                null != collType ? collType
                        : MemoryInfo.COLLECTION_TYPE.UNKNOWN;


    }

    public Object getReferent() {
        return referent.get();
    }


    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getParentName() {
        return parentName;
    }

    public Long getIdentifier() {
        return identifier;
    }

    public ApplicationDiagnosticDataType getDataType() {
        return dataType;
    }

    public Map<String,String> getAttributes() {
        return attributes;
    }

    public long getSize() {
        return size;
    }

    public MemoryStatistics getStatistics() {
        return statistics;
    }

    public boolean isCollection() {
        return collectionType == MemoryInfo.COLLECTION_TYPE.COLLECTION;
    }

    public boolean isMap() {
        return collectionType == MemoryInfo.COLLECTION_TYPE.MAP;
    }

    public String getClassName() {
        return className;
    }

    public String toString() {
        boolean flag = AgentFlags.branchFlag;
        StringBuilder result = new StringBuilder();
        result.append( strings[0]);
        Object obj = getReferent();
        if (null == obj) {
            result.append( strings[5]);
            if (flag) {
                result.append( strings[3])
                        .append( ClassUtil.getClassName( obj.getClass()));
            }
        } else {
            result.append( strings[3])
                    .append( ClassUtil.getClassName( obj.getClass()));
        }
        result.append( strings[2]).append( name).append( '\'');
        result.append( strings[1]).append( location).append( '\'');
        result.append( strings[6]).append( dataType).append( '\'');
        result.append( strings[7]).append( parentName).append( '\'');
        result.append( strings[4]).append( attributes);
        result.append( ']');
        String str = result.toString();
        if (AgentFlags.state != 0) {
            AgentFlags.branchFlag = !flag;
        }
        return str;
    }


  private static final String[] strings = new String[]{
        decodeString("".toCharArray()), decodeString("".toCharArray()),
        decodeString("".toCharArray()), decodeString("".toCharArray()),
        decodeString("".toCharArray()), decodeString("".toCharArray()),
        decodeString("".toCharArray()), decodeString("".toCharArray())
    };

    private static String decodeString(char[] chars) {
      int i = 0;
      for (int len = chars.length; i < len; i++) {
        char c = chars[i];
        switch (i % 5) {
          case 0:
             c ^= 77;
             break;
          case 1:
             c ^= 100;
             break;
          case 2:
             c ^= 46;
             break;
          case 3:
             c ^= 67;
             break;
          default:
             c ^= 72;
        }
        chars[i] = c;
      }
      return new String( chars).intern();
    }
    
}
