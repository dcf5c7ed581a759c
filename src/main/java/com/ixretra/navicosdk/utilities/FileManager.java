/*
 * Static helpers for creating, copying and reading files, raw resources and assets. The open
 * methods return readers that the caller owns. readAllContent consumes such a reader and closes
 * it, while readFile reads raw bytes into a String.
 */
package com.ixretra.navicosdk.utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.channels.FileChannel;

public class FileManager{
	
	/**
	 * Parent directories are created first because createNewFile needs them; an existing file is
	 * left as it is, not emptied.
	 */
	public static void createFile(File file) throws IOException {
		File parentDir = file.getParentFile();
		if (parentDir != null && !parentDir.exists())
			parentDir.mkdirs();
		if (!file.exists())
			file.createNewFile();
	}
	
	public static void copyFile(File sourceFile, File destFile) throws IOException {
	    FileChannel source = null;
	    FileChannel destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        // FileOutputStream creates or truncates the destination, so its old contents are
	        // replaced.
	        destination = new FileOutputStream(destFile).getChannel();
	        source.transferTo(0, source.size(), destination);
	    }
	    finally {
	        if(source != null) {
	            source.close();
	        }
	        if(destination != null) {
	            destination.close();
	        }
	    }
	}
	
	public static Reader openReaderToRawResource(Context context, int resourceId) {
		InputStream is = context.getResources().openRawResource(resourceId);
		return new InputStreamReader(is);
	}
	
	public static Reader openReaderToFile(File file) throws FileNotFoundException {
		return new FileReader(file);
	}
	
	public static Reader openReaderToAsset(Context context, String fileName) throws IOException {
		InputStream is = context.getAssets().open(fileName);
		return new InputStreamReader(is);
	}	
	
	public static String readAllContent(Reader inReader) throws IOException {
		StringBuilder content = new StringBuilder();
		BufferedReader reader = new BufferedReader(inReader);
		String aLine;
		try {
			// readLine strips each terminator and a '\n' is appended instead, so "a\r\nb" becomes
			// "a\nb\n".
			while ((aLine = reader.readLine()) != null) {
				content.append(aLine);
				content.append('\n');
			}
		} finally {
			reader.close();
		}
		return (content.toString());
	}

	/**
	 * Reading a File into a String
	 *
	 * @return the file content, or an empty string if nothing could be read.
	 */
	public static String readFile(File selectFile) throws IOException {
		// The buffer is sized from the file length and filled by one read call.
		int len = (int)selectFile.length();
		byte[] buf = new byte[len];
		FileInputStream fis = new FileInputStream(selectFile);
		int total_read;
		try {
			total_read = fis.read(buf);
		} finally {
			fis.close();
		}
		// A zero-length file gives a read of 0 and so the empty string; bytes are decoded with the
		// platform default charset.
		if (total_read >0) {
			return new String(buf);
		} else {
			return "";
		}
	}
}
