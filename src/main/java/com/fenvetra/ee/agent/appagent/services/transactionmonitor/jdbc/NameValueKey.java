package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

class NameValueKey {
  private String name;
  private String value;
  private static final String SEPARATOR;
  

  
static 
{
  
  char ac[] = "".toCharArray();
int i = 0;

for(int length = ac.length; i < length; i++)
  switch(i % 5)
  {
  case 0: // '\0'
    int tmp26_25 = i;
    char tmp26_21[] = ac;
    tmp26_21[tmp26_25] = (char)(tmp26_21[tmp26_25] ^ '\003');
    break;

  case 1: // '\001'
    int tmp39_38 = i;
    char tmp39_34[] = ac;
    tmp39_34[tmp39_38] = (char)(tmp39_34[tmp39_38] ^ 'G');
    break;

  case 2: // '\002'
    int tmp52_51 = i;
    char tmp52_47[] = ac;
    tmp52_47[tmp52_51] = (char)(tmp52_47[tmp52_51] ^ '-');
    break;

  case 3: // '\003'
    int tmp65_64 = i;
    char tmp65_60[] = ac;
    tmp65_60[tmp65_64] = (char)(tmp65_60[tmp65_64] ^ 'f');
    break;

  default:
    int tmp78_77 = i;
    char tmp78_73[] = ac;
    tmp78_73[tmp78_77] = (char)(tmp78_73[tmp78_77] ^ 'F');
    break;
  }

SEPARATOR = (new String(ac)).intern();
}  
  

  
  NameValueKey(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + SEPARATOR + value;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof NameValueKey) {
      NameValueKey key = (NameValueKey) obj;
      return name.equals(key.getName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
