package com.evmeren.cloud.dbaccess.location;

public class NRServiceLocationJni {
    static {
        try {
            System.loadLibrary("get_service_location_jni");
        } catch (UnsatisfiedLinkError error) {
            System.err.println("Load dynamic library  error!");
            System.err.println("Please check it if exist!");
        } 

    }
    /**
     * Native code writes the resolved address into this field, so the name must stay unchanged.
     */
    public String service_ip;    //  创建一个字段，方便JNI中访问字符串
    public native int GetServiceLocationIp();
    public native int GetMasterServiceLocationIp();
}
