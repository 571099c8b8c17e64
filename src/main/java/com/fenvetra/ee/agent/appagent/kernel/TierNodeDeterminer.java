package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.IAppTierNodeDeterminer;
import com.fenvetra.ee.agent.appagent.ModifiedClassDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassBytesGenerator;
import com.fenvetra.ee.agent.resolver.ControllerConfigFileResolver;
import com.fenvetra.ee.agent.resolver.ControllerConfigResolver;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TierNodeDeterminer
        implements IAppTierNodeDeterminer
{
    private static final int minimumJavaAgentVersion;
    private ControllerConfigResolver configResolver;
    private static final String[] strings;

    static
    {
        strings = new String[]{
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))
        };

        String tierStr = decodeString(encodeChars(""));
        minimumJavaAgentVersion = parseVersion(tierStr);
    }

    public void setControllerConfigFile(String controllerConfigFile)
    {
        this.configResolver = new ControllerConfigFileResolver(new ResolverLogger(null), controllerConfigFile);
    }

    public String[] getAppTierNode()
    {
        String[] appTier = null;
        this.configResolver.run();
        if (this.configResolver.isResolved())
        {
            IdentityListener identityListener = this.configResolver.getIdentity();
            appTier = new String[3];
            appTier[0] = identityListener.getApplicationName();
            appTier[1] = identityListener.getTierName();
            appTier[2] = identityListener.getNodeName();
        }
        return appTier;
    }

    public boolean isCompatibleWithJavaAgent(String jaVersionStr)
    {
        boolean response = false;
        try
        {
            int jaVersion = parseVersion(jaVersionStr);
            response = jaVersion >= minimumJavaAgentVersion;
        }
        catch (NumberFormatException e)
        {
            new ResolverLogger(null).error(String.format(strings[1], new Object[]{jaVersionStr}));
        }
        return response;
    }

    private static int parseVersion(String versionStr)
            throws NumberFormatException
    {
        int retValue = 0;
        String[] version = versionStr.split(strings[0]);
        for (int i = 0; i < 4; i++)
        {
            int partValue = 0;
            if (version.length >= i + 1) {
                partValue = Integer.parseInt(version[i]);
            }
            retValue <<= 8;
            retValue |= partValue;
        }
        return retValue;
    }

    public Object executeGenericFunction(String key, Object... args)
            throws UnsupportedOperationException
    {
        if (key.equals(strings[2]))
        {
            return Boolean.valueOf(false);
        }
        if (key.equals(strings[4]))
        {
            return null;
        }
        if (key.equals(strings[3]))
        {
            this.configResolver = new ControllerConfigFileResolver(new ResolverLogger(null), (String[])args);
            return null;
        }
        throw new UnsupportedOperationException();
    }

    public boolean supportsBootstrapClassPath()
    {
        return true;
    }

    public Collection<ModifiedClassDefinition> getModifiedClassDefinitions()
    {
        boolean stopAfterFirst = AgentFlags.singlePass;

        List customizedBytes = new ArrayList();
        Map classNameToClassMap = JavaAgent.getModifiedClasses();

        ClassLoader cl = getClass().getClassLoader();
        for (Map.Entry entry : (Set<Map.Entry>)classNameToClassMap.entrySet())
        {
            byte[] bytes = ClassBytesGenerator.forClass(((String)entry.getKey()).replace('.', '/'), (Class)entry.getValue()).generate(cl);
            customizedBytes.add(new ModifiedClassDefinition((String)entry.getKey(), bytes));
            if (stopAfterFirst) {
                break;
            }
        }
        return customizedBytes;
    }

    public boolean supportsDottedJavaAgentVersion()
    {
        return true;
    }

    private static char[] encodeChars(String source) {
        char chars[] = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 36);
        }
        return chars;
    }
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            switch (i % 5) {
                case 0: source[i] = (char) (source[i] ^ 53); break;
                case 1: source[i] = (char) (source[i] ^ 4); break;
                case 2: source[i] = (char) (source[i] ^ 83); break;
                case 3: source[i] = (char) (source[i] ^ 103); break;
                default: source[i] = (char) (source[i] ^ 36); break;
            }
        }
        return new String(source).intern();
    }
}
