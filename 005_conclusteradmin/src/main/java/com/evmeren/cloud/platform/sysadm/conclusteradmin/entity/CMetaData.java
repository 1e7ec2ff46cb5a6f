/*
 * Holds the metadata of a resource object: namespace, name, numeric id, label and annotation maps,
 * a resource version, creation and deletion timestamps and a self link. Each field is a plain
 * get/set pair with no checks.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.entity;

import java.sql.Timestamp;
import java.util.Map;

/**
 * @ClassName: CMetaData
 * @Description: MetaData
 *
 */
public class CMetaData {

	private String mNamespace;
	private String mName;

	/**
	 * mId and mResourceVersion are primitive longs, so they read 0 until set, while every other
	 * field reads null.
	 */
	private long mId;
	/**
	 * The setters store the map passed in and the getters return it, so later changes to that map
	 * by the caller show through this object.
	 */
	private Map<String, String> mLabels;
	private Map<String, String> mAnnotations;
	private long mResourceVersion;
	private Timestamp mCreationTime;
	private Timestamp mDeletionDime;
	private String mSelfLink;

	public String getmNamespace() {
		return mNamespace;
	}

	public void setmNamespace(String mNamespace) {
		this.mNamespace = mNamespace;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public long getmId() {
		return mId;
	}

	public void setmId(long mId) {
		this.mId = mId;
	}

	public Map<String, String> getmLabels() {
		return mLabels;
	}

	public void setmLabels(Map<String, String> mLabels) {
		this.mLabels = mLabels;
	}

	public Map<String, String> getmAnnotations() {
		return mAnnotations;
	}

	public void setmAnnotations(Map<String, String> mAnnotations) {
		this.mAnnotations = mAnnotations;
	}

	public long getmResourceVersion() {
		return mResourceVersion;
	}

	public void setmResourceVersion(long mResourceVersion) {
		this.mResourceVersion = mResourceVersion;
	}

	public Timestamp getmCreationTime() {
		return mCreationTime;
	}

	public void setmCreationTime(Timestamp mCreationTime) {
		this.mCreationTime = mCreationTime;
	}

	public Timestamp getmDeletionDime() {
		return mDeletionDime;
	}

	public void setmDeletionDime(Timestamp mDeletionDime) {
		this.mDeletionDime = mDeletionDime;
	}

	public String getmSelfLink() {
		return mSelfLink;
	}

	public void setmSelfLink(String mSelfLink) {
		this.mSelfLink = mSelfLink;
	}

}
