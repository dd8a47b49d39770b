/*
 * Mutable record of one app download, including its progress and cancel flag.
 */
package com.privonor.appoffer;

public class DownloadHolder {
	public long id;
	public String appId;
	public String name;
	public String url;
	public int adType;
	public int progress;
	public boolean isCancel;
}
