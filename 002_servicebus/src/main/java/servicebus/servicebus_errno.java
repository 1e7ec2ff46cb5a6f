/*
 * Maps the service bus numeric error codes to fixed names and short English descriptions. Each
 * constant hands its code to the constructor. The constructor then calls init, which looks up the
 * name and description with a switch on that code.
 */
package servicebus;

public enum servicebus_errno {
	
	SUCCESS(1000),				//操作成功
	
	MEMORYERROR(-1002),			//程序内存不足
	
	SOCKETTIMEOUT(-1003),		//socket超时
	
	SOCKETWRITEERROR(-1004),	//套接字写失败
	
	SOCKETREADERROR(-1005),		//套接字读失败
	
	HANDLEINVALID(-1008),		//句柄无效
	
	WRITEHEADERROR(-1019),		//write消息头错误
	
	WRITEBUFERROR(-1020),		//服务或者套接字写消息体失败
	
	READBUFERROR(-1022),		//服务或者套接字读消息体失败
	
	SERVICEERROR(-1023),		//service返回错误
	
	SOCKETOTHERERROR(-1024),	//套接字其他错误
	
	NOWAITFORRESPONSE(-1026),   //不等待回包
	
	INVALIDBUFLEN(-1027),       //wrong requestbuffer length
	
	THEADINTERRUPT(-1050);		//线程中断
	
	/**
	 * Set once in the constructor. Name and description are filled by init and have no setters, so
	 * they also stay fixed.
	 */
	private	final int errno_;
	
	private	String errname_;
	
	private	String errdescribe_;
	
	private servicebus_errno(int errno)
	{
		this.errno_ = errno;
		
		// Must run after errno_ is assigned, because init switches on it.
		init();
	}
	
	private void init()
	{
		// Lookup goes by numeric code, not by constant name. A new constant needs a matching case
		// here, or it gets the default text.
		switch(errno_)
		{
		case -1050:
			this.errname_ = "THEADINTERRUPT";
			this.errdescribe_ = "thread interrupt";
			break;
			
		case -1003:
			this.errname_ = "SOCKETTIMEOUT";
			this.errdescribe_ = "Socket time out";
			break;
			
		case -1005:
			this.errname_ = "SOCKETREADERROR";
			this.errdescribe_ = "Socket read error";
			break;
		case -1004:
			this.errname_ = "SOCKETWRITEERROR";
			this.errdescribe_ = "Socket write error";
			break;
		case -1008:
			this.errname_ = "HANDLEINVALID";
			this.errdescribe_ = "Handle invalid";
			break;
		case -1002:
			this.errname_ = "MEMORYERROR";
			this.errdescribe_ = "Memory error";
			break;
		case -1023:
			this.errname_ = "SERVICEERROR";
			this.errdescribe_ = "Service error";
			break;
		case -1019:
			this.errname_ = "WRITEHEADERROR";
			this.errdescribe_ = "Write requestHeader error";
			break;
		case -1020:
			this.errname_ = "WRITEBUFERROR";
			this.errdescribe_ = "Write buf error";
			break;
		case -1022:
			this.errname_ = "READBUFERROR";
			this.errdescribe_ = "Read buf error";
			break;
		case -1024:
			this.errname_ = "SOCKETOTHERERROR";
			this.errdescribe_ = "Socket other error";
			break;
		case -1026:
			this.errname_ = "NOWAITFORRESPONSE";
			this.errdescribe_ = "No request wait for response";
			break;
		case -1027:
			this.errname_ = "INVALIDBUFLEN";
			this.errdescribe_ = "Invalid buf len";
			break;
		case 1000:		
		default:
			this.errname_ = "UNKNOWERROR";
			this.errdescribe_ = "Unknow error";
			break;
		}
	}
	
	/**
	 * Returns the signed code. Every constant except SUCCESS has a negative one.
	 */
	public int getErrno() 
	{
		return this.errno_;
	}
	
	public String getErrname() {
		
		return this.errname_;
	}

	public String getErrdescribe() {
		
		return this.errdescribe_;
	}
}
