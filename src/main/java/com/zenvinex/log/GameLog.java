package com.zenvinex.log;

/**
 * Game logger
 */
public final class GameLog
	{
	/** True when debug logging is enabled */
	public static boolean debugEnabled = false;
	/** Log buffer */
	private static StringBuffer buffer = new StringBuffer ();
	/**
	 * Clears buffer
	 */
	public static void clear ()
		{
		// Replaces the buffer rather than truncating it.
		buffer = new StringBuffer ();
		}
	/**
	 * Appends text to the buffer
	 * @param text Text to append
	 */
	public static void append (String text)
		{
		buffer.append (text); buffer.append ("\n");
		}
	/**
	 * Generates a log file with given suffix
	 * @param suffix Suffix for file name
	 */
	public static void flush (String suffix)
		{
		// The buffer is not cleared after writing; call clear() to start a new log. Nothing is
		// written when storage is unavailable.
		CrashLog.writeFile ("GPLOG_" + suffix + "_" + System.currentTimeMillis () + ".txt", buffer.toString ());
		}
	}
