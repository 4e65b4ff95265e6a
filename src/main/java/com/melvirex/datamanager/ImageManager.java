/*
 * Turns images stored as "<id>.png" in the file manager's "image" category into Bitmaps. One
 * shared instance can run an ImageProcessorThread to download an image library. getImage checks
 * that thread's current id so it can wait while the requested image is still being fetched.
 * retrieveImage does the decoding and asks for garbage collection when the device reports low
 * memory.
 */
package com.melvirex.datamanager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvirex.data.images.Images;
import com.melvirex.utils.ResourceStrings;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class ImageManager {
	private Context context; 
	private static ImageManager  imageManagerInstance = null;
	private static ImageManager imgMgrInstance = null;
	private Thread imageThread = null;
	private FileManager fileMgr = null;
	public ImageProcessorThread imageProcessor;
	
	/**
	 * The context is used only for the memory query in retrieveImage.
	 */
	private ImageManager(Context context){ 
		this.context = context;
		fileMgr = FileManager.getFileManger();
	}

	/**
	 * Blocks the calling thread, polling once a second, until the download thread ends; a null
	 * library does nothing.
	 */
	public void startImageProcessor(Images imagesDetails){
		if(imagesDetails != null){
			imageProcessor = new ImageProcessorThread(imagesDetails);
			imageThread = new Thread(imageProcessor);
			imageThread.start();

			while(imageThread.isAlive()){

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static ImageManager getImageManager(Context context){

		if(imageManagerInstance == null){
			imageManagerInstance = new ImageManager(context);
		}

		return imageManagerInstance;
	}

	public Bitmap getImage(BigInteger imageId){
		Bitmap image = null;
		if(imageId != null){
			image = retrieveImage(imageId+".png");
			if(image == null){
				// If the file is missing and downloads are running, waits in 3-second steps while
				// this id is the one in progress, then reads the file again; with no running
				// thread a missing image gives null.
				if(imageManagerInstance.imageThread != null && imageManagerInstance.imageThread.isAlive()){
					
					// wait while the processor thread is still working on this image
					while(imageManagerInstance.imageThread.isAlive() && imageId.equals(imageManagerInstance.imageProcessor.getCurImageId())){
						

						try {
							Thread.sleep(3000);

							if(!imageId.equals(imageProcessor.getCurImageId())){
								image = retrieveImage(imageId+".png");
								return image;
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			
					String url = "https://"+ResourceStrings.getHOST_NAME()+"/iruleweb/downloadImage?image="+imageId;
					boolean success = true;
					if(success){ 
						image = retrieveImage(imageId+".png");
					}
					return image;
				} 
			}
		}
		return image;
	}

	private Bitmap retrieveImage(String imageName) {

		InputStream in = null;
		Bitmap tempBitmap = null;
		if(imageName != null){
			in = fileMgr.getFileStream(imageName,"image");
			if(in != null){
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at full size with no density scaling; an OutOfMemoryError leaves the
				// result null.
				options.inSampleSize = 1;
				options.inScaled=false;
				options.inPurgeable = true;
				try{
					tempBitmap = BitmapFactory.decodeStream(in, null, options);
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				try{
					in.close();
				}catch (IOException e) {
					e.printStackTrace();
				}

				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(mi);
				if(mi.availMem <= mi.threshold){
					System.gc();
				}
			}
	
		}
		return tempBitmap;
	}

}
