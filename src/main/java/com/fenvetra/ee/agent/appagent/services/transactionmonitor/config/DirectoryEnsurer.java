package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.io.File;

public class DirectoryEnsurer{
   private static final String[] logMessages = new String[] { decode("".toCharArray()), decode("".toCharArray()), decode("".toCharArray()) };

  static void ensureParentDirectory(ElementFileWriter writer)
  {
    File dest = new File(writer.filePath);
    if (!dest.getParentFile().exists()) {
      boolean success = dest.getParentFile().mkdirs();
      if (success) {
        ElementFileWriter.logger.info(logMessages[0] + dest.getParentFile().getAbsolutePath() + logMessages[2]);if(!AgentFlags.flowFlag){return;}
      }
      ElementFileWriter.logger.info(logMessages[1] + dest.getParentFile().getAbsolutePath() + "");
    }
  }

  // Decodes an obfuscated string literal with a rotating XOR key.
  private static String decode(char[] args){
      int n=0, n2;
      for(n2=args.length; n2>n; n++)
      {
          int key;
          switch (n % 5) {
              case 0:
                  key = 123;
                  break;
              case 1:
                  key = 97;
                  break;
              case 2:
                  key = 32;
                  break;
              case 3:
                  key = 50;
                  break;
              default:
                  key = 65;
                  break;
          }
          args[n] = (char) (args[n] ^ key);
      }
      return new String(args).intern();
  }
}
