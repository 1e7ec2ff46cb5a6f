/*
 * Static wrappers around one shared CBusClient. Each method forwards to the client and logs
 * through servicebus_log when the result shows failure. The sync, async and subscribe calls take
 * timeouts in seconds and pass milliseconds on. Requests work through a caller-supplied Handle:
 * async replies are polled with serviceReqAsyncTest, then resources are released with
 * serviceRequestFree and serviceHandleFree. Return codes pass through unchanged, except in
 * serviceUnSubscribe.
 */
package servicebus;

public class servicebus_2 
{
	/**
	 * The only state in the class, shared by every static method here.
	 */
	private static CBusClient client_ = new CBusClient();
	
    public static int serviceRequestSync(ServiceInfo serviceinfo,
    	                                    byte[] requestBuffer,
                                            int    timeout,
                                            CBuf    responseBuff,
                                            Handle requesthandle,
                                            int    resendFlag)
    {
    	// The timeout is multiplied by 1000 before the call, so 5 seconds becomes 5000. The last
    	// argument is passed as null.
    	int ret = client_.ServiceSyncRequest(requesthandle,serviceinfo.host,serviceinfo.port,requestBuffer,
    			responseBuff,resendFlag,timeout * 1000,serviceinfo.keep_alive,null);
    	
    	// Only negative results are logged. The value goes back to the caller unchanged whatever
    	// its sign.
    	if(ret < 0)
    	{
    		servicebus_log.TRACEERROR("serviceRequestSync(" + requesthandle.getValue() + ", " + serviceinfo.host + ", " + 
    		    						  serviceinfo.port + ", " + requestBuffer.length + ", " + resendFlag + ", " + timeout + "s, " + serviceinfo.keep_alive + ") fail");
    	
    	}
    
        return ret;
    }
    
    public static int serviceRequestSyncByProtocol(ServiceInfo serviceinfo,
    		                                       byte[] requestBuffer,
    		                                       int    timeout,
                                                   CBuf    responseBuff,
                                                   Handle requesthandle,
                                                   CProtocolBase protocol,
                                                   int resendFlag                                 
                                                  )
    {
    	// Same as serviceRequestSync, except that the protocol object goes to the client overload
    	// that accepts one.
    	int ret = client_.ServiceSyncRequest(requesthandle,serviceinfo.host,serviceinfo.port,requestBuffer,
    			                           responseBuff,resendFlag,timeout * 1000,serviceinfo.keep_alive,null,protocol);
    	
    	if(ret < 0)
    	{
    		servicebus_log.TRACEERROR("serviceRequestSyncByProtocol(" + requesthandle.getValue() + ", " + serviceinfo.host + ", " + 
    				                   serviceinfo.port + ", " + requestBuffer.length + ", " + resendFlag + ", " + timeout + 
    				                   "s, " + serviceinfo.keep_alive + protocol.Name() + ") fail");
		
    	}
    	
        return ret;
    }
    
    public static int teleServiceRequestSync(ServiceInfo serviceinfo,
    		                                 byte[] requestBuffer,
                                             int timeout,
                                             CBuf    responseBuff,
                                             Handle requesthandle,
                                             DomainInfo domaininfo,
                                             int    resendFlag)
    {

    	// Here timeout goes to the client as received, with no scaling. domaininfo is passed
    	// between the response buffer and the resend flag.
    	int ret = client_.TeleServiceSyncRequest(requesthandle,serviceinfo.host,serviceinfo.port,
    			                                  requestBuffer,responseBuff,domaininfo,resendFlag,
    			                                  timeout,serviceinfo.keep_alive);
    	
    	if(ret < 0)
    	{
    		servicebus_log.TRACEERROR("teleServiceRequestSync(" + requesthandle.getValue() + ", " + domaininfo.domain + ", " + serviceinfo.host + ", " + 
    									serviceinfo.port + ", " + requestBuffer.length + ", " + resendFlag + ", " + timeout + "s, " + 
    									serviceinfo.keep_alive + ") fail");  		
	
    	}
    	
        return ret;
    }
    
    public static int serviceRequestAsync(ServiceInfo serviceinfo,
    		                              byte[] requestBuffer,
                                          int timeout,
                                          Handle requesthandle)
    {
    	// Async requests here always ask for a response and never resend. The reply is collected
    	// later through serviceReqAsyncTest with the same handle.
    	int is_need_response = 1;
    	int resendFlag       = 0;
    	
    	int ret = client_.ServiceAsyncRequest(requesthandle,serviceinfo.host,serviceinfo.port,
    			                               requestBuffer,is_need_response,resendFlag,
    			                               timeout * 1000,serviceinfo.keep_alive,null);
    	
        if(ret < 0)
        {
        	
    		servicebus_log.TRACEERROR("serviceRequestAsync(" + requesthandle.getValue() + ", " + serviceinfo.host + ", " + 
					serviceinfo.port + ", " + requestBuffer.length + ", " + ", " + timeout + "s, " +
					 serviceinfo.keep_alive + ") fail");
        }     

        return ret;
    }

    
    public static int serviceReqAsyncTest(Handle requesthandle,
    		                              CBuf    responseBuff,
                                          int     get_buf_force)
    {
    	
    	// Only -99 and -1 are logged. Any other value, including other negative codes, comes back
    	// silently for the caller to interpret.
    	int ret = client_.ServiceAsyncResponse(requesthandle, responseBuff);
    	
    	if(ret == -99 || ret == -1)
    	{
    		servicebus_log.TRACEERROR("serviceReqAsyncTest(" + requesthandle.getValue() + ") fail");
    	}
    	
        return ret;
    }
    
    public static int serviceReqAsyncTest(Handle requesthandle,
    		                              CBuf    responseBuff)
    {
    	// Overload that sets get_buf_force to 0 and delegates.
    	int get_buf_force = 0;
    	return serviceReqAsyncTest(requesthandle,responseBuff,get_buf_force);
    }

    public static int serviceRequestFree(Handle requesthandle)
    {
    	// When the handle reports isNewHandle, the client is not called and 1 is returned.
    	// Otherwise the client's result is returned as is.
    	if(requesthandle.isNewHandle())
        {
            return 1;
        }
        else
        {
            return client_.ServiceBufferFree(requesthandle);
        }
    }
    
    public static int serviceHandleFree(Handle requesthandle)
    {
    	// Same isNewHandle short-circuit as serviceRequestFree, but releases the handle through
    	// the client instead of the buffer.
    	if(requesthandle.isNewHandle())
        {
            return 1;
        }
        else
        {
            return client_.ServiceHandleFree(requesthandle);
        }
    }
    
    public static int serviceSubscribe(ServiceInfo serviceinfo,
    		                           int flag,
			                           byte[] requestBuffer,
			                           Function func,
			                           Handle handle)

	{
    	// Default subscribe timeout of 2 seconds, which becomes 2000 ms in the overload below.
    	int timeout = 2;
		return serviceSubscribe(serviceinfo, flag, requestBuffer, func, handle, timeout);
	}
    
    public static int serviceSubscribe(ServiceInfo serviceinfo,
                                       int flag,
                                       byte[] requestBuffer,
                                       Function func,
                                       Handle handle,
                                       int timeout)
    {
    	// Subscriptions never resend. func goes to the client together with the request buffer.
    	int resendFlag = 0;
    	int ret = client_.ServiceSyncSubscribe(handle, serviceinfo.host, serviceinfo.port,
 requestBuffer, func, resendFlag, timeout * 1000);
    	
    	if(ret < 0)
    	{
    		servicebus_log.TRACEERROR("serviceSubscribe(" + handle.getValue() + ", " + serviceinfo.host + ", " + serviceinfo.port + ", " + 
 requestBuffer.length + ", " + ", " + timeout + "s)" + " fail");
    	}
    	
        return ret;
    }
    
    public static int serviceUnSubscribe(Handle handle)
    {
       // Unlike the other wrappers, this collapses the client's code: any negative value becomes
       // -1 after logging, and anything else becomes 1.
       int ret = client_.serviceUnSubscribe(handle);

       if(ret < 0)
       {
           servicebus_log.TRACEERROR("serviceUnSubscribe(" + handle.getValue() + ") fail" + ", ret=" + ret);
           return -1;
       }

       return 1;
    }
   
}
