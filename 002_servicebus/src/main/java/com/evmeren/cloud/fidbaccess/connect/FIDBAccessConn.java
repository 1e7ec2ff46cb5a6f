/*
 * Manages project records on a remote service, and their station and device links in a database.
 * Each remote operation builds an MgVersionRequestMessage with function number 21, the caller's
 * host and stack location, an op type and MgProject entries. It serializes the message, sends it
 * through connService and parses an MgVersionResultMessage, where a negative error number marks
 * failure. connService picks the target from shared state: until setProxy_ip is called it looks up
 * the master address on every request, and afterwards it uses the stored proxy host. Link and
 * equipment methods run SQL through a new IDBAccessImpl per call, and most first read the project
 * with queryForFutureProject to check its is_reform kind. Strings in requests and responses are
 * encoded with db_encode, and timestamps travel as decimal strings of Unix seconds.
 */
package com.evmeren.cloud.fidbaccess.connect;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.impl.IDBAccessImpl;
import com.evmeren.cloud.dbaccess.location.NRServiceLocationJni;
import com.evmeren.cloud.dbaccess.model.UserInfo;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.dbaccess.wrapper.IDBAccess;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.EquipInfo;
import com.evmeren.cloud.fidbaccess.model.EquipListInfo;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.FutureProjectEquipList;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.FutureProjectUpdateInfo;
import com.evmeren.cloud.fidbaccess.model.InheritProjectInfo;
import com.evmeren.cloud.fidbaccess.model.ProRelateDevInfo;
import com.evmeren.cloud.fidbaccess.model.SplitProjectInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos;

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

public class FIDBAccessConn {
	/**
	 * Charset name used by getString and getBytes for every string field of requests and
	 * responses, and for decoding error messages. The constructor sets it to GBK and nothing in
	 * this class changes it afterward.
	 */
	private String db_encode;
	/**
	 * 1 means connService looks up the master address before each request. setProxy_ip switches
	 * this to 0 and no method switches it back. The SQL methods forward proxy_ip to their
	 * IDBAccess only when this is not 1.
	 */
	private int is_direct = 1;
	private int is_connect = 0;
	/**
	 * Holds the proxy host once set. In direct mode connService overwrites it with the address
	 * returned by the location lookup, so it then reflects the last resolved master.
	 */
	private String proxy_ip;

	/**
	 * Target passed to serviceRequestSync. Its host is filled by setProxy_ip or, in direct mode,
	 * by connService before each request. Its port is fixed at 11162 by both the constructor and
	 * setProxy_ip.
	 */
	private ServiceInfo service_info = new ServiceInfo();
	/**
	 * Passed unchanged to every serviceRequestSync call, in whatever unit the service bus expects;
	 * the constructor sets 1800.
	 */
	private int request_timeout;

	/**
	 * Last argument of serviceRequestSync. It starts at 1, and setResendFlag keeps it at 0 or 1.
	 */
	private int resendFlag;


	/**
	 * Starts in direct mode with GBK text, port 11162, timeout 1800 and resend enabled. No host is
	 * set until connService resolves one or setProxy_ip supplies it.
	 */
	public FIDBAccessConn() {
		service_info.port = 11162;
		request_timeout = 1800;
		resendFlag = 1;
		db_encode="GBK";

	}
	/**
	 * 功能描述： 按数据库字符集将ByteString转换为String，为空时返回null
	 * 
	 * @param  bytes ByteString
	 * @return 返回String
	 *
	 */
	public String getString(com.google.protobuf.ByteString bytes) throws UnsupportedEncodingException {
		// An empty protobuf bytes field maps to null, so callers see null rather than "" for unset
		// fields. Non-empty bytes are decoded as db_encode, which throws
		// UnsupportedEncodingException only if the JVM does not know that charset.
		if (bytes.isEmpty()) {
			return null;
		} else
			return new String(bytes.toByteArray(), db_encode);
	}
	/**
	 * 功能描述：取得DB数据库字符集
	 * 
	 * @return 返回String
	 *
	 */
	public String getDb_encoding() throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException{
		return db_encode;
	}
	/**
	 * 功能描述：取得是否经过前置的标识
	 * 
	 * @return 返回1代表本地直连，返回0代表连接前置
	 *
	 */
	public int getIs_direct() {
		return is_direct;
	}
	/**
	 * 功能描述：取得联通标识
	 * 
	 * @return 返回1代表联通，返回0代表未联通
	 *
	 */
	public int getIs_connect() {
		return is_connect;
	}
	/**
	 * 功能描述：取得前置的IP地址
	 * 
	 * @return 返回前置的IP地址
	 *
	 */
	public String getProxy_ip() {
		return proxy_ip;
	}

	/**
	 * 功能描述：设置前置的IP地址
	 * 
	 * @param  proxy_ip 前置的IP地址
	 *
	 */
	public void setProxy_ip(String proxy_ip) {
		// Switching to proxy mode is one-way: is_direct drops to 0, connService stops calling the
		// location lookup and sends to this host on port 11162 instead. The argument is stored as
		// given, including null.
		this.proxy_ip = proxy_ip;
		this.is_direct = 0;
		service_info.host = this.proxy_ip;
		service_info.port = 11162;
	}

	/**
	 * Normalizes any input to 0 or 1: for example 5 becomes 1, while 0 and -3 both become 0.
	 */
	public void setResendFlag(int resendFlag) {
		if(resendFlag>0)
			this.resendFlag = 1 ;
		else
			this.resendFlag = 0 ;
	}

	/**
	 * Sends one serialized request synchronously and leaves the reply in local_responseBuff, which
	 * the caller reads with getBuf. In direct mode the master address is resolved first and
	 * written into proxy_ip and service_info.host, so every call resolves it again. A negative
	 * lookup code aborts before sending. A negative request code frees the handle and throws, and
	 * on success the handle is freed too, so no handle outlives the call.
	 */
	private void connService(byte[] local_requestBuffer, CBuf local_responseBuff)
			throws NRDataAccessException {
		System.out.println("FI请求长度"+local_requestBuffer.length);
		int retcode=0;
		Handle local_requesthandle = new Handle();		
		
		if(this.is_direct==1){
			NRServiceLocationJni jni=new NRServiceLocationJni();
			retcode= jni.GetMasterServiceLocationIp();
			if(retcode<0){
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			// service_ip is read only after the lookup returned a non-negative code; the host must
			// be set before serviceRequestSync uses service_info.
			proxy_ip=jni.service_ip;
			service_info.host=proxy_ip;
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout,
					local_responseBuff, local_requesthandle,resendFlag);
			// The handle is released before throwing, so a failed request does not keep it
			// allocated.
			if (retcode < 0) {
				servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}else{
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout,
					local_responseBuff, local_requesthandle,resendFlag);
			if (retcode < 0) {
				servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}	

		// Success-path release that matches the frees in the error branches above; both branches
		// here do the same thing.
		if(this.is_direct==1)
		{
			servicebus_2.serviceHandleFree(local_requesthandle);
		}else
			servicebus_2.serviceHandleFree(local_requesthandle);

		System.out.println("******************后台服务连接地址" + proxy_ip + "*********************");
	}

	
	 /**
	  * 功能描述：将String类型转为byte数组  
	  * @param  text String
	  * @return 返回byte数组
	 * @throws UnsupportedEncodingException 
	  *
	  */
	 private byte[] getBytes(String text) throws UnsupportedEncodingException { 
		 // Inverse of getString for request fields: encodes with db_encode. A null text throws
		 // NullPointerException, so every field a caller sets through this helper must be
		 // non-null.
		 return text.getBytes(db_encode);
	 } 
	 
	 /**
	  * Timestamps are sent as decimal text rather than binary: 1700000000 becomes the ten
	  * characters "1700000000", encoded with the platform default charset. The reply side reads
	  * them back with Long.valueOf.
	  */
	 private byte[] getBytesFromLong(long l){
		 return Long.toString(l).getBytes();
	 }
	 
	 /**
	  * 
	  * longToDateSec(将long类型秒数转为date并精确到秒（yyyy-MM-dd HH:mm:ss）)
	  * 
	  * @param dateValue
	  * @throws NRDataAccessException 
	  * 
	  */
	 private Date longToDateSec(Long dateValue)
	 	throws NRDataAccessException{
		 	
	    	// The input is Unix seconds, so it is scaled by 1000 to milliseconds. Formatting and
	    	// parsing back rebuilds the Date from its local-time text at whole-second precision. A
	    	// ParseException is only printed, and the unparsed date is returned; a null Long fails
	    	// on unboxing.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt1 = new Date(dateValue*1000);
			try {
				dt1 = sdf.parse(sdf.format(dt1));
			} catch (ParseException e) {
				e.printStackTrace();
			}			
	    	return dt1;
	    }
	 
	 private String longToDateYear(Long dateValue)
	 	throws NRDataAccessException{
		 	
	    	// Returns only the four-digit local-time year of a seconds value as text (the yyyy
	    	// part). The parse step does not change what the final format prints.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			Date dt1 = new Date(dateValue*1000);
			try {
				dt1 = sdf.parse(sdf.format(dt1));
			} catch (ParseException e) {
				e.printStackTrace();
			}			
	    	return sdf.format(dt1);
	    }
	 
	 /**
	  * 
	  * longToDateMon(将long类型秒数转为date并精确到年月（yyyy-MM）)
	  * 
	  * @param dateValue
	  * @throws NRDataAccessException 
	  * 
	  */
	 private Date longToDateMon(Long dateValue)
	 	throws NRDataAccessException{
		 	
	    	// Truncates to the start of the month in the default time zone. Formatting with
	    	// yyyy-MM and parsing back yields day 1 at 00:00:00, so a moment on the 15th at
	    	// 10:20:30 comes back as midnight on the 1st of the same month.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			Date dt1 = new Date(dateValue*1000);
			try {
				dt1 = sdf.parse(sdf.format(dt1));
			} catch (ParseException e) {
				e.printStackTrace();
			}			
	    	return dt1;
	    }
	 
	 /**
	  * DateSecToMon(精确到秒的Date转为精确到月的Date)
	  * 
	  * @param time
	  * @throws NRDataAccessException 
	  * 
	  */
	 private Date DateSecToMon(Date time)
			 throws NRDataAccessException,ParseException{
		// Same month truncation as longToDateMon but for a Date; here a ParseException propagates
		// to the caller instead of being printed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	    return sdf.parse(sdf.format(time));
	}
	 
	 /**
	  * 
	  * DateToLong(Date转为long)
	  * 
	  */
	 private long DateToLong(Date date){
		// Integer division drops the milliseconds, so 1500 ms gives 1 second. A null date throws
		// NullPointerException, which is why optional times are null-checked before this
		// conversion.
		return date.getTime()/1000;
	 }
	 
	 /**
	  * longSecToLongMon(精确到秒的long转为精确到月的long)
	  * 
	  */
	 private long longSecToLongMon(long dateValue)
		 	throws NRDataAccessException{
			 // Converts seconds to seconds at the start of the month: longToDateMon truncates,
			 // then DateToLong converts back.
			 Date MonDate = longToDateMon(dateValue);
			return DateToLong(MonDate);
		}
	 
	 /**
	  * DateSecToLongMon(精确到秒的Date转为精确到月的long)
	  * 
	  */
	 private long DateSecToLongMon(Date dateValue)
		 	throws NRDataAccessException{
			// Goes from Date to seconds, truncates to the month start through longToDateMon, then
			// returns seconds again. UpdateFutureProject uses it for its console output.
			long DateSec = DateToLong(dateValue);
			Date MonDate = longToDateMon(DateSec);
			return DateToLong(MonDate);
		}
	 
	 /**
	  * 功能描述：调试时定位错误信息
	  * 
	  * @param 
	  * @return StackTraceElement
	  * @throws
	  *
	  */
	 private StackTraceElement getCallInfo() {
			// Walks the stack from the innermost frame outward and returns the first frame whose
			// class name contains neither DBAccess nor NRConnection. Frames of this class are
			// skipped as well, because FIDBAccessConn contains DBAccess, so the result is the
			// frame that called into this class. If every frame matches, the outermost frame is
			// returned.
			StackTraceElement[] stack = (new Throwable()).getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				StackTraceElement s = stack[i];
				if (s.getClassName().contains("DBAccess")
						|| s.getClassName().contains("NRConnection")) {
					continue;
				} else {
					return s;
				}
			}

			return stack[stack.length - 1];
		}
	 
	 /**
	  * 功能描述：根据PROJECT_ID查询对应的工程信息
	  *
	  * @param  project_ID String
	  * @return 返回FutureProjectInfo对象
	  * @throws UnsupportedEncodingException, NRDataAccessException
	  *
	  */
	 public FutureProjectInfo queryForFutureProject(String project_ID)
	 		throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException
	 {
		 //取得主机名
	        InetAddress addr = null;

	        // Fetches one project by id with a SELECT_BY_PROJECT_ID request holding a single
	        // MgProject that carries only the id. When no project comes back, an empty
	        // FutureProjectInfo with a null project id is returned, which UpdateFutureProject
	        // checks to detect a missing project. A negative error number is thrown as
	        // NRDataAccessException carrying the decoded message.
	        try
	        {
	            // The local host name is resolved on every call. An UnknownHostException ends the
	            // call as NRDataAccessException before any request is built.
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        // Caller identification such as className:a.B->methodName:run->LineNo:42, taken from
	        // the first frame outside this class. getLineNumber gives a negative value when the
	        // JVM has no line information.
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

			MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			// Every remote operation here uses function number 21; only the op type inside
			// MgProjectInfo tells them apart.
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
			
			MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_SELECT_BY_PROJECT_ID;	
			MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
			Project_builder.setProjectId(ByteString.copyFrom(getBytes(project_ID)));
			mg_Project_builder.addProjectInfo(Project_builder);
			// RecordNum is taken from the actual entry count, here 1, so it stays in step with the
			// project list.
			mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());
			mg_Project_builder.setOpType(optype);		
			
			//使用set方法传参到request_info_builder
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			// A new CBuf per call receives the reply; connService fills it, and getBuf then yields
			// the bytes parsed below.
			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();

			//得到返回结果的字节流，将对象反序列化
			MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);		
			
			FutureProjectInfo futureInfo = new FutureProjectInfo();
			// A negative error number is the only failure signal checked; its message is decoded
			// with db_encode for both the console and the exception.
			if (resultMessage.getErrInfo().getErrNo() < 0) {
				MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
				System.out.println(result_info.getErrNo());
				System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
				throw new NRDataAccessException(new String(
						result_info.getErrMsg().toByteArray(), db_encode));
			}else{
				MgVersionProtos.MgProjectInfo project_result = resultMessage.getProjectInfo();
				List<MgVersionProtos.MgProject> project_resultList = project_result.getProjectInfoList();
				// Only the first returned project is read; the list is empty when no project has
				// that id.
				if(project_resultList.size()>0){
					MgVersionProtos.MgProject mgProject = project_resultList.get(0);
					futureInfo.setProject_id	(	getString(mgProject.getProjectId())	);
					futureInfo.setProject_name	(	getString(mgProject.getProjectName())	);
					futureInfo.setArea_code	(	getString(mgProject.getAreaCode())	);
					// Time fields arrive as decimal second strings. getString returns null for an
					// empty one and Long.valueOf then throws NumberFormatException, so the start,
					// end, create and year fields must be present in each returned project.
					futureInfo.setForecast_start_time(longToDateSec(Long.valueOf(getString(mgProject.getForecastTime()))));
					futureInfo.setForecast_end_time(longToDateSec(Long.valueOf(getString(mgProject.getEndTime()))));
					// Status is copied as the enum's wire number. UpdateFutureProject maps the
					// numbers 0, 1, 2, -1, 19 and 29 back to enum values.
					futureInfo.setStatus_flag	(	mgProject.getStatusFlag().getNumber()	);				
					
					CreateUserInfo createUserInfo = new CreateUserInfo();
					createUserInfo.setUserId	(	getString(mgProject.getCreateUserInfo().getUserId())	);
					createUserInfo.setUserName(	getString(mgProject.getCreateUserInfo().getUserName())	);
					futureInfo.setCreateUserInfo(createUserInfo);
					
					futureInfo.setDesc(	getString(mgProject.getDescInfo())	);
					futureInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgProject.getCreateTime()))));
					
					// The forecast year is kept only as its yyyy text from the seconds value.
					futureInfo.setYear(longToDateYear(Long.valueOf(getString(mgProject.getForecastYear()))));
					
					futureInfo.setProject_type(	getString(mgProject.getProjectType())	);
					
					// is_reform travels as decimal text and is parsed back with Integer.valueOf.
					// The link methods compare it against 0, 1 and 2 to decide which operations
					// the project allows.
					futureInfo.setIs_reform(Integer.valueOf(getString(mgProject.getIsReform())));
					futureInfo.setParent_project_id(getString(mgProject.getParentProjectId()));
				}			 
			}
			return futureInfo;
		 
	 }
	 
	 
	
/**
 * Same request as the single-id query, but with one MgProject per requested id, so RecordNum
 * equals the list size; an empty list sends zero entries. The reply loop is driven by the returned
 * RecordNum rather than the list size, so it relies on the service setting RecordNum no larger
 * than the number of projects it returns.
 */
public List<FutureProjectInfo> queryForFutureProject(List<String> project_id_list)
	 		throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException
	 {
		 //取得主机名
	        InetAddress addr = null;

	        try
	        {
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

			MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
			
			MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_SELECT_BY_PROJECT_ID;	
			// Ids are added in input order; results come back in whatever order the service sends
			// them.
			for(int i=0;i<project_id_list.size();i++){
				MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
				Project_builder.setProjectId(ByteString.copyFrom(getBytes(project_id_list.get(i))));
				mg_Project_builder.addProjectInfo(Project_builder);
			}			
			mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());
			mg_Project_builder.setOpType(optype);		
			
			//使用set方法传参到request_info_builder
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();

			//得到返回结果的字节流，将对象反序列化
			MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);		
			
			List<FutureProjectInfo> result=new ArrayList<FutureProjectInfo>();
			if (resultMessage.getErrInfo().getErrNo() < 0) {
				MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
				System.out.println(result_info.getErrNo());
				System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
				throw new NRDataAccessException(new String(
						result_info.getErrMsg().toByteArray(), db_encode));
			}else{
				MgVersionProtos.MgProjectInfo project_result = resultMessage.getProjectInfo();
				List<MgVersionProtos.MgProject> project_resultList = project_result.getProjectInfoList();
				int count=project_result.getRecordNum();
				if(count>0){
					for(int i=0;i<count;i++){
						FutureProjectInfo futureInfo = new FutureProjectInfo();
						MgVersionProtos.MgProject mgProject = project_resultList.get(i);
						futureInfo.setProject_id	(	getString(mgProject.getProjectId())	);
						futureInfo.setProject_name	(	getString(mgProject.getProjectName())	);
						futureInfo.setArea_code	(	getString(mgProject.getAreaCode())	);
						futureInfo.setForecast_start_time(longToDateSec(Long.valueOf(getString(mgProject.getForecastTime()))));
						futureInfo.setForecast_end_time(longToDateSec(Long.valueOf(getString(mgProject.getEndTime()))));
						futureInfo.setStatus_flag	(	mgProject.getStatusFlag().getNumber()	);				
						
						CreateUserInfo createUserInfo = new CreateUserInfo();
						createUserInfo.setUserId	(	getString(mgProject.getCreateUserInfo().getUserId())	);
						createUserInfo.setUserName(	getString(mgProject.getCreateUserInfo().getUserName())	);
						futureInfo.setCreateUserInfo(createUserInfo);
						
						futureInfo.setDesc(	getString(mgProject.getDescInfo())	);
						futureInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgProject.getCreateTime()))));
						
						futureInfo.setYear(longToDateYear(Long.valueOf(getString(mgProject.getForecastYear()))));
						
						futureInfo.setProject_type(	getString(mgProject.getProjectType())	);
						
						futureInfo.setIs_reform(Integer.valueOf(getString(mgProject.getIsReform())));
						futureInfo.setParent_project_id(getString(mgProject.getParentProjectId()));
						result.add(futureInfo);
					}
					return result;
				} else{
					return result;
				}
				
			}
		 
	 }
	 
	 /**
	  * 功能描述：查询所有工程信息
	  *
	  * @return 返回FutureProjectInfo列表
	  * @throws UnsupportedEncodingException, NRDataAccessException
	  *
	  */
	 public List<FutureProjectInfo> queryForFutureProjectList()
	 		throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException
	 {
		 //取得主机名
	        InetAddress addr = null;

	        // Requests every project with op SELECT_ALL and no project entries, so RecordNum is
	        // left unset in the request. Each returned project is converted with the same field
	        // mapping as the id query, and an error is thrown as NRDataAccessException.
	        try
	        {
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

			MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
			
			MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_SELECT_ALL;	

			mg_Project_builder.setOpType(optype);		
			
			//使用set方法传参到request_info_builder
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();

			//得到返回结果的字节流，将对象反序列化
			MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);		
			
			// An empty list is returned when the reply carries a RecordNum of zero or less.
			List<FutureProjectInfo> result=new ArrayList<FutureProjectInfo>();
			if (resultMessage.getErrInfo().getErrNo() < 0) {
				MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
				System.out.println(result_info.getErrNo());
				System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
				throw new NRDataAccessException(new String(
						result_info.getErrMsg().toByteArray(), db_encode));
			}else{
				MgVersionProtos.MgProjectInfo project_result = resultMessage.getProjectInfo();
				List<MgVersionProtos.MgProject> project_resultList = project_result.getProjectInfoList();
				int count=project_result.getRecordNum();
				if(count>0){
					for(int i=0;i<count;i++){
						FutureProjectInfo futureInfo = new FutureProjectInfo();
						MgVersionProtos.MgProject mgProject = project_resultList.get(i);
						futureInfo.setProject_id	(	getString(mgProject.getProjectId())	);
						futureInfo.setProject_name	(	getString(mgProject.getProjectName())	);
						futureInfo.setArea_code	(	getString(mgProject.getAreaCode())	);
						futureInfo.setForecast_start_time(longToDateSec(Long.valueOf(getString(mgProject.getForecastTime()))));
						futureInfo.setForecast_end_time(longToDateSec(Long.valueOf(getString(mgProject.getEndTime()))));
						futureInfo.setStatus_flag	(	mgProject.getStatusFlag().getNumber()	);				
						
						CreateUserInfo createUserInfo = new CreateUserInfo();
						createUserInfo.setUserId	(	getString(mgProject.getCreateUserInfo().getUserId())	);
						createUserInfo.setUserName(	getString(mgProject.getCreateUserInfo().getUserName())	);
						futureInfo.setCreateUserInfo(createUserInfo);		
						
						futureInfo.setDesc(	getString(mgProject.getDescInfo())	);
						futureInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgProject.getCreateTime()))));
						
						futureInfo.setYear(longToDateYear(Long.valueOf(getString(mgProject.getForecastYear()))));
						
						futureInfo.setProject_type(	getString(mgProject.getProjectType())	);
						
						futureInfo.setIs_reform(Integer.valueOf(getString(mgProject.getIsReform())));
						futureInfo.setParent_project_id(getString(mgProject.getParentProjectId()));
						result.add(futureInfo);
					}
					return result;
				} else{
					return result;
				}
				
			}
		 
	 }
	 
	 /**
	  * Resolves area_code to an abbreviation by SQL, then fetches all projects remotely and keeps
	  * only those whose area field equals that abbreviation exactly. substr(id,5) takes the id
	  * from its fifth character onward, so a row matches when that tail equals area_code. An
	  * unmatched code leaves area_names empty, and get(0) throws IndexOutOfBoundsException before
	  * any remote call.
	  */
	 public List<FutureProjectInfo> queryForFutureProjectList(String area_code)
	 		throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException
	 {
		 //取得主机名
	        InetAddress addr = null;

	        try
	        {
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        // A new database helper is made per call; this class keeps no database connection
	        // between calls.
	        IDBAccess dbAccess = new IDBAccessImpl();
			// Proxy mode is forwarded to the database helper so the SQL goes through the same
			// proxy; in direct mode no proxy is set on it.
			if(this.is_direct!=1)
			dbAccess.setProxyIp(this.proxy_ip);
	        String sql="select  NAME_ABBREVIATION from SG_ORG_DCC_B where substr(id,5) = ? ";
	        List<String> area_names=dbAccess.executeSqlQuery(sql, new Object[] {area_code});
	        String area_name = area_names.get(0);
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

			MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
			
			MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_SELECT_ALL;	
			mg_Project_builder.setOpType(optype);		
			
			//使用set方法传参到request_info_builder
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();

			//得到返回结果的字节流，将对象反序列化
			MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);		
			
			List<FutureProjectInfo> result=new ArrayList<FutureProjectInfo>();
			if (resultMessage.getErrInfo().getErrNo() < 0) {
				MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
				System.out.println(result_info.getErrNo());
				System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
				throw new NRDataAccessException(new String(
						result_info.getErrMsg().toByteArray(), db_encode));
			}else{
				MgVersionProtos.MgProjectInfo project_result = resultMessage.getProjectInfo();
				List<MgVersionProtos.MgProject> project_resultList = project_result.getProjectInfoList();
				int count=project_result.getRecordNum();
				if(count>0){
					for(int i=0;i<count;i++){
						String areaname= getString(project_resultList.get(i).getAreaCode())	;
						// The comparison is exact and case-sensitive; projects whose area field is
						// empty decode to null and are skipped.
						if(areaname!=null && areaname.equals(area_name)){
							FutureProjectInfo futureInfo = new FutureProjectInfo();
							MgVersionProtos.MgProject mgProject = project_resultList.get(i);
							futureInfo.setProject_id	(	getString(mgProject.getProjectId())	);
							futureInfo.setProject_name	(	getString(mgProject.getProjectName())	);
							futureInfo.setArea_code	(	getString(mgProject.getAreaCode())	);
							futureInfo.setForecast_start_time(longToDateSec(Long.valueOf(getString(mgProject.getForecastTime()))));
							futureInfo.setForecast_end_time(longToDateSec(Long.valueOf(getString(mgProject.getEndTime()))));
							futureInfo.setStatus_flag	(	mgProject.getStatusFlag().getNumber()	);				
							
							CreateUserInfo createUserInfo = new CreateUserInfo();
							createUserInfo.setUserId	(	getString(mgProject.getCreateUserInfo().getUserId())	);
							createUserInfo.setUserName(	getString(mgProject.getCreateUserInfo().getUserName())	);
							futureInfo.setCreateUserInfo(createUserInfo);							
							futureInfo.setDesc(	getString(mgProject.getDescInfo())	);
							futureInfo.setCreate_time(longToDateSec(Long.valueOf(getString(mgProject.getCreateTime()))));							
							futureInfo.setYear(longToDateYear(Long.valueOf(getString(mgProject.getForecastYear()))));							
							futureInfo.setProject_type(	getString(mgProject.getProjectType())	);							
							futureInfo.setIs_reform(Integer.valueOf(getString(mgProject.getIsReform())));
							futureInfo.setParent_project_id(getString(mgProject.getParentProjectId()));
							result.add(futureInfo);
						}
					}
					return result;
				} else{
					return result;
				}
				
			}
		 
	 }
	 

	 
     /**
      *    
    * 功能描述：根据FUTURE_PROJECT_INFO中字段将记录增加至数据库
    *
    * @param futureProjectInfo
     * @throws NRDataAccessException 
     * @throws UnsupportedEncodingException 
     * @throws ParseException 
     * @throws InvalidProtocolBufferException 
    *
    */	    
	 public FuncReturn InsertFutureProject(FutureProjectInfo futureProjectInfo)
	    	throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException, ParseException {
		 
		//取得主机名
	        InetAddress addr = null;

	        // Sends an INSERT op with one MgProject built from futureProjectInfo and returns the
	        // new project id on success. The creation time comes from the local clock at call
	        // time, not from the input. Project type must be 1 or 2 and is_reform 0, 1 or 2;
	        // otherwise NRDataAccessException is thrown before anything is sent. A service error
	        // comes back as retCode false instead of an exception.
	        try
	        {
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

			MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
			
			MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
			MgVersionProtos.MgUserInfo.Builder user_info_builder = MgVersionProtos.MgUserInfo.newBuilder(); 
			MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_INSERT;	
			
			//创建者信息参数
			user_info_builder.setUserId(ByteString.copyFrom(getBytes(futureProjectInfo.getCreateUserInfo().getUserId())));
			user_info_builder.setUserName(ByteString.copyFrom(getBytes(futureProjectInfo.getCreateUserInfo().getUserName())));
			// Both creator fields pass through getBytes, which throws NullPointerException on
			// null, so CreateUserInfo must carry both an id and a name.
			Project_builder.setCreateUserInfo(user_info_builder);
			
			//创建时间
			Project_builder.setCreateTime(ByteString.copyFrom(getBytesFromLong(DateToLong(new Date()))));
			
			//预计开始投运时间
			Project_builder.setForecastTime(ByteString.copyFrom(getBytesFromLong(DateToLong(futureProjectInfo.getForecast_start_time()))));
			
			//预计结束投运时间
			if(!(futureProjectInfo.getForecast_end_time()==null)&&!(futureProjectInfo.getForecast_end_time().equals(""))){
				// The end time is optional and is left out of the message when null. The start
				// time set just before has no such check and must be non-null.
				Project_builder.setEndTime(ByteString.copyFrom(getBytesFromLong(DateToLong(futureProjectInfo.getForecast_end_time()))));
			}
			
			//工程描述
			if(!(futureProjectInfo.getDesc() == null)&&
					!(futureProjectInfo.getDesc().equals(""))){
				// A null or empty description is not sent at all.
				Project_builder.setDescInfo(ByteString.copyFrom(getBytes(futureProjectInfo.getDesc())));
			}
			
			//工程名称
			Project_builder.setProjectName(ByteString.copyFrom(getBytes(futureProjectInfo.getProject_name())));	
			
			//工程区域编码
			Project_builder.setAreaCode(ByteString.copyFrom(getBytes(futureProjectInfo.getArea_code())));
			
			//工程类型
			int pro_type = Integer.valueOf(futureProjectInfo.getProject_type());
			// Only 1 and 2 are accepted, and the value is sent again as text, so "01" parses to 1
			// and goes out as "1". A non-numeric type throws NumberFormatException from
			// Integer.valueOf.
			switch (pro_type) {
			case 1:
				Project_builder.setProjectType(ByteString.copyFrom(getBytes("1")));
				break;
			case 2:
				Project_builder.setProjectType(ByteString.copyFrom(getBytes("2")));
				break;
			default:
				throw new NRDataAccessException("工程类型设置错误！");
			}	
			//工程类别
			switch (futureProjectInfo.getIs_reform()) {
			// is_reform must be 0, 1 or 2. Of the link methods, the station ones accept only 1 and
			// the device ones only 2.
			case 0:
				Project_builder.setIsReform(
						ByteString.copyFrom(getBytes(String.valueOf(0))));
				break;
			case 1:
				Project_builder.setIsReform(
						ByteString.copyFrom(getBytes(String.valueOf(1))));
				break;
			case 2:
				Project_builder.setIsReform(
						ByteString.copyFrom(getBytes(String.valueOf(2))));
				break;
			default:
				throw new NRDataAccessException("工程类别设置错误，请设置工程类别为改造或新建厂站工程！");
			}
		
			
			mg_Project_builder.addProjectInfo(Project_builder);
			// RecordNum counts the single project entry, so the service sees 1.
			mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());	
			mg_Project_builder.setOpType(optype);	
			mg_Project_builder.setProjectInfo(0, Project_builder);	
			
			//使用set方法传参到request_info_builder
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();			
			FuncReturn result = new FuncReturn();		
			try {
				MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);						
				// Only one error is mapped to a message. Splitting the text on
				// FUTURE_PROJECT_INFO_UNIQUE_2 gives more than one piece when that name occurs
				// followed by more text, and then the duplicate-name-in-month message is set. Any
				// other error leaves FuncErrMsg unset, with retCode false.
				if (resultMessage.getErrInfo().getErrNo() < 0) {				
					System.out.println("报错信息："+getString(resultMessage.getErrInfo().getErrMsg()));
					result.setRetCode(false);
					String errorMes = getString(resultMessage.getErrInfo().getErrMsg());
					if( errorMes.split("FUTURE_PROJECT_INFO_UNIQUE_2").length > 1 ){
						result.setFuncErrMsg("同一月份下工程名称不得相同");
					}
				}else{
					// The new id is read from the first project in the reply and returned in
					// FuncReturn.projectId.
					result.setRetCode(true);
					MgVersionProtos.MgProject new_project = 
					resultMessage.getProjectInfo().getProjectInfoList().get(0);
					String new_project_id = getString(new_project.getProjectId());
					result.setProjectId(new_project_id);
				}
			} catch (InvalidProtocolBufferException e) {
				// A reply that cannot be parsed is reported only through FuncErrMsg; retCode keeps
				// whatever value FuncReturn starts with.
				result.setFuncErrMsg(e.getMessage());
			}

		return result;		
	 }
	 
	 /**
	     * 功能描述：根据FUTURE_PROJECT_INFO中字段将记录修改至数据库
	    *
	    * @param futureProjectInfo 
	    * @throws InvalidProtocolBufferException 
	     * @throws ParseException 
	    *
	    */ 
	 public FuncReturn UpdateFutureProject(FutureProjectUpdateInfo futureProjectInfo) 
			 throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException, ParseException {
		 
			// Sends an UPDATE op carrying the project id plus only the fields to change. It first
			// reads the current project through queryForFutureProject, which is a separate remote
			// request. That record supplies the status when status_flag is 1000 and the forecast
			// start when none is given, and its project type gates the ending states 19 and 29.
			// The id must be non-null and non-empty, and a project that cannot be found throws
			// before the update is sent.
			if (futureProjectInfo.getProject_id().isEmpty()||
					futureProjectInfo.getProject_id().equals("")){
				throw new NRDataAccessException("未传入工程ID!!");			
			}else{
				//取得主机名
		        InetAddress addr = null;

		        try
		        {
		            addr = InetAddress.getLocalHost();
		        } catch (UnknownHostException e)
		        {
		            throw new NRDataAccessException(e.getMessage());
		        }
		        String client_host_name = addr.getHostName();

			    //取得调用方法名和类名
		        StackTraceElement s = getCallInfo();
		        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

	
				MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
						newBuilder();			
				request_info_builder.setFuncNo(21);
				request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
				request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
				
				//通过ID获取工程基本信息并返回
				FutureProjectInfo old_project_info = queryForFutureProject(futureProjectInfo.getProject_id());
						
				if(old_project_info.getProject_id() == null)
				{	throw new NRDataAccessException("不存在工程"+futureProjectInfo.getProject_id());}
				
				//创建更新结构体
				MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
						newBuilder();
				
				MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_UPDATE;				
				MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
				
				//工程ID参数
				Project_builder.setProjectId(ByteString.copyFrom(getBytes(futureProjectInfo.getProject_id())));
				
				//工程名称参数
				if(!(futureProjectInfo.getProject_name() == null))
					Project_builder.setProjectName(ByteString.copyFrom(getBytes(futureProjectInfo.getProject_name())));
							
				//工程状态参数
				if(futureProjectInfo.getStatus_flag() == 1000){
					//始终保持和原状态一致
					switch (old_project_info.getStatus_flag()) {
					// A status of 1000 means keep the current status: the stored number is mapped
					// back to its enum, for example 2 to MG_PROJECT_AUDITED. An unknown stored
					// number throws.
					case 0:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_EDIT);
						break;
					case 1:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_AUDIT);
						break;
					case 2:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_AUDITED);
						break;
					case -1:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_INIT);
						break;
					// Ending state 19 is allowed only for project type "1" and 29 only for type
					// "2"; a mismatch throws before anything is sent.
					case 19:	
						if(old_project_info.getProject_type().equals("1"))
							Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_TYPE_1_ENDING);
						else throw new NRDataAccessException("工程类型与工程状态不匹配！");
						break;
					case 29:
						if(old_project_info.getProject_type().equals("2"))
							Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_TYPE_2_ENDING);
						else throw new NRDataAccessException("工程类型与工程状态不匹配！");
						break;
					default:
						throw new NRDataAccessException("不存在该状态！");
												
					}
				}
				else{
					//指定更新状态
					switch (futureProjectInfo.getStatus_flag()) {
					// Otherwise the requested number is checked with the same mapping and type
					// rules; for example 29 on a type "1" project throws.
					case 0:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_EDIT);
						break;
					case 1:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_AUDIT);
						break;
					case 2:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_AUDITED);
						break;	
					case -1:
						Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_INIT);
						break;
					case 19:	
						if(old_project_info.getProject_type().equals("1"))
							Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_TYPE_1_ENDING);
						else throw new NRDataAccessException("工程类型与工程状态不匹配！");
						break;
					case 29:
						if(old_project_info.getProject_type().equals("2"))
							Project_builder.setStatusFlag(MgVersionProtos.MgProject.ProjectStatus.MG_PROJECT_TYPE_2_ENDING);
						else throw new NRDataAccessException("工程类型与工程状态不匹配！");
						break;
					default:
						throw new NRDataAccessException("不存在该状态！");												
					}
				}
				
				
				//预计开始投运时间参数
				if(futureProjectInfo.getForecast_start_time() == null) {
					// Without a new start time the stored one is sent again, so the request
					// carries a forecast time in both branches.
					System.out.println("未修改预计开始投运时间");
					Project_builder.setForecastTime(ByteString.copyFrom(getBytesFromLong(DateToLong(old_project_info.getForecast_start_time()))));
				}else{
					Project_builder.setForecastTime(ByteString.copyFrom(getBytesFromLong(DateToLong(futureProjectInfo.getForecast_start_time()))));
					// Month-truncated forecast times are computed here only for console output.
					// The request carries the full second value set just above.
					long old_ver_time =DateSecToLongMon(old_project_info.getForecast_start_time());
					System.out.println(longToDateSec(old_ver_time));
					DateSecToLongMon(futureProjectInfo.getForecast_start_time());
				}
				
				//预计结束投运时间参数
				if(!(futureProjectInfo.getForecast_end_time() == null)) {
					Project_builder.setEndTime(ByteString.copyFrom(getBytesFromLong(DateToLong(futureProjectInfo.getForecast_end_time()))));
				}
				
				//工程描述参数
				if(!(futureProjectInfo.getDesc() == null))
				{	
					// A non-null empty description is sent as one space, so the field carries a
					// non-empty value. A null description is not sent.
					if(futureProjectInfo.getDesc().equals(""))
						Project_builder.setDescInfo(ByteString.copyFrom(getBytes(futureProjectInfo.getDesc()+" ")));
					else 
						Project_builder.setDescInfo(ByteString.copyFrom(getBytes(futureProjectInfo.getDesc())));
				}
				
				//更新结构体信息
				mg_Project_builder.addProjectInfo(Project_builder);
				mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());	
				mg_Project_builder.setOpType(optype);	
				
				//使用set方法传参到request_info_builder
				request_info_builder.setProjectInfo(mg_Project_builder);
				
				//build构建工程请求信息,获取实体 
				MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

				//将对象序列化为字节流
				byte[] requestBuffer = local_request_info.toByteArray();

				CBuf responseBuff = new CBuf();
				//请求服务,返回结果
				connService(requestBuffer, responseBuff);

				byte[] response_byte = responseBuff.getBuf();			
				FuncReturn result = new FuncReturn();		
				try {
					MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);						
					if (resultMessage.getErrInfo().getErrNo() < 0) {				
						System.out.println("报错信息："+getString(resultMessage.getErrInfo().getErrMsg()));
						result.setRetCode(false);
						result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
						
					}else{
						result.setRetCode(true);
						// On success the service's error text is still copied, and FuncErrMsg is
						// null when that text is empty.
						result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
						
						MgVersionProtos.MgProjectInfo project_result = resultMessage.getProjectInfo();
						List<MgVersionProtos.MgProject> project_resultList = project_result.getProjectInfoList();
						// The returned project is converted only in part: id, name, area, times,
						// status, creator and description are copied, while create time, year,
						// type and is_reform are not.
						if(project_resultList.size()>0){
							MgVersionProtos.MgProject mgProject =  project_resultList.get(0);
							FutureProjectInfo futureInfo = new FutureProjectInfo();
							
							futureInfo.setProject_id	(	getString(mgProject.getProjectId())	);
							futureInfo.setProject_name	(	getString(mgProject.getProjectName())	);
							futureInfo.setArea_code	(	getString(mgProject.getAreaCode())	);
							futureInfo.setForecast_start_time(longToDateSec(Long.valueOf(getString(mgProject.getForecastTime()))));
							futureInfo.setForecast_end_time(longToDateSec(Long.valueOf(getString(mgProject.getEndTime()))));
							futureInfo.setStatus_flag	(	mgProject.getStatusFlag().getNumber()	);				
							
							CreateUserInfo createUserInfo = new CreateUserInfo();
							createUserInfo.setUserId	(	getString(mgProject.getCreateUserInfo().getUserId())	);
							createUserInfo.setUserName(	getString(mgProject.getCreateUserInfo().getUserName())	);
							futureInfo.setCreateUserInfo(createUserInfo);
							
							futureInfo.setDesc(	getString(mgProject.getDescInfo())	);
							result.setProject_info(futureInfo);
						}
						
					}
				} catch (InvalidProtocolBufferException e) {
					result.setFuncErrMsg(e.getMessage());
				}

			return result;
			}						 
		 }
     
	 
	    
	 /**
	    * 功能描述：根据工程ID及删除类型删除工程
	    *
	    * @param futureProjectID 工程ID
	    * @param delete_type 111-普通删除，222-强制删除
	    * @return FuncReturn 返回boolean信息，成功则为true
	    * @throws UnsupportedEncodingException
	     * @throws NRDataAccessException 
	    *
	    */ 
	 public FuncReturn DeleteFutureProject(String futureProjectID,int delete_type) 
			 throws UnsupportedEncodingException, NRDataAccessException {
		 //取得主机名
	        InetAddress addr = null;

	        // Maps delete_type to a DELETE or DELETE_FORCE op and sends the project id. Any other
	        // delete_type throws NRDataAccessException before anything is sent. Success and
	        // service error both copy the service text into FuncErrMsg, and retCode tells them
	        // apart.
	        try
	        {
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

	        MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
		 
			switch (delete_type) {
			case 111:
				mg_Project_builder.setOpType(MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_DELETE);
				break;
			case 222:
				mg_Project_builder.setOpType(MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_DELETE_FORCE);
				break;
			default:
				throw new NRDataAccessException("投运计划删除类型错误！！");
			}						
			MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
			
			Project_builder.setProjectId(ByteString.copyFrom(getBytes(futureProjectID)));
			
			mg_Project_builder.addProjectInfo(Project_builder);
			mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());	
			System.out.println("开始删除项目......");			
			//使用set方法传参到request_info_builder
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();			
			FuncReturn result = new FuncReturn();		
			try {
				MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);						
				if (resultMessage.getErrInfo().getErrNo() < 0) {				
					System.out.println("报错信息："+getString(resultMessage.getErrInfo().getErrMsg()));
					result.setRetCode(false);
					result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
				}else{
					result.setRetCode(true);
					result.setFuncErrMsg(getString(resultMessage.getErrInfo().getErrMsg()));
				}
			} catch (InvalidProtocolBufferException e) {
				result.setFuncErrMsg(e.getMessage());
			}

		 
		return result;		
	 }

	
	 /**
	     * 功能描述：查询工程调试表中相关设备(最终态)
	    *
	    * @param  project_id String
	    * @return EquipListInfo
	    * @throws
	    *
	    */	
	 public EquipListInfo QueryProjectEquipInfoCurrent(String project_id,int modelSetId) {
	    		
		 // Reads equipment from the launched log table through the project-wide grouping query.
		 String log_table_name = "future_project_model_launched_log";
			return QueryProjectEquipInfo(project_id,log_table_name);
	    }
	 
	    
	 /**
	     * 功能描述：查询工程调试表中相关设备(调试态)
	    *
	    * @param  project_id String
	    * @return EquipListInfo
	    * @throws
	    *
	    */
	    public EquipListInfo QueryProjectEquipInfoProject(String project_id,int modelSetId) {
	    	
	    	// Same grouping as the launched variant, but over the edit log table.
	    	String log_table_name = "future_project_model_edit_log";
	    	return QueryProjectEquipInfo(project_id,log_table_name);
	    }
	    
	    
	   
	 /**
	     * 功能描述：查询指定日志表中工程相关设备
	    *
	    * @param  project_id String
	    * @param  log_table_name String
	    * @return EquipListInfo
	    * @throws
	    *
	    */
	    public EquipListInfo QueryProjectEquipInfo(String project_id,String log_table_name) {
	    
	    	// Groups a project's logged equipment by table: one EquipInfo for each distinct
	    	// edit_table_name in the given log, leaving out SG_CON_COMMONSUBSTATION_B, each with
	    	// its distinct key ids. Any exception, SQL or otherwise, is caught and returned as
	    	// retCode false with its message, and the equipment list is then left unset.
	    	// log_table_name is placed into the SQL text, so it must be a valid table name; the
	    	// two wrappers pass fixed names.
	    	EquipListInfo result = new EquipListInfo();	
				 try {
					IDBAccess dbAccess = new IDBAccessImpl();
					if(this.is_direct!=1)
					dbAccess.setProxyIp(this.proxy_ip);
							
					List<EquipInfo> equipListInfo = new ArrayList<EquipInfo>();
					
					String editTableNameSql ="select distinct edit_table_name  from "
							+ log_table_name + " where  project_id=?"
							+" and edit_table_name <> 'SG_CON_COMMONSUBSTATION_B'";	
					
					List<Object> editTableNameList = dbAccess.executeSqlQuery(editTableNameSql, new Object[] {project_id});
					
					for(int i=0;i<editTableNameList.size();i++){
						EquipInfo equipInfo = new EquipInfo();
						// toString on each row value means numeric table or key values come back
						// as their decimal text.
						String dev_name=editTableNameList.get(i).toString();
						equipInfo.setEquipTableName(dev_name);
						String keyIdSql = "";
						Object[] keyIdParams;
						// For substation and plant tables, keys come from two sources. The first
						// is the logged keys of this table that are not already listed as this
						// project's stations with the given substr(st_id,0,4) code; the second is
						// those listed station ids themselves. The not-in removes overlap and
						// UNION removes duplicates: logged {A,B} and listed {B,C} give {A,B,C}.
						if(dev_name.equals("SG_CON_SUBSTATION_B")){
							keyIdSql = "select distinct cast(key_id as varchar(18)) from "+ log_table_name +" where project_id = ? and edit_table_name = ?"+
									" and key_id not in (select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0112')"+
									" union  select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0112'";
							// Placeholders are bound in text order: project, table, project for
							// the not-in subquery, project for the union part.
							keyIdParams = new Object[] {project_id, dev_name, project_id, project_id};
							
						}else if(dev_name.equals("SG_CON_PLANT_B")){
							keyIdSql = "select distinct cast(key_id as varchar(18)) from "+ log_table_name +" where project_id = ? and edit_table_name = ?"+
									" and key_id not in (select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0111')"+
									" union  select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0111'";
							keyIdParams = new Object[] {project_id, dev_name, project_id, project_id};
						}else{
							keyIdSql ="select distinct key_id from "+ log_table_name + " where  project_id=?"
									+" and edit_table_name=?";
							keyIdParams = new Object[] {project_id, dev_name};
						}
						
						List<Object> keyIdList = dbAccess.executeSqlQuery(keyIdSql, keyIdParams);
						List<String> key_id = new ArrayList<String>();
						List<String[]> mult_key_id = new ArrayList<String[]>();
						// Every key id goes into key_id. Those containing an underscore are also
						// split for composite keys, so "100_200" adds ["100","200"] to
						// mult_key_id.
						for(int k=0;k<keyIdList.size();k++){
							key_id.add(keyIdList.get(k).toString());
							if(keyIdList.get(k).toString().contains( "_")){
								mult_key_id.add(keyIdList.get(k).toString().split("_"));
							}
						}
						equipInfo.setKeyId(key_id);
						equipInfo.setMultKeyId(mult_key_id);
						equipListInfo.add(equipInfo);
					}
					result.setEquipInfo(equipListInfo);
					FuncReturn freturn = new FuncReturn();
					freturn.setProjectId(project_id);
					freturn.setRetCode(true);
					result.setFuncReturn(freturn);	
					
				} catch (Exception e) {
					FuncReturn freturn = new FuncReturn();
					freturn.setProjectId(project_id);
					freturn.setRetCode(false);
					freturn.setFuncErrMsg(e.getMessage());
					result.setFuncReturn(freturn);
				}
				return result;
	    }
	    
	    
	    //-----------------------------------------------------查询单设备---------------------------------------------
	    /**
	     * 功能描述：查询工程调试表中相关设备(最终态)
	    *
	    * @param  project_id String
	    * @return EquipListInfo
	    * @throws
	    *
	    */
	    public EquipListInfo QueryProjectEquipInfoCurrent(String project_id,String dev_name,int modelSetId) {
	    	
	    	// The table name is uppercase here, unlike the project-wide overload. An empty
	    	// edit_type selects the unfiltered branch of the four-argument query.
	    	String log_table_name = "FUTURE_PROJECT_MODEL_LAUNCHED_LOG";
	    	return QueryProjectEquipInfo(project_id,dev_name,log_table_name,"");
	    }
	    
	   
	 /**
	     * 功能描述：查询工程调试表中相关设备(调试态)
	    *
	    * @param  project_id String
	    * @return EquipListInfo
	    * @throws
	    *
	    */
	    public EquipListInfo QueryProjectEquipInfoProject(String project_id,String dev_name,int modelSetId) {
	    	
	    	// Edit-log counterpart of the launched single-table query, also with an empty
	    	// edit_type.
	    	String log_table_name = "FUTURE_PROJECT_MODEL_EDIT_LOG";
	    	return QueryProjectEquipInfo(project_id,dev_name,log_table_name,"");
	    }
	   
	    /**
	     * 功能描述：按编辑操作类型查询工程调试表中相关设备(最终态)
	    *
	    * @param  project_id String
	    * @return EquipListInfo
	    *
	    */
	    public EquipListInfo QueryProjectEquipInfoCurrent(String project_id,String dev_name,int modelSetId,String edit_type) {
	    	
	    	// Passes the caller's edit_type through, so keys can be narrowed to I, U or D entries
	    	// of the launched log.
	    	String log_table_name = "FUTURE_PROJECT_MODEL_LAUNCHED_LOG";
	    	return QueryProjectEquipInfo(project_id,dev_name,log_table_name,edit_type);
	    }
	    
	    /**
	     * 功能描述：按编辑操作类型查询工程调试表中相关设备(调试态)
	    *
	    * @param  project_id String
	    * @return EquipListInfo
	    *
	    */
	    public EquipListInfo QueryProjectEquipInfoProject(String project_id,String dev_name,int modelSetId,String edit_type) {
	    	
	    	// Passes the caller's edit_type through for the edit log.
	    	String log_table_name = "FUTURE_PROJECT_MODEL_EDIT_LOG";
	    	return QueryProjectEquipInfo(project_id,dev_name,log_table_name,edit_type);
	    }
	  
	 
	/**
	* 功能描述：查询工程调试表中相关设备
	*
	* @param  project_id String
	*         dev_name    String
	*         log_table_name String
	*		  edit_type String 过滤编辑操作类型 I-新增、U-修改、D-删除
	* @return EquipListInfo
	* @throws
	*
	*/
	public EquipListInfo QueryProjectEquipInfo(String project_id,String dev_name,String log_table_name,String edit_type) {
    	
		// Returns a one-element list describing a single table of a project's log. A count query
		// first decides whether the table was touched at all; if not, the EquipInfo comes back
		// with empty key lists and retCode true. Otherwise edit_type, read case-insensitively as
		// I, U or D, narrows the keys by edit type and leaves out keys that were also inserted or
		// deleted in the same project; any other value falls back to the unfiltered query.
		// Exceptions, including a null edit_type on a touched table, are caught and returned as
		// retCode false.
		EquipListInfo result = new EquipListInfo();	
		 try {
			IDBAccess dbAccess = new IDBAccessImpl();
			if(this.is_direct!=1)
			dbAccess.setProxyIp(this.proxy_ip);		
			
			List<EquipInfo> equipListInfo = new ArrayList<EquipInfo>();
			EquipInfo equipInfo = new EquipInfo();			
			//查询项目中是否有该设备调试
			String editCountSql ="select count(*)  from "
					+ log_table_name + " where  project_id=?"
					+" and edit_table_name  =?";	
			
			List<Long> editCountList = dbAccess.executeSqlQuery(editCountSql, new Object[] {project_id, dev_name});
			equipInfo.setEquipTableName(dev_name);
			
			List<String> key_id = new ArrayList<String>();
			List<String[]> mult_key_id = new ArrayList<String[]>();
			
			// count(*) is compared as text with "0", so the key query runs only when rows exist.
			if(!editCountList.get(0).toString().equals("0")){
				String keyIdSql = "";
				// Parameters are collected in the same order as the placeholders appended to
				// keyIdSql, and toArray hands them over in that order.
				List<Object> keyIdParams = new ArrayList<Object>();
				if(dev_name.equals("SG_CON_SUBSTATION_B")){
					keyIdSql = "select distinct cast(key_id as varchar(18)) from "+ log_table_name +" where project_id = ? and edit_table_name = ?";
					keyIdParams.add(project_id);
					keyIdParams.add(dev_name);
					if(edit_type.toUpperCase().equals("I")){
						keyIdSql = keyIdSql+" and edit_type = 'I'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'D')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else if(edit_type.toUpperCase().equals("U")){
						keyIdSql = keyIdSql+" and edit_type = 'U'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'I')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else if(edit_type.toUpperCase().equals("D")){
						keyIdSql = keyIdSql+" and edit_type = 'D'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'I')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else{
						keyIdSql = keyIdSql+" and key_id not in (select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0112')\n" +
								" union  select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0112'";		
						keyIdParams.add(project_id);
						keyIdParams.add(project_id);
					}
					
				}else if(dev_name.equals("SG_CON_PLANT_B")){
					keyIdSql = "select distinct cast(key_id as varchar(18)) from "+ log_table_name +" where project_id = ? and edit_table_name = ?";
					keyIdParams.add(project_id);
					keyIdParams.add(dev_name);
					if(edit_type.toUpperCase().equals("I")){
						keyIdSql = keyIdSql+" and edit_type = 'I'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'D')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else if(edit_type.toUpperCase().equals("U")){
						keyIdSql = keyIdSql+" and edit_type = 'U'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'I')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else if(edit_type.toUpperCase().equals("D")){
						keyIdSql = keyIdSql+" and edit_type = 'D'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'I')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else{
					keyIdSql = keyIdSql+" and key_id not in (select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0111') \n" +
							"union  select st_id from future_project_relate_info where project_id = ? and  substr(st_id,0,4) ='0111'";
					keyIdParams.add(project_id);
					keyIdParams.add(project_id);
					}
				}else{
					keyIdSql ="select distinct key_id from "+ log_table_name + " where  project_id=?"
							+" and edit_table_name=?";
					keyIdParams.add(project_id);
					keyIdParams.add(dev_name);
					if(edit_type.toUpperCase().equals("I")){
						keyIdSql = keyIdSql+" and edit_type = 'I'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'D')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else if(edit_type.toUpperCase().equals("U")){
						keyIdSql = keyIdSql+" and edit_type = 'U'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type in ('I','D'))";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}else if(edit_type.toUpperCase().equals("D")){
						keyIdSql = keyIdSql+" and edit_type = 'D'  and  key_id not in (select key_id from "
								+ log_table_name + " where  project_id=?"
								+" and edit_table_name=? and  edit_type = 'I')";
						keyIdParams.add(project_id);
						keyIdParams.add(dev_name);
					}
				}
				
				List<Object> keyIdList = dbAccess.executeSqlQuery(keyIdSql, keyIdParams.toArray());				
				
				// Keys are split for composite ids exactly as in the project-wide query.
				for(int k=0;k<keyIdList.size();k++){
					key_id.add(keyIdList.get(k).toString());
					if(keyIdList.get(k).toString().contains( "_")){
						mult_key_id.add(keyIdList.get(k).toString().split("_"));
					}
				}
			}	
			equipInfo.setKeyId(key_id);
			equipInfo.setMultKeyId(mult_key_id);
			equipListInfo.add(equipInfo);
			FuncReturn freturn = new FuncReturn();
			freturn.setProjectId(project_id);
			result.setEquipInfo(equipListInfo);
			freturn.setRetCode(true);
			result.setFuncReturn(freturn);				
			
		} catch (Exception e) {
			FuncReturn freturn = new FuncReturn();
			freturn.setProjectId(project_id);
			freturn.setRetCode(false);
			freturn.setFuncErrMsg(e.getMessage());
			result.setFuncReturn(freturn);
		}
		return result;
    }
	
	
	/**
	 * 功能描述：根据工程ID，以及工程拆解信息拆分项目
	 *
	 * @param project_id,future_project_list
	 * @return FuncReturn 返回boolean信息，成功则为true
	 * @throws NRDataAccessException 
	 * @throws InvalidProtocolBufferException 
	 * @throws UnsupportedEncodingException 
	 *
	 */
	public FuncReturn SplitProject(String project_id,List<SplitProjectInfo> splitProjectInfoList) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException{
		 //取得主机名
	        InetAddress addr = null;

	        // Builds one SPLIT request. The first MgProject holds only the source project id, then
	        // one MgProject follows per split entry, each paired with an MgSplit listing its
	        // equipment keys, so projectInfo index i+1 matches splitInfo index i. With two entries
	        // RecordNum is 3 and SplitNum is 2. A missing name, area or start time throws with a
	        // 1-based position before anything is sent, and a service error returns retCode false
	        // with the message.
	        try
	        {
	            addr = InetAddress.getLocalHost();
	        } catch (UnknownHostException e)
	        {
	            throw new NRDataAccessException(e.getMessage());
	        }
	        String client_host_name = addr.getHostName();

		    //取得调用方法名和类名
	        StackTraceElement s = getCallInfo();
	        String client_proc_name = "className:"+s.getClassName()+"->"+"methodName:"+s.getMethodName()+"->"+"LineNo:"+s.getLineNumber();

			MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder=MgVersionProtos.MgVersionRequestMessage.
					newBuilder();			
			request_info_builder.setFuncNo(21);
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			
			MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.
					newBuilder();
			
			MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_SPLIT;
			mg_Project_builder.setOpType(optype);		
			
			MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
			Project_builder.setProjectId(ByteString.copyFrom(getBytes(project_id)));
			mg_Project_builder.addProjectInfo(Project_builder);
			
			for (int i=0;i<splitProjectInfoList.size();i++)
			{
				SplitProjectInfo ProjectInfo = splitProjectInfoList.get(i);
				MgVersionProtos.MgProject.Builder split_Project_builder = MgVersionProtos.MgProject.newBuilder();
				if(ProjectInfo.getProject_name() == null||ProjectInfo.getProject_name().equals(""))
				{
					// Positions count from 1, so the first entry is reported as 第1个.
					throw new NRDataAccessException("第"+(i+1)+"个工程名称为空！");
				}
				else 
				{
					split_Project_builder.setProjectName(ByteString.copyFrom(getBytes(ProjectInfo.getProject_name())));
				}	
				
				if(ProjectInfo.getArea_code() == null||ProjectInfo.getArea_code().equals(""))
				{
					throw new NRDataAccessException("第"+(i+1)+"个区域编码为空！");
				}
				else {
					split_Project_builder.setAreaCode(ByteString.copyFrom(getBytes(ProjectInfo.getArea_code())));
				}
				
				if(ProjectInfo.getForecast_start_time() == null)
				{
					throw new NRDataAccessException("第"+(i+1)+"个预计开始投运时间为空！");
				}
				else
				{
					split_Project_builder.setForecastTime(ByteString.copyFrom(getBytesFromLong(DateToLong(ProjectInfo.getForecast_start_time()))));
				}
				
				MgVersionProtos.MgUserInfo.Builder user_info_builder = MgVersionProtos.MgUserInfo.newBuilder(); 
				 
				// The creator's id and name are required for each entry, since getBytes throws on
				// null.
				user_info_builder.setUserId(ByteString.copyFrom(getBytes(ProjectInfo.getCreateUserInfo().getUserId())));
				user_info_builder.setUserName(ByteString.copyFrom(getBytes(ProjectInfo.getCreateUserInfo().getUserName())));
				split_Project_builder.setCreateUserInfo(user_info_builder);
				
				// A missing end time is allowed: only a console note is printed and no EndTime
				// field is sent for that entry.
				if(ProjectInfo.getForecast_end_time()!=null)
				{	
					split_Project_builder.setEndTime(ByteString.copyFrom(getBytesFromLong(DateToLong(ProjectInfo.getForecast_end_time()))));
				}
				else 
				{
					System.out.println("第"+(i+1)+"个未传入预计结束投运时间，默认为父工程的预计结束投运时间！！");
				}
				
				mg_Project_builder.addProjectInfo(split_Project_builder);
				
				MgVersionProtos.MgSplit.Builder equipList = MgVersionProtos.MgSplit.newBuilder();
				
				List<EquipInfo> EquipLists= ProjectInfo.getEquipList();
				
				// Each key id becomes its own single-column KeyField on column ID, so a table with
				// three keys adds three records. Composite ids are sent as their whole
				// underscore-joined text.
				for(int j=0;j<EquipLists.size();j++)
				{
					EquipInfo equipInfo = EquipLists.get(j);
					for(int k=0;k<equipInfo.getKeyId().size();k++)
					{
						MgVersionProtos.KeyField.Builder keyfield = MgVersionProtos.KeyField.newBuilder();
						keyfield.setKeyNum(1);
						keyfield.setTableNameEng(ByteString.copyFrom(getBytes(equipInfo.getEquipTableName())));
						keyfield.addColName(ByteString.copyFrom(getBytes("ID")));
						keyfield.addFieldValue(ByteString.copyFrom(getBytes(equipInfo.getKeyId().get(k))));
						equipList.addRecordInfo(keyfield);
					}
				}
				// An entry with no equipment still adds an empty MgSplit, which keeps the split
				// list aligned with the project entries.
				equipList.setRecordNum(equipList.getRecordInfoList().size());
				mg_Project_builder.addSplitInfo(equipList);
				
			}
			
			mg_Project_builder.setSplitNum(splitProjectInfoList.size());
			mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());
			request_info_builder.setProjectInfo(mg_Project_builder);
			
			//build构建工程请求信息,获取实体 
			MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();		 

			//将对象序列化为字节流
			byte[] requestBuffer = local_request_info.toByteArray();

			CBuf responseBuff = new CBuf();
			//请求服务,返回结果
			connService(requestBuffer, responseBuff);

			byte[] response_byte = responseBuff.getBuf();
			//得到返回结果的字节流，将对象反序列化
			MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage.parseFrom(response_byte);
			
			FuncReturn freturn = new FuncReturn();
			if (resultMessage.getErrInfo().getErrNo() < 0) {
				MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
				System.out.println(result_info.getErrNo());
				freturn.setRetCode(false);
				System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
				freturn.setFuncErrMsg(new String
						(result_info.getErrMsg().toByteArray(), db_encode));					
			 }else{
				 freturn.setRetCode(true);					 
				}		
			
					
		return freturn;
	}	
	
	
	/**
	 * 功能描述：根据工程ID，以及工程合并信息合并项目
	 *
	 * @param project_id,future_project_list
	 * @return FuncReturn 返回boolean信息，成功则为true
	 * @throws NRDataAccessException 
	 * @throws InvalidProtocolBufferException 
	 * @throws UnsupportedEncodingException 
	 *
	 */	
	public FuncReturn MergeProject(String project_id, List<SplitProjectInfo> mergeProjectInfoList)
			throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {
		// 取得主机名
		InetAddress addr = null;

		// Mirrors SplitProject with a MERGE op. The target project id comes first, then one
		// MgProject per listed project holding only its id, each paired with an MgSplit of its
		// equipment keys. No entry field is validated here, and a null project id in an entry
		// throws from getBytes.
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		// 取得调用方法名和类名
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->" + "methodName:" + s.getMethodName() + "->"
				+ "LineNo:" + s.getLineNumber();

		MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder = MgVersionProtos.MgVersionRequestMessage
				.newBuilder();
		request_info_builder.setFuncNo(21);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));

		MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.newBuilder();

		MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_MERGE;
		mg_Project_builder.setOpType(optype);

		MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
		Project_builder.setProjectId(ByteString.copyFrom(getBytes(project_id)));
		mg_Project_builder.addProjectInfo(Project_builder);

		for (int i = 0; i < mergeProjectInfoList.size(); i++) {
			SplitProjectInfo ProjectInfo = mergeProjectInfoList.get(i);
			MgVersionProtos.MgProject.Builder split_Project_builder = MgVersionProtos.MgProject.newBuilder();
			split_Project_builder.setProjectId(ByteString.copyFrom(getBytes(ProjectInfo.getProject_id())));
			mg_Project_builder.addProjectInfo(split_Project_builder);

			MgVersionProtos.MgSplit.Builder equipList = MgVersionProtos.MgSplit.newBuilder();
			List<EquipInfo> EquipLists = ProjectInfo.getEquipList();

			for (int j = 0; j < EquipLists.size(); j++) {
				EquipInfo equipInfo = EquipLists.get(j);
				for (int k = 0; k < equipInfo.getKeyId().size(); k++) {
					MgVersionProtos.KeyField.Builder keyfield = MgVersionProtos.KeyField.newBuilder();
					keyfield.setKeyNum(1);
					keyfield.setTableNameEng(ByteString.copyFrom(getBytes(equipInfo.getEquipTableName())));
					keyfield.addColName(ByteString.copyFrom(getBytes("ID")));
					keyfield.addFieldValue(ByteString.copyFrom(getBytes(equipInfo.getKeyId().get(k))));
					equipList.addRecordInfo(keyfield);
				}
			}
			equipList.setRecordNum(equipList.getRecordInfoList().size());
			mg_Project_builder.addSplitInfo(equipList);
		}
		mg_Project_builder.setSplitNum(mergeProjectInfoList.size());
		mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());
		request_info_builder.setProjectInfo(mg_Project_builder);

		// build构建工程请求信息,获取实体
		MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();

		// 将对象序列化为字节流
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();
		// 请求服务,返回结果
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();
		// 得到返回结果的字节流，将对象反序列化
		MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage
				.parseFrom(response_byte);

		FuncReturn freturn = new FuncReturn();
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			freturn.setRetCode(false);
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			freturn.setFuncErrMsg(new String(result_info.getErrMsg().toByteArray(), db_encode));
		} else {
			freturn.setRetCode(true);
		}

		return freturn;
	}
	
	/**
	 * 功能描述：触发最终态操作
	 *
	 * @param  project_id String
	 * @return FuncReturn 返回boolean信息，成功则为true
	 * @throws NRDataAccessException 
	 * @throws InvalidProtocolBufferException 
	 * @throws UnsupportedEncodingException 
	 *
	 */	
	public FuncReturn PublishToCurrent(String project_id)
			throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {
		// 取得主机名
		InetAddress addr = null;

		// Sends INPUT_TO_CURRENT for a single project id with RecordNum 1. The outcome is reported
		// through retCode and FuncErrMsg, while transport and parse failures still throw.
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		// 取得调用方法名和类名
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->" + "methodName:" + s.getMethodName() + "->"
				+ "LineNo:" + s.getLineNumber();

		MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder = MgVersionProtos.MgVersionRequestMessage
				.newBuilder();
		request_info_builder.setFuncNo(21);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));

		MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.newBuilder();

		MgVersionProtos.MgProject.Builder futProject_builder = MgVersionProtos.MgProject.newBuilder();

		MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_INPUT_TO_CURRENT;

		futProject_builder.setProjectId(ByteString.copyFrom(getBytes(project_id)));
		mg_Project_builder.addProjectInfo(futProject_builder);

		mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());
		mg_Project_builder.setOpType(optype);

		// 使用set方法传参到request_info_builder
		request_info_builder.setProjectInfo(mg_Project_builder);

		// build构建工程请求信息,获取实体
		MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();

		// 将对象序列化为字节流
		byte[] requestBuffer = local_request_info.toByteArray();

		CBuf responseBuff = new CBuf();
		// 请求服务,返回结果
		connService(requestBuffer, responseBuff);

		byte[] response_byte = responseBuff.getBuf();
		// 得到返回结果的字节流，将对象反序列化
		MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage
				.parseFrom(response_byte);

		FuncReturn freturn = new FuncReturn();
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			freturn.setRetCode(false);
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			freturn.setFuncErrMsg(new String(result_info.getErrMsg().toByteArray(), db_encode));
		} else {
			freturn.setRetCode(true);
		}

		return freturn;
	}
	
	
	// 节点绑定站
	public FuncReturn ProjectRelateSt(String project_id, String st_id, CreateUserInfo createUserInfo) 
			 throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException{
		 
		
	 // Links a station to a project in future_project_relate_info after three checks: the
	 // project's is_reform must be 1, the station id must exist in sg_con_commonsubstation_b, and
	 // the pair must not be linked yet. A wrong kind throws, while a missing station or an
	 // existing link returns retCode false with a message. The link row records the creator and
	 // the current time.
	 FuncReturn result = new FuncReturn();		
			
	 IDBAccess dbAccess = new IDBAccessImpl();
	 if(this.is_direct!=1)
	 dbAccess.setProxyIp(this.proxy_ip);
	 
	 FutureProjectInfo proInfo = queryForFutureProject(project_id);
		
	 //判断是否是新建厂站工程
	 if(proInfo.getIs_reform()==0){
			throw new NRDataAccessException
			("工程："+proInfo.getProject_name()+" 是新建厂站工程，无法进行厂站改造");
	 }
	 
	 //判断是否是参数维护工程
	 if(proInfo.getIs_reform()==2){
			throw new NRDataAccessException
			("工程："+proInfo.getProject_name()+" 是参数维护工程，无法进行厂站关联,请进行参数维护设备关联");
	 }
	 
	 //判断是否存在该站
	 String sql="select count(*) from sg_con_commonsubstation_b where id = ?";
	 Object[] parameter = {st_id};
	 UserInfo userInfo = new UserInfo();
	 userInfo.setUser_id(createUserInfo.getUserId());
	 userInfo.setUser_name(createUserInfo.getUserName());
	 // The project context is set just for the existence query and cleared right after, so the
	 // duplicate check and insert run without it.
	 dbAccess.setProjectId(4, project_id, userInfo);
	 List<Long> r2=dbAccess.executeSqlQuery(sql, parameter);
	 dbAccess.clearProjectId();
	 // count(*) is compared as text, and "0" means the station does not exist.
	 if(r2.get(0).toString().equals("0")){
		 result.setRetCode(false);
		 result.setFuncErrMsg("工程"+project_id+"中设备"+st_id+"不存在！");
		 return result;
	 }	
	 // 判断变电站是否在该工程下已绑定，已绑定则返回失败
	 sql="select count(*) from future_project_relate_info where project_id =? and st_id  = ?";
	 parameter = new Object[] {project_id,st_id};		
	 r2=dbAccess.executeSqlQuery(sql, parameter);
	 if(!r2.get(0).toString().equals("0")){
		 result.setRetCode(false);
		 result.setFuncErrMsg("该工程已关联该厂站");
		 return result;
	 }
	 
	 //将变电站与工程绑定,入库
	 sql = "insert into future_project_relate_info("
			+ "project_id, st_id, create_user_id, create_user_name,relate_time) values (?,?,?,?,?)";
	 parameter = new Object[] { project_id, st_id
				, createUserInfo.getUserId(), createUserInfo.getUserName(), new Date() };
	 
	 // Success means at least one row was inserted; zero rows gives retCode false without a
	 // message.
	 int result2 = dbAccess.executeSqlUpdate(sql,parameter);
	 if(result2>0)
	 {	result.setRetCode(true);
	 } else
	 {	result.setRetCode(false);
	 }return result;
}		
	
	// 节点与变电站解绑定
	public FuncReturn ProjectIrrelateSt(String project_id, String st_id, CreateUserInfo createUserInfo) 
			 throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException{
		
	 // Removes a station link only when the project, which must have is_reform 1, has no
	 // maintenance that refers to the station. It needs exactly one link row, then rejects when
	 // the edit log has keys equal to the station id outside SG_CON_COMMONSUBSTATION_B. It then
	 // checks each logged table that has an ST_ID-like column for logged rows pointing at the
	 // station. Each rejection returns retCode false with a reason.
	 FuncReturn result = new FuncReturn();	
	 IDBAccess dbAccess = new IDBAccessImpl();
	 if(this.is_direct!=1)
	 dbAccess.setProxyIp(this.proxy_ip);
	 FutureProjectInfo proInfo = queryForFutureProject(project_id);
	 //判断是否是新建厂站工程
	 if(proInfo.getIs_reform()==0){
			throw new NRDataAccessException
			("工程："+proInfo.getProject_name()+" 是新建厂站工程，无法进行厂站改造");
	 }	 
	 //判断是否是参数维护工程
	 if(proInfo.getIs_reform()==2){
			throw new NRDataAccessException
			("工程："+proInfo.getProject_name()+" 是参数维护工程，无法进行厂站关联,请进行参数维护设备关联");
	 }

	 
	 //判断该工程下是否绑定了该厂站
	 UserInfo userInfo = new UserInfo();
	 userInfo.setUser_id(createUserInfo.getUserId());
	 userInfo.setUser_name(createUserInfo.getUserName());

	 String sql="";
	 sql = "select count(*) from future_project_relate_info where project_id = ? and st_id = ?";
	 Object[] parameter = new Object[]{project_id, st_id};
	 List<Long> r2=dbAccess.executeSqlQuery(sql, parameter);
	 // Exactly one link row is required; a count of 0 and a count of 2 or more both return retCode
	 // false.
	 if(!r2.get(0).toString().equals("1")){
		 result.setRetCode(false);
		 result.setFuncErrMsg("该工程下未关联该厂站！");
		 return result;
	 }
	 
	 //判断在工程调试表中，该厂站下是否有维护信息
	 sql="select count(*) from future_project_model_edit_log t1 where project_id  = ? and "
		+"edit_table_name not in ('SG_CON_COMMONSUBSTATION_B')  and key_id  = ?";
	 parameter = new Object[]{project_id, st_id};
	 r2=dbAccess.executeSqlQuery(sql, parameter);
	 if(!r2.get(0).toString().equals("0")){
		 result.setRetCode(false);
		 result.setFuncErrMsg("该工程下该厂站有维护信息！");
		 return result;
	 }else{
		 //判断在工程调试表中，该厂站下所有节点信息是否有维护信息

		 String edit_table_sql = "select distinct edit_table_name from future_project_model_edit_log t1,sys_column_info T2 ,sys_table_info  T3  where project_id  = ? and "
		 		+"edit_table_name not in ('SG_CON_COMMONSUBSTATION_B')  "+ 		
				"   and T1.edit_table_name  = T3.table_name_eng "+
			    "   and T3.table_id  = T2.table_id  and T2.column_name_eng like '%ST_ID%' ";
		 // Tables come from a join with sys_table_info and sys_column_info: a logged table
		 // qualifies when one of its column names matches %ST_ID%, so START_ST_ID qualifies too.
		 List<String> edit_tables=dbAccess.executeSqlQuery(edit_table_sql, new Object[]{project_id});
		 // The project context is set for the per-table counts below; the clear call follows the
		 // loop.
		 dbAccess.setProjectId(4, project_id, userInfo);
		 for(int i=0;i<edit_tables.size();i++){
			 // Line tables hold the station in start_st_id and end_st_id, so both are tested;
			 // other tables use st_id. The table name from the log is placed into the SQL text,
			 // both as a table and as a quoted literal.
			 if(edit_tables.get(i).equals("SG_DEV_ACLINE_B")||edit_tables.get(i).equals("SG_DEV_DCLINE_B")){
				sql = "select count(*)  from "+edit_tables.get(i)+" T2  where (start_st_id= ?  or end_st_id= ? ) "+
				"and exists (select 1 from future_project_model_edit_log t1 where edit_table_name = '"+edit_tables.get(i)+"' and t1.key_id = t2.id and t1.project_id = ?)";
				parameter = new Object[]{st_id, st_id, project_id};
			 
			 }else{
			 sql = "select count(*) as num from "+edit_tables.get(i)+" T2  where st_id= ? "+
			 "and exists (select 1 from future_project_model_edit_log t1 where edit_table_name = '"+edit_tables.get(i)+"' and t1.key_id = t2.id and t1.project_id = ?)";
			 parameter = new Object[]{st_id, project_id};
			 }		 			 
			 r2=dbAccess.executeSqlQuery(sql, parameter);
			 // Any logged row of this project that still references the station blocks the unlink.
			 if(!r2.get(0).toString().equals("0")){
				 result.setRetCode(false);
				 result.setFuncErrMsg("该工程下该厂站下设备有维护信息！");
				 return result;
			 }				 
		 }	
	 }
	 dbAccess.clearProjectId();
	 //删除该厂站在相应的工程下的信息，出库
	 sql = "delete from future_project_relate_info where project_id = ? and st_id = ?";
	 
	 // The delete targets the link row confirmed above; zero affected rows gives retCode false.
	 int result2 = dbAccess.executeSqlUpdate(sql, new Object[]{project_id, st_id});	 
	 if(result2>0)
	 {	result.setRetCode(true);
	} else
	 {	result.setRetCode(false);
	 }
	 return result;
	
	}	
	
	// 获取工程绑定的站
	public List<String> ProjectRelatedSTs(String project_id)throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException{
		
		// Lists the station ids linked to a project, and throws like the other station methods
		// unless is_reform is 1. Rows with a null st_id are filtered out; the device link rows
		// written by ProjectRelateDev have no st_id.
		IDBAccess dbAccess = new IDBAccessImpl();
		 if(this.is_direct!=1)
		 dbAccess.setProxyIp(this.proxy_ip);
		 FutureProjectInfo proInfo = queryForFutureProject(project_id);

		//判断是否是新建厂站工程
		if(proInfo.getIs_reform()==0){
				throw new NRDataAccessException
				("工程："+proInfo.getProject_name()+" 是新建厂站工程，无法进行厂站改造");
		}
		 //判断是否是参数维护工程
		if(proInfo.getIs_reform()==2){
				throw new NRDataAccessException
				("工程："+proInfo.getProject_name()+" 是参数维护工程，无法进行厂站关联,请进行参数维护设备关联");
		}
		String sql = "select st_id from future_project_relate_info where project_id =? and st_id is not null";		
		Object[] parameter = { project_id };
		return dbAccess.executeSqlQuery(sql,parameter);
	}
	
//工程继承、工程布点处理
	 /**
	    * 功能描述：工程继承
	    *
	    * @param InheritProjectInfo
	    * @return 返回boolean信息，成功则为true
	     * @throws NRDataAccessException 
	     * @throws InvalidProtocolBufferException 
	     * @throws UnsupportedEncodingException 
	 */
	public FuncReturn InheritProject(InheritProjectInfo inherit_pro_info)
						throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException 
	{
		// 取得主机名
		InetAddress addr = null;

		// Sends an INHERIT op with two projects: the old project id first, then the new project id
		// with its creator. One MgSplit holds every equipment key from equip_list, SplitNum is
		// fixed at 1 and RecordNum is 2. Only the order of the two entries tells source from
		// target, so they must stay in this order.
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();

		// 取得调用方法名和类名
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->" + "methodName:" + s.getMethodName() + "->"
				+ "LineNo:" + s.getLineNumber();

		MgVersionProtos.MgVersionRequestMessage.Builder request_info_builder = MgVersionProtos.MgVersionRequestMessage
				.newBuilder();
		request_info_builder.setFuncNo(21);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		
		MgVersionProtos.MgProjectInfo.Builder mg_Project_builder = MgVersionProtos.MgProjectInfo.newBuilder();
		MgVersionProtos.MgProjectInfo.OpType optype = MgVersionProtos.MgProjectInfo.OpType.MG_PROJECT_OP_INHERIT;
		mg_Project_builder.setOpType(optype);
		
		MgVersionProtos.MgProject.Builder Project_builder = MgVersionProtos.MgProject.newBuilder();
		Project_builder.setProjectId(ByteString.copyFrom(getBytes(inherit_pro_info.getOld_project_id())));
		mg_Project_builder.addProjectInfo(Project_builder);
		
		// A new builder is made for the second entry; the first one is already in the list.
		Project_builder = MgVersionProtos.MgProject.newBuilder();
		Project_builder.setProjectId(ByteString.copyFrom(getBytes(inherit_pro_info.getNew_project_id())));
		
		MgVersionProtos.MgUserInfo.Builder user_info_builder = MgVersionProtos.MgUserInfo.newBuilder();
		user_info_builder.setUserId(ByteString.copyFrom(getBytes(inherit_pro_info.getCreateUserInfo().getUserId())));
		user_info_builder.setUserName
			(ByteString.copyFrom(getBytes(inherit_pro_info.getCreateUserInfo().getUserName())));
		Project_builder.setCreateUserInfo(user_info_builder);
		
		mg_Project_builder.addProjectInfo(Project_builder);
		
		MgVersionProtos.MgSplit.Builder equipList = MgVersionProtos.MgSplit.newBuilder();
		List<EquipInfo> equip_list = inherit_pro_info.getEquip_list();
		for(int j=0;j<equip_list.size();j++){
			EquipInfo equipInfo = equip_list.get(j);
			for(int k=0;k<equipInfo.getKeyId().size();k++){
				MgVersionProtos.KeyField.Builder keyfield = MgVersionProtos.KeyField.newBuilder();
				keyfield.setKeyNum(1);
				keyfield.setTableNameEng(ByteString.copyFrom(getBytes(equipInfo.getEquipTableName())));
				keyfield.addColName(ByteString.copyFrom(getBytes("ID")));
				keyfield.addFieldValue(ByteString.copyFrom(getBytes(equipInfo.getKeyId().get(k))));
				equipList.addRecordInfo(keyfield);
			}
		}
		equipList.setRecordNum(equipList.getRecordInfoList().size());
		mg_Project_builder.addSplitInfo(equipList);
		
		mg_Project_builder.setSplitNum(1);
		mg_Project_builder.setRecordNum(mg_Project_builder.getProjectInfoList().size());
		request_info_builder.setProjectInfo(mg_Project_builder);
		
		// build构建工程请求信息,获取实体
		MgVersionProtos.MgVersionRequestMessage local_request_info = request_info_builder.build();
		
		//将对象序列化为字节流
		byte[] requestBuffer = local_request_info.toByteArray();
		
		CBuf responseBuff = new CBuf();
		//请求服务,返回结果
		connService(requestBuffer, responseBuff);
		
		byte[] response_byte = responseBuff.getBuf();
		//得到返回结果的字节流，将对象反序列化
		MgVersionProtos.MgVersionResultMessage resultMessage = MgVersionProtos.MgVersionResultMessage
				.parseFrom(response_byte);

		FuncReturn result = new FuncReturn();
		if (resultMessage.getErrInfo().getErrNo() < 0) {
			MgVersionProtos.MgVersionErrorInfo result_info = resultMessage.getErrInfo();
			System.out.println(result_info.getErrNo());
			result.setRetCode(false);
			System.out.println(new String(result_info.getErrMsg().toByteArray(), db_encode));
			result.setFuncErrMsg(new String(result_info.getErrMsg().toByteArray(), db_encode));

		} else {
			result.setRetCode(true);
		}
		return result;
		
	}
	
	// 查询类型1工程中尚未被类型2工程继承的维护设备，按工程和表分组
	public List<FutureProjectEquipList> queryForNotInheritEquip() throws NRDataAccessException{
		// Runs one SQL query and groups its rows into key lists per project and per table. A row
		// is kept when it is an edit-log entry of a type 1 project with no matching entry in any
		// type 2 project marked is_edit_by_user = -1. A match means the same key, table, column,
		// edit type and new value, with old values equal or both null. SG_CON_COMMONSUBSTATION_B
		// rows are left out.
		List<FutureProjectEquipList> result = new ArrayList<FutureProjectEquipList>();
		IDBAccess dbAccess = new IDBAccessImpl();
		if(this.is_direct!=1)
		dbAccess.setProxyIp(this.proxy_ip);
		String sql = "select distinct t1.project_id,edit_table_name,key_id \n" + 
				"   from future_project_model_edit_log t1, future_project_info t2\n" + 
				"where t1.project_id = t2.project_id\n" + 
				"and t2.project_type = 1\n" + 
				"and not exists( select 1 from  future_project_model_edit_log t3, future_project_info t4\n" + 
				"                 where t3.project_id = t4.project_id\n" + 
				"                   and t4.project_type = 2\n" + 
				"                   and t3.is_edit_by_user = -1\n" + 
				"                   and (t1.col_old_value = t3.col_old_value or (t1.col_old_value is null and t3.col_old_value is null))\n" + 
				"                   and t1.col_new_value = t3.col_new_value\n" + 
				"                   and t1.key_id = t3.key_id\n" + 
				"                   and t1.edit_col_name = t3.edit_col_name\n" + 
				"                   and t1.edit_table_name = t3.edit_table_name\n" + 
				"                   and t1.edit_type = t3.edit_type ) \n" + 
				"and t1.edit_table_name <> 'SG_CON_COMMONSUBSTATION_B' \n" + 
				"order by t1.project_id,edit_table_name";
		// Rows come sorted by project and table, and the grouping below relies on that: a change
		// in either value closes the current group.
		List<Object[]> list = dbAccess.executeSqlQuery(sql);
		if(list.isEmpty())
			return result;
		// The first row opens the first project and table group before the loop starts at index 1.
		FutureProjectEquipList projectEquips = new FutureProjectEquipList();
		List<EquipInfo> equipList = new ArrayList<EquipInfo>();
		EquipInfo equip = new EquipInfo();
		List<String> keyIds = new ArrayList<String>();
				
		projectEquips.setProject_id(list.get(0)[0].toString());
		equip.setEquipTableName(list.get(0)[1].toString());
		keyIds.add(list.get(0)[2].toString());
		for(int i=1;i<list.size();i++){
			Object[] prevRow = list.get(i-1);
			Object[] row = list.get(i);
			// Example: rows (P1,T1,a), (P1,T1,b), (P1,T2,c), (P2,T1,d) give P1 with T1 [a,b] and
			// T2 [c], then P2 with T1 [d]. A new table in the same project closes the current
			// EquipInfo; a new project closes both the EquipInfo and the project.
			if(prevRow[0].toString().equals(row[0].toString())){
				if(!prevRow[1].toString().equals(row[1].toString()))
				{
					equip.setKeyId(keyIds);
					equipList.add(equip);
					keyIds = new ArrayList<String>();
					equip = new EquipInfo();
					equip.setEquipTableName(row[1].toString());
				}
				keyIds.add(row[2].toString());
			}else{
				equip.setKeyId(keyIds);
				equipList.add(equip);
				projectEquips.setEquip_list(equipList);
				result.add(projectEquips);
				
				keyIds = new ArrayList<String>();
				equip = new EquipInfo();
				equip.setEquipTableName(row[1].toString());
				
				equipList = new ArrayList<EquipInfo>();
				projectEquips = new FutureProjectEquipList();
				projectEquips.setProject_id(row[0].toString());
				keyIds.add(row[2].toString());
			}
		}
		// The last open table and project are added after the loop, since no later row closes
		// them.
		equip.setKeyId(keyIds);
		equipList.add(equip);
		projectEquips.setEquip_list(equipList);
		result.add(projectEquips);
		
		return result;
	}
	
		/**
		 * 
		 *         获取参数维护工程关联的设备，按设备类型分组
		 * @param project_id  工程id
		 * @return List<EquipInfo> 各设备类型及其关联设备id
		 * @throws UnsupportedEncodingException 
		 * @throws InvalidProtocolBufferException 
		 * @throws  NRDataAccessException
		 */
	
		public List<EquipInfo> ProjectRelatedDevs(String project_id) 
		 throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException
		 {
			 // Lists the links of a project with is_reform 2, grouped by dev_type: one query finds
			 // the distinct types, then one query per type fetches its dev_ids. Rows with a null
			 // or empty type, such as station link rows, are skipped. Projects of kind 0 or 1
			 // throw NRDataAccessException.
			 List<EquipInfo> equipInfo = new ArrayList<EquipInfo>();
			 IDBAccess dbAccess = new IDBAccessImpl();
			 if(this.is_direct!=1)
			 dbAccess.setProxyIp(this.proxy_ip);
			 
			 FutureProjectInfo proInfo = queryForFutureProject(project_id);
			
			 //判断是否是新建厂站工程
			 if(proInfo.getIs_reform()==0){
					throw new NRDataAccessException
					("工程："+proInfo.getProject_name()+" 是新建厂站工程，无法进行厂站改造");
			 }
			 
			 //判断是否是改造工程
			 if(proInfo.getIs_reform()==1){
					throw new NRDataAccessException
					("工程："+proInfo.getProject_name()+" 是改造工程，无法进行设备关联,请进行厂站关联");
			 }
				

			 
			 String sql = "select distinct dev_type from future_project_relate_info where project_id =? ";
			 
			 Object[] parameter = {project_id};
			 
			 List<String> dev_types = dbAccess.executeSqlQuery(sql,parameter);
			 
			 
			 for(int i=0 ; i<dev_types.size();i++)
			 {
				 if(dev_types.get(i)==null || dev_types.get(i).equals(""))			 
					 continue;
				 
				 EquipInfo e = new EquipInfo();
				 e.setEquipTableName(dev_types.get(i));
			 
				 sql = "select dev_id from future_project_relate_info where project_id =?  and dev_type =?";
			 
				 parameter = new Object[] {project_id,dev_types.get(i)};
			
				 List<String> dev_ids = dbAccess.executeSqlQuery(sql,parameter);
			 
				 e.setKeyId(dev_ids);
				 equipInfo.add(e);
			 }
			 
		 return equipInfo;
		
		}
		
		
		
		private void CheckProRelateDevInfo(ProRelateDevInfo info)
				throws NRDataAccessException{
			
			// Checks a link request before any database or service call and throws
			// NRDataAccessException naming the first missing field. dev_type must be a letter
			// followed by letters, digits, _, $ or #, because the device methods put it into SQL
			// as a table name. For example ABC_1 passes, while a value with a space or a dot
			// fails.
			if(info.getProject_id()==null || info.getProject_id().equals(""))
			{
				throw new NRDataAccessException("用户未设置工程id！");
			}
			
			if(info.getDev_id()==null || info.getDev_id().equals(""))
			{
				throw new NRDataAccessException("用户未设置设备id！");
			}
			
			if(info.getDev_type()==null || info.getDev_type().equals(""))
			{
				throw new NRDataAccessException("用户未设置设备类基础表名！");
			}
			
			if(!info.getDev_type().matches("[A-Za-z][A-Za-z0-9_$#]*"))
			{
				throw new NRDataAccessException("设备类基础表名不合法！");
			}
			
			if(info.getCreateUserInfo()==null || info.getCreateUserInfo().equals(""))
			{
				throw new NRDataAccessException("用户未设置用户信息！");
			}
			
			if(info.getCreateUserInfo().getUserId()==null || info.getCreateUserInfo().getUserId().equals(""))
			{
				throw new NRDataAccessException("用户未设置用户id！");
			}	
			
			if(info.getCreateUserInfo().getUserName()==null || info.getCreateUserInfo().getUserName().equals(""))
			{
				throw new NRDataAccessException("用户未设置用户名称！");
			}	
		}
		
		/**
		 * 
		 * 设备绑定。 
		 *         条件： 需要判断设备是否已经绑定（已绑定返回失败）
		 * @param info 关联设备信息
		 * @return FuncReturn 成功标识
		 * @throws NRDataAccessException 
		 */
		
		public FuncReturn ProjectRelateDev(ProRelateDevInfo info)
			throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException
		{
			// Links a device to a project with is_reform 2. After validation it checks under the
			// project context that dev_id exists in the dev_type table, then that this project has
			// no link with the same dev_id of any type. It then inserts the link with dev_type
			// uppercased, the creator and the current time.
			CheckProRelateDevInfo(info);
			
			FuncReturn result = new FuncReturn();
			
			String project_id = info.getProject_id();
			CreateUserInfo createUserInfo = info.getCreateUserInfo();
			String dev_id = info.getDev_id();
			String dev_type = info.getDev_type();
			
			IDBAccess dbAccess = new IDBAccessImpl();
			if(this.is_direct!=1)
			dbAccess.setProxyIp(this.proxy_ip);
			
			FutureProjectInfo proInfo = queryForFutureProject(project_id);
			
			// 判断是否是新建厂站工程
			if (proInfo.getIs_reform() == 0) {
				throw new NRDataAccessException("工程：" + proInfo.getProject_name() + " 是新建厂站工程，无法进行参数改造");
			}

			// 判断是否是改造工程
			if (proInfo.getIs_reform() == 1) {
				throw new NRDataAccessException(
						"工程：" + proInfo.getProject_name() + " 是改造工程，无法进行设备关联,请进行厂站关联");
			}				
			
			 //判断是否存在该设备
			 String sql="select count(*) from "+dev_type+" where id = ?";
			 Object[] parameter = {dev_id};
			 
			 UserInfo userInfo=new UserInfo();
			 userInfo.setUser_id(createUserInfo.getUserId());
			 userInfo.setUser_name(createUserInfo.getUserName());
			 // Only the existence query runs under the project context; it is cleared right after.
			 dbAccess.setProjectId(4, project_id, userInfo);
			 List<Long> r2=dbAccess.executeSqlQuery(sql, parameter);
			 dbAccess.clearProjectId();
			 if(r2.get(0).toString().equals("0")){
				 result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"中"+dev_type+"表中设备"+dev_id+"不存在！");
				 return result;
			 }	
			 // 判断设备是否已被绑定，已绑定则返回失败
			 sql="select count(*) from future_project_relate_info where project_id =? and dev_id  = ?";
			 parameter = new Object[] {project_id,dev_id};		
			 r2=dbAccess.executeSqlQuery(sql, parameter);
			 if(!r2.get(0).toString().equals("0")){
				 result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"已关联设备"+dev_id);
				 return result;
			 }
			 
			 //将设备与工程绑定,入库
			 sql = "insert into future_project_relate_info("
					+ "project_id, dev_type, dev_id, create_user_id, create_user_name, relate_time) values (?,?,?,?,?,?)";
			 // dev_type is stored uppercased, and the unlink methods compare with the uppercased
			 // value, so mixed-case input still matches later.
			 parameter = new Object[] { project_id, dev_type.toUpperCase(), dev_id
						, createUserInfo.getUserId(), createUserInfo.getUserName(), new Date() };
			 
			 int result2 = dbAccess.executeSqlUpdate(sql,parameter);
			 if(result2>0)
			 {	result.setRetCode(true);
			 } else
			 {	result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"关联设备"+dev_id+"失败！");
			 }
			
			return result;
		}		

		/**
		 * 
		 * 设备强制解绑。 
		 *         条件： 需要判断设备是否已经绑定（没有绑定，返回失败），并删除该设备在工程调试表及相关_mg表中的维护信息
		 * @param info 关联设备信息
		 * @return FuncReturn 成功标识
		 * @throws NRDataAccessException 
		 * @throws InvalidProtocolBufferException 
		 * @throws UnsupportedEncodingException 
		 */
		public FuncReturn ProjectIrrelateDevForce(ProRelateDevInfo info) 
				 throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		
			// Unlinks a device and removes its maintenance in this project: its rows in each
			// affected table's _mg copy, matching edit log rows and the link row. The statements
			// are collected first and run one by one in list order once every check has passed. A
			// missing device or missing link returns retCode false before anything is deleted.
			CheckProRelateDevInfo(info);
			
			FuncReturn result = new FuncReturn();
			
			String project_id = info.getProject_id();
			CreateUserInfo createUserInfo = info.getCreateUserInfo();
			String dev_id = info.getDev_id();
			String dev_type = info.getDev_type();
			
			IDBAccess dbAccess = new IDBAccessImpl();
			if(this.is_direct!=1)
			dbAccess.setProxyIp(this.proxy_ip);
			
			FutureProjectInfo proInfo = queryForFutureProject(project_id);

			// 判断是否是新建厂站工程
			if (proInfo.getIs_reform() == 0) {
				throw new NRDataAccessException("工程：" + proInfo.getProject_name() + " 是新建厂站工程，无法进行参数改造");
			}

			// 判断是否是改造工程
			if (proInfo.getIs_reform() == 1) {
				throw new NRDataAccessException(
						"工程：" + proInfo.getProject_name() + " 是改造工程，无法进行设备关联,请进行厂站关联");
			}				
			
			List<String> delete_sqls = new ArrayList<String>();
			List<Object[]> delete_params = new ArrayList<Object[]>();
			
			 //判断是否存在该设备
			 String sql="select count(*) from "+dev_type+" where id = ?";
			 Object[] parameter = {dev_id};
			 
			 UserInfo userInfo=new UserInfo();
			 userInfo.setUser_id(createUserInfo.getUserId());
			 userInfo.setUser_name(createUserInfo.getUserName());
			 dbAccess.setProjectId(4, project_id, userInfo);
			 List<Long> r2=dbAccess.executeSqlQuery(sql, parameter);
			 dbAccess.clearProjectId();
			 if(r2.get(0).toString().equals("0")){
				 result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"中"+dev_type+"表中设备"+dev_id+"不存在！");
				 return result;
			 }
			 
			 //判断设备是否绑定
			 sql= "select count(*) from future_project_relate_info where project_id = ? and dev_id = ? and dev_type = ?";
			 parameter = new Object[] { project_id, dev_id, dev_type.toUpperCase() };
			 
			 r2=dbAccess.executeSqlQuery(sql, parameter);
			 // Exactly one link row with this id and uppercased type is required.
			 if(!r2.get(0).toString().equals("1"))
			 {	result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"下未关联设备"+dev_id+"！");
				 return result;
			 } 
			 
			 //判断该设备在工程调试表里面是否有记录
			 sql= "select count(*) from future_project_model_edit_log  where project_id = ? and instr('_'||key_id||'_', '_'||?||'_') > 0";
			 // The instr test on '_'||key_id||'_' matches dev_id only as a whole
			 // underscore-separated part: key "12_34" matches dev_id 34 but not 3, because '_34_'
			 // occurs in '_12_34_' and '_3_' does not.
			 parameter = new Object[] { project_id, dev_id };
			 
			 int main_count=dbAccess.queryForIntWithSql(sql, parameter);
			 if(main_count>0)
			 {
				//将与该节点类型相关的所有表名取出来
				sql= "select distinct edit_table_name,key_num,multi_key_name from future_project_model_edit_log where project_id = ? and  instr('_'||key_id||'_', '_'||?||'_') > 0";
				// Each distinct combination of table, key count and key column names found for the
				// device is handled once, so a table logged with two key layouts is visited twice.
				List<Object[]> table_list=dbAccess.executeSqlQuery(sql, parameter);
				
				for(int i=0;i<table_list.size();i++){
					Object[] table_info=table_list.get(i);
					//判断该节点类别对应的table是否为单关键字
					if(!table_info[1].toString().equals("1")){
						//将多关键字字段返回，用","分割
						String []key_col_name=table_info[2].toString().split(",");
						//取出多关键字组成的key_id,以“_”分割
						sql = "select distinct key_id from future_project_model_edit_log where project_id = ? and edit_table_name = ? and key_num = ? and multi_key_name = ? and instr('_'||key_id||'_', '_'||?||'_') > 0";
						// For composite keys, multi_key_name lists the key columns separated by
						// commas and key_id holds their values joined by _, in the same order.
						// With columns ST_ID,DEV_ID and key 5_9, the statement becomes delete from
						// t_mg where future_project_id = ? and ST_ID = ? and DEV_ID = ?, bound to
						// the project, 5 and 9.
						parameter = new Object[] { project_id ,table_info[0].toString() ,table_info[1].toString(),table_info[2].toString(),dev_id };
						List<String> key_id_list=dbAccess.executeSqlQuery(sql,parameter);
						
						for(int j=0 ;j<key_id_list.size();j++ ){
							String mg_sql="delete from "+table_info[0].toString().toLowerCase()+"_mg where  future_project_id = ? ";
							List<Object> mg_params = new ArrayList<Object>();
							mg_params.add(project_id);
							String [ ] key_id_array = key_id_list.get(j).split("_");
							for(int k=0;k<key_col_name.length;k++){
								// Each added condition starts with and and ends with a space, so
								// it joins cleanly after the trailing space of the base text.
								// key_id must have at least as many parts as there are key
								// columns.
								mg_sql=mg_sql+"and "+key_col_name[k]+" = ? ";
								mg_params.add(key_id_array[k]);
							}
							delete_sqls.add(mg_sql);
							delete_params.add(mg_params.toArray());
						}
					}else{
						// Single-key tables delete by id, using dev_id itself as the key value.
						delete_sqls.add("delete from "+table_info[0].toString().toLowerCase()+"_mg where  future_project_id = ? and id = ?");
						delete_params.add(new Object[] { project_id, dev_id });
					}
						
				}
			 }
			 // Edit log rows are queued after the _mg rows, and the link row is queued last.
			 if(main_count!=0){		 
				delete_sqls.add("delete from future_project_model_edit_log where  project_id = ?  and instr('_'||key_id||'_', '_'||?||'_') > 0");
				delete_params.add(new Object[] { project_id, dev_id });
			 }
			delete_sqls.add("delete from future_project_relate_info where project_id = ? and dev_id = ? and dev_type = ?");
			delete_params.add(new Object[] { project_id, dev_id, dev_type.toUpperCase() });
			
			//删除该设备在相应工程相关信息，出库
			int delete_result = 0;
			for(int i=0;i<delete_sqls.size();i++){
				// Affected-row counts are summed, so a single statement that deletes anything is
				// enough for success.
				delete_result += dbAccess.executeSqlUpdate(delete_sqls.get(i),delete_params.get(i));
			}
			 if(delete_result>0){
				 result.setRetCode(true);
			} else{
				result.setRetCode(false);
				result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"强制取消关联该设备"+dev_id+"失败！");
			 }
			
			return result;
		}

		
		/**
		 * 
		 * 设备解绑。 
		 *         条件： 1. 需要判断设备是否已经绑定（没有绑定，返回失败），  2.并且如果绑定了设备，已经在工程调试表中有了维护信息，要提示
		 * @param info 关联设备信息
		 * @return FuncReturn 成功标识
		 * @throws NRDataAccessException 
		 * @throws InvalidProtocolBufferException 
		 * @throws UnsupportedEncodingException 
		 */
		public FuncReturn ProjectIrrelateDev(ProRelateDevInfo info) 
				 throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException 
		{
			// Plain unlink for a device of a project with is_reform 2. It runs the same existence
			// and single-link checks as the forced variant, but any edit log entry mentioning
			// dev_id makes it return retCode false instead of deleting maintenance data. Only the
			// link row is removed.
			CheckProRelateDevInfo(info);
			
			FuncReturn result = new FuncReturn();
			
			String project_id = info.getProject_id();
			CreateUserInfo createUserInfo = info.getCreateUserInfo();
			String dev_id = info.getDev_id();
			String dev_type = info.getDev_type();
			
			IDBAccess dbAccess = new IDBAccessImpl();
			if(this.is_direct!=1)
			dbAccess.setProxyIp(this.proxy_ip);
			
			FutureProjectInfo proInfo = queryForFutureProject(project_id);

			// 判断是否是新建厂站工程
			if (proInfo.getIs_reform() == 0) {
				throw new NRDataAccessException("工程：" + proInfo.getProject_name() + " 是新建厂站工程，无法进行参数改造");
			}

			// 判断是否是改造工程
			if (proInfo.getIs_reform() == 1) {
				throw new NRDataAccessException(
						"工程：" + proInfo.getProject_name() + " 是改造工程，无法进行设备关联,请进行厂站关联");
			}				
			
			 //判断是否存在该设备
			 String sql="select count(*) from "+dev_type+" where id = ?";
			 Object[] parameter = {dev_id};
			 
			 UserInfo userInfo=new UserInfo();
			 userInfo.setUser_id(createUserInfo.getUserId());
			 userInfo.setUser_name(createUserInfo.getUserName());		 
			 dbAccess.setProjectId(4, project_id, userInfo);
			 List<Long> r2=dbAccess.executeSqlQuery(sql, parameter);
			 dbAccess.clearProjectId();
			 if(r2.get(0).toString().equals("0")){
				 result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"中"+dev_type+"表中设备"+dev_id+"不存在！");
				 return result;
			 }
			 
			 //判断设备是否绑定
			 sql= "select count(*) from future_project_relate_info where project_id = ? and dev_id = ? and dev_type = ?";
			 parameter = new Object[] { project_id, dev_id, dev_type.toUpperCase() };
			 
			 r2=dbAccess.executeSqlQuery(sql, parameter);
			 if(!r2.get(0).toString().equals("1"))
			 {	result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"下未关联设备"+dev_id+"！");
				 return result;
			 } 
			 
			 //判断该设备在工程调试表里面是否有记录
			 sql= "select count(*) from future_project_model_edit_log where project_id = ? and instr('_'||key_id||'_', '_'||?||'_') > 0";
			 parameter = new Object[] { project_id, dev_id };
			 
			 r2=dbAccess.executeSqlQuery(sql, parameter);
			 // Uses the same whole-part key match as the forced variant; any count other than 0
			 // blocks the unlink.
			 if(!r2.get(0).toString().equals("0"))
			 {	result.setRetCode(false);
				 result.setFuncErrMsg
				 ("工程"+proInfo.getProject_name()+"下设备"+dev_id+"已进行参数维护！");
				 return result;
			 } 
			
			//删除该设备在相应工程相关信息，出库
			sql = "delete from future_project_relate_info where project_id = ? and dev_id = ? and dev_type = ?";
			parameter = new Object[] { project_id, dev_id, dev_type.toUpperCase() };
			// Zero affected rows gives retCode false without a message.
			int result2 = dbAccess.executeSqlUpdate(sql,parameter);	 
			 if(result2>0)
			 {	result.setRetCode(true);
			} else
			 {	result.setRetCode(false);
			 }
			
			return result;
		}


		
			

}
