/*
 * Groups a resource's version and type strings with its CMetaData, CSpec and CStatus parts;
 * CContainerGroup holds one of these. The class only stores references, so the nested objects stay
 * shared with whoever set them.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.entity;

/**
 * @ClassName: CResObject 
 * @Description: ResourceObject
 *
 */
public class CResObject {

	private String mVersion;
	private String mType;
	private CMetaData mMetadata;
	/**
	 * CSpec declares no fields, so mSpec carries only an object reference and no data.
	 */
	private CSpec mSpec;
	private CStatus mStatus;
	
	public String getmVersion() {
		return mVersion;
	}
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public CMetaData getmMetadata() {
		return mMetadata;
	}
	public void setmMetadata(CMetaData mMetadata) {
		this.mMetadata = mMetadata;
	}
	public CSpec getmSpec() {
		return mSpec;
	}
	public void setmSpec(CSpec mSpec) {
		this.mSpec = mSpec;
	}
	public CStatus getmStatus() {
		return mStatus;
	}
	public void setmStatus(CStatus mStatus) {
		this.mStatus = mStatus;
	}
}
