/*
 * FileInterface declares file access by name and folder: opening streams for reading and writing,
 * reading text, checking existence, resolving a Uri and saving raw bytes.
 */
package com.melvirex.datamanager;

import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

public interface FileInterface {
	
	 public abstract Uri getFileUri(String fileName);
     public abstract InputStream getFileStream(String fileName,String folder);
     public abstract String getFileStreamasString(String fileName,String folder);
     public abstract OutputStream getFileStreamtoWrite(String fileName);
     public abstract boolean isFileExist(String fileName,String folder);
	 public abstract boolean saveFile(byte[] data, String FileName,String Folder);

}
