/*
 * Writes text files to a fixed directory on external storage and turns a throwable into a crash
 * report. reportCrash builds one string from the throwable, its stack frames and every environment
 * variable, then saves it through writeFile under a timestamped name. Finally it rethrows the
 * throwable wrapped in a RuntimeException.
 */
package com.zenvinex.log;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Set;

public final class CrashLog
	{
	public CrashLog ()
		{
		;
		}
	public static void writeFile (String path, String content)
		{
		// If external storage is not mounted, nothing is written and the method returns silently.
		if (Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState ()))
			{
			File dir = Environment.getExternalStorageDirectory ();
			File directory = new File (dir, "/Android/data/com.examplestudio.aliens/files");
			// The result of mkdirs is not checked; if the directory is still missing, opening the
			// stream throws FileNotFoundException, which is swallowed below.
			directory.mkdirs ();
			File file = new File (directory, path);
			try
				{
				// FileOutputStream truncates any existing file that has the same name.
				PrintStream out = new PrintStream (new FileOutputStream (file));
				out.print (content);
				out.close ();
				}
			catch (FileNotFoundException e)
				{
				;
				}
			catch (IOException e)
				{
				;
				}
			}
		}
	public static final void reportCrash (Throwable t)
		{
		StringBuffer report = new StringBuffer ();
		report.append (t.toString ());

		StackTraceElement[] frames = t.getStackTrace ();

		for (int i = 0; i < frames.length; i++)
			{
			report.append (frames[i].toString ());
			report.append ("\n");
			}

		Set keyset = System.getenv ().keySet ();

		for (Iterator i = keyset.iterator (); i.hasNext ();)
			{
			String name = (String)i.next ();
			String value = System.getenv (name);

			report.append (name + ":" + value);
			report.append ("\n");
			}

		// The name has the form EX_ plus the current time in milliseconds plus .txt, so each crash
		// gets its own file.
		writeFile ("EX_" + System.currentTimeMillis () + ".txt", report.toString ());

		RuntimeException ex = new RuntimeException ("Please submit bugreport to Example Studio", t);

		// Because of this throw, reportCrash never returns normally.
		throw ex;
		}
	}
