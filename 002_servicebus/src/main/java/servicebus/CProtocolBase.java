/*
 * Base for wire protocols that read and write framed messages over a client's socket, with a
 * factory that picks the subclass by name. SetPara must run before any read or write, since it
 * binds the socket and timeouts and lets the subclass build its header.
 */
package servicebus;

import quatevan.CSocket;

public abstract class CProtocolBase {
	protected String name_;
	protected CSocket fd_;
	protected int timeOut_;
	protected int timeHold_;
	

	/**
	 * A null name or "SBus_Protocol" yields CProtocolSBus; any other name yields null.
	 */
	public static CProtocolBase CreateProtocol(String name){
		CProtocolBase p = null;
		if(name == null){
			p = new CProtocolSBus();
		}
		else if("SBus_Protocol".equals(name)){
			p = new CProtocolSBus();
		}
		return p;
	}
	public static CProtocolBase CopyProtocol(CProtocolBase protocol){
		CProtocolBase p = null;
		if(protocol == null){
			p = CreateProtocol(null);
		}
		else{
			p = CreateProtocol(protocol.Name());
		}
		p._CopyProtocol(protocol);
		return p;
	}
	CProtocolBase(){}
	CProtocolBase(String name){
		name_ = name;
		fd_ = null;
		timeOut_ = 0;
		timeHold_ = 0;
	}
	void SetPara(CClientInfo cci){
		fd_ = cci.getTcpClient().GetConnectSocket();
		timeOut_ = cci.getTimeOut();
		timeHold_ = timeOut_;
		_SetPara(cci);
	}
	String Name(){return name_;}
	abstract int WriteRequest(CBuf buf);
	abstract int ReadResponse(CBuf buf);
	abstract boolean IsMonitorRequest();
	abstract boolean IsServControlRequest();
	abstract int GetServControlFlag();
	protected abstract void _SetPara(CClientInfo cci);
	protected void _Copy(CProtocolBase protocol){}
	/**
	 * Copies only the two timeouts plus whatever _Copy adds; the socket is not copied, so the copy
	 * still needs SetPara.
	 */
	private void _CopyProtocol(CProtocolBase protocol){
		if(protocol == null){
			return;
		}
		timeOut_ = protocol.timeOut_;
		timeHold_ = protocol.timeHold_;
		_Copy(protocol);
		return;
	}
}
