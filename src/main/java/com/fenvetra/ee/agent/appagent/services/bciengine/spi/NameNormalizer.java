package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Puts a class or method name in one form: dotted, without surrounding blanks. */
public class NameNormalizer
{
    public static String normalize(String name)
    {
        return name == null ? null : name.trim().replace('/', '.');
    }
}
