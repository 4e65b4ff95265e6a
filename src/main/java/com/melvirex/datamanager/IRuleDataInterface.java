package com.melvirex.datamanager;

/**
 * Object models are addressed by id, category and file name. They can be converted to and
 * from a String stream for a given object type.
 */
public interface IRuleDataInterface {
	
	
	public void writeDataObjectModelById(String id, String category, String fileName, byte[] data, boolean overwrite);
	
	public Object getDataObjectModelById(String id, String category, String fileName);
	
	public boolean overWriteDataObjectModelStream(Object obj, String fileName);
	
	public Object getCopyofDataObjectModelById(String id, String category, String fileName);
	
	public Object getObjectModelFromStream(String dataStream, String objectType);
	
	public String getObjectModelasStream(Object object, String fileName);

}
