/*
 * Lazily creates one shared FeedbackManager whose FeedbackDispatcher runs on its own thread.
 */
package com.melvirex.feedbacks;

import com.melvirex.datamanager.DataManager;

public class FeedbackManager {
	
	public static FeedbackManager feedbackMgr = null;
	
	private FeedbackDispatcher dispatcher = null;
	
	
	private FeedbackManager(){
		
		
	}
	
	public static FeedbackManager getFeedbackManager(DataManager dataManager){
		
		// The first call starts the dispatcher and waits 200 ms. If it is not running by then, the
		// instance is cleared, so null is returned and the next call retries. dataManager is used
		// only here.
		if(feedbackMgr == null){
			feedbackMgr = new FeedbackManager();
			feedbackMgr.dispatcher = new FeedbackDispatcher(dataManager);
			Thread feedBack = new Thread(feedbackMgr.dispatcher,"FeedbackDispatchThread");
			
			feedBack.start();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!feedbackMgr.dispatcher.getRunStatus()){
				feedbackMgr = null;
			}
		}
		return feedbackMgr;
	}
	
	public FeedbackDispatcher getFeedbackDispatcher(){
		
		return feedbackMgr.dispatcher;
	}

}
