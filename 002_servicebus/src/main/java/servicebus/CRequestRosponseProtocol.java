/*
 * Frames requests and responses as a ServiceHeader, an optional 25-byte trace block, then the
 * body. Send writes the header and then the body. Receive reads them back, and ReceiveResponse
 * turns the outcome into an errInfo number while keeping the detailed errno in errNo_. Socket
 * failures go through ErrnoExchange, which closes the socket.
 */
package servicebus;

import quatevan.CSocket;
import quatevan.tcptx_errno;

public class CRequestRosponseProtocol {
	private CSocket fd_;
	int timeOut_;
	byte keepAlive_;
	/**
	 * Sent as the header's dtid. It is set to -128 when a zero-length response with dtid -128
	 * arrives, after which Send writes only the header for an empty buffer.
	 */
	short monitor_;
	/** The errno of the last ReceiveResponse. */
	servicebus_errno errNo_ = servicebus_errno.SUCCESS;

	/**
	 * Takes the client's socket and settings at construction; the other constructor sends with
	 * keepAlive and monitor both 0.
	 */
	CRequestRosponseProtocol(CClientInfo cci){
		fd_ = cci.getTcpClient().GetConnectSocket();
		timeOut_ = cci.getTimeOut();
		keepAlive_ = cci.getKeepAlive();
		monitor_ = cci.getMonitor();
	}
	CRequestRosponseProtocol(CSocket fd, int timeOut){
		fd_ = fd;
		timeOut_ = timeOut;
		keepAlive_ = 0;
		monitor_ = 0;
	}
	public servicebus_errno SendRequest(CBuf buf){
		return Send(buf);
	}
	private servicebus_errno Send(CBuf buf){
		return Send(buf, (short)0);
	}
	private servicebus_errno Send(CBuf buf, short errorInfo){
		ServiceHeader header = new ServiceHeader(buf.getLen(), errorInfo, monitor_, keepAlive_);
		servicebus_log.TRACE("Send bufLen=" + header.len);
		int ret = fd_.Writen(header.ToBuf(), header.bufLen(), timeOut_);
		if(ret < 0){
			return ErrnoExchange(ret);
		}
		//关连接包不用再发
		if(monitor_ == -128 && buf.getLen() == 0){
			return servicebus_errno.SUCCESS;
		}
		ret = fd_.Writen(buf.getBuf(), buf.getLen(), timeOut_);
		if(ret < 0){
			return ErrnoExchange(ret);
		}
		return servicebus_errno.SUCCESS;
	}
	private servicebus_errno ErrnoExchange(int ret){
		return ErrnoExchange(ret, true);
	}
	/**
	 * Maps Receive's errno to errInfo: SERVICEERROR gives -99, SUCCESS gives 1, and anything else,
	 * such as SOCKETTIMEOUT, gives -1.
	 */
	public int ReceiveResponse(CBuf responseBuf){
		servicebus_errno ret = Receive(responseBuf, timeOut_);
		int errInfo = -1;
		if(ret == servicebus_errno.SERVICEERROR){
			errInfo = -99;
		}
		else{
			if(ret == servicebus_errno.SUCCESS){
				errInfo = 1;
			}
			else{
				errInfo = -1;
			}
		}
		errNo_ = ret;
		return errInfo;
	}
	private servicebus_errno Receive(CBuf responseBuf, int timeHold){
		ServiceHeader header = new ServiceHeader();
		int ret = fd_.Readn(header.ToBuf(), header.bufLen(), timeHold);
		if(ret < 0){
			return ErrnoExchange(ret, false);
		}
		header.FromBuf();
		servicebus_log.TRACE("Receive head errinfo=" + header.errinfo);
		servicebus_log.TRACE("Receive head bufLen=" + header.len);
		servicebus_log.TRACE("Receive head stid=" + header.stid);
		if(header.stid == 100){
			int traceBufLen = 25; 
			byte[] traceBuf = new byte[traceBufLen];
			ret = fd_.Readn(traceBuf, traceBufLen, timeOut_);
			if( ret < 0){
				servicebus_log.TRACEERROR("Read trace error");
				return ErrnoExchange(ret);
			}
		}
		int bufLen = header.len;
		// A zero-length header with dtid -128 counts as success with no body, so responseBuf is
		// left untouched.
		if(header.dtid == -128 && bufLen == 0){
			monitor_ = -128;
			return servicebus_errno.SUCCESS;
		}
		if(bufLen <= 0){
			servicebus_log.TRACEERROR(servicebus_errno.INVALIDBUFLEN.getErrdescribe());
			// These early returns do not pass through ErrnoExchange, so they close the socket
			// themselves.
			fd_.Close();
			return servicebus_errno.INVALIDBUFLEN;
		}
		byte[] buf = null;
		try{
			buf = new byte[bufLen];
		}catch(OutOfMemoryError e){
			servicebus_log.TRACEERROR(servicebus_errno.MEMORYERROR.getErrdescribe());
			fd_.Close();
			return servicebus_errno.MEMORYERROR;
		}
		servicebus_log.TRACE("Receive body timeout: " + timeOut_);
		ret = fd_.Readn(buf, buf.length, timeOut_);
	    if(ret < 0){
	    	servicebus_log.TRACEERROR(servicebus_errno.READBUFERROR.getErrdescribe());
	        return ErrnoExchange(ret);
	    }
	    responseBuf.setBuf(buf);
	    // The body is stored before this check, so a service error still returns the service's
	    // message in responseBuf.
	    if(header.errinfo < 0){
			servicebus_log.TRACEERROR("service response errInfo: " + buf);
			return servicebus_errno.SERVICEERROR;
		}
	    return servicebus_errno.SUCCESS;
	}
	/**
	 * Maps a tcptx errno to a servicebus errno, for example TIMEOUT or ACCEPTTIMEOUT to
	 * SOCKETTIMEOUT and anything unlisted to SOCKETOTHERERROR, and closes the socket in every
	 * case. With is_print false, as on a header read, a READERROR1 is not logged.
	 */
	private servicebus_errno ErrnoExchange(int errNo, boolean is_print){
		servicebus_errno ret = null;
		if(errNo == tcptx_errno.ACCEPTTIMEOUT.getErrno() || errNo == tcptx_errno.TIMEOUT.getErrno()){
			ret = servicebus_errno.SOCKETTIMEOUT;
		}
		else if(errNo == tcptx_errno.WRITEERROR1.getErrno()){
			ret = servicebus_errno.SOCKETWRITEERROR;
		}
		else if(errNo == tcptx_errno.READERROR1.getErrno()){
			ret = servicebus_errno.SOCKETREADERROR;
		}
		else{
			ret = servicebus_errno.SOCKETOTHERERROR;
		}
		fd_.Close();
		if(is_print || errNo != tcptx_errno.READERROR1.getErrno()){
			servicebus_log.TRACEERROR("socket errno=" + errNo);
		}
		return ret;
	}
}
