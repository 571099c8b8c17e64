package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.AgentRunnable;

class ErrorLoggingTask implements AgentRunnable
{
  JmxCallback task;
  String taskName;
  final JmxService owner;

  ErrorLoggingTask(JmxService owner, JmxCallback task, String taskName)
  {
    this.owner = owner;
    this.task = task;
    this.taskName = taskName;
  }

  public void run() {
    if (JmxService.isEnabledFor(this.owner)) return;
    try
    {
      this.task.execute();
    } catch (Throwable e) {
      JmxService.getLogger(this.owner).warn(this.messages[0] + this.taskName + this.messages[1], e);
    }
  }

  private static final String[] messages;

  static
  {
    String[] decoded = new String[2];
    decoded[0] = decode("");
    decoded[1] = decode("");
    messages = decoded;
  }

  // Decodes an obfuscated string constant by XOR with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 119;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 22;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
