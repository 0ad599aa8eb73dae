/*
 * Checked exception; the no-argument form leaves the message null.
 */
package com.zenvinex.util;

public final class HashException extends Exception
{

    public HashException()
    {
    }

    public HashException(String s)
    {
        super(s);
    }
}
