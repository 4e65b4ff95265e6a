package com.melvirex.datamanager;

/**
 * Object models are addressed by object type, group id and object id. They can be converted to and
 * from a String stream for a given object type.
 */
public interface IRuleDataInterface {
	
	
	public void writeDataObjectModelById(String objectType, String groupId, String objectId, byte[] data, boolean overwrite);
	
	public Object getDataObjectModelById(String objectType, String groupId, String objectId);
	
	public boolean overWriteDataObjectModelStream(Object obj, String objectType);
	
	public Object getCopyofDataObjectModelById(String objectType, String groupId, String objectId);
	
	public Object getObjectModelFromStream(String dataStream, String objectType);
	
	public String getObjectModelasStream(Object object, String objectType);

}
