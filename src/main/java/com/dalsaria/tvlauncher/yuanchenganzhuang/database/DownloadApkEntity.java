/*
 * Maps one row of the download log table, which describes a single download thread of one app: the
 * app and package, the URL, the thread number, how much that thread has downloaded, the full file
 * length and a state code.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "downloadlog")
public class DownloadApkEntity {

	/**
	 * The database assigns this key on insert, so new entities leave it unset.
	 */
	@DatabaseField(generatedId = true)
    private int id;
	
	@DatabaseField
	private int appId;

	@DatabaseField
	private int threadId;
	
	@DatabaseField
	private int downloadLength;

	@DatabaseField
	private int fileLength;
	
	@DatabaseField
	private String downloadUrl;
	
	/**
	 * Holds one of the STATE_ constants defined in DownloadApkEntityDao.
	 */
	@DatabaseField
	private int state;
	
	@DatabaseField
	private String packName;

	/**
	 * ORMLite needs a no-argument constructor to build entities from query results.
	 */
	public DownloadApkEntity() {
		super();
	}
	
	/**
	 * Used when a download is registered; the id is left for the database to assign.
	 */
	public DownloadApkEntity(int appId,int threadId, int downloadLength, int fileLength, String downloadUrl, int state,String packName) {
		super();
		this.appId = appId;
		this.threadId = threadId;
		this.downloadLength = downloadLength;
		this.fileLength = fileLength;
		this.downloadUrl = downloadUrl;
		this.state = state;
		this.packName = packName;
	}
	
	public int getAppId() {
		return appId;
	}
	
	public int getDownloadLength() {
		return downloadLength;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getFileLength() {
		return fileLength;
	}

	public String getPackName() {
		return packName;
	}

	public int getState() {
		return state;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
	
	public void setDownloadLength(int downloadLength) {
		this.downloadLength = downloadLength;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
}
