/*
 * Records a resource's phase string and start time, plus an extra status slot typed as CSpec;
 * CResObject holds one through its mStatus field.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.entity;

import java.sql.Timestamp;

/**
 * @ClassName: CStatus 
 * @Description: Status
 *
 */
public class CStatus {

	private String mPhase;
	/**
	 * Held as java.sql.Timestamp, while ContainerGroupInfo stores its times as java.util.Date.
	 */
	private Timestamp mStartTime;
	private CSpec mExtStatus;
	public String getmPhase() {
		return mPhase;
	}
	public void setmPhase(String mPhase) {
		this.mPhase = mPhase;
	}
	public Timestamp getmStartTime() {
		return mStartTime;
	}
	public void setmStartTime(Timestamp mStartTime) {
		this.mStartTime = mStartTime;
	}
	public CSpec getmExtStatus() {
		return mExtStatus;
	}
	public void setmExtStatus(CSpec mExtStatus) {
		this.mExtStatus = mExtStatus;
	}	
	
}
