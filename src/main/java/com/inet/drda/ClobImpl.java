/*
 * Lets code in this package create a CLOB over a char array.
 */
package com.inet.drda;

public class ClobImpl extends CharArrayClob
{
ClobImpl(char[] buf)
{
    super(buf);
}
}
