package com.inet.drda;

/**
 * Wraps the given char array as a CharArrayClob with no added behavior.
 */
public class CharStream extends CharArrayClob
{
CharStream(char[] buf)
{
    super(buf);
}
}
