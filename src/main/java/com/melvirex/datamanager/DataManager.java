/*
 * Loads model objects from XML with the Simple XML Persister, keeps them in an in-memory cache,
 * and writes them back to files through the shared FileManager. Each cache key is the model's
 * class name followed by its category id, so a class-name category "a.B" whose object reports id
 * "7" is stored under "a.B7", and under "a.B" when the id is null. getDataObjectModelById fills
 * the cache on a miss, getCopyofDataObjectModelById only copies what is already cached, and
 * writeDataObjectModelById can refresh an entry from supplied bytes before saving it. Failures are
 * printed and turned into null or false rather than thrown.
 */
package com.melvirex.datamanager;

import com.melvirex.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DataManager implements IRuleDataInterface {

	private FileManager fileMgr = null;
	/**
	 * Shared by every read and write method here; values are the parsed model instances
	 * themselves.
	 */
	private HashMap<String, Object> categoryObjectList = new HashMap<String, Object>();

	public DataManager()
	{
		// All DataManager instances use the same FileManager returned by this factory.
		fileMgr = FileManager.getFileManger();
	}
	
	public HashMap<String, Object> getCategoryObjectList()
	{
		// Hands out the live map, so callers' changes alter the cache directly.
		return categoryObjectList;
	}

	/**
	 * Stores under the caller's key as given, outside the class-name-plus-id scheme used
	 * elsewhere.
	 */
	public void setCategoryObjectList(String category, Object object) {
		this.categoryObjectList.put(category, object);
	}

	/**
	 * Initializes the specified category.
	 *
	 * @param category the category
	 * @return the implement object of category
	 */
	private Object initCategory(InputStream xml, String category) {
		Object returnObject = null;
		if (category != null && xml != null) {
			try {
				Serializer serializer = new Persister();
				@SuppressWarnings("rawtypes")
				Class classType = Class.forName(category);
				// The category class needs an accessible no-argument constructor; the instance
				// serves only to supply its class.
				Object object = classType.newInstance();
				// Non-strict reading lets the XML carry elements and attributes the class does not
				// map.
				returnObject = serializer.read(object.getClass(), xml, false);
				// getDeclaredMethod finds only a method declared on the class itself, so a class
				// that merely inherits getCategoryId fails here, and the object is then neither
				// cached nor returned.
				Method mtd = classType.getDeclaredMethod("getCategoryId"); //Name of the method
				String strReults = (String) mtd.invoke(returnObject, (Object[])null);
				// The id comes from the parsed object, not from any caller, so it decides the
				// cache key.
				if(strReults != null)
				{
					categoryObjectList.put(category+strReults, returnObject);
				}
				else
				{
					categoryObjectList.put(category, returnObject);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				returnObject = null;
			} catch (InstantiationException e) {
				e.printStackTrace();
				returnObject = null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				returnObject = null;
			} catch (Exception e) {
				e.printStackTrace();
				returnObject = null;
			}
		}


		// Null when either argument is null or any step throws.
		return returnObject;
	}

	/**
	 * This method will get the DataViewModel object from DataManager
	 * @param id
	 * @param category
	 * @return the implement object of category
	 */
	@Override
	public Object getDataObjectModelById(String id, String category, String fileName)
	{
		Object dataView = null;
		if(category != null)
		{
			String searchString= category;
			if(id != null)
			{
				searchString = category + id;
			}
			// A null id searches for the bare class name, matching objects whose getCategoryId
			// returned null.
			dataView = categoryObjectList.get(searchString);
			if(dataView == null)
			{
				InputStream xml = fileMgr.getFileStream(fileName, "xml");
				if(xml != null)
				{
					// The parsed object is returned even if its own id differs from the requested
					// one; it is then cached under its own id, so later lookups with the requested
					// id miss again and reread the file.
					dataView = this.initCategory(xml,category);
					try {
						xml.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// A cache hit returns the shared instance, so callers' changes are seen by later callers.
		return dataView;
	}

	/**
	 * This method will get the  Copy DataViewModel object from DataManager
	 * @param id
	 * @param category
	 * @return the implement object of category
	 */
	@Override
	public Object getCopyofDataObjectModelById(String id, String category, String fileName)
	{
		Object dataView = null;
		if(category != null)
		{
			String searchString= category;
			if(id != null)
			{
				searchString = category + id;
			}
			dataView = categoryObjectList.get(searchString);
			// Nothing is copied or read from file unless the object is already cached; otherwise
			// the result is null.
			if(dataView != null )
			{
				try {
					// A deep copy keeps the caller's changes out of the cached instance.
					dataView = Utility.DeepCopy.copy(dataView);

					// When copying yields null, a fresh object is parsed from the file text; it is
					// not added to the cache.
					if(dataView == null && category != null)
					{
						Serializer serializer = new Persister();
						String xmlString = fileMgr.getFileStreamasString(fileName, "xml");
						if(xmlString != null)
						{
							Reader xml = new StringReader(xmlString);
							@SuppressWarnings("rawtypes")
							Class classType = Class.forName(category);
							Object object = classType.newInstance();
							dataView = serializer.read(object.getClass(), xml, false);
						}
					}
				} catch (ClassNotFoundException e) {
					dataView = null;
					e.printStackTrace();
				} catch (InstantiationException e) {
					dataView = null;
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					dataView = null;
					e.printStackTrace();
				} catch (Exception e) {
					dataView = null;
					e.printStackTrace();
				}

			}
		}
		return dataView;
	}
	/**
	 * This method will write the DataViewModel object of the category to file,
	 * reloading it from the given stream when missing or when synching
	 * @param id
	 * @param category
	 */
	@Override
	public void writeDataObjectModelById(String id, String category, String fileName, byte[] Stream, boolean isSynch)
	{
		OutputStreamWriter osw = null;
		Object configobject = null;
		if(category != null)
		{
			try
			{
				String searchString= category;
				if(id != null)
				{
					searchString = category + id;
				}
				configobject = categoryObjectList.get(searchString);
				// With isSynch true the supplied bytes replace the cached entry even when one
				// exists.
				if(configobject == null || isSynch ==true)
				{
					if(Stream != null && Stream.length != 0)
					{
						InputStream xml = new ByteArrayInputStream(Stream);
						configobject =	initCategory(xml,category);
						// Reading back by the requested key means that if the parsed object's own
						// id differs, the previous entry or null is used instead of the newly
						// parsed object.
						configobject = categoryObjectList.get(searchString);
					}
				}
				if(configobject != null)
				{
					Serializer serializer = new Persister();
					OutputStream fOut = fileMgr.getFileStreamtoWrite(fileName);
					if(fOut != null)
					{
						osw = new OutputStreamWriter(fOut);
						// The whole object is serialized into the file; the writer uses the
						// platform default charset.
						serializer.write(configobject, osw);
						osw.flush();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
			finally
			{
				if(osw != null)
				{
					try {
						// Closing the writer also closes the file stream it wraps.
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
			}
		}
	}

	/**
	 * This method will over write the DataViewModel object to file
	 * @param dataViewModel
	 * @return false if the file does not exist or writing fails, true otherwise
	 */
	@Override
	public boolean overWriteDataObjectModelStream(Object dataViewModel, String fileName)
	{
		boolean value = false;
		OutputStreamWriter osw = null;
		OutputStream fOut = null;
		try {
			// A missing file yields false and nothing is written.
			if(fileMgr.isFileExist(fileName, "xml") == true)
			{
				if(dataViewModel != null )
				{	
					Serializer serializer = new Persister();
					fOut = fileMgr.getFileStreamtoWrite(fileName);
					if(fOut != null)
					{
						osw = new OutputStreamWriter(fOut);
						serializer.write(dataViewModel, osw);
						osw.flush();
					}
				}
				// True is also returned when the model is null or no output stream was obtained,
				// although nothing was written then.
				value =true;
			}
		} catch (Exception e) {
			value = false;
			e.printStackTrace();
		}
		finally
		{
			// Streams are closed only if a writer was created.
			if(osw != null)
			{
				try {
					osw.close();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}
		return value;
	}

	/**
	 * This method will get the DataViewModel object Stream from DataManager
	 * @param dataViewModel
	 * @return the xml stream
	 */
	@Override
	public String getObjectModelasStream(Object dataViewModel, String fileName) {
		String returnString = null;
		OutputStreamWriter osw = null;
		OutputStream bOut = null;
		OutputStreamWriter fosw = null;

		if(dataViewModel != null)
		{
			try
			{
				Serializer serializer = new Persister();
				bOut = new ByteArrayOutputStream();
				osw = new OutputStreamWriter(bOut);
				// The XML is always built in memory first; the file copy below is optional.
				serializer.write(dataViewModel, osw);
				osw.flush();
				if(fileName != null)
				{
					OutputStream fOut = fileMgr.getFileStreamtoWrite(fileName);
					// A null stream from the file manager makes this constructor throw, which is
					// caught below and makes the whole call return null.
					fosw = new OutputStreamWriter(fOut);
					serializer.write(dataViewModel, fosw);
					fosw.flush();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// no output is returned on failure
				bOut = null;
			}
			finally
			{
				if(osw != null)
				{
					try {
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
				if(fosw != null)
				{
					try {
						fosw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
			}
			if(bOut != null)
			{
				// Decoding with the platform default charset matches the charset the writer used
				// to encode.
				returnString = bOut.toString();
			}
		}
		return returnString;
	}

	/**
	 * This method will get the DataViewModel object Stream from DataManager
	 * @param xmlStream
	 * @param category
	 * @return the implement object of category
	 */
	@Override
	public Object getObjectModelFromStream(String xmlStream, String category) 
	{
		Object dataView = null;
		if(xmlStream != null && category != null)
		{
			try
			{
				Serializer serializer = new Persister();
				Reader xml = new StringReader(xmlStream);
				@SuppressWarnings("rawtypes")
				Class classType = Class.forName(category);
				Object object = classType.newInstance();
				// The parsed object is returned to the caller without being cached.
				dataView = serializer.read(object.getClass(), xml, false);
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataView;
	}
}
