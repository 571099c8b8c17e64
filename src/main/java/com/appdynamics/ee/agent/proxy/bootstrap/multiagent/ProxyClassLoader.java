package com.appdynamics.ee.agent.proxy.bootstrap.multiagent;

import com.fenvetra.ee.agent.appagent.services.multiagentmanager.IsolatedClassLoader;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.net.URL;

public class ProxyClassLoader extends IsolatedClassLoader
{
  static final String[] parentDelegatePatterns = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  static final String[] localOnlyPatterns = new String[0];

  public ProxyClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  // The class as the parent loader, by the usual delegation, finds it.
  private Class<?> loadFromParent(String name) throws ClassNotFoundException {
    return super.loadClass(name, false);
  }

  // Classes matching a parent pattern go to the parent first; all others are looked up locally before the parent.
  @Override
  protected Class<?> loadClass(String name, boolean resolve)
    throws ClassNotFoundException
  {
    boolean isDebug = AgentFlags.flowMode != 0;
    Class result = null;

    boolean isLocalOnly = false;
    String[] patterns = localOnlyPatterns; int count = patterns.length; for (int index = 0; index < count; index++) { String localPattern = patterns[index];
      if (name.matches(localPattern)) {
        isLocalOnly = true;
        if (!isDebug)
        {
          break;
        }
      }
      if (isDebug) {
        break;
      }
    }
    boolean isPreferParent = false;
    if (!isLocalOnly)
    {
      patterns = parentDelegatePatterns; count = patterns.length; for (int index = 0; index < count; index++) { String delegatePattern = patterns[index];
        if (name.matches(delegatePattern)) {
          isPreferParent = true;
          if (!isDebug)
          {
            break;
          }
        }
        if (isDebug) {
          break;
        }
      }
    }
    if (isPreferParent) {
      result = super.loadClass(name, resolve);
      if (!isDebug) {
        return result;
      }
    }
    result = findLoadedClass(name);
    if (result == null) {
      try {
        result = findClass(name);
      } catch (ClassNotFoundException e) {
        Class parentResult = null;
        try {
          parentResult = loadFromParent(name);
        }
        catch (ClassNotFoundException ex)
        {
          throw e;
        }
        result = parentResult;
      }
      if (resolve) {
        resolveClass(result);
      }
    }

    return result;
  }

  // Decodes an obfuscated string literal.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
