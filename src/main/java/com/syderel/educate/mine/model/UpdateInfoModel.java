/*
 * Holds the result of an update check as parsed by Gson: download address, version fields, type,
 * messages and two update flags. Each field starts as an empty string, so reading a getter before
 * parsing gives "" rather than null.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

/**************************************************
 * <p>
 * 描述: 升级javabean
 **************************************************/
public class UpdateInfoModel {

	/**
	 * Because the class has a no-argument constructor, Gson runs these initializers, so a key
	 * absent from the JSON leaves "" in place.
	 */
	@Expose
	private String fileUrl = "";
	/**
	 * Version values are text, so they need parsing before ordering; as strings, "10" sorts before
	 * "9".
	 */
	@Expose
	private String versionOrder = "";
	@Expose
	private String version = "";
	@Expose
	private String type = "";
	@Expose
	private String message = "";
	@Expose
	private String needMessage = "";
	/**
	 * The flag is text; an empty string means nothing was sent, which callers must tell apart from
	 * an explicit value.
	 */
	@Expose
	private String needUpdate = "";

	public String getNeedMessage() {
		return needMessage;
	}

	public void setNeedMessage(String needMessage) {
		this.needMessage = needMessage;
	}

	public String getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String url) {
		this.fileUrl = url;
	}

	public String getVersionOrder() {
		return versionOrder;
	}

	public void setVersionOrder(String versionOrder) {
		this.versionOrder = versionOrder;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
