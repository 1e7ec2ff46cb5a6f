/*
 * Client-side gateway that turns SQL statements, record edits, key requests and file operations
 * into protobuf JdbcRequestInfo messages, sends each one synchronously over the service bus, and
 * turns the protobuf answer into result objects. Each public request method follows the same path.
 * It tags the request with the local host name and the caller frame found by getCallInfo, and adds
 * the schema. Most methods also add the project or version and user fields held on this object. It
 * then serializes the request and sends it through connService (db info, queries, setProjectId) or
 * connMasterService (everything else), then parses the answer and checks its error codes. Text
 * fields are encoded and decoded with db_encode, so getDb_encoding or getDb_type must run before
 * other requests are built.
 */
package com.evmeren.cloud.dbaccess.connect;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.core.NRColumnInfo;
import com.evmeren.cloud.dbaccess.core.NRResultSet;
import com.evmeren.cloud.dbaccess.location.NRServiceLocationJni;
import com.evmeren.cloud.dbaccess.model.DefineHeader;
import com.evmeren.cloud.dbaccess.model.FileInfo;
import com.evmeren.cloud.dbaccess.model.MaxKeyResult;
import com.evmeren.cloud.dbaccess.model.ModifyRecordInfo;
import com.evmeren.cloud.dbaccess.model.ModifyResultInfo;
import com.evmeren.cloud.dbaccess.model.RecordColumnInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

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

public class NRConnection {
	
	/**
	 * Decodes a protobuf byte field with db_encode. An empty field yields null rather than an
	 * empty string, so file names, error messages and max keys read through here can be null.
	 * db_encode must already be set, because a null charset name makes the String constructor
	 * fail.
	 */
	public String getString(ByteString byteString) throws UnsupportedEncodingException {
		// 按数据库编码解码，空内容返回null
		byte[] b = byteString.toByteArray();
		if (b!=null&&!byteString.isEmpty())
		return new String(byteString.toByteArray(), db_encode);
		return null;
	}
	
	
	/**
	 * Cached database type, null until getDbInfoFromServer fills it. getDb_type triggers that
	 * fetch lazily. setDb_type can preset the type, and then getDb_type skips the server call.
	 */
	private String db_type; // 数据库类型
	/**
	 * Charset name used by getBytes(String) and getString for every text field sent or received.
	 * It is null until getDbInfoFromServer runs, which first sets it to GBK for its own request
	 * and then to the value the server reports.
	 */
	private String db_encode; // 数据库编码
	/**
	 * When non-null it is sent as DbModeName by every request builder in this class. Null leaves
	 * the field out.
	 */
	private String db_mode_name; // 模式名
	/**
	 * 1 means each request first asks NRServiceLocationJni for the service address. 0 is set only
	 * by setProxy_ip and sends straight to the host and port already in service_info.
	 */
	private int is_direct = 1; // 是否直连或代理，代理时值为0
	private int is_connect = 0; // 是否已连接
	private String proxy_ip; // 代理或直连IP地址
	/**
	 * Destination of every bus request. The port starts at the constructor's value and is replaced
	 * by setProxy_ip or setServicePort. In direct mode the host is overwritten on each request.
	 */
	private ServiceInfo service_info = new ServiceInfo(); // 服务Ip/端口信息
	private DefineHeader defineHeader;
	/**
	 * Passed unchanged to every serviceRequestSync call. The constructor sets it to 1800, and no
	 * setter changes it.
	 */
	private int request_timeout; // 服务请求超时时间
	/**
	 * Passed as the last argument of every serviceRequestSync call. setResendFlag reduces any
	 * input to 0 or 1.
	 */
	private int resendFlag; // 是否重发标志，1为重发，0为不重发
	private String sys_dbencode; // 接口运行环境编码
	/**
	 * Sent as the current or future project id when isProject is 1, and as the version id when
	 * isProject is 2. While isProject is 0 it is not sent.
	 */
	private String using_project_id; // 此处用于存储当前所使用的工程号或者版本号
	/**
	 * user_id and user_name are sent as an MgUserInfo only when both are non-empty, and
	 * user_model_set_id is added to it only when it is also non-empty. Empty strings, not null,
	 * mean unset, since the builders call equals on these fields.
	 */
	private String user_id; // 用户ID
	private String user_name; // 用户名
	private String user_model_set_id; // 用户模型集ID
	private String using_version_id;
	/**
	 * Any value other than 1 or 2 attaches neither a project nor a version to a request, except in
	 * ModifyRecord, which rejects such a value with an exception.
	 */
	private int isProject; // 此处指当前是否使用工程号，若使用工程号，值为1，若使用版本号，值为2，若都未使用，值为0
	/**
	 * Read only when isProject is 1. It must then equal DefineHeader.CURRENT_PROJECT_ID or
	 * FUTURE_PROJECT_ID, or the request throws before anything is sent.
	 */
	private int using_project_type; // 此处指当前所使用的工程类型，3为当前工程，4为未来工程

	/**
	 * Starts in direct mode with no host, the direct-mode port and resend on. Project and user
	 * fields are empty strings and isProject is 0. db_type and db_encode stay null until they are
	 * fetched from the server.
	 */
	public NRConnection() {
		// 构造方法，设置直连端口
		this.service_info.port = 11172;
		request_timeout = 1800;
		resendFlag = 1;
		sys_dbencode = "GBK";
		System.out.println("接口运行环境编码：" + sys_dbencode);
		using_project_id = "";
		user_name = "";
		user_id = "";
		user_model_set_id = "";
		isProject = 0;
		using_project_type = 0;
	}

	/**
	 * Lazily fetches type and encoding together on the first call; later calls return the cached
	 * value without a request. If the fetch throws, the exception propagates and db_encode keeps
	 * the GBK value set at the start of getDbInfoFromServer.
	 */
	public String getDb_encoding() throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {

		if (db_encode == null) {
			getDbInfoFromServer();
		}
		return db_encode;

	}

	public void setMode_name(String db_mode_name) {
		this.db_mode_name = db_mode_name;
	}

	public String getDb_mode_name() {
		return db_mode_name;
	}

	/**
	 * Same lazy fetch as getDb_encoding, and both values come from one request, so either call
	 * fills both. If setDb_type preset the type, this returns it without fetching and db_encode
	 * stays null until getDb_encoding is called.
	 */
	public String getDb_type() throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		if (db_type == null) {
			getDbInfoFromServer();
		}
		return db_type;
	}

	public void setDb_type(String db_type) {
		this.db_type = db_type;
	}

	public int getIs_direct() {
		return is_direct;
	}

	public int getIs_connect() {
		return is_connect;
	}

	/**
	 * In direct mode this reports the address found by the most recent request, since connService
	 * and connMasterService overwrite proxy_ip every time.
	 */
	public String getProxy_ip() {
		return proxy_ip;
	}

	/**
	 * Switches all later requests to proxy mode. is_direct becomes 0, so the locator is no longer
	 * asked, and host and port are set together. Call setServicePort after this method to use a
	 * different port, because this method overwrites the port.
	 */
	public void setProxy_ip(String proxy_ip) {
		this.proxy_ip = proxy_ip;
		this.is_direct = 0;
		// 设置成连接IP
		this.service_info.host = this.proxy_ip;
		this.service_info.port = 11164;
	}

	/**
	 * Changes only the port. In direct mode the host still comes from the locator on each request.
	 */
	public void setServicePort(int port) {
		this.service_info.port = port;
	}

	public void setResendFlag(int resendFlag) {
		// 如果resendFlag大于0，则为1，否则为0
		if (resendFlag > 0) {
			this.resendFlag = 1;
		} else {
			this.resendFlag = 0;
		}
	}

	/**
	 * Encodes outgoing text with db_encode. str must be non-null and db_encode already set,
	 * otherwise this fails before anything is sent.
	 */
	public byte[] getBytes(String str) throws UnsupportedEncodingException {
		return str.getBytes(db_encode);
	}

	/**
	 * Sends one serialized request and blocks for the answer, returning the filled response
	 * buffer. It differs from connService only in asking the locator for the master service
	 * address. Execute, record edits, ModifyRecord, ApplyForMaxKey and the file methods use it.
	 * The request handle is freed on both failure and success, and a negative code from the
	 * locator or the bus becomes an NRDataAccessException.
	 */
	private CBuf connMasterService(byte[] local_requestBuffer) throws NRDataAccessException {

		// Filled by serviceRequestSync; the caller reads it with getBuf and parses the bytes as
		// protobuf.
		CBuf local_responseBuff = new CBuf();
		int retcode = 0;
		// 生成请求本地句柄
		Handle local_requesthandle = new Handle();

		// 如果是直连，先获取服务地址
		if (is_direct == 1) {
			// 实例化
			NRServiceLocationJni jni = new NRServiceLocationJni();
			// A negative code means no address was found, and jni.service_ip is read only after a
			// non-negative code.
			retcode = jni.GetMasterServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			// The located address goes into both proxy_ip and service_info.host, replacing
			// whatever host the previous request used.
			proxy_ip = jni.service_ip;
			// 设置ip地址
			this.service_info.host = this.proxy_ip;
			// retcode is reused for the bus result. On failure the handle is freed before
			// throwing, so no path leaves it allocated.
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout, local_responseBuff, local_requesthandle, resendFlag);
			if (retcode < 0) {
				// 释放句柄
				servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		} else {
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout, local_responseBuff, local_requesthandle, resendFlag);
			if (retcode < 0) {
				// 释放句柄
				servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}

		// 释放句柄
		if (is_direct == 1) {
			servicebus_2.serviceHandleFree(local_requesthandle);
			System.out.println("Handle Free Success ,local_requesthandle is " + local_requesthandle.getValue());
		} else {
			servicebus_2.serviceHandleFree(local_requesthandle);
			System.out.println("Handle Free Success ,local_requesthandle is " + local_requesthandle.getValue());
		}
		return local_responseBuff;

	}

	/**
	 * Same flow as connMasterService, but the locator call is GetServiceLocationIp.
	 * getDbInfoFromServer, executeQuery and setProjectId send through it.
	 */
	private CBuf connService(byte[] local_requestBuffer) throws NRDataAccessException {

		CBuf local_responseBuff = new CBuf();
		int retcode = 0;
		// 生成请求本地句柄
		Handle local_requesthandle = new Handle();

		// 如果是直连，先获取服务地址
		if (is_direct == 1) {
			// 实例化
			NRServiceLocationJni jni = new NRServiceLocationJni();
			// A negative locator result aborts before any bus request is made.
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			proxy_ip = jni.service_ip;
			// 设置ip地址
			this.service_info.host = this.proxy_ip;
			// Only this variant prints the located address.
			System.out.println("----直连IP:-----" + proxy_ip);
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout, local_responseBuff, local_requesthandle, resendFlag);
			if (retcode < 0) {
				// 释放句柄
				servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		} else {
			// Proxy mode sends to the host and port already in service_info. Only setProxy_ip sets
			// is_direct to 0, and it also sets the host, so this branch always has a host set.
			retcode = servicebus_2.serviceRequestSync(service_info, local_requestBuffer, request_timeout, local_responseBuff, local_requesthandle, resendFlag);
			if (retcode < 0) {
				// 释放句柄
				servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}

		// 释放句柄
		if (is_direct == 1) {
			servicebus_2.serviceHandleFree(local_requesthandle);
			System.out.println("Handle Free Success ,local_requesthandle is " + local_requesthandle.getValue());
		} else {
			servicebus_2.serviceHandleFree(local_requesthandle);
			System.out.println("Handle Free Success ,local_requesthandle is " + local_requesthandle.getValue());
		}
		return local_responseBuff;

	}

	/**
	 * Asks the server for the database type and encoding and caches both. Func 1 is used normally;
	 * when isProject is 2 it switches to func 51 and sends the version id. Text in the answer is
	 * decoded as GBK because the encoding is the thing being fetched.
	 */
	private void getDbInfoFromServer() throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		// 数据库编码未知时，请求按GBK编码
		this.db_encode = "GBK";
		InetAddress addr = null;
		// The local host name goes into every request as ClientHostName. A lookup failure is
		// rethrown as NRDataAccessException with the original message.
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		// Tags the request with the first caller outside this layer, e.g.
		// className:ReportJob->methodName:run->LineNo:42.
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();

		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(1);
		// Version mode overwrites func 1 with 51 and adds the version id. Project mode (isProject
		// 1) adds nothing here.
		if (isProject == 2) {
			System.out.println("**************根据版本号查询数据库类型**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			request_info_builder.setFuncNo(51);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// build and toByteArray give the protobuf bytes handed to the bus; the order of the
		// setters above does not matter.
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();

		// 发起服务请求
		CBuf responseBuff = connService(requestBuffer);

		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		// The answer is a JdbcDbInfo, a different message from the JdbcResultInfo used by queries.
		// A negative error number in it aborts with the message decoded as GBK.
		DataJdbcProtos.JdbcDbInfo db_info = DataJdbcProtos.JdbcDbInfo.parseFrom(response_byte);
		// 判断是否出错
		if (db_info.getErrInfo().getErrNo() < 0) {
			System.out.println(db_info.getErrInfo().getErrNo());
			System.out.println(new String(db_info.getErrInfo().getErrMsg().toByteArray(), "GBK"));
			throw new NRDataAccessException(new String(db_info.getErrInfo().getErrMsg().toByteArray(), "GBK"));
		}
		// 没有出错则保存数据库类型和编码
		String db_type = new String(db_info.getDbType().toByteArray(), "GBK");
		String db_encode = new String(db_info.getDbEncode().toByteArray(), "GBK");
		this.db_type = db_type;
		this.db_encode = db_encode;

	}

	/**
	 * Walks the current stack from the innermost frame outward and returns the first frame whose
	 * class name contains none of DBAccess, NRConnection or reflect. If every frame matches, it
	 * returns the outermost frame. For the chain getCallInfo, executeQuery, DBAccess.query,
	 * ReportJob.run, the result is ReportJob.run. The test is a substring match, so any caller
	 * class whose name contains one of those words is skipped too.
	 */
	private StackTraceElement getCallInfo() {
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		for (int i = 0; i < stack.length; i++) {
			StackTraceElement s = stack[i];
			if (!(s.getClassName().contains("DBAccess") || s.getClassName().contains("NRConnection") || s.getClassName().contains("reflect"))) {
				return s;
			}
		}
		return stack[stack.length - 1];
	}

	/**
	 * Runs one SQL statement and wraps the answer in an NRResultSet. The request is func 2, or 52
	 * in version mode, with project or version, user and schema fields taken from this object, and
	 * it goes through connService. The answer is checked in layers: the first error entry, the
	 * result head, the column count against field info, then the value count against rows times
	 * columns.
	 */
	public NRResultSet executeQuery(String sql) throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();

		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(2);
		// 1. 设置客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// 2. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
		if (isProject == 1) {
			System.out.println("**************按工程号模型维护开始**************");
			System.out.println("当前工程号为：" + this.using_project_id);
			// Project mode puts using_project_id in the current or future project slot according
			// to using_project_type. An unknown type throws before anything is sent.
			if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
				request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
				request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else {
				throw new NRDataAccessException("工程类型错误！");
			}
		} else if (isProject == 2) {
			System.out.println("**************按版本号模型维护开始**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			// Version mode switches the func number to 52 and sends using_project_id as the
			// version id.
			request_info_builder.setFuncNo(52);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}
		// 3. 设置用户信息
		if (!(this.user_id.equals("") || this.user_name.equals(""))) {
			// Reached only when both user id and name are non-empty; the model set id is optional.
			// The constructor and the clear methods keep these fields non-null, which the equals
			// checks rely on.
			DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
			userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
			userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
			if (!(this.user_model_set_id.equals(""))) {
				userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
			}
			request_info_builder.setEditUserInfo(userInfo);
		}
		// 4. 设置数据库模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// 5. 填写nr_jdbc_sql_info对象
		DataJdbcProtos.JdbcSqlInfo.Builder sql_info_builder = DataJdbcProtos.JdbcSqlInfo.newBuilder();
		// One statement per call: SqlNum is 1 and SqlVec holds a single entry encoded with
		// db_encode.
		sql_info_builder.setSqlNum(1);
		sql_info_builder.addSqlVec(ByteString.copyFrom(getBytes(sql)));
		// 这部分内容单独创建sql_info
		DataJdbcProtos.JdbcSqlInfo local_sql_info = sql_info_builder.build();
		// 并将jdbc_sql_info对象设置到request_info中
		request_info_builder.setSqlInfo(local_sql_info);
		// 序列化
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connService(requestBuffer);
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		// Queries, execute, setProjectId and the file methods read JdbcResultInfo. The record edit
		// methods and ApplyForMaxKey read ModifyTableAnswer instead.
		DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
		// The first error entry carries the statement's status. A negative number throws with the
		// message decoded by db_encode, and the answer must carry at least that one entry.
		if (result_info.getDbError(0).getErrNo() < 0) {
			System.out.println(result_info.getDbError(0).getErrNo());
			System.out.println(new String(result_info.getDbError(0).getErrMsg().toByteArray(), this.db_encode));
			throw new NRDataAccessException(new String(result_info.getDbError(0).getErrMsg().toByteArray(), this.db_encode));
		} else {
			DataJdbcProtos.JdbcResultHead result_head = result_info.getResultHead();
			// A head that fails protobuf's isInitialized check is treated as an empty answer and
			// rejected.
			if (result_head.isInitialized() == false) {
				throw new NRDataAccessException("获取返回对象为空");
			}
			int record_num = result_head.getRecordNum();
			int col_num = result_head.getColNum();
			List<DataJdbcProtos.JdbcFieldInfo> field_info_list = result_info.getFieldInfoList();

			// Each column needs exactly one field info entry; e.g. col_num 3 with 2 entries
			// throws.
			if (col_num != field_info_list.size()) {
				System.out.println("ResultHead col_num:" + col_num + " is not equal to field_info_list size:" + field_info_list.size());
				throw new NRDataAccessException("ResultHead col_num:" + col_num + " is not equal to field_info_list size:" + field_info_list.size());
			}
			// Column metadata keeps the server's order, so columnInfo[i] describes the i-th field
			// info entry.
			NRColumnInfo[] columnInfo = new NRColumnInfo[col_num];
			for (int i = 0; i < col_num; i++) {
				NRColumnInfo n = new NRColumnInfo();
				n.setColumnlength(field_info_list.get(i).getColLength());
				n.setColumnType(field_info_list.get(i).getColType().getNumber());
				// A column name is set only when non-empty, so unnamed columns keep whatever
				// NRColumnInfo holds by default.
				if (field_info_list.get(i).getColName().size() > 0) {
					n.setColumnName(field_info_list.get(i).getColName());
				}
				columnInfo[i] = n;
			}
			List<ByteString> field_value_list = result_info.getFieldValueList();
			// Values arrive as one flat list, so 4 rows of 3 columns need exactly 12 entries. With
			// 0 rows the list must be empty.
			if (col_num * record_num != field_value_list.size()) {
				System.out.println("field_value_list size:" + field_value_list.size() + " is not equal " + (col_num * record_num));
				throw new NRDataAccessException("field_value_list size:" + field_value_list.size() + " is not equal " + (col_num * record_num));
			}
			
		    // The null flags are passed to NRResultSet together with the values and db_encode;
		    // their count is not checked here.
		    List<Boolean> is_null = result_info.getIsNullInfoList();
			NRResultSet resultSet = new NRResultSet(columnInfo, field_value_list,this.db_encode,is_null);
			return resultSet;
		}

	}
	
	/**
	 * Sends a batch of statements in one func 3 request through connMasterService and returns one
	 * status per statement, in input order. A failing statement does not throw: its negative error
	 * number is returned and its message printed.
	 */
	public int[] execute(String[] sql_list) throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		// An empty batch is rejected before any network work.
		if (sql_list.length == 0) {
			System.out.println("Input sql list size "+sql_list.length+" is invalid");
			throw new NRDataAccessException("Input sql list size "+sql_list.length+" is invalid");
		}else {
			InetAddress addr = null;
			try {
				addr = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			String client_host_name = addr.getHostName();
			StackTraceElement s = getCallInfo();
			String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
			
			DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
			request_info_builder.setFuncNo(3);
			// 1. 设置客户端信息
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			// 2. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
			if (isProject == 1) {
				System.out.println("**************按工程号模型维护开始**************");
				System.out.println("当前工程号为：" + this.using_project_id);
				if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
					request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
					request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else {
					throw new NRDataAccessException("工程类型错误！");
				}
			}else if (isProject == 2) {
				System.out.println("**************按版本号模型维护开始**************");
				System.out.println("当前版本号为：" + this.using_project_id);
				// Version mode adds the version id but, unlike executeQuery, keeps func 3.
				request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
			}
			// 3. 设置用户信息
			if (!(this.user_id.equals("") || this.user_name.equals(""))) {
				DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
				userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
				userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
				if (!(this.user_model_set_id.equals(""))) {
					userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
				}
				request_info_builder.setEditUserInfo(userInfo);
			}
			// 4. 设置数据库模式
			if (this.db_mode_name != null)
				request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
			// 5. 填写nr_jdbc_sql_info对象
			DataJdbcProtos.JdbcSqlInfo.Builder sql_info_builder = DataJdbcProtos.JdbcSqlInfo.newBuilder();
			// SqlNum equals the number of SqlVec entries appended next, one per input statement.
			sql_info_builder.setSqlNum(sql_list.length);
			for(int i=0;i<sql_list.length;i++) {
				sql_info_builder.addSqlVec(ByteString.copyFrom(getBytes(sql_list[i])));
			}
			// 这部分内容单独创建sql_info
			DataJdbcProtos.JdbcSqlInfo local_sql_info = sql_info_builder.build();
			// 并将jdbc_sql_info对象设置到request_info中
			request_info_builder.setSqlInfo(local_sql_info);
			// 序列化
			DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
			byte[] requestBuffer = local_request_info.toByteArray();
			// 发起服务请求
			CBuf responseBuff = connMasterService(requestBuffer);
			// 反序列化
			byte[] response_byte = responseBuff.getBuf();
			// The answer must hold at least one error entry per statement, read by index.
			DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
			// Each slot gets that statement's error number; e.g. inputs A and B with errors 0 and
			// -5 return {0, -5} and print B's message labelled NO:2.
			int[] result = new int[sql_list.length];
			for(int i=0;i<sql_list.length;i++) {
				if (result_info.getDbError(i).getErrNo() < 0) {
					System.out.println(result_info.getDbError(i).getErrNo());
					result[i] = result_info.getDbError(i).getErrNo();
					System.out.println("NO:"+(i+1)+" sql error--"+getString(result_info.getDbError(i).getErrMsg()));
				}else {
					result[i] = result_info.getDbError(i).getErrNo();
				}
			}
			return result;
		}
	}

	
	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the JVM's default time zone and returns whole seconds since
	 * the epoch, truncating the milliseconds. With a UTC default zone, 1970-01-01 00:01:40 gives
	 * 100. parse(String) reads from the start of the text and can ignore text left after a full
	 * match. Text that does not parse becomes an NRDataAccessException naming the input.
	 */
	private long DateIsFormat(String dateValue) throws NRDataAccessException {
		//先判断是否可以按这个格式解析，不能抛异常
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt2 = sdf.parse(dateValue);
			return dt2.getTime()/1000;
		} catch (ParseException e) {
			throw new NRDataAccessException("input "+dateValue+" can't be formatted to yyyy-MM-dd HH:mm:ss");
		}	
	}
	
	/**
	 * Sends a number as decimal text, e.g. 100 becomes the bytes of "100". This is how DATETIME
	 * values travel after DateIsFormat. It uses the platform default charset, not db_encode.
	 */
	private byte[] getBytes(long l) {
		return Long.toString(l).getBytes();
	}
	
	/**
	 * Inserts records into one table in a single func 12 request with op type INSERT, sent through
	 * connMasterService. Every record and column is validated while the request is built, so one
	 * bad record throws and nothing is sent. Key columns go into a KeyField and other columns into
	 * the record's field list, and a record may have no key columns. The result list has one entry
	 * per error entry in the answer; successful entries also carry the key values returned for
	 * that record.
	 */
	public List<RecordModifyResult> InsertRecord(String table_name,List<RecordInfo> recordInfo) throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException {
		//判断输入参数是否合法
		if(recordInfo.size()==0) {
			//输入的recordColumnInfo数组不合法
			System.out.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException("Input recordColumnInfo list size 0 is invalid");
		}else {
			InetAddress addr = null;
			try {
				addr = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			String client_host_name = addr.getHostName();
			StackTraceElement s = getCallInfo();
			String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
			
			DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
			// Func 12 is shared by InsertRecord, UpdateRecord, DeleteRecord and ModifyRecord; the
			// op type in ModifyTableInfo tells them apart.
			request_info_builder.setFuncNo(12);
			// 1. 设置客户端信息
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			// 2. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
			if (isProject == 1) {
				System.out.println("**************按工程号模型维护开始**************");
				System.out.println("当前工程号为：" + this.using_project_id);
				if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
					request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
					request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else {
					throw new NRDataAccessException("工程类型错误！");
				}
			}else if (isProject == 2) {
				System.out.println("**************按版本号模型维护开始**************");
				System.out.println("当前版本号为：" + this.using_project_id);
				request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
			}
			// 3. 设置用户信息
			if (!(this.user_id.equals("") || this.user_name.equals(""))) {
				DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
				userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
				userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
				if (!(this.user_model_set_id.equals(""))) {
					userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
				}
				request_info_builder.setEditUserInfo(userInfo);
			}else System.out.println("*****************未设置工程号**************");
			// 4. 设置数据库模式
			if (this.db_mode_name != null)
				request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
			// 5. 填写modify_table_info对象
			DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo.newBuilder();
			// The table name is checked only after the header fields are built; null or empty
			// throws.
			if (table_name == null||table_name.equals("")) {
				throw new NRDataAccessException("table_name is empty");
			}else {
				modify_table_info.setTableName(ByteString.copyFrom(getBytes(table_name)));
				// RecordNum is the input record count and matches the number of InsertRecordSeq
				// entries added below.
				if (recordInfo.size() >0) {
					modify_table_info.setRecordNum(recordInfo.size());
					DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_INSERT;
					modify_table_info.setOpType(o);
				}else {
					throw new NRDataAccessException("RecordInfo List's size is lower than 0");
				}
				//校验recordColumnInfo输入是否合法
				for(int j=0;j<recordInfo.size();j++) {
					List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j).getRecordColumnInfo();
					// Fresh builders per record keep keys, values and null flags from carrying
					// over between records.
					DataJdbcProtos.InsertRecord.Builder insertRecord = DataJdbcProtos.InsertRecord.newBuilder();
					DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo= DataJdbcProtos.RecordFieldInfo.newBuilder();
					DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField.newBuilder();
					int key_num = 0;
					// A region id is required per record; the error message counts records from 1.
					if(recordInfo.get(j).getRegion_id()!=null&&!recordInfo.get(j).getRegion_id().equals("")) {
						RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo.get(j).getRegion_id())));
					}else {
						throw new NRDataAccessException("No "+(j+1)+" recordInfo's region_id is empty");
					}
					for(int i=0;i<recordColumnInfo.size();i++) {
						DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo.newBuilder();
						int type;
						// The column type must be positive. The listed codes map to ColType
						// values, and any other positive code leaves the column type unset on the
						// field.
						if(recordColumnInfo.get(i).getColumn_type() >0) {
							type = recordColumnInfo.get(i).getColumn_type();
							switch(type) {
							case 0:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN);
								break;
							case 1:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING);
								break;
							case 2:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR);
								break;
							case 3:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT);
								break;
							case 4:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT);
								break;
							case 5:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME);
								break;
							case 6:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT);
								break;
							case 7:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE);
								break;
							case 10:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT);
								break;
							case 15:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG);
								break;
							default:
								break;
							}
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnType hasn't set");
						}
						// A column name is required. The same field builder is then added to
						// either the key list or the value list.
						if(recordColumnInfo.get(i).getColumn_name() !=null&&!recordColumnInfo.get(i).getColumn_name().equals("")) {
							fieldInfo.setColName(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_name())));
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnName hasn't set");
						}
						
						// Key columns must have a non-empty value. DATETIME keys are converted to
						// epoch seconds by DateIsFormat before encoding, so the server receives
						// decimal seconds rather than the formatted text.
						if(recordColumnInfo.get(i).isIs_key()) {
							key_num++;
							keyInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								throw new NRDataAccessException("Key "+recordColumnInfo.get(i).getColumn_name()+"'s value can't be empty");
							}
						}else {
							RecordfieldInfo.addFieldInfo(fieldInfo);
							// Each non-key column adds one field info, one value and one null
							// flag, keeping the three lists aligned. A null or empty value is sent
							// as an empty byte string with the flag true, so an empty string is
							// stored as null.
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								RecordfieldInfo.addIsNullInfo(false);
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								RecordfieldInfo.addIsNullInfo(true);
								RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes("")));
							}
						}
					}
					// KeyNum is always set, but the key block is attached only when at least one
					// key column was given; inserts allow zero keys.
					keyInfo.setKeyNum(key_num);
					if(key_num >0) {
						RecordfieldInfo.setKeyFieldInfo(keyInfo);
					}
					// Each record becomes its own InsertRecord entry under the single table.
					insertRecord.setRecordInfo(RecordfieldInfo);
					modify_table_info.addInsertRecordSeq(insertRecord);
				}
				request_info_builder.setModifyTableInfo(modify_table_info);
				// 序列化
				DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
				byte[] requestBuffer = local_request_info.toByteArray();
				// 发起服务请求
				CBuf responseBuff = connMasterService(requestBuffer);
				// 反序列化
				byte[] response_byte = responseBuff.getBuf();
				// Record edits are answered with a ModifyTableAnswer: one overall retcode plus
				// per-record error entries and generated keys.
				DataJdbcProtos.ModifyTableAnswer result_info = DataJdbcProtos.ModifyTableAnswer.parseFrom(response_byte);
				List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
				// A negative overall retcode does not throw. The fatal message is printed and an
				// empty list is returned, so callers must treat an empty list as a failed batch.
				if (result_info.getRetcode() < 0) {
					System.out.println(result_info.getRetcode());
					System.out.println(new String(result_info.getFatalErrMsg().toByteArray(), this.db_encode));
					return result;
				} else {
					List<DataJdbcProtos.JdbcErrorInfo> errorInfo = result_info.getDbErrorList();
					List<DataJdbcProtos.KeyField> keyField = result_info.getAutoGenKeyInfoList();
					// Results follow the error entries by index. A successful entry reads the
					// generated key at the same index and decodes its first keyNum values. For
					// example, error entries [0, -1] give one success with entry 0's keys and one
					// failure with its message and an empty key list.
					for(int i = 0; i < errorInfo.size(); i++) {
						RecordModifyResult rs = new RecordModifyResult();
						List<String> keyColumns = new ArrayList<String>();
						if(errorInfo.get(i).getErrNo() >= 0) {
							rs.setIs_success(true);
							// Reading by index means the answer needs a generated-key entry for
							// every successful position.
							DataJdbcProtos.KeyField key = keyField.get(i);
							List<ByteString> fieldValue = key.getFieldValueList();
							for(int j = 0; j < key.getKeyNum(); j++) {
								keyColumns.add(new String(fieldValue.get(j).toByteArray(),this.db_encode));
							}
							rs.setKeyColumns(keyColumns);
						}else {
							rs.setIs_success(false);
							rs.setErr_msg(new String(errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
							rs.setKeyColumns(keyColumns);
							System.out.println(errorInfo.get(i).getErrNo());
							System.out.println(new String(errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
						}
						result.add(rs);
					}
					return result;
				}
			}
		}
	}
	
	/**
	 * Same request building as InsertRecord, but with op type UPDATE and UpdateRecord entries,
	 * still under func 12. Each record needs at least one key column to identify the row. Non-key
	 * columns carry the new values with null flags. Results carry only the success flag and error
	 * message, not keys.
	 */
	public List<RecordModifyResult> UpdateRecord(String table_name, List<RecordInfo> recordInfo) throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException {
		//判断输入参数是否合法
		if(recordInfo.size()==0) {
			//输入的recordColumnInfo数组不合法
			System.out.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException("Input recordColumnInfo list size 0 is invalid");
		}else {
			InetAddress addr = null;
			try {
				addr = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			String client_host_name = addr.getHostName();
			StackTraceElement s = getCallInfo();
			String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
			
			DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
			request_info_builder.setFuncNo(12);
			// 1. 设置客户端信息
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			// 2. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
			if (isProject == 1) {
				System.out.println("**************按工程号模型维护开始**************");
				System.out.println("当前工程号为：" + this.using_project_id);
				if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
					request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
					request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else {
					throw new NRDataAccessException("工程类型错误！");
				}
			}else if (isProject == 2) {
				System.out.println("**************按版本号模型维护开始**************");
				System.out.println("当前版本号为：" + this.using_project_id);
				request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
			}
			// 3. 设置用户信息
			if (!(this.user_id.equals("") || this.user_name.equals(""))) {
				DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
				userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
				userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
				if (!(this.user_model_set_id.equals(""))) {
					userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
				}
				request_info_builder.setEditUserInfo(userInfo);
			}
			// 4. 设置数据库模式
			if (this.db_mode_name != null)
				request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
			// 5. 填写modify_table_info对象
			DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo.newBuilder();
			if (table_name == null||table_name.equals("")) {
				throw new NRDataAccessException("table_name is empty");
			}else {
				modify_table_info.setTableName(ByteString.copyFrom(getBytes(table_name)));
				if (recordInfo.size() >0) {
					modify_table_info.setRecordNum(recordInfo.size());
					// RecordNum counts the input records, each of which must pass validation below
					// or the whole call throws.
					DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_UPDATE;
					modify_table_info.setOpType(o);
				}else {
					throw new NRDataAccessException("RecordInfo List's size is lower than 0");
				}
				//校验recordColumnInfo输入是否合法
				for(int j=0;j<recordInfo.size();j++) {
					List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j).getRecordColumnInfo();
					DataJdbcProtos.UpdateRecord.Builder updateRecord = DataJdbcProtos.UpdateRecord.newBuilder();
					DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo= DataJdbcProtos.RecordFieldInfo.newBuilder();
					DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField.newBuilder();
					int key_num = 0;
					// A region id is required per record, as for inserts.
					if(recordInfo.get(j).getRegion_id()!=null&&!recordInfo.get(j).getRegion_id().equals("")) {
						RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo.get(j).getRegion_id())));
					}else {
						throw new NRDataAccessException("No "+(j+1)+" recordInfo's region_id is empty");
					} 
					for(int i=0;i<recordColumnInfo.size();i++) {
						DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo.newBuilder();
						int type;
						if(recordColumnInfo.get(i).getColumn_type() >0) {
							type = recordColumnInfo.get(i).getColumn_type();
							switch(type) {
							case 0:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN);
								break;
							case 1:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING);
								break;
							case 2:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR);
								break;
							case 3:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT);
								break;
							case 4:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT);
								break;
							case 5:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME);
								break;
							case 6:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT);
								break;
							case 7:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE);
								break;
							case 10:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT);
								break;
							case 15:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG);
								break;
							default:
								break;
							}
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnType hasn't set");
						}
						if(recordColumnInfo.get(i).getColumn_name() !=null&&!recordColumnInfo.get(i).getColumn_name().equals("")) {
							fieldInfo.setColName(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_name())));
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnName hasn't set");
						}
						
						if(recordColumnInfo.get(i).isIs_key()) {
							key_num +=1;
							keyInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								throw new NRDataAccessException("Key "+recordColumnInfo.get(i).getColumn_name()+"'s value can't be empty");
							}
							
						}else {
							RecordfieldInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								RecordfieldInfo.addIsNullInfo(false);
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								RecordfieldInfo.addIsNullInfo(true);
								RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes("")));
							}
						}
					}
					// Unlike inserts, a record without key columns throws, and the record is added
					// to the request only inside this branch.
					keyInfo.setKeyNum(key_num);
					if(key_num >0) {
						RecordfieldInfo.setKeyFieldInfo(keyInfo);
						updateRecord.setRecordInfo(RecordfieldInfo);
						modify_table_info.addUpdateRecordSeq(updateRecord);
					}else {
						throw new NRDataAccessException("No key column has been set");
					}
				}
				request_info_builder.setModifyTableInfo(modify_table_info);
				// 序列化
				DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
				byte[] requestBuffer = local_request_info.toByteArray();
				// 发起服务请求
				CBuf responseBuff = connMasterService(requestBuffer);
				// 反序列化
				byte[] response_byte = responseBuff.getBuf();
				DataJdbcProtos.ModifyTableAnswer result_info = DataJdbcProtos.ModifyTableAnswer.parseFrom(response_byte);
				List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
				// As in InsertRecord, a fatal retcode prints and returns an empty list rather than
				// throwing.
				if (result_info.getRetcode() < 0) {
					System.out.println(result_info.getRetcode());
					System.out.println(new String(result_info.getFatalErrMsg().toByteArray(), this.db_encode));
					return result;
				} else {
					// One result per error entry, in order; no generated keys are read for
					// updates.
					List<DataJdbcProtos.JdbcErrorInfo> errorInfo = result_info.getDbErrorList();
					for(int i = 0; i < errorInfo.size(); i++) {
						RecordModifyResult rs = new RecordModifyResult();
						if(errorInfo.get(i).getErrNo() >= 0) {
							rs.setIs_success(true);
						}else {
							rs.setIs_success(false);
							rs.setErr_msg(new String(errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
							System.out.println(errorInfo.get(i).getErrNo());
							System.out.println(new String(errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
						}
						result.add(rs);
					}
					return result;
				}
			}
		}
	}
	
	/**
	 * Deletes records identified by their key columns, in one func 12 request with op type DELETE
	 * through connMasterService. Non-key columns must still have a positive type and a name, but
	 * of a record's columns only the keys are sent. Each record needs at least one key column.
	 */
	public List<RecordModifyResult> DeleteRecord(String table_name, List<RecordInfo> recordInfo) throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException {
		//判断输入参数是否合法
		if(recordInfo.size()==0) {
			//输入的recordColumnInfo数组不合法
			System.out.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException("Input recordColumnInfo list size 0 is invalid");
		}else {
			InetAddress addr = null;
			try {
				addr = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			String client_host_name = addr.getHostName();
			StackTraceElement s = getCallInfo();
			String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
			
			DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
			request_info_builder.setFuncNo(12);
			// 1. 设置客户端信息
			request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
			request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
			// 2. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
			if (isProject == 1) {
				System.out.println("**************按工程号模型维护开始**************");
				System.out.println("当前工程号为：" + this.using_project_id);
				if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
					request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
					request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
				} else {
					throw new NRDataAccessException("工程类型错误！");
				}
			}else if (isProject == 2) {
				System.out.println("**************按版本号模型维护开始**************");
				System.out.println("当前版本号为：" + this.using_project_id);
				request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
			}
			// 3. 设置用户信息
			if (!(this.user_id.equals("") || this.user_name.equals(""))) {
				DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
				userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
				userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
				if (!(this.user_model_set_id.equals(""))) {
					userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
				}
				request_info_builder.setEditUserInfo(userInfo);
			}
			// 4. 设置数据库模式
			if (this.db_mode_name != null)
				request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
			// 5. 填写modify_table_info对象
			DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo.newBuilder();
			if (table_name == null||table_name.equals("")) {
				throw new NRDataAccessException("table_name is empty");
			}else {
				modify_table_info.setTableName(ByteString.copyFrom(getBytes(table_name)));
				if (recordInfo.size() >0) {
					modify_table_info.setRecordNum(recordInfo.size());
					// RecordNum counts every input record, and each of them must carry at least
					// one key.
					DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_DELETE;
					modify_table_info.setOpType(o);
				}else {
					throw new NRDataAccessException("RecordInfo List's size is lower than 0");
				}
				//校验recordColumnInfo输入是否合法
				for(int j=0;j<recordInfo.size();j++) {
					List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j).getRecordColumnInfo();
					DataJdbcProtos.DeleteRecord.Builder deleteRecord = DataJdbcProtos.DeleteRecord.newBuilder();
					DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo= DataJdbcProtos.RecordFieldInfo.newBuilder();
					DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField.newBuilder();
					int key_num = 0;
					if(recordInfo.get(j).getRegion_id()!=null&&!recordInfo.get(j).getRegion_id().equals("")) {
						RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo.get(j).getRegion_id())));
					}else {
						throw new NRDataAccessException("No "+(j+1)+" recordInfo's region_id is empty");
					}
					for(int i=0;i<recordColumnInfo.size();i++) {
						DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo.newBuilder();
						int type;
						if(recordColumnInfo.get(i).getColumn_type() >0) {
							type = recordColumnInfo.get(i).getColumn_type();
							switch(type) {
							case 0:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN);
								break;
							case 1:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING);
								break;
							case 2:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR);
								break;
							case 3:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT);
								break;
							case 4:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT);
								break;
							case 5:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME);
								break;
							case 6:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT);
								break;
							case 7:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE);
								break;
							case 10:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT);
								break;
							case 15:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG);
								break;
							default:
								break;
							}
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnType hasn't set");
						}
						if(recordColumnInfo.get(i).getColumn_name() !=null&&!recordColumnInfo.get(i).getColumn_name().equals("")) {
							fieldInfo.setColName(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_name())));
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnName hasn't set");
						}
						
						// This if has no else, so non-key columns are dropped after validation.
						if(recordColumnInfo.get(i).isIs_key()) {
							key_num++;
							keyInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								throw new NRDataAccessException("Key "+recordColumnInfo.get(i).getColumn_name()+"'s value can't be empty");
							}
						}
					}
					// The record is appended only when it has at least one key column; otherwise
					// the call throws and nothing is sent.
					keyInfo.setKeyNum(key_num);
					if(key_num >0) {
						RecordfieldInfo.setKeyFieldInfo(keyInfo);
						deleteRecord.setRecordInfo(RecordfieldInfo);
						modify_table_info.addDeleteRecordSeq(deleteRecord);
					}else {
						throw new NRDataAccessException("No key column has been set");
					}
				}
				request_info_builder.setModifyTableInfo(modify_table_info);
				// 序列化
				DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
				byte[] requestBuffer = local_request_info.toByteArray();
				// 发起服务请求
				CBuf responseBuff = connMasterService(requestBuffer);
				// 反序列化
				byte[] response_byte = responseBuff.getBuf();
				DataJdbcProtos.ModifyTableAnswer result_info = DataJdbcProtos.ModifyTableAnswer.parseFrom(response_byte);
				List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
				// A fatal retcode prints and returns an empty list, as in the other edit methods.
				if (result_info.getRetcode() < 0) {
					System.out.println(result_info.getRetcode());
					System.out.println(new String(result_info.getFatalErrMsg().toByteArray(), this.db_encode));
					return result;
				} else {
					List<DataJdbcProtos.JdbcErrorInfo> errorInfo = result_info.getDbErrorList();
					for(int i = 0; i < errorInfo.size(); i++) {
						RecordModifyResult rs = new RecordModifyResult();
						if(errorInfo.get(i).getErrNo() >= 0) {
							rs.setIs_success(true);
						}else {
							rs.setIs_success(false);
							rs.setErr_msg(new String(errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
							System.out.println(errorInfo.get(i).getErrNo());
							System.out.println(new String(errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
						}
						result.add(rs);
					}
					return result;
				}
			}
		}
	}

	/**
	 * Submits inserts, deletes and updates across several tables as one func 12 request through
	 * connMasterService and returns a single result. The op type is ALL_COMMIT, or the XINTONG
	 * variant when is_xt is true. Each ModifyRecordInfo carries one table and one operation type,
	 * and its records are validated as in InsertRecord, DeleteRecord and UpdateRecord. Project or
	 * version mode is required. On success, generated insert keys are returned grouped per
	 * ModifyRecordInfo.
	 */
	public RecordModifyResult ModifyRecord(List<ModifyRecordInfo> modifyRecordInfo,boolean is_trigger_disable,boolean is_xt) throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException {
		// An empty list is rejected before any network work.
		if(modifyRecordInfo.size() == 0) {
			System.out.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException("Input recordColumnInfo list size 0 is invalid");
		}
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		// Same func number as the single-table edit methods; the op type set below marks this as a
		// multi-table commit.
		request_info_builder.setFuncNo(12);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// The trigger flag travels as 1 or 0 on the request itself.
		if(is_trigger_disable) {
			request_info_builder.setTriggerDisable(1);
		}else {
			request_info_builder.setTriggerDisable(0);
		}
		
		// Unlike the other builders, the branch after the version case throws when neither project
		// nor version mode is set.
		if (isProject == 1) {
			System.out.println("**************按工程号模型维护开始**************");
			System.out.println("当前工程号为：" + this.using_project_id);
			if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
				request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
				request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else {
				throw new NRDataAccessException("工程类型错误！");
			}
		}else if (isProject == 2) {
			System.out.println("**************按版本号模型维护开始**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}else throw new NRDataAccessException("当前模型维护不支持该功能!");
		// 3. 设置用户信息
		if ((!this.user_id.equals("")) && (!this.user_name.equals(""))) {
			DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
			userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
			userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
			if (!(this.user_model_set_id.equals(""))) {
				userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
			}
			request_info_builder.setEditUserInfo(userInfo);
		}
		// 4. 设置数据库模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo.newBuilder();
		// is_xt selects which of the two all-commit op types the server receives.
		if(is_xt) {
			DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_ALL_COMMIT_XINTONG;
			modify_table_info.setOpType(o);
		}else {
			DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_ALL_COMMIT;
			modify_table_info.setOpType(o);
		}
		
		// The table-level name is left empty; each AllCommitRecord carries its own table name.
		modify_table_info.setTableName(ByteString.copyFrom(getBytes("")));
		// Counts records over all entries and becomes RecordNum; e.g. 2 inserts plus 1 update give
		// 3.
		int record_num_total = 0;
		for(int k=0;k<modifyRecordInfo.size();k++) {
			ModifyRecordInfo modify_info = modifyRecordInfo.get(k);
			// One builder per ModifyRecordInfo holds the table name and op type. Adding it with
			// addAllRecordSeq builds a copy of its current state, so it yields one entry per
			// record, each carrying that record's field info.
			DataJdbcProtos.AllCommitRecord.Builder all_commit_record = DataJdbcProtos.AllCommitRecord.newBuilder();
			String table_name = modify_info.getTable_name_eng();
			if (table_name == null||table_name.equals("")) {
				throw new NRDataAccessException("table_name is empty");
			}else {
				all_commit_record.setTableName(ByteString.copyFrom(getBytes(table_name)));
			}
			int modify_type = modify_info.getModify_type();
			// The operation type decides which list is read; the other two lists of the same
			// ModifyRecordInfo are not read.
			switch(modify_type){
			case DefineHeader.MODIFY_TABLE_OP_INSERT:
				all_commit_record.setOpType(DataJdbcProtos.AllCommitRecord.OpType.MODIFY_TABLE_OP_INSERT);
				// Insert entries read getInsertRecordInfo and add its size to the total before
				// validation; any invalid record throws, so the total is sent only when all
				// records are valid.
				List<RecordInfo> recordInfo = modify_info.getInsertRecordInfo();
				record_num_total += recordInfo.size();
				//校验recordColumnInfo输入是否合法
				for(int j=0;j<recordInfo.size();j++) {
					List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j).getRecordColumnInfo();
					DataJdbcProtos.InsertRecord.Builder insertRecord = DataJdbcProtos.InsertRecord.newBuilder();
					DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo= DataJdbcProtos.RecordFieldInfo.newBuilder();
					DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField.newBuilder();
					int key_num = 0;
					if(recordInfo.get(j).getRegion_id()!=null&&!recordInfo.get(j).getRegion_id().equals("")) {
						RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo.get(j).getRegion_id())));
					}else {
						throw new NRDataAccessException("No "+(j+1)+" recordInfo's region_id is empty");
					}
					for(int i=0;i<recordColumnInfo.size();i++) {
						DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo.newBuilder();
						int type;
						if(recordColumnInfo.get(i).getColumn_type() >0) {
							type = recordColumnInfo.get(i).getColumn_type();
							switch(type) {
							case 0:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN);
								break;
							case 1:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING);
								break;
							case 2:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR);
								break;
							case 3:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT);
								break;
							case 4:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT);
								break;
							case 5:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME);
								break;
							case 6:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT);
								break;
							case 7:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE);
								break;
							case 10:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT);
								break;
							case 15:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG);
								break;
							default:
								break;
							}
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnType hasn't set");
						}
						if(recordColumnInfo.get(i).getColumn_name() !=null&&!recordColumnInfo.get(i).getColumn_name().equals("")) {
							fieldInfo.setColName(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_name())));
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnName hasn't set");
						}
						
						if(recordColumnInfo.get(i).isIs_key()) {
							key_num++;
							keyInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								throw new NRDataAccessException("Key "+recordColumnInfo.get(i).getColumn_name()+"'s value can't be empty");
							}
						}else {
							RecordfieldInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								RecordfieldInfo.addIsNullInfo(false);
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								RecordfieldInfo.addIsNullInfo(true);
								RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes("")));
							}
						}
					}
					keyInfo.setKeyNum(key_num);
					// Inserts may have zero key columns, as in InsertRecord.
					if(key_num >0) {
						RecordfieldInfo.setKeyFieldInfo(keyInfo);
					}
					all_commit_record.setRecordInfo(RecordfieldInfo);
					modify_table_info.addAllRecordSeq(all_commit_record);
				}
				break;
			case DefineHeader.MODIFY_TABLE_OP_DELETE:
				all_commit_record.setOpType(DataJdbcProtos.AllCommitRecord.OpType.MODIFY_TABLE_OP_DELETE);
				// Delete entries send only key columns; other columns are validated and then
				// dropped, and each record needs a key.
				List<RecordInfo> recordInfo1 = modify_info.getDeleteRecordInfo();
				record_num_total +=  recordInfo1.size();
				//校验recordColumnInfo输入是否合法
				for(int j=0;j<recordInfo1.size();j++) {
					List<RecordColumnInfo> recordColumnInfo = recordInfo1.get(j).getRecordColumnInfo();
					DataJdbcProtos.DeleteRecord.Builder deleteRecord = DataJdbcProtos.DeleteRecord.newBuilder();
					DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo= DataJdbcProtos.RecordFieldInfo.newBuilder();
					DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField.newBuilder();
					int key_num = 0;
					if(recordInfo1.get(j).getRegion_id()!=null&&!recordInfo1.get(j).getRegion_id().equals("")) {
						RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo1.get(j).getRegion_id())));
					}else {
						throw new NRDataAccessException("No "+(j+1)+" recordInfo's region_id is empty");
					} 
					for(int i=0;i<recordColumnInfo.size();i++) {
						DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo.newBuilder();
						int type;
						if(recordColumnInfo.get(i).getColumn_type() >0) {
							type = recordColumnInfo.get(i).getColumn_type();
							switch(type) {
							case 0:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN);
								break;
							case 1:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING);
								break;
							case 2:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR);
								break;
							case 3:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT);
								break;
							case 4:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT);
								break;
							case 5:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME);
								break;
							case 6:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT);
								break;
							case 7:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE);
								break;
							case 10:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT);
								break;
							case 15:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG);
								break;
							default:
								break;
							}
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnType hasn't set");
						}
						if(recordColumnInfo.get(i).getColumn_name() !=null&&!recordColumnInfo.get(i).getColumn_name().equals("")) {
							fieldInfo.setColName(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_name())));
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnName hasn't set");
						}
						
						if(recordColumnInfo.get(i).isIs_key()) {
							key_num++;
							keyInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								throw new NRDataAccessException("Key "+recordColumnInfo.get(i).getColumn_name()+"'s value can't be empty");
							}
						}
					}
					keyInfo.setKeyNum(key_num);
					if(key_num >0) {
						RecordfieldInfo.setKeyFieldInfo(keyInfo);
						all_commit_record.setRecordInfo(RecordfieldInfo);
						modify_table_info.addAllRecordSeq(all_commit_record);
					}else {
						throw new NRDataAccessException("No key column has been set");
					}
				}
				break;
			case DefineHeader.MODIFY_TABLE_OP_UPDATE:
				all_commit_record.setOpType(DataJdbcProtos.AllCommitRecord.OpType.MODIFY_TABLE_OP_UPDATE);
				// Update entries send the keys plus the new non-key values with null flags, and
				// each record needs a key.
				List<RecordInfo> recordInfo2 = modify_info.getUpdateRecordInfo();
				record_num_total += recordInfo2.size();
				//校验recordColumnInfo输入是否合法
				for(int j=0;j<recordInfo2.size();j++) {
					List<RecordColumnInfo> recordColumnInfo = recordInfo2.get(j).getRecordColumnInfo();
					DataJdbcProtos.UpdateRecord.Builder updateRecord = DataJdbcProtos.UpdateRecord.newBuilder();
					DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo= DataJdbcProtos.RecordFieldInfo.newBuilder();
					DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField.newBuilder();
					int key_num = 0;
					if(recordInfo2.get(j).getRegion_id()!=null&&!recordInfo2.get(j).getRegion_id().equals("")) {
						RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo2.get(j).getRegion_id())));
					}else {
						throw new NRDataAccessException("No "+(j+1)+" recordInfo's region_id is empty");
					} 
					for(int i=0;i<recordColumnInfo.size();i++) {
						DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo.newBuilder();
						int type;
						if(recordColumnInfo.get(i).getColumn_type() >0) {
							type = recordColumnInfo.get(i).getColumn_type();
							switch(type) {
							case 0:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN);
								break;
							case 1:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING);
								break;
							case 2:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR);
								break;
							case 3:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT);
								break;
							case 4:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT);
								break;
							case 5:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME);
								break;
							case 6:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT);
								break;
							case 7:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE);
								break;
							case 10:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT);
								break;
							case 15:
								fieldInfo.setColType(DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG);
								break;
							default:
								break;
							}
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnType hasn't set");
						}
						if(recordColumnInfo.get(i).getColumn_name() !=null&&!recordColumnInfo.get(i).getColumn_name().equals("")) {
							fieldInfo.setColName(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_name())));
						}else {
							throw new NRDataAccessException("No "+(j+1)+" recordInfo's No "+(i+1)+" recordColumnInfo's columnName hasn't set");
						}
						
						if(recordColumnInfo.get(i).isIs_key()) {
							key_num +=1;
							keyInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									keyInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								throw new NRDataAccessException("Key "+recordColumnInfo.get(i).getColumn_name()+"'s value can't be empty");
							}
							
						}else {
							RecordfieldInfo.addFieldInfo(fieldInfo);
							if(recordColumnInfo.get(i).getColumn_value() !=null&&!recordColumnInfo.get(i).getColumn_value().equals("")){
								RecordfieldInfo.addIsNullInfo(false);
								if(type == DefineHeader.JDBC_DATATYPE_DATETIME) {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(DateIsFormat(recordColumnInfo.get(i).getColumn_value()))));
								}else {
									RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes(recordColumnInfo.get(i).getColumn_value())));
								}
							}else {
								RecordfieldInfo.addIsNullInfo(true);
								RecordfieldInfo.addFieldValue(ByteString.copyFrom(getBytes("")));
							}
						}
					}
					keyInfo.setKeyNum(key_num);
					if(key_num >0) {
						RecordfieldInfo.setKeyFieldInfo(keyInfo);
						all_commit_record.setRecordInfo(RecordfieldInfo);
						modify_table_info.addAllRecordSeq(all_commit_record);
					}else {
						throw new NRDataAccessException("No key column has been set");
					}
				}
				break;
			// ALL_COMMIT is not accepted as a per-entry type. The message asks callers to split
			// the work into insert, delete and update entries in that order.
			case DefineHeader.MODIFY_TABLE_OP_ALL_COMMIT:
				throw new NRDataAccessException("单表单次只可提交一种操作类型，请按增删改执行顺序依次传参");
			default:
				throw new NRDataAccessException("未知表操作类型");
				}
		}
		// Set after the loop, once every entry has been counted.
		modify_table_info.setRecordNum(record_num_total);
		request_info_builder.setModifyTableInfo(modify_table_info);
		// 序列化
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connMasterService(requestBuffer);
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		DataJdbcProtos.ModifyTableAnswer result_info = DataJdbcProtos.ModifyTableAnswer.parseFrom(response_byte);
		RecordModifyResult result = new RecordModifyResult();
		// A fatal retcode prints and returns a result whose success flag is not set by this
		// method.
		if (result_info.getRetcode() < 0) {
			System.out.println(result_info.getRetcode());
			System.out.println(new String(result_info.getFatalErrMsg().toByteArray(), this.db_encode));
			return result;
		} else {
			result.setIs_success(true);
			List<ModifyResultInfo> KeyInfo = new ArrayList<ModifyResultInfo>();
			// 新增记录返回自动生成的主键值
			List<DataJdbcProtos.KeyField> keyFields = result_info.getAutoGenKeyInfoList();
			int keyFieldcnt = result_info.getAutoGenKeyInfoCount();

			// Generated keys are matched to inputs by position. A cursor over the key list
			// advances once per record of every type, in input order, and only insert entries read
			// from it, taking the first value of each key. For example, insert A (2 records),
			// update B (1), insert C (1) read keys 0 and 1 for A, skip 2, and read 3 for C.
			if (keyFieldcnt > 0) {
				int total = 0;
				for (int i = 0; i < modifyRecordInfo.size(); i++) {
					ModifyRecordInfo record = modifyRecordInfo.get(i);
					if (record.getModify_type() == DefineHeader.MODIFY_TABLE_OP_INSERT) {
						List<RecordInfo> insertRecordInfo = record.getInsertRecordInfo();
						ModifyResultInfo m = new ModifyResultInfo();
						m.setTable_name_eng(record.getTable_name_eng());
						List<String> keyList = new ArrayList<String>();
						// total is shared across entries, so each insert list continues where the
						// previous entry stopped.
						for (int j = 0; j < insertRecordInfo.size(); j++) {
							DataJdbcProtos.KeyField k = keyFields.get(total);
							keyList.add(getString(k.getFieldValueList().get(0)));
							total++;
						}
						m.setId(keyList);
						KeyInfo.add(m);
					} else if (record.getModify_type() == DefineHeader.MODIFY_TABLE_OP_UPDATE) {
						total = total + record.getUpdateRecordInfo().size();
					} else if (record.getModify_type() == DefineHeader.MODIFY_TABLE_OP_DELETE) {
						total = total + record.getDeleteRecordInfo().size();
					}
				}
				// KeyInfo holds one ModifyResultInfo per insert entry. Without generated keys the
				// result is returned with success set and no key info attached.
				result.setKeyInfo(KeyInfo);
				return result;
			} else {
				return result;
			}
		}

	}
	
	
	/**
	 * Requests apply_record_num new key values for a table and region through connMasterService,
	 * using func 101 on both the request and its MaxKeyInfo. Only client, caller and schema fields
	 * are sent; project, version and user info are not. Unlike the record edit methods, a negative
	 * retcode throws, and the answer must hold exactly as many generated keys as were requested.
	 */
	public List<MaxKeyResult> ApplyForMaxKey(String tablename, int apply_record_num,String region_id) throws UnsupportedEncodingException, InvalidProtocolBufferException, NRDataAccessException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(101);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// A null or empty table name throws, but only after the header has been built.
		DataJdbcProtos.MaxKeyInfo.Builder maxKey_info_builder = DataJdbcProtos.MaxKeyInfo.newBuilder();
		maxKey_info_builder.setFuncNo(101);
		//判断函数参数是否合法
		if(tablename != null&&!tablename.equals("")) {
			maxKey_info_builder.setTableName(ByteString.copyFrom(getBytes(tablename)));
			maxKey_info_builder.setRecordNum(apply_record_num);
			// region_id is encoded without a check, so it must be non-null.
			maxKey_info_builder.setRegionIdInfo(ByteString.copyFrom(getBytes(region_id)));
			DataJdbcProtos.MaxKeyInfo local_maxKey_info = maxKey_info_builder.build();
			request_info_builder.setApplyMaxKeyInfo(local_maxKey_info);
			DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
			byte[] requestBuffer = local_request_info.toByteArray();
			// 发起服务请求
			CBuf responseBuff = connMasterService(requestBuffer);
			// 反序列化
			byte[] response_byte = responseBuff.getBuf();
			DataJdbcProtos.ModifyTableAnswer result_info = DataJdbcProtos.ModifyTableAnswer.parseFrom(response_byte);
			List<MaxKeyResult> result = new ArrayList<MaxKeyResult>();
			// A fatal retcode throws here with the decoded message instead of returning an empty
			// result.
			if (result_info.getRetcode() < 0) {
				System.out.println(result_info.getRetcode());
				System.out.println(new String(result_info.getFatalErrMsg().toByteArray(), this.db_encode));
				throw new NRDataAccessException(new String(result_info.getFatalErrMsg().toByteArray(), this.db_encode));
			} else {
				List<DataJdbcProtos.KeyField> keyFields = result_info.getAutoGenKeyInfoList();
				int keyFieldcnt = result_info.getAutoGenKeyInfoCount();
				// For example, asking for 5 keys and receiving 4 throws rather than returning a
				// partial list.
				if(keyFieldcnt != apply_record_num){
					throw new NRDataAccessException("获取最大ID个数与实际返回个数不符！");
				}
				for(int i=0;i<keyFieldcnt;i++) {
					DataJdbcProtos.KeyField keyField = keyFields.get(i);
					MaxKeyResult mr = new MaxKeyResult();
					// Each key's first value becomes one MaxKeyResult; an empty value decodes to
					// null through getString.
					String fieldvalue = getString( keyField.getFieldValueList().get(0));
					mr.setMax_key_seq(fieldvalue);
					result.add(mr);
				}
				return result;
			}
		}else {
			throw new NRDataAccessException("table_name is empty");
		}		
	}
	
	
	/**
	 * Registers a project context with the server and returns normally on success. It sends func 4
	 * through connService, with the project id in the current or future slot chosen by
	 * project_type and the given user. It first clears this object's project and user fields with
	 * clearProjectId and does not refill them. Later requests carry the context only after
	 * setIsProject, setUsing_project_id, setUsing_project_type and the user setters are called.
	 * userID and username are sent unconditionally and must be non-null; modelSetId is optional.
	 */
	public void setProjectId(int project_type, String project_id,String userID,String username,String modelSetId) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		// The reset happens before project_type is checked, so an invalid type throws with the
		// fields already cleared.
		this.clearProjectId();
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		// Func 4 carries the given project id and user instead of the fields stored on this
		// object.
		request_info_builder.setFuncNo(4);
		// 1. 设置客户端信息
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// 2. 设置模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		//判断工程类型是当前工程还是未来工程
		if (project_type == DefineHeader.CURRENT_PROJECT_ID) {
			//当前工程
			request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(project_id)));
		}else if(project_type == DefineHeader.FUTURE_PROJECT_ID) {
			//未来工程
			request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(project_id)));
		}else {
			// Any project_type other than the two DefineHeader project constants is rejected
			// before the request is sent.
			throw new NRDataAccessException("工程类型错误！");
		}
		// 4. 设置用户信息	
		DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
		// User id and name are always sent here, unlike the other builders, which skip user info
		// when either one is empty.
		userInfo.setUserId(ByteString.copyFrom(getBytes(userID)));
		userInfo.setUserName(ByteString.copyFrom(getBytes(username)));
		if(modelSetId != null && !modelSetId.equals("")) {
			userInfo.setModelSetId(ByteString.copyFrom(getBytes(modelSetId)));
		}
		request_info_builder.setEditUserInfo(userInfo);
		// 序列化
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connService(requestBuffer);		
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
		// The first error entry decides the outcome; a negative number throws with its message.
		if (result_info.getDbError(0).getErrNo() < 0) {
			System.out.println(result_info.getDbError(0).getErrNo());
			System.out.println(new String(result_info.getDbError(0).getErrMsg().toByteArray(), this.db_encode));
			throw new NRDataAccessException(new String(result_info.getDbError(0).getErrMsg().toByteArray(), this.db_encode));
		}else {
			return;
		}
	}
	
	//清空工程号及用户信息
	public void clearProjectId() {
		// Resets to the constructor defaults: neither project nor version mode, with empty strings
		// that the request builders read as unset.
		this.using_project_type = 0;
		this.isProject = 0;
		this.using_project_id = "";
		this.user_name = "";
		this.user_id = "";
		this.user_model_set_id = "";
	}
	
	
	/**
	 * Drops only the user fields. Project or version mode stays, so later requests keep sending
	 * the project or version id without user info.
	 */
	public void clearUserInfo() {
		System.out.println("--------------清空用户信息--------------");
		this.user_name = "";
		this.user_id = "";
		this.user_model_set_id = "";
	}

	/**
	 * Holds either the project id or the version id, depending on isProject. It must not be null,
	 * because getBytes is called on it whenever isProject is 1 or 2.
	 */
	public void setUsing_project_id(String using_project_id) {
		this.using_project_id = using_project_id;
	}

	/**
	 * Accepts any int: 1 selects project mode, 2 version mode, and any other value sends neither
	 * (ModifyRecord rejects it).
	 */
	public void setIsProject(int isProject) {
		this.isProject = isProject;
	}

	/**
	 * Read only in project mode, where it must equal CURRENT_PROJECT_ID or FUTURE_PROJECT_ID.
	 */
	public void setUsing_project_type(int using_project_type) {
		this.using_project_type = using_project_type;
	}

	/**
	 * An empty string means unset. Do not pass null, because the request builders call equals on
	 * this field.
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Sent only when user id and name are also set.
	 */
	public void setUser_model_set_id(String user_model_set_id) {
		this.user_model_set_id = user_model_set_id;
	}
	
	
	/**
	 * Lists the files under each requested directory path: func 102 with op OP_FILE_LIST, sent
	 * through connMasterService. Each FileInfo supplies a non-empty dir_list whose entries become
	 * directory levels in order. Its file names are not sent. Results come back one per returned
	 * record, in order. Each holds either an error or the directory levels and the file names
	 * found.
	 */
	public List<FileInfo> getFileList(List<FileInfo> fileinfo_list,int file_mode) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(102);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// 2. 设置模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// 3. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
		if (isProject == 1) {
			System.out.println("**************按工程号模型维护开始**************");
			System.out.println("当前工程号为：" + this.using_project_id);
			if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
				request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
				request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else {
				throw new NRDataAccessException("工程类型错误！");
			}
		}else if (isProject == 2) {
			System.out.println("**************按版本号模型维护开始**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}
		// 4. 设置用户信息
		if (!(this.user_id.equals("") || this.user_name.equals(""))) {
			DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
			userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
			userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
			if (!(this.user_model_set_id.equals(""))) {
				userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
			}
			request_info_builder.setEditUserInfo(userInfo);
		}
		// 5.设置文件信息
		DataJdbcProtos.RecordFileInfo.Builder record_file_request = DataJdbcProtos.RecordFileInfo.newBuilder();
		// All four file methods share func 102; the op type here selects a listing.
		DataJdbcProtos.RecordFileInfo.OpType o = DataJdbcProtos.RecordFileInfo.OpType.OP_FILE_LIST;
		record_file_request.setOpType(o);
		record_file_request.setFileMode(file_mode);
		// RecordNum is the input count; an empty list gives 0 and still sends a request.
		record_file_request.setRecordNum(fileinfo_list.size());
		for(int i=0;i<fileinfo_list.size();i++) {
			FileInfo file = fileinfo_list.get(i);
			DataJdbcProtos.RecordFile.Builder record_file = DataJdbcProtos.RecordFile.newBuilder();
			DataJdbcProtos.JdbcDirInfo.Builder dir_info = DataJdbcProtos.JdbcDirInfo.newBuilder();
			// A FileInfo without directory levels throws before anything is sent.
			if(file.getDir_list() == null||file.getDir_list().size() == 0) {
				throw new NRDataAccessException("请设置文件目录！");
			}else {
				dir_info.setDirNum(file.getDir_list().size());
				for(int l=0;l<file.getDir_list().size();l++) {
					dir_info.addDirLevelNames(ByteString.copyFrom(getBytes(file.getDir_list().get(l))));
				}
				record_file.setDirInfo(dir_info);
				record_file_request.addRecordFiles(record_file);
			}
		}
		request_info_builder.setRecordFileInfo(record_file_request);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connMasterService(requestBuffer);
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
		//构建结果返回对象
		List<FileInfo> result = new ArrayList<FileInfo>();
		DataJdbcProtos.RecordFileInfo result_file_info = result_info.getRecordFileInfo();
		int record_num = result_file_info.getRecordNum();
		List<DataJdbcProtos.RecordFile> result_file_list = result_file_info.getRecordFilesList();
		// The answer's RecordNum must match its file list; e.g. 3 against 2 entries throws.
		if(record_num != result_file_list.size()) {
			throw new NRDataAccessException("record_num is "+record_num+" not equals to record file list num "+result_file_list.size());
		}
		for(int i=0;i<result_file_list.size();i++) {
			FileInfo file_result = new FileInfo();
			// Error entries are read by the same index, so the answer needs at least one per file
			// record. A failed record yields a FileInfo with only the flag and error set, without
			// directories or names.
			if (result_info.getDbError(i).getErrNo() < 0) {
				System.out.println(result_info.getDbError(i).getErrNo());
				System.out.println(new String(result_info.getDbError(i).getErrMsg().toByteArray(), this.db_encode));
				file_result.setFunc_result(false);
				file_result.setFunc_error(getString(result_info.getDbError(i).getErrMsg()));
				result.add(file_result);
			}else {
				file_result.setFunc_result(true);
				DataJdbcProtos.RecordFile result_file = result_file_list.get(i);
				DataJdbcProtos.JdbcDirInfo dir_info = result_file.getDirInfo();
				// Directory levels are decoded in order; an empty level becomes null through
				// getString.
				int dir_num = dir_info.getDirLevelNamesCount();
				List<String> dir_list = new ArrayList<String>();
				for(int j=0;j<dir_num;j++) {
					dir_list.add(getString(dir_info.getDirLevelNamesList().get(j)));
				}
				file_result.setDir_list(dir_list);
				List<String> file_name_list = new ArrayList<String>();
				// Only names are taken from each listed file; a listing result has no contents.
				List<DataJdbcProtos.JdbcFileInfo> file_list = result_file.getFileInfoList();
				for(int j=0;j<file_list.size();j++) {
					DataJdbcProtos.JdbcFileInfo file = file_list.get(j);
					file_name_list.add(getString(file.getFileName()));
				}
				file_result.setFilename_list(file_name_list);
				result.add(file_result);
			}
		}
		return result;
	}
	
	/**
	 * Fetches named files under each directory path: func 102 with op OP_FILE_GET, through
	 * connMasterService. Each FileInfo needs directory levels and at least one file name. Each
	 * result keeps the directories, names and raw contents even when its error entry is negative,
	 * so callers must check the result flag before using the contents.
	 */
	public List<FileInfo> getFileContent(List<FileInfo> fileinfo_list,int file_mode) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(102);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// 2. 设置模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// 3. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
		if (isProject == 1) {
			System.out.println("**************按工程号模型维护开始**************");
			System.out.println("当前工程号为：" + this.using_project_id);
			if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
				request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
				request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else {
				throw new NRDataAccessException("工程类型错误！");
			}
		}else if (isProject == 2) {
			System.out.println("**************按版本号模型维护开始**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}
		// 4. 设置用户信息
		if (!(this.user_id.equals("") || this.user_name.equals(""))) {
			DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
			userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
			userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
			if (!(this.user_model_set_id.equals(""))) {
				userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
			}
			request_info_builder.setEditUserInfo(userInfo);
		}
		// 5.设置文件信息
		DataJdbcProtos.RecordFileInfo.Builder record_file_request = DataJdbcProtos.RecordFileInfo.newBuilder();
		// The op type selects a content fetch under the shared func 102.
		DataJdbcProtos.RecordFileInfo.OpType o = DataJdbcProtos.RecordFileInfo.OpType.OP_FILE_GET;
		record_file_request.setOpType(o);
		record_file_request.setFileMode(file_mode);
		record_file_request.setRecordNum(fileinfo_list.size());
		for(int i=0;i<fileinfo_list.size();i++) {
			//判断文件信息的合法性
			FileInfo file = fileinfo_list.get(i);
			DataJdbcProtos.RecordFile.Builder record_file = DataJdbcProtos.RecordFile.newBuilder();
			DataJdbcProtos.JdbcDirInfo.Builder dir_info = DataJdbcProtos.JdbcDirInfo.newBuilder();
			if(file.getDir_list() == null||file.getDir_list().size() == 0) {
				throw new NRDataAccessException("请设置文件目录！");
			}else {
				dir_info.setDirNum(file.getDir_list().size());
				for(int l=0;l<file.getDir_list().size();l++) {
					dir_info.addDirLevelNames(ByteString.copyFrom(getBytes(file.getDir_list().get(l))));
				}
				record_file.setDirInfo(dir_info);
				List<String> file_name_list = file.getFilename_list();
				// File names are required for a fetch; each becomes one JdbcFileInfo encoded with
				// db_encode.
				if(file_name_list == null||file_name_list.size() == 0) {
					throw new NRDataAccessException("did not set file name");
				}
				for(int j=0;j<file_name_list.size();j++) {
					DataJdbcProtos.JdbcFileInfo.Builder get_file_info = DataJdbcProtos.JdbcFileInfo.newBuilder();
					get_file_info.setFileName((ByteString.copyFrom(getBytes(file_name_list.get(j)))));
					record_file.addFileInfo(get_file_info);
				}
				record_file_request.addRecordFiles(record_file);
			}
		}
		request_info_builder.setRecordFileInfo(record_file_request);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connMasterService(requestBuffer);
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		//构建结果返回对象
		List<FileInfo> result = new ArrayList<FileInfo>();
		DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
		DataJdbcProtos.RecordFileInfo result_file_info = result_info.getRecordFileInfo();
		int record_num = result_file_info.getRecordNum();
		List<DataJdbcProtos.RecordFile> result_file_list = result_file_info.getRecordFilesList();
		if(record_num != result_file_list.size()) {
			throw new NRDataAccessException("record_num is "+record_num+" not equals to record file list num "+result_file_list.size());
		}
		for(int i=0;i<result_file_list.size();i++) {
			FileInfo file_result = new FileInfo();
			// The flag and error are set first; directories, names and contents are then copied
			// for every record regardless of the error.
			if (result_info.getDbError(i).getErrNo() < 0) {
				System.out.println(result_info.getDbError(i).getErrNo());
				System.out.println(new String(result_info.getDbError(i).getErrMsg().toByteArray(), this.db_encode));
				file_result.setFunc_result(false);
				file_result.setFunc_error(getString(result_info.getDbError(i).getErrMsg()));
			}else {
				file_result.setFunc_result(true);
			}
			DataJdbcProtos.RecordFile result_file = result_file_list.get(i);
			DataJdbcProtos.JdbcDirInfo dir_info = result_file.getDirInfo();
			int dir_num = dir_info.getDirLevelNamesCount();
			List<String> dir_list = new ArrayList<String>();
			for(int j=0;j<dir_num;j++) {
				dir_list.add(getString(dir_info.getDirLevelNamesList().get(j)));
			}
			file_result.setDir_list(dir_list);
			List<String> file_name_list = new ArrayList<String>();
			List<byte[]> file_content_list = new ArrayList<byte[]>();
			List<DataJdbcProtos.JdbcFileInfo> file_list = result_file.getFileInfoList();
			for(int j=0;j<file_list.size();j++) {
				DataJdbcProtos.JdbcFileInfo file = file_list.get(j);
				file_name_list.add(getString(file.getFileName()));
				// Contents are copied as raw bytes and not decoded, while names go through
				// getString and are null when empty.
				file_content_list.add(file.getFileContent().toByteArray());
			}
			file_result.setFilename_list(file_name_list);
			file_result.setFilecontent_list(file_content_list);
			result.add(file_result);
		}
		return result;
	}
	
	/**
	 * Writes named files with their contents under each directory path: func 102 with op
	 * OP_FILE_SET, through connMasterService. Names and contents must be non-empty lists of equal
	 * length, paired by index. The answer must carry exactly one error entry per input FileInfo,
	 * and each result holds only a success flag and an error message.
	 */
	public List<FileInfo> setFileContent(List<FileInfo> fileinfo_list,int file_mode) throws UnsupportedEncodingException, NRDataAccessException, InvalidProtocolBufferException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(102);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// 2. 设置模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// 3. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
		if (isProject == 1) {
			System.out.println("**************按工程号模型维护开始**************");
			System.out.println("当前工程号为：" + this.using_project_id);
			if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
				request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
				request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else {
				throw new NRDataAccessException("工程类型错误！");
			}
		}else if (isProject == 2) {
			System.out.println("**************按版本号模型维护开始**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}
		// 4. 设置用户信息
		if (!(this.user_id.equals("") || this.user_name.equals(""))) {
			DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
			userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
			userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
			if (!(this.user_model_set_id.equals(""))) {
				userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
			}
			request_info_builder.setEditUserInfo(userInfo);
		}
		// 5.设置文件信息
		DataJdbcProtos.RecordFileInfo.Builder record_file_request = DataJdbcProtos.RecordFileInfo.newBuilder();
		// The op type selects a write under the shared func 102.
		DataJdbcProtos.RecordFileInfo.OpType o = DataJdbcProtos.RecordFileInfo.OpType.OP_FILE_SET;
		record_file_request.setOpType(o);
		record_file_request.setFileMode(file_mode);
		record_file_request.setRecordNum(fileinfo_list.size());
		for(int i=0;i<fileinfo_list.size();i++) {
			//判断文件信息的合法性
			FileInfo file = fileinfo_list.get(i);
			DataJdbcProtos.RecordFile.Builder record_file = DataJdbcProtos.RecordFile.newBuilder();
			DataJdbcProtos.JdbcDirInfo.Builder dir_info = DataJdbcProtos.JdbcDirInfo.newBuilder();
			if(file.getDir_list() == null||file.getDir_list().size() == 0) {
				throw new NRDataAccessException("请设置文件目录！");
			}else {
				dir_info.setDirNum(file.getDir_list().size());
				for(int l=0;l<file.getDir_list().size();l++) {
					dir_info.addDirLevelNames(ByteString.copyFrom(getBytes(file.getDir_list().get(l))));
				}
				record_file.setDirInfo(dir_info);
				List<String> file_name_list = file.getFilename_list();
				List<byte[]> file_content_list = file.getFilecontent_list();
				if(file_name_list == null||file_name_list.size() == 0) {
					throw new NRDataAccessException("did not set file name");
				}
				if(file_content_list == null||file_content_list.size() == 0) {
					throw new NRDataAccessException("did not set file content");
				}
				// Pairing is strictly by index; e.g. 2 names with 3 contents throws.
				if(file_name_list.size() != file_content_list.size()) {
					throw new NRDataAccessException("file name lists' size is not equals to file content lists' size ");
				}
				for(int j=0;j<file_name_list.size();j++) {
					DataJdbcProtos.JdbcFileInfo.Builder get_file_info = DataJdbcProtos.JdbcFileInfo.newBuilder();
					get_file_info.setFileName((ByteString.copyFrom(getBytes(file_name_list.get(j)))));
					// Contents are sent byte for byte, without db_encode.
					get_file_info.setFileContent(ByteString.copyFrom(file_content_list.get(j)));
					record_file.addFileInfo(get_file_info);
				}
				record_file_request.addRecordFiles(record_file);
			}
		}
		request_info_builder.setRecordFileInfo(record_file_request);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connMasterService(requestBuffer);
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		//构建结果返回对象
		List<FileInfo> result = new ArrayList<FileInfo>();
		DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
		// The error count must equal the input count; e.g. 3 inputs need 3 error entries,
		// otherwise the whole call throws.
		if(fileinfo_list.size() != result_info.getDbErrorCount()) {
			throw new NRDataAccessException("return error num is not equals to request num");
		}
		for(int i=0;i<fileinfo_list.size();i++) {
			FileInfo file_result = new FileInfo();
			if (result_info.getDbError(i).getErrNo() < 0) {
				file_result.setFunc_result(false);
				file_result.setFunc_error(getString(result_info.getDbError(i).getErrMsg()));
				System.out.println(result_info.getDbError(i).getErrNo());
				System.out.println(new String(result_info.getDbError(i).getErrMsg().toByteArray(), this.db_encode));
			}else {	
				file_result.setFunc_result(true);
			}
			result.add(file_result);
		}
		return result;
	}
	
	/**
	 * Deletes named files under each directory path: func 102 with op OP_FILE_DELETE, through
	 * connMasterService. The input rules match getFileContent: directory levels and file names are
	 * required, and contents are not sent. As in setFileContent, the answer must hold one error
	 * entry per input, and each result holds only a flag and an error message.
	 */
	public List<FileInfo> DeleteFile(List<FileInfo> fileinfo_list,int file_mode) throws NRDataAccessException, UnsupportedEncodingException, InvalidProtocolBufferException {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		StackTraceElement s = getCallInfo();
		String client_proc_name = "className:" + s.getClassName() + "->methodName:" + s.getMethodName() + "->LineNo:" + s.getLineNumber();
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo.newBuilder();
		request_info_builder.setFuncNo(102);
		request_info_builder.setClientHostName(ByteString.copyFrom(getBytes(client_host_name)));
		request_info_builder.setClientProcName(ByteString.copyFrom(getBytes(client_proc_name)));
		// 2. 设置模式
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString.copyFrom(getBytes(this.db_mode_name)));
		// 3. 根据当前的工程号维护情况以及当前使用的工程维护情况，设置当前工程号或未来工程号
		if (isProject == 1) {
			System.out.println("**************按工程号模型维护开始**************");
			System.out.println("当前工程号为：" + this.using_project_id);
			if (using_project_type == DefineHeader.CURRENT_PROJECT_ID) {
				request_info_builder.setCurrentProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else if (using_project_type == DefineHeader.FUTURE_PROJECT_ID) {
				request_info_builder.setFutureProjectId(ByteString.copyFrom(getBytes(this.using_project_id)));
			} else {
				throw new NRDataAccessException("工程类型错误！");
			}
		}else if (isProject == 2) {
			System.out.println("**************按版本号模型维护开始**************");
			System.out.println("当前版本号为：" + this.using_project_id);
			request_info_builder.setVersionId(ByteString.copyFrom(getBytes(this.using_project_id)));
		}
		// 4. 设置用户信息
		if (!(this.user_id.equals("") || this.user_name.equals(""))) {
			DataJdbcProtos.MgUserInfo.Builder userInfo = DataJdbcProtos.MgUserInfo.newBuilder();
			userInfo.setUserId(ByteString.copyFrom(getBytes(this.user_id)));
			userInfo.setUserName(ByteString.copyFrom(getBytes(this.user_name)));
			if (!(this.user_model_set_id.equals(""))) {
				userInfo.setModelSetId(ByteString.copyFrom(getBytes(this.user_model_set_id)));
			}
			request_info_builder.setEditUserInfo(userInfo);
		}
		// 5.设置文件信息
		DataJdbcProtos.RecordFileInfo.Builder record_file_request = DataJdbcProtos.RecordFileInfo.newBuilder();
		// The op type selects deletion under the shared func 102.
		DataJdbcProtos.RecordFileInfo.OpType o = DataJdbcProtos.RecordFileInfo.OpType.OP_FILE_DELETE;
		record_file_request.setOpType(o);
		record_file_request.setFileMode(file_mode);
		record_file_request.setRecordNum(fileinfo_list.size());
		for(int i=0;i<fileinfo_list.size();i++) {
			//判断文件信息的合法性
			FileInfo file = fileinfo_list.get(i);
			DataJdbcProtos.RecordFile.Builder record_file = DataJdbcProtos.RecordFile.newBuilder();
			DataJdbcProtos.JdbcDirInfo.Builder dir_info = DataJdbcProtos.JdbcDirInfo.newBuilder();
			if(file.getDir_list() == null||file.getDir_list().size() == 0) {
				throw new NRDataAccessException("请设置文件目录！");
			}else {
				dir_info.setDirNum(file.getDir_list().size());
				for(int l=0;l<file.getDir_list().size();l++) {
					dir_info.addDirLevelNames(ByteString.copyFrom(getBytes(file.getDir_list().get(l))));
				}
				record_file.setDirInfo(dir_info);
				List<String> file_name_list = file.getFilename_list();
				if(file_name_list == null||file_name_list.size() == 0) {
					throw new NRDataAccessException("did not set file name");
				}
				for(int j=0;j<file_name_list.size();j++) {
					DataJdbcProtos.JdbcFileInfo.Builder get_file_info = DataJdbcProtos.JdbcFileInfo.newBuilder();
					get_file_info.setFileName((ByteString.copyFrom(getBytes(file_name_list.get(j)))));
					record_file.addFileInfo(get_file_info);
				}
				record_file_request.addRecordFiles(record_file);
			}
		}
		request_info_builder.setRecordFileInfo(record_file_request);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder.build();
		byte[] requestBuffer = local_request_info.toByteArray();
		// 发起服务请求
		CBuf responseBuff = connMasterService(requestBuffer);
		// 反序列化
		byte[] response_byte = responseBuff.getBuf();
		//构建结果返回对象
		List<FileInfo> result = new ArrayList<FileInfo>();
		DataJdbcProtos.JdbcResultInfo result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);
		// Same count rule as setFileContent: one error entry per input FileInfo.
		if(fileinfo_list.size() != result_info.getDbErrorCount()) {
			throw new NRDataAccessException("return error num is not equals to request num");
		}
		for(int i=0;i<fileinfo_list.size();i++) {
			FileInfo file_result = new FileInfo();
			if (result_info.getDbError(i).getErrNo() < 0) {
				file_result.setFunc_result(false);
				file_result.setFunc_error(getString(result_info.getDbError(i).getErrMsg()));
				System.out.println(result_info.getDbError(i).getErrNo());
				// The message is decoded through getString, so an empty message prints null.
				System.out.println(getString(result_info.getDbError(i).getErrMsg()));
			}else {	
				file_result.setFunc_result(true);
			}
			result.add(file_result);
		}
		return result;
	}
}
