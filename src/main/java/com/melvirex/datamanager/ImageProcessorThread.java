/*
 * Downloads every image an Images library references into the file manager's "image" category as
 * "<id>.png". It skips null or zero ids and files already present. run walks the library's groups
 * and their images in order, reusing one RestApi client whose "image" parameter is set for each
 * request. curImageId records the id being handled so ImageManager.getImage can wait on it.
 */
package com.melvirex.datamanager;

import com.melvirex.data.images.Images;
import com.melvirex.protocols.RestApi;
import com.melvirex.utils.ResourceStrings;

import java.io.IOException;
import java.math.BigInteger;

public class ImageProcessorThread implements Runnable {

	private Images images;
	private FileInterface fileMgr = null;
	private BigInteger curImageId;
	
	public ImageProcessorThread(Images images) {

		this.images = images;
		fileMgr = FileManager.getFileManger();
	}

	public BigInteger getCurImageId() {
		return curImageId;
	}
	
	@Override
	public void run() { 
		downloadImages();
	}

	private void downloadImages() {

		if (images.getImageLibrary() != null) {

			RestApi client = new RestApi("https://"+ResourceStrings.getHOST_NAME()+"/iruleweb/downloadImage", null,false);

			for (int i = 0; i < images.getImageLibrary().size(); i++) {
				if (images.getImageLibrary().get(i).getImage() != null) {

					for (int j = 0; j < images.getImageLibrary().get(i).getImage().size(); j++) {

						BigInteger id = images.getImageLibrary().get(i)
								.getImage().get(j).getId();

						if (id != null && id.intValue() != 0) {
							// Set before the request so other threads see which id is in progress.
							curImageId = id;
							client.AddParam("image", String.valueOf(id));
							getImagefromStream(client,id);
							// Removes this id's parameter before the next image is requested.
							client.clearParam();
						}
					}
				}
			}
		}
	}

	public boolean isImageExist(String imageId){
		boolean isExist = false;
			if(imageId != null){
			isExist = fileMgr.isFileExist(imageId.concat(".png"),"image");
			}
		return isExist;
	}
	
	public synchronized boolean getImagefromStream(RestApi client,BigInteger imageId) {
		boolean success = false;
		if (imageId != null && imageId.intValue() != 0) {
			// Returns true without a request when the file already exists, so a rerun fetches only
			// missing images.
			if(!isImageExist(String.valueOf(imageId))){
				success = downloadImage(client,String.valueOf(imageId));
			}else{
				success = true;
			}
		}
		return success;
	}
	private boolean downloadImage(RestApi client,String imageId){
		
		boolean success = false;
		byte[] imageData;
		
		try {
			// Any exception, including one from saving, is printed and reported as false.
			imageData = client.executeUrl(RestApi.RequestMethod.GET);
			success = fileMgr.saveFile(imageData, imageId.concat(".png"),"image");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
		
	}
	
	
}
