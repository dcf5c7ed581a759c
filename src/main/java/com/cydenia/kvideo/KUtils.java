/*
 * Two static device helpers: one reports whether the screen size class is large or bigger, the
 * other dumps /proc/cpuinfo to the log and returns a fixed stream count.
 */
package com.cydenia.kvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class KUtils {

	private final static String TAG = "KUtils";
	
	/**
	 * Determines if we have large display screen
	 * @return
	 */
	static public boolean hasLargeDisplay(Context context)
	{
		int layout = context.getResources().getConfiguration().screenLayout;
		layout &= Configuration.SCREENLAYOUT_SIZE_MASK;
			
		// Size classes are ordered small < normal < large < xlarge, so large and xlarge give true
		// and an undefined size (0) gives false.
		return !(layout < Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
	
	static public int supportedVideoStreams()
	{
		ProcessBuilder cmd;
		String result="";
		Process process = null;
		
		try{
		    String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
		    cmd = new ProcessBuilder(args);

		    process = cmd.start();
		    InputStream in = process.getInputStream();
		    byte[] re = new byte[1024];
		    int count;
		    while((count = in.read(re)) != -1){
		        result = result + new String(re, 0, count);
		    }
		    in.close();
		} catch(IOException ex){
		    ex.printStackTrace();
		} finally {
		    // Ends the child and closes its streams, also when reading failed.
		    if (process != null) process.destroy();
		}
		Log.i(TAG, result);
		// The result doesn't depend on the cpuinfo text, which is only logged.
		return 1;
	}
}
