/*
 * Talks to a version-management service over the service bus. Each public method builds an
 * MgVersionRequestMessage with function number 31, the local host name, the calling frame and an
 * MgVersionInfo holding one operation type. It serializes the message and passes the bytes to
 * connService, which sends them synchronously and fills a CBuf with the reply. Direct mode, the
 * default, looks up the target on every call; proxy mode uses a fixed host. The caller then parses
 * an MgVersionResultMessage, treats a negative error number as failure and maps the records into
 * VersionInfo or FuncReturn. All text crosses the wire as bytes in the db_encode charset.
 */
package com.evmeren.cloud.fidbaccess.connect;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.location.NRServiceLocationJni;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.VersionInfo;
import com.evmeren.cloud.fidbaccess.model.VersionTableInfo;
import com.evmeren.cloud.fidbaccess.model.VersionUpdateInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgProject;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgUserInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersion;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionErrorInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionRequestMessage;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionResultMessage;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionTable;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionUsage;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import servicebus.CBuf;
import servicebus.Handle;
import servicebus.ServiceInfo;
import servicebus.servicebus_2;

/**
 * Instance fields are set by the constructor and the setters, and connService reads them on every
 * request, so call setProxy_ip and setResendFlag before the first request if they are needed.
 */
public class VIDBAccessConn extends FIDBAccessConn {
	
	/**
	 * Charset name used in both directions: getBytes encodes request text with it, and getString
	 * plus the error-message decoding read replies with it. The constructor sets GBK and there is
	 * no setter, so the two sides cannot drift apart.
	 */
	private String db_encode;
	
	/**
	 * setProxy_ip is the only code that sets this to 0, and nothing sets it back to 1, so an
	 * instance stays in proxy mode once it is switched.
	 */
	private int is_direct = 1; // 1:直连；0：经代理地址连接
	
	/**
	 * Starts at 0 and no method in this class assigns it, so getIs_connect reports 0.
	 */
	private int is_connect = 0;
	
	/**
	 * In direct mode connService overwrites this with the looked-up address on every request, so
	 * it holds the last target used. It is null until setProxy_ip or the first direct request
	 * fills it.
	 */
	private String proxy_ip;
	
	/**
	 * Target handed to serviceRequestSync. The host comes from setProxy_ip or from the per-call
	 * lookup, and the port is 11162 wherever this class sets it.
	 */
	private ServiceInfo service_info = new ServiceInfo();
	
	/**
	 * Passed unchanged to every serviceRequestSync call; the constructor sets 1800 and nothing
	 * changes it later.
	 */
	private int request_timeout;
	
	/**
	 * Kept at 0 or 1 by setResendFlag and passed as the last argument of serviceRequestSync.
	 */
	private int resendFlag ;

	/**
	 * Defaults for direct mode are port 11162, timeout 1800, resend on and GBK text. The host is
	 * left for connService or setProxy_ip to fill.
	 */
	public VIDBAccessConn() {
		service_info.port = 11162;
		request_timeout = 1800;
		resendFlag = 1;
		db_encode = "GBK";
	}

	/**
	 * Decodes one reply field with db_encode. A zero-length field becomes null rather than "", so
	 * an unset text field reads back as null.
	 */
	public String getString(ByteString bytes) throws UnsupportedEncodingException { 
		if (bytes.isEmpty()) {
			return null;
		}
		// The bytes are copied out of the ByteString and decoded in one step; an unsupported
		// charset name surfaces as UnsupportedEncodingException.
		return new String(bytes.toByteArray(), db_encode);
	}
	
	/**
	 * Returns the charset name only. None of the declared checked exceptions is thrown here, but
	 * callers must still catch or declare them.
	 */
	public String getDb_encoding() throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		return db_encode;
	}

	public int getIs_direct() {
		return is_direct;
	}
	/**
	 * @return is_connect
	 */
	public int getIs_connect() {
		return is_connect;
	}
	
	public String getProxy_ip() {
		return proxy_ip;
	}

	/**
	 * Switches to proxy mode: later requests go to this host on port 11162, and connService skips
	 * the location lookup.
	 */
	public void setProxy_ip(String proxy_ip) {
		this.proxy_ip = proxy_ip;
		is_direct = 0;
		service_info.host = this.proxy_ip;
		service_info.port = 11162;
	}
	
	/**
	 * Any positive value becomes 1, and zero or a negative value becomes 0; for example 5 gives 1
	 * and -3 gives 0.
	 */
	public void setResendFlag(int resendFlag)
	{
		if(resendFlag > 0)
			this.resendFlag = 1;
		else 
			this.resendFlag = 0;
	}
	
	/**
	 * Sends one serialized request and blocks for the reply, which serviceRequestSync writes into
	 * local_responseBuff for the caller to parse. In direct mode the IP comes from
	 * NRServiceLocationJni before each send; in proxy mode service_info is used as setProxy_ip
	 * left it. A negative code from the lookup or the send raises NRDataAccessException, and after
	 * a send the handle is freed on both the failure and the success path.
	 */
	private void connService(byte[] local_requestBuffer, CBuf local_responseBuff) throws NRDataAccessException {
		
		System.out.println("FI请求长度"+local_requestBuffer.length);
		
		int retcode = 0;
		
		// A new handle is made for each call. serviceRequestSync fills it, and serviceHandleFree
		// releases it once the send has been attempted.
		Handle local_requesthandle = new Handle();
		
		if (is_direct == 1) {
			
			NRServiceLocationJni jni = new NRServiceLocationJni();
			retcode = jni.GetServiceLocationIp();

			// A negative code means no address was found. The throw happens before the handle is
			// used, so nothing has to be freed on this path.
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			
			// The looked-up IP goes into both proxy_ip and service_info.host, so consecutive
			// direct calls may reach different hosts.
			this.proxy_ip = jni.service_ip;
			
			service_info.host = proxy_ip; // ip地址
			
			System.out.println("----直连IP:-----" + proxy_ip);
			
			System.out.println("FI调用之前*******************"+local_requesthandle.getValue());
			
			// Waits for a reply or for request_timeout. On success the reply bytes are in
			// local_responseBuff and the handle still has to be released.
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout, local_responseBuff, local_requesthandle, resendFlag);
			
			System.out.println("FI调用之后*******************"+local_requesthandle.getValue());
			
			// The handle is freed before throwing so that a failed send does not leave it
			// allocated.
			if (retcode < 0) {
				
				servicebus_2.serviceHandleFree(local_requesthandle);
				
				throw new NRDataAccessException("服务请求失败！");
				
			}
		} else {
			
			System.out.println("FI调用之前*******************"+local_requesthandle.getValue());
			
			retcode = servicebus_2
					.serviceRequestSync(service_info, local_requestBuffer,
							request_timeout, local_responseBuff,
							local_requesthandle, resendFlag);
			
			System.out.println("FI调用之后*******************"+local_requesthandle.getValue());

			if (retcode < 0) {

				servicebus_2.serviceHandleFree(local_requesthandle);
				
				throw new NRDataAccessException("服务请求失败！");
			}
		}
		

		// Both branches free the handle the same way; from here on only the response buffer
		// carries the result.
		if (is_direct == 1) {
			servicebus_2.serviceHandleFree(local_requesthandle);
		} else {
			servicebus_2.serviceHandleFree(local_requesthandle);
		}
		
		
		System.out.println("******************后台服务连接地址"+proxy_ip+"*********************");
	}

	
	/**
	 * Encodes request text with db_encode. A null text throws NullPointerException, so every field
	 * passed here must be set.
	 */
	private byte[] getBytes(String text) throws UnsupportedEncodingException {
		return text.getBytes(db_encode);
	}

	/**
	 * Encodes the value as its decimal text rather than as 8 raw bytes. For example, 1700000000
	 * becomes the 10 digit characters "1700000000". On the read
	 * side, Long.valueOf parses create_time back from this form.
	 */
	private byte[] getBytesFromLong(long l) {
		return Long.toString(l).getBytes();
	}

	/**
	 * Wire type letters map to local codes: C to "0", H to "1", F to "2". InsertVersion uses the
	 * reverse mapping, so the two must change together. Any other letter aborts the reader.
	 */
	private String versionTypeCode(ByteString versionType) throws UnsupportedEncodingException, NRDataAccessException {
		if(getString(versionType).equals("C"))
			return "0";
		else if(getString(versionType).equals("F"))
			return "2";
		else if(getString(versionType).equals("H"))
			return "1";
		throw (new NRDataAccessException("未知版本类型"));
	}
	

	/**
	 * Converts to whole seconds since the epoch and drops the milliseconds: 1700000000123 ms
	 * becomes 1700000000.
	 */
	private long DateToLong(Date date) {
		return date.getTime() / 1000;
	}
	

	/**
	 * Multiplies the seconds by 1000, formats the result with the year pattern, parses that text
	 * and formats it again, giving the year digits in the default time zone. A parse failure is
	 * only printed, and the unparsed date is formatted instead.
	 */
	private String longToDateYear(Long dateValue)
			throws NRDataAccessException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		Date dt1 = new Date(dateValue * 1000);
		try {
			dt1 = sdf.parse(sdf.format(dt1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(dt1);
	}
	
	/**
	 * Multiplies the seconds by 1000 and round-trips the Date through a second-precision pattern
	 * in the default time zone, so 1700000000 yields a Date of 1700000000000 ms. A parse failure
	 * is printed and the Date is returned without the round trip.
	 */
	private Date longToDateSec(Long dateValue)
			throws NRDataAccessException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 = new Date(dateValue * 1000);
		try {
			dt1 = sdf.parse(sdf.format(dt1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt1;
	}


	/**
	 * Walks the stack from the innermost frame and returns the first frame whose class name
	 * contains neither DBAccess nor NRConnection. This skips this class's own frames, because
	 * VIDBAccessConn contains DBAccess, and reports the outside caller.
	 */
	private StackTraceElement getCallInfo() {
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		for (int i = 0; i < stack.length; i++) {
			StackTraceElement s = stack[i];
			if (!s.getClassName().contains("DBAccess") && !s.getClassName().contains("NRConnection")) {
				return s;
			}
		}
		// If every frame matches one of the two names, the outermost frame is reported instead.
		return stack[stack.length - 1];
	}
	
	/**
	 * 获取版本信息列表
	 */
	public List<VersionInfo> queryForVersionList() throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			// The host lookup comes first; a failure is rethrown as NRDataAccessException carrying
			// only the original message.
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		// Records the caller in the form className:X->methodName:Y->LineNo:N, taken from the first
		// frame outside the access classes.
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		// Every operation in this class uses function number 31; the OpType set on MgVersionInfo
		// chooses what the service does.
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));


		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
        // SELECT_ALL sends no version entries, so the reply alone decides how many records come
        // back.
        version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_SELECT_ALL);
 		 
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		// Empty buffer that connService fills with the reply bytes.
		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		// The whole reply is parsed at once; bytes that are not a valid MgVersionResultMessage
		// raise InvalidProtocolBufferException to the caller.
		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		List<VersionInfo> result = new ArrayList<VersionInfo>();

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			throw new NRDataAccessException(new String(result_info.getErrMsg().toByteArray(), db_encode));
		} else {
			// 开始解析结果
			MgVersionInfo version_result = resultMessage.getVersionInfo();
			// One VersionInfo is built for each returned record, in reply order.
			List<MgVersion> version_resultlist = version_result.getVersionInfoList();
			for (int i = 0; i < version_resultlist.size(); i++) {
				VersionInfo versionInfo = new VersionInfo(); 
			    MgVersion mgVersion = version_resultlist.get(i);
			    versionInfo.setVersion_id(getString(mgVersion.getVersionId()));
			    versionInfo.setVersion_name(getString(mgVersion.getVersionName()));
			    // Maps the wire letter to the local type code; an unknown letter throws and
			    // discards every record already mapped.
			    versionInfo.setVersion_type(versionTypeCode(mgVersion.getVersionType()));
			    // create_time arrives as decimal seconds text, such as "1700000000", which
			    // Long.valueOf parses before longToDateSec turns it into a Date.
			    versionInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgVersion.getCreateTime()))));
			    versionInfo.setDesc_info(getString(mgVersion.getDescInfo()));
			    // Stores the numeric value of the status enum, not its name.
			    versionInfo.setStatus_flag(mgVersion.getStatusFlag().getNumber());
			    
			    //创建用户信息 
			    CreateUserInfo createUserInfo = new CreateUserInfo();
			    
			    createUserInfo.setUserId(getString(mgVersion.getCreateUserInfo().getUserId()));
			    createUserInfo.setUserName(getString(mgVersion.getCreateUserInfo().getUserName()));
			    versionInfo.setCreateUserInfo(createUserInfo);
			    
			    // Usage id and name are copied flat onto VersionInfo instead of into a nested
			    // object.
			    versionInfo.setVersion_usage_id(getString(mgVersion.getVersionUsage().getUsageId()));
			    versionInfo.setVersion_usage_name(getString(mgVersion.getVersionUsage().getUsageName()));
			    
			    //version_table
			    List<VersionTableInfo> version_table = new ArrayList<VersionTableInfo>();
			    MgVersionTable versionTable = mgVersion.getVersionTable();
			    // record_num must equal the number of table names because the loop below counts up
			    // to record_num. For example, record_num 3 with two names throws here instead of
			    // failing inside the loop.
			    if(versionTable.getRecordNum() != versionTable.getTableNameEngCount())
			    	throw(new NRDataAccessException("return  table_list's size is not equals to table_record"));
			    for(int j = 0 ; j < versionTable.getRecordNum() ; j++)
			    {
			    	VersionTableInfo v = new VersionTableInfo();
			    	// The success flag and the table name at the same index j describe one table,
			    	// so the two lists are read in step.
			    	v.setIs_create_success_flag(versionTable.getIsCreateSuccessFlagList().get(j));
			    	v.setTable_name_eng(getString(versionTable.getTableNameEngList().get(j)));
			    	version_table.add(v);
			    }
			    versionInfo.setVersion_table(version_table);
			    
			    //project_id
			    List<FutureProjectInfo> project_info = new ArrayList<FutureProjectInfo>();
			    List<MgProject> project_resultList = mgVersion.getProjectInfoList();
			    for(int q = 0 ; q < project_resultList.size() ; q++)
			    {
			    	FutureProjectInfo futureInfo = new FutureProjectInfo();
			    	MgProject mgProject = project_resultList.get(q);
			    	// Only the project id is carried over from each MgProject.
			    	futureInfo.setProject_id(getString(mgProject.getProjectId()));
			    	project_info.add(futureInfo);
			    }
			    versionInfo.setProject_info(project_info);
			    
			    result.add(versionInfo);
			}
		}
		return result;
				
	}

	/**
	 * 按版本id列表获取版本信息
	 */
	public List<VersionInfo> queryForVersion(List<String> version_id) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		// The id list is checked after the host lookup; a null or empty list throws before
		// anything is sent.
		if(version_id == null || version_id.size() == 0)
		{
			throw (new NRDataAccessException("传入版本id为空"));
		}
		String client_host_name = addr.getHostName();

		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));


		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
        version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_SELECT_BY_VERSION_ID);
 		// Adds one MgVersion per requested id, carrying only that id, in the caller's order.
 		for(int i = 0 ; i < version_id.size() ; i++)
 		{
 			MgVersion.Builder version = MgVersion.newBuilder();
 			version.setVersionId(ByteString.copyFrom(getBytes(version_id.get(i))));
 			version_info.addVersionInfo(version);
 		}
 		// record_num states how many ids the request holds, for example 3 for three ids.
 		version_info.setRecordNum(version_id.size());
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		// Parsed the same way as in queryForVersionList.
		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		List<VersionInfo> result = new ArrayList<VersionInfo>();

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			throw new NRDataAccessException(new String(result_info.getErrMsg().toByteArray(), db_encode));
		} else if(resultMessage.getVersionInfo().getRecordNum() != version_id.size()) {
			resultMessage.getErrInfo();
			System.out.println(-1);
			System.out.println("后台返回版本信息个数与传入个数不相等");
			throw new NRDataAccessException("后台返回版本信息个数与传入个数不相等");
		}
		
		else {
			// 开始解析结果
			MgVersionInfo version_result = resultMessage.getVersionInfo();
			List<MgVersion> version_resultlist = version_result.getVersionInfoList();
			// Mapping matches queryForVersionList, producing one VersionInfo per returned record.
			for (int i = 0; i < version_resultlist.size(); i++) {
				VersionInfo versionInfo = new VersionInfo(); 
			    MgVersion mgVersion = version_resultlist.get(i);
			    versionInfo.setVersion_id(getString(mgVersion.getVersionId()));
			    versionInfo.setVersion_name(getString(mgVersion.getVersionName()));
			    versionInfo.setVersion_type(versionTypeCode(mgVersion.getVersionType()));
			    versionInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgVersion.getCreateTime()))));
			    versionInfo.setDesc_info(getString(mgVersion.getDescInfo()));
			    versionInfo.setStatus_flag(mgVersion.getStatusFlag().getNumber());
			    
			    //创建用户信息 
			    CreateUserInfo createUserInfo = new CreateUserInfo();
			    
			    createUserInfo.setUserId(getString(mgVersion.getCreateUserInfo().getUserId()));
			    createUserInfo.setUserName(getString(mgVersion.getCreateUserInfo().getUserName()));
			    versionInfo.setCreateUserInfo(createUserInfo);
			    
			    versionInfo.setVersion_usage_id(getString(mgVersion.getVersionUsage().getUsageId()));
			    versionInfo.setVersion_usage_name(getString(mgVersion.getVersionUsage().getUsageName()));
			    
			    //version_table
			    List<VersionTableInfo> version_table = new ArrayList<VersionTableInfo>();
			    MgVersionTable versionTable = mgVersion.getVersionTable();
			    // The same record_num check as in queryForVersionList guards the parallel table
			    // loop.
			    if(versionTable.getRecordNum() != versionTable.getTableNameEngCount())
			    	throw(new NRDataAccessException("return  table_list's size is not equals to table_record"));
			    for(int j = 0 ; j < versionTable.getRecordNum() ; j++)
			    {
			    	VersionTableInfo v = new VersionTableInfo();
			    	v.setIs_create_success_flag(versionTable.getIsCreateSuccessFlagList().get(j));
			    	v.setTable_name_eng(getString(versionTable.getTableNameEngList().get(j)));
			    	version_table.add(v);
			    }
			    versionInfo.setVersion_table(version_table);
			    
			    //project_id
			    List<FutureProjectInfo> project_info = new ArrayList<FutureProjectInfo>();
			    List<MgProject> project_resultList = mgVersion.getProjectInfoList();
			    for(int q = 0 ; q < project_resultList.size() ; q++)
			    {
			    	FutureProjectInfo futureInfo = new FutureProjectInfo();
			    	MgProject mgProject = project_resultList.get(q);
			    	futureInfo.setProject_id(getString(mgProject.getProjectId()));
			    	project_info.add(futureInfo);
			    }
			    versionInfo.setProject_info(project_info);
			    
			    result.add(versionInfo);
			}
		}
		// The list follows reply order, which is not checked against the order of version_id.
		return result;
				
	}
	
	/**
	 * 按版本id获取版本信息
	 */
	public VersionInfo queryForVersion(String version_id) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));


		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
        version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_SELECT_BY_VERSION_ID);
 		MgVersion.Builder version = MgVersion.newBuilder();
 		version.setVersionId(ByteString.copyFrom(getBytes(version_id)));
 		version_info.addVersionInfo(version);
 		// record_num is taken from the list just built, so it is 1.
 		version_info.setRecordNum(version_info.getVersionInfoList().size());
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		// Filled only on success; on failure the method throws instead of returning it empty.
		VersionInfo versionInfo = new VersionInfo();

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			throw new NRDataAccessException(new String(result_info.getErrMsg().toByteArray(), db_encode));
		}
		
		else {
			// 开始解析结果
			MgVersionInfo version_result = resultMessage.getVersionInfo();
			List<MgVersion> version_resultlist = version_result.getVersionInfoList();
			// Only the first returned record is mapped. If the reply holds none, get(0) throws
			// IndexOutOfBoundsException.
			MgVersion mgVersion = version_resultlist.get(0);
			versionInfo.setVersion_id(getString(mgVersion.getVersionId()));
		    versionInfo.setVersion_name(getString(mgVersion.getVersionName()));
		    versionInfo.setVersion_type(versionTypeCode(mgVersion.getVersionType()));
		    versionInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgVersion.getCreateTime()))));
		    versionInfo.setDesc_info(getString(mgVersion.getDescInfo()));
		    versionInfo.setStatus_flag(mgVersion.getStatusFlag().getNumber());
		    
		    //创建用户信息 
		    CreateUserInfo createUserInfo = new CreateUserInfo();
		    
		    createUserInfo.setUserId(getString(mgVersion.getCreateUserInfo().getUserId()));
		    createUserInfo.setUserName(getString(mgVersion.getCreateUserInfo().getUserName()));
		    versionInfo.setCreateUserInfo(createUserInfo);
		    
		    versionInfo.setVersion_usage_id(getString(mgVersion.getVersionUsage().getUsageId()));
		    versionInfo.setVersion_usage_name(getString(mgVersion.getVersionUsage().getUsageName()));
		    
		    //version_table
		    List<VersionTableInfo> version_table = new ArrayList<VersionTableInfo>();
		    MgVersionTable versionTable = mgVersion.getVersionTable();
		    if(versionTable.getRecordNum() != versionTable.getTableNameEngCount())
		    	throw(new NRDataAccessException("return  table_list's size is not equals to table_record"));
		    for(int j = 0 ; j < versionTable.getRecordNum() ; j++)
		    {
		    	VersionTableInfo v = new VersionTableInfo();
		    	v.setIs_create_success_flag(versionTable.getIsCreateSuccessFlagList().get(j));
		    	v.setTable_name_eng(getString(versionTable.getTableNameEngList().get(j)));
		    	version_table.add(v);
		    }
		    versionInfo.setVersion_table(version_table);
		    
		    //project_id
		    List<FutureProjectInfo> project_info = new ArrayList<FutureProjectInfo>();
		    List<MgProject> project_resultList = mgVersion.getProjectInfoList();
		    for(int q = 0 ; q < project_resultList.size() ; q++)
		    {
		    	FutureProjectInfo futureInfo = new FutureProjectInfo();
		    	MgProject mgProject = project_resultList.get(q);
		    	futureInfo.setProject_id(getString(mgProject.getProjectId()));
		    	project_info.add(futureInfo);
		    }
		    versionInfo.setProject_info(project_info);
		    
		}
		return versionInfo;
				
	}

	/**
	 * 修改版本信息
	 */
	public FuncReturn UpdateVersion(VersionUpdateInfo versionInfo) throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));

		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
        version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_UPDATE);
        
        MgVersion.Builder version = MgVersion.newBuilder();
        // The id is encoded before the other checks, so a null id throws NullPointerException even
        // when a name or description is given.
        version.setVersionId(ByteString.copyFrom(getBytes(versionInfo.getVersion_id())));
        // At least one of name or description must be given. A null field is not set on the
        // builder, so the request carries only the fields to change.
        if(versionInfo.getVersion_name() == null && versionInfo.getDesc_info() == null)
        	throw(new NRDataAccessException("无版本修改信息"));
        if(versionInfo.getVersion_name() != null)
        {
        	version.setVersionName(ByteString.copyFrom(getBytes(versionInfo.getVersion_name())));
        }
        if(versionInfo.getDesc_info() != null)
        {
        	// An empty description is sent as a single space so the field holds one byte;
        	// getString would read a zero-length field back as null.
        	if(versionInfo.getDesc_info().equals(""))
        		version.setDescInfo(ByteString.copyFrom(getBytes(versionInfo.getDesc_info()+" ")));
        	else
        		version.setDescInfo(ByteString.copyFrom(getBytes(versionInfo.getDesc_info())));
        }
        version_info.addVersionInfo(version);
 		
 		// record_num is 1, for the single version being changed.
 		version_info.setRecordNum(version_info.getVersionInfoList().size());
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		FuncReturn result = new FuncReturn();
		
		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			// A service error is printed and thrown, so this method returns only on success.
			MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			throw new NRDataAccessException(new String(result_info.getErrMsg().toByteArray(), db_encode));
		} else {
			
			// On success the service message is copied into the result; it is null when the
			// service sent none.
			result.setRetCode(true);
			result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
		    return result;
		}
				
	}

	/**
	 * 获取插入新版本的版本号
	 */
	public FuncReturn InsertVersion(VersionInfo versionInfo) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));


		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
        version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_INSERT);
 		MgVersion.Builder version = MgVersion.newBuilder();
 		// Version name, usage id, creator id and creator name must be non-null, because getBytes
 		// encodes each of them directly.
 		version.setVersionName(ByteString.copyFrom(getBytes(versionInfo.getVersion_name())));
 		// The reverse of versionTypeCode: "0" becomes C, "2" becomes F and "1" becomes H. Any
 		// other code throws before the request is built.
 		if(versionInfo.getVersion_type().equals("0"))
 			version.setVersionType(ByteString.copyFrom(getBytes("C")));
 		else if(versionInfo.getVersion_type().equals("2"))
 			version.setVersionType(ByteString.copyFrom(getBytes("F")));
 		else if(versionInfo.getVersion_type().equals("1"))
 			version.setVersionType(ByteString.copyFrom(getBytes("H")));
 		else
 		{
 			throw (new NRDataAccessException("未知版本类型"));
 		}
 		
 		// The creation time comes from the local clock here, in whole seconds sent as decimal
 		// text; any create_time on the argument is ignored.
 		version.setCreateTime(ByteString.copyFrom(getBytesFromLong(DateToLong(new Date()))));
 		// A null or empty description is left unset, so it reads back as null through getString.
 		if(versionInfo.getDesc_info() != null && !versionInfo.getDesc_info().equals(""))
 			version.setDescInfo(ByteString.copyFrom(getBytes(versionInfo.getDesc_info())));
 		MgVersionUsage.Builder  usage = MgVersionUsage.newBuilder();
 		// Only the usage id is sent; the usage name is not.
 		usage.setUsageId(ByteString.copyFrom(getBytes(versionInfo.getVersion_usage_id())));
 		version.setVersionUsage(usage);
 		
 		MgUserInfo.Builder user_info_builder = MgUserInfo.newBuilder();
 		user_info_builder.setUserId(ByteString.copyFrom(getBytes(versionInfo.getCreateUserInfo().getUserId())));
 		user_info_builder.setUserName(ByteString.copyFrom(getBytes(versionInfo.getCreateUserInfo().getUserName())));
 		version.setCreateUserInfo(user_info_builder);
 		
 		List<FutureProjectInfo> project_info = versionInfo.getProject_info();
 		// Each project id becomes one MgProject in list order, and the list itself must be
 		// non-null.
 		for(int i = 0 ; i < project_info.size() ; i++)
 		{
 			FutureProjectInfo projectInfo = project_info.get(i);
 			MgProject.Builder project = MgProject.newBuilder();
 			project.setProjectId(ByteString.copyFrom(getBytes(projectInfo.getProject_id())));
 			version.addProjectInfo(project);
 		}
 		version_info.addVersionInfo(version);
 		MgVersionInfo.OpType optype = MgVersionInfo.OpType.MG_VERSION_OP_INSERT;
 		version_info.setOpType(optype);
 		// Each insert sends exactly one version.
 		version_info.setRecordNum(1);
 		
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		FuncReturn result = new FuncReturn();
		
		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			
			// Here a service error does not throw: it comes back as retCode false with the decoded
			// message, so callers must check retCode.
			System.out.println("报错信息："+getString(resultMessage.getErrInfo().getErrMsg()));
			result.setRetCode(false);
			result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
		}
		else
		{
			result.setRetCode(true);
			// The new id is read from the first returned record; a success reply with no records
			// makes get(0) throw IndexOutOfBoundsException.
			MgVersion new_version = resultMessage.getVersionInfo().getVersionInfoList().get(0);
			String new_version_id = getString(new_version.getVersionId());
			result.setVersionId(new_version_id);
		}
		// The caller gets retCode true with the new version id, or retCode false with the error
		// message.
		return result;
				
	}

	/**
	 * 删除版本
	 */
	public FuncReturn DeleteVersion(String version_id , int delete_type) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));

		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
		// 1001：普通删除；1002：强制删除
		switch(delete_type)
		{
		// Each accepted delete_type picks one delete OpType.
		case 1001 : 
			  version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_DELETE);
			  break;
		case 1002 : version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_DELETE_FORCE);
		                              break;
		// Any other delete_type throws before the request is built or sent.
		default :
			throw new NRDataAccessException("投运计划删除类型错误！！");
			
		}
 		MgVersion.Builder version = MgVersion.newBuilder();
 		// Only the id is sent, as one record, and record_num is set to 1 from the list size.
 		version.setVersionId(ByteString.copyFrom(getBytes(version_id)));
 		
 		version_info.addVersionInfo(version);
 		version_info.setRecordNum(version_info.getVersionInfoList().size());
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		FuncReturn result = new FuncReturn();
		
		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			// A service error is printed and thrown, so no FuncReturn is produced on failure.
			MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			throw new NRDataAccessException(new String(result_info.getErrMsg().toByteArray(), db_encode));
		} else {
			
			// Success returns retCode true with the service message, which is null when it is
			// empty.
			result.setRetCode(true);
			result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
		    return result;
		}
				
	}

	/**
	 * 获取版本加载进度
	 */
	public VersionInfo queryForVersionLoadProgress(String version_id) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {

		// 获取客户端主机名及进程名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName()
				+ "->LineNo:" + s.getLineNumber();

		// 创建protocol buffer对象
		MgVersionRequestMessage.Builder request_info_builder = MgVersionRequestMessage.newBuilder();
		request_info_builder.setFuncNo(31);
		// 客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));


		MgVersionInfo.Builder version_info = MgVersionInfo.newBuilder();
        // The request matches queryForVersion(String): SELECT_BY_VERSION_ID with one id, so the
        // reply has the same shape.
        version_info.setOpType(MgVersionInfo.OpType.MG_VERSION_OP_SELECT_BY_VERSION_ID);
 		MgVersion.Builder version = MgVersion.newBuilder();
 		version.setVersionId(ByteString.copyFrom(getBytes(version_id)));
 		version_info.addVersionInfo(version);
 		version_info.setRecordNum(version_info.getVersionInfoList().size());
	    request_info_builder.setVersionInfo(version_info);

		MgVersionRequestMessage local_request_info = request_info_builder.build();

		/* 分配请求内存 */
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();

		/* 调用后台服务 */
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();

		// The reply is parsed and checked for a negative error number in the same way as the other
		// readers.
		MgVersionResultMessage resultMessage = MgVersionResultMessage.parseFrom(response_byte);

		VersionInfo versionInfo = new VersionInfo();

		// 错误信息
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			throw new NRDataAccessException(new String(result_info.getErrMsg().toByteArray(), db_encode));
		}
		
		else {
			// 开始解析结果
			MgVersionInfo version_result = resultMessage.getVersionInfo();
			List<MgVersion> version_resultlist = version_result.getVersionInfoList();
			// Only the first record is read, as in queryForVersion(String), and an empty reply
			// throws IndexOutOfBoundsException.
			MgVersion mgVersion = version_resultlist.get(0);
			versionInfo.setVersion_id(getString(mgVersion.getVersionId()));
		    versionInfo.setVersion_name(getString(mgVersion.getVersionName()));
		    versionInfo.setVersion_type(versionTypeCode(mgVersion.getVersionType()));
		    versionInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgVersion.getCreateTime()))));
		    versionInfo.setDesc_info(getString(mgVersion.getDescInfo()));
		    versionInfo.setStatus_flag(mgVersion.getStatusFlag().getNumber());
		    
		    //创建用户信息 
		    CreateUserInfo createUserInfo = new CreateUserInfo();
		    
		    createUserInfo.setUserId(getString(mgVersion.getCreateUserInfo().getUserId()));
		    createUserInfo.setUserName(getString(mgVersion.getCreateUserInfo().getUserName()));
		    versionInfo.setCreateUserInfo(createUserInfo);
		    
		    versionInfo.setVersion_usage_id(getString(mgVersion.getVersionUsage().getUsageId()));
		    versionInfo.setVersion_usage_name(getString(mgVersion.getVersionUsage().getUsageName()));
		    
		    //version_table
		    List<VersionTableInfo> version_table = new ArrayList<VersionTableInfo>();
		    MgVersionTable versionTable = mgVersion.getVersionTable();
		    if(versionTable.getRecordNum() != versionTable.getTableNameEngCount())
		    	throw(new NRDataAccessException("return  table_list's size is not equals to table_record"));
		    for(int j = 0 ; j < versionTable.getRecordNum() ; j++)
		    {
		    	VersionTableInfo v = new VersionTableInfo();
		    	// Each table's is_create_success_flag is copied as returned, next to its table
		    	// name.
		    	v.setIs_create_success_flag(versionTable.getIsCreateSuccessFlagList().get(j));
		    	v.setTable_name_eng(getString(versionTable.getTableNameEngList().get(j)));
		    	version_table.add(v);
		    }
		    versionInfo.setVersion_table(version_table);
		    
		    //project_id
		    List<FutureProjectInfo> project_info = new ArrayList<FutureProjectInfo>();
		    List<MgProject> project_resultList = mgVersion.getProjectInfoList();
		    for(int q = 0 ; q < project_resultList.size() ; q++)
		    {
		    	FutureProjectInfo futureInfo = new FutureProjectInfo();
		    	MgProject mgProject = project_resultList.get(q);
		    	futureInfo.setProject_id(getString(mgProject.getProjectId()));
		    	project_info.add(futureInfo);
		    }
		    versionInfo.setProject_info(project_info);
		    
		}
		// The result reflects a single reply; the method neither waits nor polls.
		return versionInfo;
				
	}

}
