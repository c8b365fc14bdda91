/*
 * Plain holder for the three session timer values that DalvavelSQLiteHelper.fetchSession fills
 * from its one-row session table; each field stays 0 until it is set.
 */
package com.dalvavel.tracker;

public class DalvavelSession {
	
	private long firstRunTime;
	private long previousTime;
	private long currentTime;

	public long getFirstRunTime() {
		return firstRunTime;
	}
	
	public void setFirstRunTime(long firstRunTime){
		this.firstRunTime = firstRunTime;
	}
	public long getPreviousTime() {
		return previousTime;
	}
	public void setPreviousTime(long previousTime) {
		this.previousTime = previousTime;
	}
	public long getCurrentTime() {
		return currentTime;
	}
	
	public void setCurrentTime(long currentTime){
		this.currentTime = currentTime;
	}

}
