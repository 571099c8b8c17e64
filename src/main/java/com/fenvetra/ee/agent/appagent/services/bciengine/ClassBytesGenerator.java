package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Reads the bytes of a class's class file (by its internal name) from a class loader. */
public class ClassBytesGenerator
{
    private final String internalName;
    private final Class<?> type;

    private ClassBytesGenerator(String internalName, Class<?> type)
    {
        this.internalName = internalName;
        this.type = type;
    }

    public static ClassBytesGenerator forClass(String internalName, Class<?> type)
    {
        return new ClassBytesGenerator(internalName, type);
    }

    /** The class file's bytes from this loader, else from the loader of the class given; null where none has it. */
    public byte[] generate(ClassLoader loader)
    {
        try
        {
            return read(loader);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] read(ClassLoader loader) throws IOException
    {
        String resource = internalName + ".class";
        InputStream in = loader != null ? loader.getResourceAsStream(resource) : null;
        if (in == null && type != null && type.getClassLoader() != null)
        {
            in = type.getClassLoader().getResourceAsStream(resource);
        }
        if (in == null)
        {
            return null;
        }
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
            {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
