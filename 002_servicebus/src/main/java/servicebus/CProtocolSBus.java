/*
 * Sends a request as a header followed by the body. Reads a response as a header, an optional
 * trace block, then the body, all through the socket bound by SetPara. Methods return 1 on success
 * and a negative code otherwise, so each step in _Read stops the chain at the first failure.
 */
package servicebus;

public class CProtocolSBus extends CProtocolBase{
	ServiceHeader header_;
	short monitor_;
	
	CProtocolSBus(){
		super("SBus_Protocol");
	}
	int WriteRequest(CBuf buf){
		return _Write(buf, (short)0);
	}
	int ReadResponse(CBuf buf){
		return _Read(buf);
	}
	/**
	 * Relies on header_ built by _SetPara; the header's len is set from the body length before the
	 * header is serialized, so the header must be written first.
	 */
	private int _Write(CBuf buf, short errorInfo){
	header_.len = buf.getLen();
	header_.errinfo  = errorInfo;
	int ret = fd_.Writen(header_.ToBuf(), header_.bufLen(), 2);
	if(ret < 0){
		servicebus_log.TRACEERROR("Writen header error, ret = " + ret);
		return ret;
	}
	ret = fd_.Writen(buf.getBuf(), buf.getLen(), 2);
	if(ret < 0){
		servicebus_log.TRACEERROR("Writen request error, ret = " + ret);
		return ret;
	}
	return 1;
	}
	private int _Read(CBuf buf){
		int ret = 0;
		ServiceHeader header = new ServiceHeader();
		// The header wait uses timeHold_, which SetPara sets equal to timeOut_, while the trace
		// and body reads use timeOut_.
		ret = _ReadHead(header, timeHold_);
		if(ret < 0){
			return ret;
		}
		ret = _ReadTrace(header.stid, timeOut_);
		if(ret < 0){
			return ret;
		}
		ret = _ReadBuf(header, buf, timeOut_);
		if(ret < 0){
			return ret;
		}
		// The body is already stored in buf by this point, so a service error still hands back the
		// service's payload.
		if(header.errinfo < 0){
			servicebus_log.TRACEERROR("error by service：" + buf.getBuf());
			return servicebus_errno.SERVICEERROR.getErrno();
		}
		return 1;
	}
	
	private int _ReadHead(ServiceHeader header,int timeHold){
		int ret = fd_.Readn(header.ToBuf(), header.bufLen(), timeHold);
		if(ret < 0){
			servicebus_log.TRACEERROR("Read service header error, ret = %d" + ret);
			return ret;
		}
		header.FromBuf();
		servicebus_log.TRACE( "Head errinfo=" + header.errinfo+ "bufLen=" + header.len +
			"stid=" + header.stid + "monitor=" + header.dtid);
		monitor_ = header.dtid;
		return 1;
	}
	private int _ReadTrace(short stid, int timeOut){
		int ret = 0;
		// When stid is 100, a fixed 25-byte block follows the header; it is read and discarded so
		// that the body read starts in the right place.
		if(stid == 100){
			int traceBufLen = 25; 
			byte[] traceBuf = new byte[traceBufLen];
			ret = fd_.Readn(traceBuf, traceBufLen, timeOut);
			if( ret < 0){
				servicebus_log.TRACEERROR("Read trace error");
				return ret;
			}
		}
		return 1;
	}
	private int _ReadBuf(ServiceHeader header, CBuf cbuf, int timeOut){
		int bufLen = header.len;
		// A zero or negative length from the header is rejected before allocating; a length that
		// exhausts memory is reported as MEMORYERROR instead of throwing.
		if(bufLen <= 0){
			servicebus_log.TRACEERROR(servicebus_errno.INVALIDBUFLEN.getErrdescribe());
			return servicebus_errno.INVALIDBUFLEN.getErrno();
		}
		byte[] buf = null;
		try{
			buf = new byte[bufLen];
		}catch(OutOfMemoryError e){
			servicebus_log.TRACEERROR(servicebus_errno.MEMORYERROR.getErrdescribe());
			return servicebus_errno.MEMORYERROR.getErrno();
		}
		servicebus_log.TRACE("Receive body timeout: " + timeOut_);
		int ret = fd_.Readn(buf, buf.length, timeOut);
	    if(ret < 0){
	    	servicebus_log.TRACEERROR(servicebus_errno.READBUFERROR.getErrdescribe());
	        return servicebus_errno.READBUFERROR.getErrno();
	    }
	    cbuf.setBuf(buf);
	    return 1;
	}
	boolean IsMonitorRequest(){return false;}
	boolean IsServControlRequest(){return false;}
	int GetServControlFlag(){return 0;}
	protected void _SetPara(CClientInfo cci){
		header_ = new ServiceHeader();
		header_.key = cci.getKeepAlive();
		header_.stid = 0;
		header_.dtid = cci.getMonitor();
	}
}
