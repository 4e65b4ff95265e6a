/*
 * Stores and finds app files by name in one of two roots. The first is the app's cache folder
 * under Android/data on external storage, used when that storage is mounted writable. Otherwise it
 * is the app's internal files directory, used if the /data partition has more than 1000 MiB free.
 * Both checks run once in the constructor of the lazily created shared instance. Images live in an
 * iruleimages subfolder of the chosen root and other files in the root itself. Every successful
 * lookup, load or save records the file's Uri in a map keyed by the lowercased name, and later
 * reads open that cached Uri through the ContentResolver instead of rebuilding the path.
 */
package com.melvirex.datamanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.melvirex.utils.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentHashMap;

public class FileManager implements FileInterface{

	private final String TAG = "IRULE_FILES";
	public static FileManager fileMgrInst = null;
	/**
	 * Lowercased file name to file Uri. It is a concurrent map because getFileStream and
	 * getFileStreamasString read and fill it without holding the object lock that the other public
	 * methods take.
	 */
	private ConcurrentHashMap<String, Uri> fileList = null;
	private Context context = null;

	public static final String FILE_TYPE_IMAGE = "image";
	public static final String FILE_TYPE_XML = "xml";
	
	/**
	 * Both storage flags are fixed at construction, so a card mounted or space freed later is not
	 * seen by this instance.
	 */
	private boolean isSDAvailable = false;
	private boolean isInternalMediaisEnough = false;

	private FileManager()
	{
		context = Utility.getAppContext();
		fileList = new ConcurrentHashMap<String, Uri>();
		isSDAvailable = isSDAvailable();
		isInternalMediaisEnough = testInternalMediaStorageEnough();
	}
	
	
	/**
	 * Creates the instance on first call; that creation samples storage state and free space,
	 * which decide the storage root for as long as this instance is used.
	 */
	public static FileManager getFileManger()
	{

		if(fileMgrInst == null)
			fileMgrInst = new FileManager();
		return fileMgrInst;
	}

	/**
	 * Only a fully mounted state counts; read-only media is treated like no media, since files
	 * must also be written there.
	 */
	private boolean isSDAvailable() {
		boolean isAvaiable = false;
		String sdState = android.os.Environment.getExternalStorageState();
		if(android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
			isAvaiable = true;
		}
		else if(android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdState)) {
			isAvaiable = false;
		}
		else {
			isAvaiable = false;
		}
		return isAvaiable;
	}
	
	//to all files in internal Storage and external deleiver true else false
	@Override
	public synchronized boolean isFileExist(String name, String fileType)
	{
		Uri fileUri = null;
		
		if((name != null) && (fileType != null))
		{
			// A cached name answers true without touching the disk. Keys are lowercased, so
			// "Logo.PNG" and "logo.png" share one entry even though the disk path keeps the case
			// it was given.
			if(fileList.containsKey(name.toLowerCase()))
				return true;

			if(fileType.equalsIgnoreCase(FILE_TYPE_IMAGE))
			{
				if(isSDAvailable){
					File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
											   +	File.separator	
											   + 	"Android" 
											   // Get the app name path
											   + 	File.separator
											   +	"data"
										       + 	File.separator
										       +	"com.melvirex.activity"
										       +	File.separator 
										       + 	"cache" 
											   + 	File.separator
											   + 	"iruleimages"
											   + 	File.separator
											   + 	name);
					// A zero-length file counts as absent. When external storage is mounted, a
					// miss returns false at once and the internal directory is never checked.
					if(sdImageMainDirectory.exists() && sdImageMainDirectory.length() != 0){
						fileUri = Uri.fromFile(sdImageMainDirectory);
						fileList.put(name.toLowerCase(), fileUri);
						return true;
					}
					else
						return false;	
				}
				else if(isInternalMediaisEnough){
					File sdImageMainDirectory = Utility.getAppContext().getFilesDir();
					sdImageMainDirectory = new File( sdImageMainDirectory.getAbsolutePath()
							   +	File.separator	
							   + 	"iruleimages");
					File dataFile = new File(sdImageMainDirectory.getAbsolutePath()  + File.separator + name);
					if(dataFile.exists() && dataFile.length() != 0){
						fileUri = Uri.fromFile(dataFile);
						fileList.put(name.toLowerCase(), fileUri);
						return true;
					}
				}
			}

			// Any type other than image or xml falls through to the final false.
			if(fileType.equalsIgnoreCase(FILE_TYPE_XML))
			{
				if(isSDAvailable){
					File sdMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" 
							// Get the app name path
							+ File.separator + "data" + File.separator 
							+ "com.melvirex.activity" + File.separator + "cache" + File.separator 
							+ name);
					if(sdMainDirectory.exists() && sdMainDirectory.length() != 0){
						fileUri = Uri.fromFile(sdMainDirectory);
						fileList.put(name.toLowerCase(), fileUri);
						return true;
					}
					else 
						return false;	
				}
				else if(isInternalMediaisEnough){
					File sdMainDirectory = Utility.getAppContext().getFilesDir();
					File dataFile = new File(sdMainDirectory.getAbsolutePath() + File.separator + name);
					if(dataFile.exists() && dataFile.length() != 0){
						fileUri = Uri.fromFile(dataFile);
						fileList.put(name.toLowerCase(), fileUri);
						return true;
					}
				}
			}

		}
		return false;
	}


	@Override
	public synchronized Uri getFileUri(String name)
	{
		return null;
	}
	
	@Override
	public InputStream getFileStream(String name, String fileType)
	{
		InputStream is = null;
		Uri updatePath = null;

		if(name != null)
		{
			// An uncached name is resolved by loadFileFromStorage, which also caches its Uri on
			// success. The caller owns and must close the returned stream; it is null when the
			// name is null, the file is missing or opening fails.
			updatePath = fileList.get(name.toLowerCase());
			if(updatePath == null)
			{
				is = loadFileFromStorage(name,fileType);
			}
			else
			{
				ContentResolver conRes = context.getContentResolver();
				if(conRes != null)
				{
					try {
						is = conRes.openInputStream(updatePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return is;
	}
	
	
	@Override
	public String getFileStreamasString(String name, String fileType)
	{
		Uri updatePath = null;
		InputStream is = null;
		String strResponse = null;

		if(name != null)
		{
			updatePath = fileList.get(name.toLowerCase());
			if(updatePath != null)
			{
				ContentResolver conRes = context.getContentResolver();
				if(conRes != null)
				{
					try {
						is = conRes.openInputStream(updatePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				is = loadFileFromStorage(name, fileType);
			}
		}

		if(is != null)
		{
			String data = null;
			BufferedReader br = null;

			try
			{
				// readLine drops line endings and each line gets "\n" back, so "a\r\nb" becomes
				// "a\nb\n". An empty file yields "", and a missing file leaves the result null.
				br = new BufferedReader(new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				while ((data = br.readLine()) != null)
				{
					sb.append(data + "\n");
				}

				strResponse = sb.toString();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				try {
					br.close();
					is.close();
				}catch(IOException e){
					e.printStackTrace();
				}

			}
		}

		return strResponse;

	}
	
	
	//to load Files from Storage
	private InputStream loadFileFromStorage(String name, String fileType )
	{
		
		// Unlike isFileExist, a zero-length file loads here. The directory must already exist
		// before a file path is built; on any failure the result is null.
		InputStream is = null;
		Uri fileUri = null;
		File sdMainDirectory = null;
		File dataFile = null;
		
		try
		{
			if(fileType != null){
				if(fileType.equalsIgnoreCase(FILE_TYPE_XML)){
					if(isSDAvailable){
						sdMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" 
								// Get the app name path
								+ File.separator + "data" + File.separator 
								+ "com.melvirex.activity" + File.separator + "cache" 
								);
					}
					else if(isInternalMediaisEnough){
						sdMainDirectory = Utility.getAppContext().getFilesDir();
					}
				}// fileType xml
				if(fileType.equalsIgnoreCase(FILE_TYPE_IMAGE)){
					if(isSDAvailable){
						sdMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
								+	File.separator	
								+ 	"Android" 
								// Get the app name path
								+ 	File.separator
								+	"data"
								+ 	File.separator
								+	"com.melvirex.activity"
								+	File.separator 
								+ 	"cache" 
								+ 	File.separator 
								+ 	"iruleimages");
					}
					else if(isInternalMediaisEnough){
						sdMainDirectory = Utility.getAppContext().getFilesDir();
						sdMainDirectory = new File( sdMainDirectory.getAbsolutePath()
								   +	File.separator	
								   + 	"iruleimages");
					}

				}// fileType imagefile
			}

			// Types other than xml or image leave the directory null, so nothing is opened.
			if(sdMainDirectory != null){
				if(sdMainDirectory.exists()){
					dataFile = new File(sdMainDirectory.getAbsolutePath() + File.separator + name);
				}
			}
			
			if(dataFile != null){
				if(dataFile.exists()){
					fileUri = Uri.fromFile(dataFile);
					is = context.getContentResolver().openInputStream(fileUri);
				}
			}
			if(fileUri != null){
				// The Uri is cached only after the stream opened, and an existing entry is not
				// replaced.
				if(!fileList.containsKey(name.toLowerCase()))
					fileList.put(name.toLowerCase(), fileUri);
			}
		}
		catch (FileNotFoundException notFoundError) {
			notFoundError.printStackTrace();
			is=null;
		}
		catch (Exception error) {
			error.printStackTrace();
			is=null;
		}

		return is;
	}
	
	//used to write contents to File
	@Override
	public synchronized boolean saveFile(byte[] data,String name, String fileType)
	{
		FileOutputStream fout = null;
		Uri fileUri = null;
		File sdMainDirectory = null;
		File dataFile = null;
		
		
		try
		{
			// Every type other than image is saved in the root folder, as xml is. With neither
			// storage usable the method returns false before any file is made.
			if((name != null) && (fileType != null))
			{	

				if(fileType.equalsIgnoreCase(FILE_TYPE_IMAGE)){
					if(isSDAvailable){
						sdMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" 
								+ File.separator + "data" + File.separator 
								+ "com.melvirex.activity" + File.separator + "cache" 
								+ File.separator + "iruleimages" + File.separator 
								);
						sdMainDirectory.mkdirs();
						dataFile = new File(sdMainDirectory.getAbsolutePath() + File.separator + name);
					}
					else if(isInternalMediaisEnough){
						sdMainDirectory = Utility.getAppContext().getFilesDir();
						// Get the app name path
						sdMainDirectory = new File( sdMainDirectory.getAbsolutePath()
								   +	File.separator	
								   + 	"iruleimages");
						sdMainDirectory.mkdirs();
						dataFile = new File(sdMainDirectory.getAbsolutePath() + File.separator + name);
					}
					else
						return false;
				}//image file
				else{
					if(isSDAvailable){
						// Get the app name path
						sdMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" 
								+ File.separator + "data" + File.separator 
								+ "com.melvirex.activity" + File.separator + "cache");
						sdMainDirectory.mkdirs();
						dataFile = new File(sdMainDirectory.getAbsolutePath()  + File.separator + name);
					}
					else if(isInternalMediaisEnough){
						sdMainDirectory = Utility.getAppContext().getFilesDir();
						dataFile = new File(sdMainDirectory.getAbsolutePath()  + File.separator + name);
					}
					else
						return false;
				}
			}

			if(dataFile != null){

				// An existing file is reused; FileOutputStream below then truncates it, so old
				// contents never survive a save.
				if(!(dataFile.exists()))
					dataFile.createNewFile();
				fileUri = Uri.fromFile(dataFile);
			}

		}
		catch (FileNotFoundException notFoundError) {
			notFoundError.printStackTrace();
			
		}
		catch (IOException ioError) {
			ioError.printStackTrace();
			fileUri = null;
		}
		catch (Exception error) {
			error.printStackTrace();
			fileUri = null;
		}

		// fileUri is set only once the target file exists, so a failed directory or file creation
		// ends in false without writing.
		if(fileUri != null)
		{
			try
			{
				fout = new FileOutputStream(dataFile);
				FileChannel outChannel = fout.getChannel();
				// A null data array makes wrap throw, which the generic catch turns into false.
				ByteBuffer buffer = ByteBuffer.wrap(data);
				outChannel.write(buffer);
			}
			catch(UnsupportedEncodingException encodingErr)
			{
				encodingErr.printStackTrace();
				return false;
			}
			catch (IOException ioError) {
				ioError.printStackTrace();
				return false;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
			finally
			{
				if(fout != null)
				{
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			// The name is cached only after a successful write; an entry already present keeps its
			// Uri.
			if(!fileList.containsKey(name.toLowerCase()))
				fileList.put(name.toLowerCase(), fileUri);
			return true;
		}

		return false;
	}
	
	
	/**
	 * No file type is taken: the file always goes in the root folder, never the image subfolder.
	 * On internal storage no mkdirs is needed because getFilesDir returns the app's files
	 * directory. The caller owns and must close the returned stream.
	 */
	@Override
	public OutputStream getFileStreamtoWrite(String name)
	{
		Uri fileUri = null;
		OutputStream os = null;
		File sdMainDirectory = null;
		File dataFile = null;

		try
		{
			if(name != null)
			{
				if(isSDAvailable){
					// Get the app name path
					sdMainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" 
							+ File.separator + "data" + File.separator 
							+ "com.melvirex.activity" + File.separator + "cache" 
							);
					sdMainDirectory.mkdirs();
					dataFile = new File(sdMainDirectory.getAbsolutePath()  + File.separator + name);
				}
				else if(isInternalMediaisEnough){
					sdMainDirectory = Utility.getAppContext().getFilesDir();
					// Get the app name path
					dataFile = new File(sdMainDirectory.getAbsolutePath()  + File.separator + name);
				}
				else
					return null;
			}

			if(dataFile != null){

				if(!(dataFile.exists()))
					dataFile.createNewFile();
				fileUri = Uri.fromFile(dataFile);

				// The file is created before this call, so opening it for output does not depend
				// on it already existing. "wt" truncates: plain "w" leaves a longer old file's tail.
				os = context.getContentResolver().openOutputStream(fileUri, "wt");

			}

		}
		catch (FileNotFoundException notFoundError) {
			notFoundError.printStackTrace();
			os=null;
		}
		catch (IOException ioError) {
			ioError.printStackTrace();
			fileUri = null;
		}
		catch (Exception error) {
			error.printStackTrace();
			fileUri = null;
		}

		if(fileUri != null)
		{
			// The Uri is cached even if opening the stream failed after the file was created,
			// since that failure only clears os.
			if(!fileList.containsKey(name.toLowerCase()))
				fileList.put(name.toLowerCase(), fileUri);
		}
		return os;
	}

	//test internal Storage is Enough
	private boolean testInternalMediaStorageEnough(){
		try{
			File path = new File("/data");
			StatFs stat = new StatFs(path.getPath()); 
			@SuppressWarnings("deprecation")
			long blockSize = stat.getBlockSize();
			@SuppressWarnings("deprecation")
			long availableBlocks = stat.getAvailableBlocks(); 
			// Free bytes are converted to MiB, e.g. 300000 free blocks of 4096 bytes give
			// 1228800000 / 1048576 = 1171 MiB, above 1000, so true. Any failure reading the
			// partition counts as not enough.
			long availMemory = ((availableBlocks * blockSize)/(1024*1024));
			long MINIMUM_REQUIRED_MEMORY = 1000; 

			if(availMemory > MINIMUM_REQUIRED_MEMORY)
				return true;
			else
				return false; 
		}catch(Exception e){

		}
		return false;
	}

}
