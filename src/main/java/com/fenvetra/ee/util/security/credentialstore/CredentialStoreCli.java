package com.fenvetra.ee.util.security.credentialstore;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.io.IOException;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * Command line interface to verify and generate credential Keystores.
 */
public class CredentialStoreCli {
	private static final String VERIFY;
  private static final String CREATE;
  private static final String ENCRYPT;
	private static final String HASH;
	private static final String PASSWORD_FLAG;
	private static final String FILE_FLAG;
	private static final String DATA_FLAG;
	private static final String PLAIN_FLAG;

	private static final int ONE = 1;
  private static final int ZERO = 0;

	private static final String[] messages;

	static void printUsage(PrintStream out) {
	  out.println(messages[3]);
    out.println(messages[2]);
    out.println(messages[0]);
    out.println(messages[1]);
    out.println(messages[5]);
    out.println(messages[4]);
	}

  // check that the keystore holds a valid key
  static boolean verify(String[] args, PrintStream out) {
    boolean controlFlag = AgentFlags.controlFlag != 0;
    if (args.length != 5) {
      printUsage(out);
      return false;
    }
    String password = null;
    String keyStore = null;
    
    Label_0:
    for (int i = ONE; i < args.length; i += 2) {
      String param = args[i].toLowerCase();
      Label_0_b:
      {
        if (param.equals(PASSWORD_FLAG)) {
          password = args[i + ONE];
          if (!controlFlag) {
            break Label_0_b;
          }
        }
        if (!param.equals(FILE_FLAG)) {
          printUsage(out);
          return false;
        }
        keyStore = args[i + ONE];
        if (controlFlag) {
          printUsage(out);
          return false;
        }
      }
      if (controlFlag) {
        break Label_0;
      }
    }

    boolean passedMake = false;
    if (password != null && keyStore != null) {
      if (!FileHelper.exists(keyStore)) {
        out.println(messages[22] + keyStore);
        return passedMake;
      }
      try {
        passedMake = KeyStoreSecretKey.isKeyValid(keyStore, password
            .toCharArray());
        out.println(messages[23] + keyStore);
      } catch (IOException e1) {
        out.println(messages[21] + keyStore + messages[9]);
        return false;
      } catch (GeneralSecurityException e) {
        out.println(messages[16] + keyStore + messages[6]);
        return false;
      }
      
      if (passedMake) {
        out.println(messages[21] + keyStore + messages[13]);
      } else {
        out.println(messages[21] + keyStore + messages[9]);
      }
      return passedMake;
    }
    printUsage(out);
    return passedMake;
  }

  // generate a secret and put it into a keystore
  static boolean create(String[] args, PrintStream out) {
    boolean controlFlag = AgentFlags.controlFlag != 0;
    if (args.length != 5) {
      printUsage(out);
      return false;
    }
    String password = null;
    String keyStore = null;
    Label_0:
    for (int i = ONE; i < args.length; i += 2) {
      String param = args[i].toLowerCase();
      Label_0_b:
      {
        if (param.equals(PASSWORD_FLAG)) {
          password = args[i + ONE];
          if (!controlFlag) {
            break Label_0_b;
          }
        }
        if (!param.equals(FILE_FLAG)) {
          printUsage(out);
          return false;
        }
        keyStore = args[i + ONE];
        if (controlFlag) {
          printUsage(out);
          return false;
        }
      }
      if (controlFlag) {
        break Label_0;
      }
    }

    boolean passedMake = false;
    if (password != null && keyStore != null) {
      if (FileHelper.exists(keyStore)) {
        out.println(messages[18] + keyStore);
        return false;
      }
      KeyStore store = null;
      try {
        store = KeyStoreSecretKey.createKeyStore(password.toCharArray());
      } catch (GeneralSecurityException e) {
        out.println(messages[10] + e.getMessage());
        return false;
      }
      try {
        KeyStoreSecretKey.generateAndStoreKey(store, password.toCharArray());
      } catch (KeyStoreException e) {
        out.println(messages[11] + e.getMessage());
        return false;
      }
      try {
        passedMake = KeyStoreSecretKey.saveKeyStore(store, keyStore, password
            .toCharArray());
      } catch (IOException e) {
        out.println(messages[7] + keyStore + messages[14] + e.getMessage());
        return false;
      } catch (GeneralSecurityException e) {
        out.println(messages[7] + keyStore + messages[14] + e.getMessage());
        return false;
      }
      Label_1:
      {
        if (passedMake) {
          out.println(messages[17] + keyStore);
          if (!controlFlag) {
            break Label_1;
          }
        }
        out.println(messages[8] + keyStore);
      }
      // read the saved store back to check the key
      try {
        passedMake = KeyStoreSecretKey.isKeyValid(keyStore, password
            .toCharArray());
      } catch (IOException e1) {
        out.println(messages[12] + keyStore + messages[9]);
        return false;
      } catch (GeneralSecurityException e) {
        out.println(messages[16] + keyStore + messages[6]);
        return false;
      }
      if (passedMake) {
        out.println(messages[12] + keyStore + messages[13]);
      } else {
        out.println(messages[15] + keyStore + messages[9]);
      }
      return passedMake;
    }
    printUsage(out);
    return passedMake;
  }

  // encrypt data with the key from a keystore
  static boolean encrypt(String[] args, PrintStream out) {
    boolean controlFlag = AgentFlags.controlFlag != 0;
    if (args.length != 7) {
      printUsage(out);
      return false;
    }
    String password = null;
    String keyStore = null;
    String content = null;
    
    Label_0:
    for (int i = ONE; i < args.length; i += 2) {
      String param = args[i].toLowerCase();
      Label_0_b:
      {
        if (param.equals(PASSWORD_FLAG)) {
          password = args[i + ONE];
          if (!controlFlag) {
            break Label_0_b;
          }
        }
        if (param.equals(FILE_FLAG)) {
          keyStore = args[i + ONE];
          if (!controlFlag) {
            break Label_0_b;
          }
        }
        if (!param.equals(DATA_FLAG)) {
          printUsage(out);
          return false;
        }
        content = args[i + ONE];
        if (controlFlag) {
          printUsage(out);
          return false;
        }
      }
      if (controlFlag) {
        break Label_0;
      }
    }

    if (password != null && keyStore != null && content != null) {
      if (!FileHelper.exists(keyStore)) {
        out.println(messages[22] + keyStore);
        return false;
      }
      Cipher cipher = null;
      try {
        cipher = new CipherProvider().createCipher(keyStore, password);
      } catch (IOException e) {
        out.println(messages[25] + keyStore + messages[14] + e.getMessage());
        return false;
      } catch (GeneralSecurityException e) {
        out.println(messages[24] + keyStore + messages[14] + e.getMessage());
        return false;
      }
      String encrypted;
      try {
        encrypted = cipher.encrypt(content);
        if (!content.equals(cipher.decrypt(encrypted))) {
          out.println(messages[26]);
          return false;
        }
        out.println(encrypted);
        return true;
      } catch (CipherException e) {
        out.println(messages[19] + content + messages[14] + e.getMessage());
        return false;
      }
    }
    printUsage(out);
    return false;
  }
  
	// encode the data with the credential cipher and check that it decodes back
	static boolean hash(String[] args, PrintStream out) {
		boolean controlFlag = AgentFlags.controlFlag != 0;
		if (args.length != 3 && args.length != 4) {
			printUsage(out);
			return false;
		}
		String data = null;
		boolean plain = false;
		Label_1:
    for (int i = ONE; i < args.length; i++) {
			String param = args[i].toLowerCase();
			Label_1_b:
			{
				if (param.equals(DATA_FLAG)) {
					data = args[i + ONE];
					// Advance next iteration.
					i++;
					if (!controlFlag) {
						break Label_1_b;
					}
				}
				if (!param.equals(PLAIN_FLAG)) {
					printUsage(out);
					return false;
				}
				plain = true;
				if (args.length != 4) {
					printUsage(out);
					return false;
				}
			}
			if (controlFlag) {
        break Label_1;
      }}
		if (data == null) {
			printUsage(out);
			return false;
		}
		try {
			String encrypted = CredentialCipher.encrypt(data, plain);
			if (!data.equals(CredentialCipher.decrypt(encrypted))) {
        out.println(messages[20]);
				return false;
			}
			out.println(encrypted);
			return true;
		} catch (CredentialException e) {
			out.println(messages[19] + data + messages[14] + e.getMessage());
			return false;
		}
	}

  public static void main(String[] args) {
    boolean controlFlag = AgentFlags.controlFlag != 0;
    PrintStream out = System.out;
    if (args.length < ONE + ONE) {
      printUsage(out);
      System.exit(ONE);
      return;
    }
    boolean status = false;
    String command = args[ZERO].toLowerCase();
    if (command.equals(VERIFY)) {
      status = verify(args, out);
      if (!controlFlag)
        System.exit(status ? ZERO : ONE);
    }
    if (command.equals(CREATE)) {
      status = create(args, out);
      if (!controlFlag)
        System.exit(status ? ZERO : ONE);
    }
    if (command.equals(ENCRYPT)) {
      status = encrypt(args, out);
      if (!controlFlag)
        System.exit(status ? ZERO : ONE);
    }
    if (command.equals(HASH)) {
      status = hash(args, out);
      if (controlFlag)
        printUsage(out);
    } else {
      printUsage(out);
    }
    System.exit(status ? ZERO : ONE);
  }

	static {
		String encoded = "";
		int state = 26;
		String[] strings = new String[27];
		int index = 0;
		String[] target = strings;
		String decoded;
		String create = null;
		String dataFlag = null;
		String fileFlag = null;
		String hash = null;
		String plainFlag = null;
		String verify = null;
		String encrypt = null;
		String passwordFlag = null;
		decode:
		for (;;) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char ch = chars[pos];
				int key = 0;
				switch (pos % 5) {
				default:
					key = 14;
					break;
				case 1:
					key = 115;
					break;
				case 3:
					key = 54;
					break;
				case 2:
					key = 78;
					break;
				case 0:
					key = 68;
					break;
				}
				chars[pos] = (char) (ch ^ key);
			}
			decoded = new String(chars).intern();
			switch (state) {
			case 26:
				create = decoded;
				encoded = "";
				state = 27;
				break;
			case 27:
				dataFlag = decoded;
				encoded = "";
				state = 28;
				break;
			case 28:
				fileFlag = decoded;
				encoded = "";
				state = 29;
				break;
			case 29:
				hash = decoded;
				encoded = "";
				state = 30;
				break;
			case 30:
				plainFlag = decoded;
				encoded = "";
				state = 31;
				break;
			case 31:
				verify = decoded;
				encoded = "";
				state = 32;
				break;
			case 32:
				encrypt = decoded;
				encoded = "";
				state = 33;
				break;
			case 33:
				passwordFlag = decoded;
				encoded = "";
				state = -1;
				break;
			case 0:
				target[index] = decoded;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = decoded;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				target[index] = decoded;
				index = 4;
				encoded = "";
				state = 3;
				break;
			case 3:
				target[index] = decoded;
				index = 5;
				encoded = "";
				state = 4;
				break;
			case 4:
				target[index] = decoded;
				index = 6;
				encoded = "";
				state = 5;
				break;
			case 5:
				target[index] = decoded;
				index = 7;
				encoded = "";
				state = 6;
				break;
			case 6:
				target[index] = decoded;
				index = 8;
				encoded = "";
				state = 7;
				break;
			case 7:
				target[index] = decoded;
				index = 9;
				encoded = "";
				state = 8;
				break;
			case 8:
				target[index] = decoded;
				index = 10;
				encoded = "";
				state = 9;
				break;
			case 9:
				target[index] = decoded;
				index = 11;
				encoded = "";
				state = 10;
				break;
			case 10:
				target[index] = decoded;
				index = 12;
				encoded = "";
				state = 11;
				break;
			case 11:
				target[index] = decoded;
				index = 13;
				encoded = "";
				state = 12;
				break;
			case 12:
				target[index] = decoded;
				index = 14;
				encoded = "";
				state = 13;
				break;
			case 13:
				target[index] = decoded;
				index = 15;
				encoded = "";
				state = 14;
				break;
			case 14:
				target[index] = decoded;
				index = 16;
				encoded = "";
				state = 15;
				break;
			case 15:
				target[index] = decoded;
				index = 17;
				encoded = "";
				state = 16;
				break;
			case 16:
				target[index] = decoded;
				index = 18;
				encoded = "";
				state = 17;
				break;
			case 17:
				target[index] = decoded;
				index = 19;
				encoded = "";
				state = 18;
				break;
			case 18:
				target[index] = decoded;
				index = 20;
				encoded = "";
				state = 19;
				break;
			case 19:
				target[index] = decoded;
				index = 21;
				encoded = "";
				state = 20;
				break;
			case 20:
				target[index] = decoded;
				index = 22;
				encoded = "";
				state = 21;
				break;
			case 21:
				target[index] = decoded;
				index = 23;
				encoded = "";
				state = 22;
				break;
			case 22:
				target[index] = decoded;
				index = 24;
				encoded = "";
				state = 23;
				break;
			case 23:
				target[index] = decoded;
				index = 25;
				encoded = "";
				state = 24;
				break;
			case 24:
				target[index] = decoded;
				index = 26;
				encoded = "";
				state = 25;
				break;
			case 25:
				target[index] = decoded;
				break decode;
			default:
				target[index] = decoded;
				target = strings;
				index = 1;
				encoded = "";
				state = 0;
			}
		}
		messages = strings;
		CREATE = create;
		DATA_FLAG = dataFlag;
		FILE_FLAG = fileFlag;
		HASH = hash;
		PLAIN_FLAG = plainFlag;
		VERIFY = verify;
		ENCRYPT = encrypt;
		PASSWORD_FLAG = passwordFlag;
	}
}
