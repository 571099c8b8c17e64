package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class JmsReflectionInfo
{
    private static Logger logger;

    private static volatile boolean enabled;
    private static volatile boolean fallbackTried;

	private static final String[] strings =
	{
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
	};

    static
    {
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
        enabled = true;
        fallbackTried = false;
    }

    private JmsReflectionInfo()
    {
        // Do nothing
    }

    /**
     * Invokes a static method on a class looked up through the given loader.
     *
     * @param loader    the enclosing classloader.
     * @return          the result as a string, or an empty string on failure.
     */
    public static String getLoaderVersion(ClassLoader loader)
    {
        try
        {
            return String.valueOf(
                ReflectionUtil.invokeStaticMethod(
                    strings[1], loader,
                    strings[3]));
        }
        catch (ReflectionException2 e)
        {
            if(!e.isIgnorable())
            {
                logger.warn(strings[4], e);
            }
        }

        return "";
    }

    /**
     * Invokes a static method on a class looked up through the given loader.
     *
     * @param loader    the enclosing classloader.
     * @return          the result as a string, or an empty string on failure.
     */
    public static String getLoaderVendor(ClassLoader loader)
    {
        try
        {
            return String.valueOf(
                ReflectionUtil.invokeStaticMethod(
                    strings[1], loader,
                    strings[0]));
        }
        catch (ReflectionException2 e)
        {
            if(!e.isIgnorable())
            {
                logger.error(strings[2], e);
            }
        }

        return "";
    }

    /**
     * Invokes a static method on a class looked up through the given loader.
     *
     * @param loader    the enclosing classloader.
     * @return          the result as a string, or an empty string on failure.
     */
    public static String getLoaderBuild(ClassLoader loader)
    {
        try
        {
            return String.valueOf(
                ReflectionUtil.invokeStaticMethod(
                    strings[1], loader,
                    strings[6]));
        }
        catch (ReflectionException2 e)
        {
            if(!e.isIgnorable())
            {
                logger.error(strings[5], e);
            }
        }

        return "";
    }

    /**
     * Get name of a destination info object.
     *
     * @param destinationInfo   the object to read the name from.
     * @return                  the name, or a default value if it cannot be read.
     */
    public static String resolveName(Object destinationInfo)
    {
        String name = null;

        if (enabled)
        {
            // Read the name from a field first, then fall back to a method.
            if(!fallbackTried)
            {
                name = readNameField(destinationInfo, name);
            }

            if (name == null)
            {
                fallbackTried = true;
                name = readNameMethod(destinationInfo, name);
            }
        }

        if (name == null)
        {
            enabled = false;
            name = strings[13];
        }

        if(logger.isDebugEnabled())
        {
            logger.debug(strings[14] + name);
        }
        return name;
    }

    private static String readNameField(Object destinationInfo, String name)
    {
        try
        {
            name = (String) ReflectionUtil.readField(destinationInfo, strings[9], true);
        }
        catch (ReflectionException2 ex)
        {
            if(!ex.isIgnorable())
            {
                logger.warn(strings[8] + destinationInfo.getClass() + strings[7] + ex);
            }
        }

        return name;
    }

    private static String readNameMethod(Object destinationInfo, String name)
    {
        try
        {
            name = (String) ReflectionUtil.invokeMethod(destinationInfo, strings[12]);
        }
        catch (ReflectionException2 ex)
        {
            if(!ex.isIgnorable())
            {
                logger.warn(strings[10] + destinationInfo.getClass() + strings[11] + ex);
            }

            // turn to no, once we have tried and failed, do not try again
            enabled = false;
        }
        return name;
    }

    private static char[] toXorChars(String paramString)
    {
        char[] _aryChrs = paramString.toCharArray();
        if (_aryChrs.length == 1)
        {
            _aryChrs[0] ^= 50;
            return _aryChrs;
        }
        return _aryChrs;
    }

    private static String fromXorChars(char[] _aryChrs)
    {
        int _nChrCnt = _aryChrs.length;
        for (int i = 0; i < _nChrCnt; i++)
        {
            int _nKey;
            switch (i % 5)
            {
                case 0:
                    _nKey = 22;
                    break;
                case 1:
                    _nKey = 110;
                    break;
                case 2:
                    _nKey = 41;
                    break;
                case 3:
                    _nKey = 53;
                    break;
                default:
                    _nKey = 50;
                    break;
            }
            _aryChrs[i] = ((char)(_aryChrs[i] ^ _nKey));
        }
        return new String(_aryChrs).intern();
    }
}
