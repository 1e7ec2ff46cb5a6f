/*
 * Binds two native methods whose library loads once at class initialization; a failed load only
 * prints to standard error, so the native calls then throw UnsatisfiedLinkError.
 */
package com.evmeren.cloud.dbaccess.location;

public class NRServiceLocationJni {
	
	public String service_ip;
	
	static {
    try {
		System.loadLibrary("get_service_location_jni");
    }catch (UnsatisfiedLinkError e) {
    	 System.err.println("Load dynamic library get_service_location_jni error!");
		 System.err.println("Please check it if exist!");
    }
	}
	
	native public int GetServiceLocationIp();
	native public int GetMasterServiceLocationIp();
}
