/*
 * Pairs one CResObject with one ContainerGroupInfo for a container group; the two fields are
 * independent and each reads null until its setter is called.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.entity;

/**
 * @ClassName: CContainerGroup 
 * @Description: 容器组实体
 *
 */
public class CContainerGroup {
	private CResObject mObj;
	private ContainerGroupInfo mInfo;
	public ContainerGroupInfo getmInfo() {
		return mInfo;
	}
	public void setmInfo(ContainerGroupInfo mInfo) {
		this.mInfo = mInfo;
	}
	public CResObject getmObj() {
		return mObj;
	}
	public void setmObj(CResObject mObj) {
		this.mObj = mObj;
	}
	

}
