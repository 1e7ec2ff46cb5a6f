/*
 * Client connection that sends database requests as protocol buffer messages over a service bus
 * and turns the replies into result sets, return codes or per-record results. Each public request
 * method first makes sure the database character set is known, which triggers an info request
 * (function 1) when it has not been fetched yet. Each then builds a JdbcRequestInfo with the
 * client host name, program name, optional mode name and a function-specific body, serializes it
 * into requestBuffer, sends it synchronously and parses the reply from the shared responseBuff. In
 * direct mode the target host is looked up before every request and the instance's own handle is
 * used; after setProxy_ip, a per-call handle is used against the fixed proxy host. Outgoing text
 * is encoded with the platform charset from sun.jnu.encoding, while reply text is decoded with the
 * charset the server reported.
 */
package com.evmeren.cloud.dbaccess.connect;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.core.NRColumnInfo;
import com.evmeren.cloud.dbaccess.core.NRResultSet;
import com.evmeren.cloud.dbaccess.location.NRServiceLocationJni;
import com.evmeren.cloud.dbaccess.model.DefineHeader;
import com.evmeren.cloud.dbaccess.model.RecordColumnInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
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
 * Jdbc连接类
 */
public class NRConnection_dlong {
	/**
	 * Decodes server-supplied bytes with the database charset held in db_encode, and returns null
	 * rather than an empty string for an empty ByteString. It relies on db_encode already being
	 * filled, which execute ensures by calling getDb_encoding before it reaches here.
	 */
	public String getString(ByteString bytes)
			throws UnsupportedEncodingException {
		byte[] data = bytes.toByteArray();
		if (data == null || bytes.isEmpty()) {
			return null;
		} else {
			// Decoding uses the server-reported charset in db_encode, while outgoing text is
			// encoded with sys_dbencode by getBytes(String).
			return new String(bytes.toByteArray(), this.db_encode);
		}
	}

	/**
	 * Filled lazily by getDbInfoFromServer, which sets it to GBK before the server is asked. After
	 * a failed lookup it therefore still holds GBK, and getDb_encoding will not ask again.
	 */
	private String db_encode; // 数据库使用的字符集编码
	/**
	 * Starts at 1, and only setProxy_ip sets it to 0. Every request method chooses its host lookup
	 * and handle strategy from this value.
	 */
	private int is_direct; // 是否直连标志, 1 直连，0 间接连接
	private int is_connect; // 是否成功登陆标志, 1 登陆成功，0 登陆失败
	/**
	 * Holds the proxy address after setProxy_ip. In direct mode, each request overwrites it with
	 * the looked-up service IP, so getProxy_ip then returns the last direct target.
	 */
	private String proxy_ip; // JDBCProxy的IP
	/**
	 * Shared target of every serviceRequestSync call. Its port is set by the constructor or
	 * setProxy_ip, and its host by setProxy_ip or by the direct-mode lookup before each request.
	 */
	private ServiceInfo service_info = new ServiceInfo(); // 服务请求信息
	/**
	 * Passed unchanged to every serviceRequestSync call; the constructor sets it to 1800 and no
	 * method changes it afterwards.
	 */
	private int request_timeout; // 服务请求超时的阈值
	/**
	 * Only getDbInfoFromServer, executeQuery and execute pass this flag to the service bus; the
	 * insert, update and delete methods pass 0 directly.
	 */
	private int resendFlag; // 重新发送模式（0 不重发，1 网络不通重发）

	/**
	 * Used only in direct mode. It is released after each reply, and it is replaced by a fresh
	 * Handle when a request fails.
	 */
	private Handle requesthandle; // 请求句柄
	/**
	 * One buffer reused by every request. Each method reads it right after its own request
	 * returns, so calls on one instance must not overlap.
	 */
	private CBuf responseBuff; // servicebus返回的Buf
	/**
	 * Overwritten with the serialized request by every request method just before sending.
	 */
	private byte[] requestBuffer; // 发送的Buf
	/**
	 * Charset name taken from sun.jnu.encoding in the constructor; getBytes(String) encodes all
	 * outgoing text with it.
	 */
	private String sys_dbencode;
	/**
	 * Set together with db_encode by getDbInfoFromServer; getDb_type fetches it only while it is
	 * null.
	 */
	private String db_type;
	private DefineHeader defineHeader; // 文件头信息
	/**
	 * When not null, it is added to every request as DbModeName. Set it before the first request
	 * if it should also reach the info request, because that request normally runs only once.
	 */
	private String db_mode_name; // 库模式名

	/**
	 * 初始化Connection对象
	 */
	public NRConnection_dlong() {
		// Direct mode is the default until setProxy_ip is called.
		this.is_direct = 1;
		this.is_connect = 0;
		this.service_info.port = 11172; // 直连模式的默认端口
		this.requesthandle = new Handle();
		this.responseBuff = new CBuf();
		// These defaults give every request a timeout of 1800 and turn resending on for the
		// requests that pass resendFlag.
		this.request_timeout = 1800;
		this.resendFlag = 1;
		// The property is read only once, so a later change to it does not affect this instance.
		sys_dbencode = System.getProperty("sun.jnu.encoding");
		System.out.println(sys_dbencode);
	}

	/**
	 * 获取数据库的字符集编码，未获取时先向服务端查询
	 * 
	 * @return 返回数据库编码
	 * @throws NRDataAccessException
	 * @throws InvalidProtocolBufferException
	 * @throws UnsupportedEncodingException
	 */

	public String getDb_encoding() throws UnsupportedEncodingException,
			InvalidProtocolBufferException, NRDataAccessException {
		// An empty name also counts as unknown, so only a non-empty charset name stops the server
		// query.
		if (this.db_encode == null || this.db_encode.isEmpty() == true) {
			this.getDbInfoFromServer();
		}
		return this.db_encode;
	}

	public void setMode_name(String mode_name) {
		this.db_mode_name = mode_name;
	}

	/**
	 * 获取当前连接的数据库类型
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String getDb_type() throws UnsupportedEncodingException,
			InvalidProtocolBufferException, NRDataAccessException {
		// Unlike getDb_encoding, only null triggers a fetch here; an empty type reported by the
		// server is returned as is.
		if (this.db_type == null) {
			this.getDbInfoFromServer();
		}
		return this.db_type;
	}

	/**
	 * 获取当前连接的直连状态
	 * 
	 * @return
	 */
	public int getIs_direct() {
		return this.is_direct;
	}

	/**
	 * 获取当前连接的连接状态
	 * 
	 * @return
	 */
	public int getIs_connect() {
		return this.is_connect;
	}

	/**
	 * 获取当前连接的代理IP
	 * 
	 * @return 当前连接的代理IP
	 */
	public String getProxy_ip() {
		return this.proxy_ip;
	}

	/**
	 * Switches to proxy mode. The host becomes fixed, and the port changes from the direct default
	 * 11172 to 11164. No method sets is_direct back to 1, so the switch is one-way.
	 */
	public void setProxy_ip(String proxy_ip) {
		this.proxy_ip = proxy_ip;
		this.is_direct = 0;
		this.service_info.host = this.proxy_ip;
		this.service_info.port = 11164;
	}

	/**
	 * 设置网络不通重发模式
	 * 
	 * @param resendFlag
	 *            大于0时重发，其他情况不重发
	 */
	public void setResendFlag(int resendFlag) {
		// Any positive value maps to 1 and everything else to 0; for example, 5 becomes 1 and -2
		// becomes 0.
		if (resendFlag > 0) {
			this.resendFlag = 1;
		} else {
			this.resendFlag = 0;
		}
	}

	/**
	 * 解决参数编码问题
	 * 
	 * @param sql
	 * 
	 * @return 编码之后的字节数组
	 * @throws UnsupportedEncodingException
	 */
	public byte[] getBytes(String sql) throws UnsupportedEncodingException {
		// Encodes with the charset from sun.jnu.encoding rather than db_encode, so requests carry
		// text in the client platform's charset.
		return sql.getBytes(this.sys_dbencode);
	}

	/**************************************************
	 * 私有函数:获取数据库的信息,主要是获取数据库的字符集编码
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws InvalidProtocolBufferException
	 *************************************************/

	private void getDbInfoFromServer() throws UnsupportedEncodingException,
			InvalidProtocolBufferException, NRDataAccessException {
		// Sends function 1 and stores db_type and db_encode from the reply. Every other public
		// request method reaches this method through getDb_encoding, so it normally runs once per
		// instance.
		int retcode = 0;// 返回码
		this.db_encode = "GBK"; // 设置传输编码为默认的GBK编码

		// 获取客户端主机名
		InetAddress addr = null;
		try {
			// If the local host cannot be resolved, the call aborts before anything is sent, with
			// the error wrapped as NRDataAccessException.
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		System.out.println(client_host_name);
		// 访问数据库客户端程序名为oms
		String client_proc_name = "oms";

		// 获取进程PID
		String name = ManagementFactory.getRuntimeMXBean().getName();
		System.out.println(name);
		// The runtime name usually has the form pid@host, so index 0 gives the pid; for example,
		// "4242@box" yields "4242". The pid is only printed and is not put into the request.
		String pid = name.split("@")[0];
		System.out.println("Pid is:" + pid);

		// 组织数据库信息请求包
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo
				.newBuilder();
		request_info_builder.setFuncNo(1); // 请求功能编号为获取数据库信息,固定为1
		request_info_builder.setClientHostName(ByteString
				.copyFrom(getBytes(client_host_name)));// 设置客户端主机名
		request_info_builder.setClientProcName(ByteString
				.copyFrom(getBytes(client_proc_name))); // 设置客户端程序名
		// 如果设置了数据库库模式名，则设置到RequestInfo中
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString
					.copyFrom(getBytes(this.db_mode_name)));
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder
				.build();
		// 序列化请求包
		this.requestBuffer = local_request_info.toByteArray();

		DataJdbcProtos.JdbcDbInfo db_info = null; // 数据库属性信息
		// Per-call handle used only on the proxy path; direct mode uses the instance handle
		// instead.
		Handle local_requesthandle = new Handle();

		if (this.is_direct == 1) { // 直连
			NRServiceLocationJni jni = new NRServiceLocationJni();
			// A negative return means no service address was found. The IP is read from the jni
			// object's service_ip field only after success.
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			this.proxy_ip = jni.service_ip;
			// The looked-up address replaces the host before each direct request, so a changed
			// service location is picked up on the next call.
			this.service_info.host = this.proxy_ip;
			System.out.println(this.service_info.host);
			// Sends synchronously with resendFlag, and the reply lands in the shared responseBuff.
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, this.requesthandle, this.resendFlag); // 请求服务
			if (retcode < 0) {
				// On failure the instance handle is freed and replaced, so the next call starts
				// with a fresh handle instead of a released one.
				servicebus.servicebus_2.serviceHandleFree(this.requesthandle);
				this.requesthandle = new Handle();
				throw new NRDataAccessException("服务请求失败！");
			}
		} else { // 使用proxy
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, local_requesthandle, this.resendFlag); // 请求服务
			if (retcode < 0) {
				// Only the per-call handle is released; in proxy mode the instance handle is left
				// untouched.
				servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}

		// 解析返回结果
		byte[] response_byte = this.responseBuff.getBuf();
		// Parsing happens before the handle is released, and a reply that does not parse throws
		// InvalidProtocolBufferException from here.
		db_info = DataJdbcProtos.JdbcDbInfo.parseFrom(response_byte);

		// 释放句柄
		if (this.is_direct == 1) {
			// Direct mode releases the request through serviceRequestFree and keeps the handle
			// object for the next call, while proxy mode frees its throwaway handle.
			servicebus.servicebus_2.serviceRequestFree(this.requesthandle);
		} else {
			servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
		}
		// 检查错误信息并保存数据库信息
		if (db_info.getErrInfo().getErrNo() < 0) {
			// A negative errNo means the server could not report database info. The message is
			// decoded as GBK because no database charset is known yet.
			System.out.println(db_info.getErrInfo().getErrNo());
			System.out.println(new String(db_info.getErrInfo().getErrMsg()
					.toByteArray(), "GBK"));
			throw new NRDataAccessException(new String(db_info.getErrInfo()
					.getErrMsg().toByteArray(), "GBK"));
		}
		// Both values arrive as GBK bytes. db_encode is replaced only here, so any failure above
		// leaves the GBK default in place.
		this.db_type = new String(db_info.getDbType().toByteArray(), "GBK");
		this.db_encode = new String(db_info.getDbEncode().toByteArray(), "GBK");

		return;
	}

	/**
	 * 执行一条sql查询语句,获取数据集
	 * 
	 * @param sql
	 *            需要查询的SQL语句
	 * @return 返回SQL查询结果的resultset
	 * @throws UnsupportedEncodingException
	 * @throws InvalidProtocolBufferException
	 */
	public NRResultSet executeQuery(String sql)
			throws UnsupportedEncodingException,
			InvalidProtocolBufferException, NRDataAccessException {
		this.getDb_encoding(); // replies are decoded with the database charset, so it is fetched first
		System.out.println("db_encode is " + this.db_encode);
		// Sends function 2 with exactly one statement, then builds an NRResultSet from the reply's
		// head, field descriptions, flat value list and null flags.
		int retcode = 0; // 返回码
		// 获取客户端主机名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		// 访问数据库客户端程序名为oms
		String client_proc_name = "oms";

		// 组织数据库信息请求包
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo
				.newBuilder();
		request_info_builder.setFuncNo(2); // 请求功能编号为执行查询命令,固定为2
		request_info_builder.setClientHostName(ByteString
				.copyFrom(getBytes(client_host_name)));// 设置客户端主机名
		request_info_builder.setClientProcName(ByteString
				.copyFrom(getBytes(client_proc_name))); // 设置客户端程序名
		// 如果设置了数据库库模式名，则设置到RequestInfo中
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString
					.copyFrom(getBytes(this.db_mode_name)));

		// 写数据库sql语句
		DataJdbcProtos.JdbcSqlInfo.Builder sql_info_builder = DataJdbcProtos.JdbcSqlInfo
				.newBuilder();
		// SqlNum is set to 1 to match the single SqlVec entry added next.
		sql_info_builder.setSqlNum(1);
		// The statement text is encoded with sys_dbencode before sending.
		sql_info_builder.addSqlVec(ByteString.copyFrom(getBytes(sql)));
		DataJdbcProtos.JdbcSqlInfo local_sql_info = sql_info_builder.build();
		request_info_builder.setSqlInfo(local_sql_info);

		// 序列化请求包
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder
				.build();
		this.requestBuffer = local_request_info.toByteArray();

		DataJdbcProtos.JdbcResultInfo result_info = null;// 查询结果返回

		Handle local_requesthandle = new Handle();

		if (this.is_direct == 1) { // 直连
			NRServiceLocationJni jni = new NRServiceLocationJni();
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			// Uses the same per-request lookup as getDbInfoFromServer, so proxy_ip ends up holding
			// the direct target.
			this.proxy_ip = jni.service_ip;
			this.service_info.host = this.proxy_ip;
			System.out.println(this.service_info.host);
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, this.requesthandle, this.resendFlag); // 请求服务
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(this.requesthandle);
				this.requesthandle = new Handle();
				throw new NRDataAccessException("服务请求失败！");
			}
		} else { // 使用proxy
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, local_requesthandle, this.resendFlag); // 请求服务
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}

		// 解析返回结果
		byte[] response_byte = this.responseBuff.getBuf();
		// The reply is parsed as JdbcResultInfo, the same reply type that execute reads.
		result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);

		// 释放句柄
		if (this.is_direct == 1) {
			servicebus.servicebus_2.serviceRequestFree(this.requesthandle);
		} else {
			servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
		}
		// 检查错误信息
		if (result_info.getDbError(0).getErrNo() < 0) {
			// Only the first error entry is checked, because this request carries a single
			// statement; its message is decoded with db_encode.
			System.out.println(result_info.getDbError(0).getErrNo());
			System.out.println(new String(result_info.getDbError(0)
					.getErrMsg().toByteArray(), this.db_encode));
			throw new NRDataAccessException(new String(result_info.getDbError(0)
					.getErrMsg().toByteArray(), this.db_encode));
		}
		// 获取结果头
		DataJdbcProtos.JdbcResultHead result_head = result_info
				.getResultHead();
		// record_num and col_num describe the shape that the two size checks below enforce.
		int record_num = result_head.getRecordNum();
		int col_num = result_head.getColNum();
		System.out.println("Record_num : " + record_num);
		System.out.println("Column_num : " + col_num);
		// 得到字段值 与 字段属性
		List<DataJdbcProtos.JdbcFieldInfo> field_info_list = result_info
				.getFieldInfoList();
		// There must be exactly one field description per column; otherwise the reply is rejected
		// before any column metadata is built.
		if (col_num != field_info_list.size()) {
			System.out.println("ResultHead col_num:" + col_num
					+ " is not equal to field_info_list size:"
					+ field_info_list.size());
			throw new NRDataAccessException("ResultHead col_num:" + col_num
					+ " is not equal to field_info_list size:"
					+ field_info_list.size());

		}
		// One NRColumnInfo is built per column, in field order.
		NRColumnInfo[] columnInfo = new NRColumnInfo[col_num];
		for (int i = 0; i < col_num; i++) {
			NRColumnInfo n = new NRColumnInfo();
			// Length and type are copied from each field, with the type passed as the ColType
			// enum's wire number.
			n.setColumnlength(field_info_list.get(i).getColLength());
			n.setColumnType(field_info_list.get(i).getColType().getNumber());
			// The name is set only when the server sent a non-empty one, so a column can be left
			// without a name.
			if (field_info_list.get(i).getColName().size() > 0) {
				n.setColumnName(field_info_list.get(i).getColName());
			}
			columnInfo[i] = n;
		}
		List<ByteString> field_value_list = result_info.getFieldValueList();
		// The value list is flat: with 3 columns and 4 records it must hold 12 entries, and any
		// other count is rejected.
		if (col_num * record_num != field_value_list.size()) {
			System.out.println("field_value_list size:"
					+ field_value_list.size() + " is not equal "
					+ col_num * record_num);
			throw new NRDataAccessException("field_value_list size:"
					+ field_value_list.size() + " is not equal "
					+ col_num * record_num);
		}
		// The null flags are passed on as received; their count is not checked here.
		List<Boolean> is_null = result_info.getIsNullInfoList();
		// The result set decodes values with db_encode, fetched at the start of this call.
		NRResultSet resultSet = new NRResultSet(columnInfo, field_value_list,
				this.db_encode, is_null);
		return resultSet;
	}

	/**
	 * 批量执行sql语句并且返回每条sql的执行结果
	 * 
	 * @param sql_list
	 *            sql数组
	 * @return 执行结果
	 * @throws UnsupportedEncodingException
	 * @throws InvalidProtocolBufferException
	 */
	public int[] execute(String[] sql_list) throws UnsupportedEncodingException,
			InvalidProtocolBufferException, NRDataAccessException {

		// Sends function 3 with all statements in one request and returns each statement's
		// non-negative errNo in input order.
		int retcode = 0;
		// An empty array is rejected before the charset lookup, so nothing is sent.
		if (sql_list.length == 0) {
			System.out.println("Input sql list size " + sql_list.length
					+ " is invalid");
			throw new NRDataAccessException("Input sql list size "
					+ sql_list.length + " is invalid");

		}

		this.getDb_encoding(); // replies are decoded with the database charset, so it is fetched first
		// 获取客户端主机名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		// 访问数据库客户端程序名为oms
		String client_proc_name = "oms";

		// 组织数据库信息请求包
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo
				.newBuilder();
		request_info_builder.setFuncNo(3); // 请求功能编号为执行命令,固定为3
		request_info_builder.setClientHostName(ByteString
				.copyFrom(getBytes(client_host_name)));// 设置客户端主机名
		request_info_builder.setClientProcName(ByteString
				.copyFrom(getBytes(client_proc_name))); // 设置客户端程序名
		// 如果设置了数据库库模式名，则设置到RequestInfo中
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString
					.copyFrom(getBytes(this.db_mode_name)));

		// 写数据库sql语句
		DataJdbcProtos.JdbcSqlInfo.Builder sql_info_builder = DataJdbcProtos.JdbcSqlInfo
				.newBuilder();
		sql_info_builder.setSqlNum(sql_list.length);
		// Each statement is encoded separately with sys_dbencode, so SqlVec keeps the same order
		// as sql_list and SqlNum equals its length.
		for (int i = 0; i < sql_list.length; i++) {
			sql_info_builder.addSqlVec(ByteString.copyFrom(getBytes(sql_list[i])));
		}
		DataJdbcProtos.JdbcSqlInfo local_sql_info = sql_info_builder.build();
		request_info_builder.setSqlInfo(local_sql_info);

		// 序列化请求包
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder
				.build();
		this.requestBuffer = local_request_info.toByteArray(); // 请求包

		DataJdbcProtos.JdbcResultInfo result_info = null;// 执行结果返回

		Handle local_requesthandle = new Handle();

		if (this.is_direct == 1) { // 直连
			NRServiceLocationJni jni = new NRServiceLocationJni();
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			this.proxy_ip = jni.service_ip;
			this.service_info.host = this.proxy_ip;
			System.out.println(this.service_info.host);
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, this.requesthandle, this.resendFlag); // 请求服务
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(this.requesthandle);
				this.requesthandle = new Handle();
				throw new NRDataAccessException("服务请求失败！");
			}
		} else { // 使用proxy
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, local_requesthandle, this.resendFlag); // 请求服务
			
			// Prints the time right after the proxy request returns, before its return code is
			// checked.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			System.out.println(sdf.format(new Date()));
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
				throw new NRDataAccessException("服务请求失败！");
			}
		}
		// 解析返回结果
		byte[] response_byte = this.responseBuff.getBuf();

		// Parsed as JdbcResultInfo, with one error entry per statement read below.
		result_info = DataJdbcProtos.JdbcResultInfo.parseFrom(response_byte);

		// 释放句柄
		if (this.is_direct == 1) {
			servicebus.servicebus_2.serviceRequestFree(this.requesthandle);
		} else {
			servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
		}

		// One slot per input statement; the reply's error entries are read by the same index.
		int result[] = new int[sql_list.length]; // 执行结果
		// 检查每条sql的执行结果
		for (int i = 0; i < sql_list.length; i++) {
			// The first negative errNo throws, so results of earlier statements are not returned.
			// Error numbers 1, 0 and 5 yield the array [1, 0, 5].
			if (result_info.getDbError(i).getErrNo() < 0) {
				System.out.println(result_info.getDbError(i).getErrNo());
				// getString turns an empty message into null, so the exception may carry no
				// message.
				System.out.println(getString(result_info.getDbError(i).getErrMsg()));
				throw new NRDataAccessException(getString(result_info.getDbError(i).getErrMsg()));
			}
			result[i] = result_info.getDbError(i).getErrNo();
		}
		return result;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the JVM's default time zone and returns whole epoch
	 * seconds. SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
	 * failing; only text that cannot be parsed raises the NRDataAccessException.
	 */
	private long DateIsFormat(String dateValue) throws NRDataAccessException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date dt2 = sdf.parse(dateValue);
			// getTime returns milliseconds, so dividing by 1000 drops the sub-second part; for
			// example, 1,500,000 ms becomes 1500.
			return dt2.getTime() / 1000;

		} catch (ParseException e) {
			throw new NRDataAccessException("input " + dateValue
					+ " can't be formatted to yyyy-MM-dd HH:mm:ss");
		}
	}

	/**
	 * Encodes the number as decimal text, not as 8 raw bytes. For example, 1234 becomes the four
	 * characters "1234", encoded with the platform default charset.
	 */
	private byte[] getBytes(long l) {
		// Used for DATETIME column values, so the server receives the epoch seconds from
		// DateIsFormat as decimal text.
		return Long.toString(l).getBytes();
	}

	/**
	 * Sends function 12 with op type INSERT, one InsertRecord per RecordInfo, and maps each
	 * per-record error entry to a RecordModifyResult that carries generated key values on success.
	 * Key columns are optional here, unlike in UpdateRecord and DeleteRecord.
	 */
	public List<RecordModifyResult> InsertRecord(String table_name,
			List<RecordInfo> recordInfo) throws NRDataAccessException,
			UnsupportedEncodingException, InvalidProtocolBufferException {

		int retcode = 0;// 返回码
		System.out.println("start insert");
		// An empty list is rejected before the charset lookup. table_name is checked only after
		// that lookup, which may already contact the server.
		if (recordInfo.size() == 0) {
			System.out
					.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException(
					"Input recordColumnInfo list size 0 is invalid");
		}
		this.getDb_encoding(); // replies are decoded with the database charset, so it is fetched first
		// 获取客户端主机名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		// 访问数据库客户端程序名为oms
		String client_proc_name = "oms";

		// 组织数据库信息请求包
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo
				.newBuilder();
		request_info_builder.setFuncNo(12); // 请求功能编号为记录插入命令,固定为12
		request_info_builder.setClientHostName(ByteString
				.copyFrom(getBytes(client_host_name)));// 设置客户端主机名
		request_info_builder.setClientProcName(ByteString
				.copyFrom(getBytes(client_proc_name))); // 设置客户端程序名
		// 如果设置了数据库库模式名，则设置到RequestInfo中
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString
					.copyFrom(getBytes(this.db_mode_name)));

		// 设置表名，记录数目，操作类型
		DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo
				.newBuilder();
		// The table name must be non-empty; like all outgoing text, it is encoded with
		// sys_dbencode.
		if (table_name == null || table_name.equals("")) {
			throw new NRDataAccessException("table_name is empty");
		}
		modify_table_info.setTableName(ByteString
				.copyFrom(getBytes(table_name)));
		if (recordInfo.size() > 0) {
			modify_table_info.setRecordNum(recordInfo.size());
		} else {
			throw new NRDataAccessException("RecordInfo List's size is lower than 0");
		}
		// Insert, update and delete all use function 12, and this op type is what selects
		// insertion.
		DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_INSERT;
		modify_table_info.setOpType(o); // 设置修改类型为插入

		// 处理每一条recordInfo
		for (int j = 0; j < recordInfo.size(); j++) {
			List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j)
					.getRecordColumnInfo();
			// 创建RecordFieldinfo对象
			DataJdbcProtos.InsertRecord.Builder insertRecord = DataJdbcProtos.InsertRecord
					.newBuilder();
			DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo = DataJdbcProtos.RecordFieldInfo
					.newBuilder();
			DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField
					.newBuilder();
			int key_num = 0; // 主键数目默认为0
			// Each record needs a non-empty region_id. A missing one aborts the whole batch, and
			// the message gives the record's 1-based position.
			if (recordInfo.get(j).getRegion_id() == null
					|| recordInfo.get(j).getRegion_id().equals("")) {
				throw new NRDataAccessException(
						("No " + (j + 1) + " recordInfo's region_id is empty"));
			}
			// The region id is stored on the record's field block, not on the table info.
			RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo
					.get(j).getRegion_id())));

			// 根据每一列数据创建JdbcFieldInfo
			for (int i = 0; i < recordColumnInfo.size(); i++) {
				// A fresh field builder is made per column. Type and name must be set before it is
				// added below, because adding a builder builds it at that moment.
				DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo
						.newBuilder();
				// Type codes of 0 or less are rejected. Positive codes that match no switch case
				// leave ColType unset.
				if (recordColumnInfo.get(i).getColumn_type() <= 0) {
					throw new NRDataAccessException(("No " + (j + 1)
							+ " recordInfo's No " + (i + 1) + " recordColumnInfo's columnType hasn't set"));
				}
				int type = recordColumnInfo.get(i).getColumn_type();
				// Maps the numeric column type to the protobuf ColType: 1 string, 2 uchar, 3
				// short, 4 int, 5 datetime, 6 float, 7 double, 10 text, 15 long.
				switch (type) {
				case 0: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN;
					fieldInfo.setColType(c);
					break;
				}
				case 1: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING;
					fieldInfo.setColType(c);
					break;
				}
				case 2: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR;
					fieldInfo.setColType(c);
					break;
				}
				case 3: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT;
					fieldInfo.setColType(c);
					break;
				}
				case 4: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT;
					fieldInfo.setColType(c);
					break;
				}
				case 5: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME;
					fieldInfo.setColType(c);
					break;
				}
				case 6: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT;
					fieldInfo.setColType(c);
					break;
				}
				case 7: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE;
					fieldInfo.setColType(c);
					break;
				}
				case 10: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT;
					fieldInfo.setColType(c);
					break;
				}
				case 15: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG;
					fieldInfo.setColType(c);
					break;
				}
				default:
					break;
				}
				// Every column needs a name, whether it is a key or not.
				if (recordColumnInfo.get(i).getColumn_name() == null
						|| recordColumnInfo.get(i).getColumn_name()
								.equals("")) {
					throw new NRDataAccessException(("No " + (j + 1)
							+ " recordInfo's No " + (i + 1) + " recordColumnInfo's columnName hasn't set"));
				}
				fieldInfo
						.setColName(ByteString.copyFrom(getBytes(recordColumnInfo
								.get(i).getColumn_name())));// 设置列名
				
				
				// Key columns go into keyInfo and must carry a value. Non-key columns go into
				// RecordfieldInfo, where empty values are allowed.
				if (recordColumnInfo.get(i).isIs_key() == true) {
					key_num++;
					keyInfo.addFieldInfo(fieldInfo);
					if ((recordColumnInfo.get(i).getColumn_value() == null)
							|| (recordColumnInfo.get(i).getColumn_value()
									.equals(""))) {
						throw new NRDataAccessException("Key "
								+ recordColumnInfo.get(i).getColumn_name()
								+ "'s value can't be empty");
					} else {
						// When the type code equals DefineHeader.JDBC_DATATYPE_DATETIME, the value
						// is sent as epoch seconds from DateIsFormat, so a badly formatted date
						// aborts the request before sending.
						if (type == DefineHeader.JDBC_DATATYPE_DATETIME) {
							String dateValue = recordColumnInfo.get(i)
									.getColumn_value();
							keyInfo.addFieldValue(ByteString
									.copyFrom(getBytes(DateIsFormat(dateValue))));
						} else {
							keyInfo.addFieldValue(ByteString
									.copyFrom(getBytes(recordColumnInfo.get(i)
											.getColumn_value())));
						}
					}

				} else {
					// Non-key field descriptions are added in column order, and the null flag and
					// value added below keep the same index.
					RecordfieldInfo.addFieldInfo(fieldInfo);
					if (recordColumnInfo.get(i).getColumn_value() == null
							|| recordColumnInfo.get(i).getColumn_value()
									.equals("")) {
						// A null or empty value is sent as a true null flag plus an empty byte
						// placeholder, which keeps FieldValue aligned with FieldInfo and
						// IsNullInfo by index.
						RecordfieldInfo.addIsNullInfo(true);
						RecordfieldInfo.addFieldValue(ByteString
								.copyFrom(getBytes("")));

					} else {
						// Non-empty values get a false null flag. DATETIME text is converted to
						// epoch seconds; values of other types are sent as encoded text.
						RecordfieldInfo.addIsNullInfo(false);
						if (type == DefineHeader.JDBC_DATATYPE_DATETIME) {
							String dateValue = recordColumnInfo.get(i)
									.getColumn_value();
							RecordfieldInfo.addFieldValue(ByteString
									.copyFrom(getBytes(DateIsFormat(dateValue))));
						} else {
							RecordfieldInfo.addFieldValue(ByteString
									.copyFrom(getBytes(recordColumnInfo.get(i)
											.getColumn_value())));
						}
					}
				}
			}

			// KeyNum is always set, but the key block is attached only when at least one key
			// column was seen, so an insert without keys sends no KeyFieldInfo.
			keyInfo.setKeyNum(key_num);
			if (key_num > 0) {// 确认是否有主键
				RecordfieldInfo.setKeyFieldInfo(keyInfo);

			}
			// Passing the builder builds the record at this point, so it must already be complete.
			insertRecord.setRecordInfo(RecordfieldInfo);
			modify_table_info.addInsertRecordSeq(insertRecord);
		}
		// All records go into a single request, so a validation error in any record means none of
		// them is sent.
		request_info_builder.setModifyTableInfo(modify_table_info);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder
				.build();
		// 序列化请求包

		this.requestBuffer = local_request_info.toByteArray();
		DataJdbcProtos.ModifyTableAnswer result_info = null;// 插入执行结果返回

		Handle local_requesthandle = new Handle();

		if (this.is_direct == 1) { // 直连
			NRServiceLocationJni jni = new NRServiceLocationJni();
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			this.proxy_ip = jni.service_ip;
			this.service_info.host = this.proxy_ip;
			System.out.println(this.service_info.host);
			// Modify requests pass 0 as the resend flag, so setResendFlag has no effect here.
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, this.requesthandle, 0);
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(this.requesthandle); // 释放句柄
				this.requesthandle = new Handle();
				throw new NRDataAccessException("服务请求失败！");
			}
		} else { // 使用proxy
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, local_requesthandle, 0); // 请求服务
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(local_requesthandle); // 释放句柄
				throw new NRDataAccessException("服务请求失败！");
			}
		}

		// 解析返回结果
		byte[] response_byte = this.responseBuff.getBuf();
		// The reply is a ModifyTableAnswer rather than a JdbcResultInfo; it holds one overall
		// retcode plus per-record error entries.
		result_info = DataJdbcProtos.ModifyTableAnswer
				.parseFrom(response_byte);
		// The list is filled only after the retcode check below passes.
		List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
		// 释放句柄
		if (this.is_direct == 1) {
			servicebus.servicebus_2.serviceRequestFree(this.requesthandle);
		} else {
			servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
		}

		// 检查错误信息
		if (result_info.getRetcode() < 0) {
			// A negative retcode means the whole request failed; its message is decoded with
			// db_encode and thrown.
			System.out.println(result_info.getRetcode());
			System.out.println(new String(result_info.getFatalErrMsg()
					.toByteArray(), this.db_encode));
			throw new NRDataAccessException(new String(result_info
					.getFatalErrMsg().toByteArray(), this.db_encode));
		}

		List<DataJdbcProtos.JdbcErrorInfo> errorInfo = result_info.getDbErrorList();
		// Generated key values are read by the same index as errorInfo, so a successful entry i
		// expects an entry i in this list.
		List<DataJdbcProtos.KeyField> keyField = result_info.getAutoGenKeyInfoList();
		for (int i = 0; i < errorInfo.size(); i++) {
			RecordModifyResult rs = new RecordModifyResult();
			List<String> keyColumns = new ArrayList<String>();
			// An errNo of zero or more counts as success.
			if (errorInfo.get(i).getErrNo() >= 0) {
				rs.setIs_success(true);
				// The KeyNum value from the reply bounds the loop, and each key value is decoded
				// with db_encode into a string.
				DataJdbcProtos.KeyField key = keyField.get(i);
				List<ByteString> fieldValue = key.getFieldValueList();
				
				for (int j = 0; j < key.getKeyNum(); j++) {
					keyColumns.add(new String(fieldValue.get(j).toByteArray(), this.db_encode));
				}
				rs.setKeyColumns(keyColumns);
			} else {
				// Failed records also get an empty key list, so both branches set a non-null key
				// list.
				rs.setIs_success(false);
				rs.setErr_msg(new String(errorInfo.get(i).getErrMsg()
						.toByteArray(), this.db_encode));
				rs.setKeyColumns(keyColumns);
				System.out.println(errorInfo.get(i).getErrNo());
				System.out.println(new String(
						errorInfo.get(i).getErrMsg().toByteArray(), this.db_encode));
			}
			result.add(rs);
		}
		return result;
	}

	/**
	 * Builds the same request as InsertRecord but with op type UPDATE, and every record must have
	 * at least one key column. Its results carry only a success flag and an error message.
	 */
	public List<RecordModifyResult> UpdateRecord(String table_name,
			List<RecordInfo> recordInfo) throws NRDataAccessException,
			UnsupportedEncodingException, InvalidProtocolBufferException {

		int retcode = 0;// 返回码
		System.out.println("start update");
		if (recordInfo.size() == 0) {
			System.out
					.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException(
					"Input recordColumnInfo list size 0 is invalid");
		}
		this.getDb_encoding(); // replies are decoded with the database charset, so it is fetched first
		// 获取客户端主机名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		// 访问数据库客户端程序名为oms
		String client_proc_name = "oms";

		// 组织数据库信息请求包
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo
				.newBuilder();
		request_info_builder.setFuncNo(12); // 请求功能编号为记录修改命令,固定为12
		request_info_builder.setClientHostName(ByteString
				.copyFrom(getBytes(client_host_name)));// 设置客户端主机名
		request_info_builder.setClientProcName(ByteString
				.copyFrom(getBytes(client_proc_name))); // 设置客户端程序名
		// 如果设置了数据库库模式名，则设置到RequestInfo中
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString
					.copyFrom(getBytes(this.db_mode_name)));

		// 设置表名，记录数目，操作类型
		DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo
				.newBuilder();
		if (table_name == null || table_name.equals("")) {
			throw new NRDataAccessException("table_name is empty");
		}
		modify_table_info.setTableName(ByteString
				.copyFrom(getBytes(table_name)));
		if (recordInfo.size() > 0) {
			modify_table_info.setRecordNum(recordInfo.size());
		} else {
			throw new NRDataAccessException("RecordInfo List's size is lower than 0");
		}
		// Op type UPDATE is what separates this request from insert and delete, which share
		// function 12.
		DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_UPDATE;
		modify_table_info.setOpType(o); // 设置修改类型为修改

		// 处理每一条recordInfo
		for (int j = 0; j < recordInfo.size(); j++) {
			List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j)
					.getRecordColumnInfo();
			// 创建RecordFieldinfo对象
			DataJdbcProtos.UpdateRecord.Builder updateRecord = DataJdbcProtos.UpdateRecord
					.newBuilder();
			DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo = DataJdbcProtos.RecordFieldInfo
					.newBuilder();
			DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField
					.newBuilder();
			int key_num = 0; // 主键数目默认为0
			if (recordInfo.get(j).getRegion_id() == null
					|| recordInfo.get(j).getRegion_id().equals("")) {
				throw new NRDataAccessException(
						("No " + (j + 1) + " recordInfo's region_id is empty"));
			}
			RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo
					.get(j).getRegion_id())));

			// 根据每一列数据创建JdbcFieldInfo
			for (int i = 0; i < recordColumnInfo.size(); i++) {
				DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo
						.newBuilder();
				if (recordColumnInfo.get(i).getColumn_type() <= 0) {
					throw new NRDataAccessException(("No " + (j + 1)
							+ " recordInfo's No " + (i + 1) + " recordColumnInfo's columnType hasn't set"));
				}
				int type = recordColumnInfo.get(i).getColumn_type();
				switch (type) {
				case 0: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN;
					fieldInfo.setColType(c);
					break;
				}
				case 1: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING;
					fieldInfo.setColType(c);
					break;
				}
				case 2: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR;
					fieldInfo.setColType(c);
					break;
				}
				case 3: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT;
					fieldInfo.setColType(c);
					break;
				}
				case 4: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT;
					fieldInfo.setColType(c);
					break;
				}
				case 5: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME;
					fieldInfo.setColType(c);
					break;
				}
				case 6: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT;
					fieldInfo.setColType(c);
					break;
				}
				case 7: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE;
					fieldInfo.setColType(c);
					break;
				}
				case 10: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT;
					fieldInfo.setColType(c);
					break;
				}
				case 15: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG;
					fieldInfo.setColType(c);
					break;
				}
				default:
					break;
				}
				if (recordColumnInfo.get(i).getColumn_name() == null
						|| recordColumnInfo.get(i).getColumn_name()
								.equals("")) {
					throw new NRDataAccessException(("No " + (j + 1)
							+ " recordInfo's No " + (i + 1) + " recordColumnInfo's columnName hasn't set"));
				}
				fieldInfo
						.setColName(ByteString.copyFrom(getBytes(recordColumnInfo
								.get(i).getColumn_name())));// 设置列名
				// Key values go into keyInfo and must be non-empty; other columns go into
				// RecordfieldInfo, with a null flag for empty values.
				if (recordColumnInfo.get(i).isIs_key()) {
					key_num++;
					keyInfo.addFieldInfo(fieldInfo);
					if ((recordColumnInfo.get(i).getColumn_value() == null)
							|| (recordColumnInfo.get(i).getColumn_value()
									.equals(""))) {
						throw new NRDataAccessException("Key "
								+ recordColumnInfo.get(i).getColumn_name()
								+ "'s value can't be empty");

					} else {
						if (type == DefineHeader.JDBC_DATATYPE_DATETIME) {
							String dateValue = recordColumnInfo.get(i)
									.getColumn_value();
							keyInfo.addFieldValue(ByteString
									.copyFrom(getBytes(DateIsFormat(dateValue))));
						} else {
							keyInfo.addFieldValue(ByteString
									.copyFrom(getBytes(recordColumnInfo.get(i)
											.getColumn_value())));
						}

					}

				} else {
					RecordfieldInfo.addFieldInfo(fieldInfo);
					if (recordColumnInfo.get(i).getColumn_value() == null
							|| recordColumnInfo.get(i).getColumn_value()
									.equals("")) {
						RecordfieldInfo.addIsNullInfo(true);
						RecordfieldInfo.addFieldValue(ByteString
								.copyFrom(getBytes("")));

					} else {
						RecordfieldInfo.addIsNullInfo(false);
						if (type == DefineHeader.JDBC_DATATYPE_DATETIME) {
							String dateValue = recordColumnInfo.get(i)
									.getColumn_value();
							RecordfieldInfo.addFieldValue(ByteString
									.copyFrom(getBytes(DateIsFormat(dateValue))));
						} else {
							RecordfieldInfo.addFieldValue(ByteString
									.copyFrom(getBytes(recordColumnInfo.get(i)
											.getColumn_value())));
						}
					}
				}
			}
			// A record without any key column aborts the whole batch here, before anything is
			// sent.
			keyInfo.setKeyNum(key_num);
			if (key_num > 0) {// 确认是否有主键
				RecordfieldInfo.setKeyFieldInfo(keyInfo);
			} else {
				throw new NRDataAccessException("No key column has been set");
			}
			// Each record becomes an UpdateRecord entry, in input order.
			updateRecord.setRecordInfo(RecordfieldInfo);
			modify_table_info.addUpdateRecordSeq(updateRecord);
		}

		request_info_builder.setModifyTableInfo(modify_table_info);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder
				.build();
		// 序列化请求包

		this.requestBuffer = local_request_info.toByteArray();
		DataJdbcProtos.ModifyTableAnswer result_info = null;// 修改执行结果返回

		Handle local_requesthandle = new Handle();

		if (this.is_direct == 1) { // 直连
			NRServiceLocationJni jni = new NRServiceLocationJni();
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			this.proxy_ip = jni.service_ip;
			this.service_info.host = this.proxy_ip;
			System.out.println(this.service_info.host);
			// Passes resend flag 0, as the other modify requests do.
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, this.requesthandle, 0);
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(this.requesthandle); // 释放句柄
				this.requesthandle = new Handle();
				throw new NRDataAccessException("服务请求失败！");
			}
		} else { // 使用proxy
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, local_requesthandle, 0); // 请求服务
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(local_requesthandle); // 释放句柄
				throw new NRDataAccessException("服务请求失败！");
			}
		}

		// 解析返回结果
		byte[] response_byte = this.responseBuff.getBuf();
		result_info = DataJdbcProtos.ModifyTableAnswer
				.parseFrom(response_byte);
		List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
		// 释放句柄
		if (this.is_direct == 1) {
			servicebus.servicebus_2.serviceRequestFree(this.requesthandle);
		} else {
			servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
		}

		// 检查错误信息
		if (result_info.getRetcode() < 0) {
			System.out.println(result_info.getRetcode());
			System.out.println(new String(result_info.getFatalErrMsg()
					.toByteArray(), this.db_encode));
			throw new NRDataAccessException(new String(result_info
					.getFatalErrMsg().toByteArray(), this.db_encode));
		}
		// One RecordModifyResult is produced per error entry, in reply order; no key values are
		// read for updates.
		List<DataJdbcProtos.JdbcErrorInfo> errorInfo = result_info.getDbErrorList();
		for (int i = 0; i < errorInfo.size(); i++) {
			RecordModifyResult rs = new RecordModifyResult();
			if (errorInfo.get(i).getErrNo() < 0) {
				rs.setIs_success(false);
				rs.setErr_msg(new String(errorInfo.get(i).getErrMsg()
						.toByteArray(), this.db_encode));
				System.out.println(errorInfo.get(i).getErrNo());
				System.out.println(new String(errorInfo.get(i).getErrMsg()
						.toByteArray(), this.db_encode));
			} else {
				rs.setIs_success(true);
			}
			result.add(rs);
		}
		return result;
	}

	/**
	 * Sends function 12 with op type DELETE. Only key columns are put into the request, but every
	 * column is still checked for type and name.
	 */
	public List<RecordModifyResult> DeleteRecord(String table_name,
			List<RecordInfo> recordInfo) throws NRDataAccessException,
			UnsupportedEncodingException, InvalidProtocolBufferException {

		int retcode = 0;// 返回码
		System.out.println("start delete");
		if (recordInfo.size() == 0) {
			System.out
					.println("Input recordColumnInfo list size 0 is invalid");
			throw new NRDataAccessException(
					"Input recordColumnInfo list size 0 is invalid");
		}
		this.getDb_encoding(); // replies are decoded with the database charset, so it is fetched first
		// 获取客户端主机名
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		String client_host_name = addr.getHostName();
		// 访问数据库客户端程序名为oms
		String client_proc_name = "oms";

		// 组织数据库信息请求包
		DataJdbcProtos.JdbcRequestInfo.Builder request_info_builder = DataJdbcProtos.JdbcRequestInfo
				.newBuilder();
		request_info_builder.setFuncNo(12); // 请求功能编号为记录删除命令,固定为12
		request_info_builder.setClientHostName(ByteString
				.copyFrom(getBytes(client_host_name)));// 设置客户端主机名
		request_info_builder.setClientProcName(ByteString
				.copyFrom(getBytes(client_proc_name))); // 设置客户端程序名
		// 如果设置了数据库库模式名，则设置到RequestInfo中
		if (this.db_mode_name != null)
			request_info_builder.setDbModeName(ByteString
					.copyFrom(getBytes(this.db_mode_name)));

		// 设置表名，记录数目，操作类型
		DataJdbcProtos.ModifyTableInfo.Builder modify_table_info = DataJdbcProtos.ModifyTableInfo
				.newBuilder();
		if (table_name == null || table_name.equals("")) {
			throw new NRDataAccessException("table_name is empty");
		}
		modify_table_info.setTableName(ByteString
				.copyFrom(getBytes(table_name)));
		if (recordInfo.size() > 0) {
			modify_table_info.setRecordNum(recordInfo.size());
		} else {
			throw new NRDataAccessException("RecordInfo List's size is lower than 0");
		}
		// Op type DELETE selects removal under the shared function 12.
		DataJdbcProtos.ModifyTableInfo.OpType o = DataJdbcProtos.ModifyTableInfo.OpType.MODIFY_TABLE_OP_DELETE;
		modify_table_info.setOpType(o); // 设置修改类型为删除

		// 处理每一条recordInfo
		for (int j = 0; j < recordInfo.size(); j++) {
			List<RecordColumnInfo> recordColumnInfo = recordInfo.get(j)
					.getRecordColumnInfo();
			// 创建RecordFieldinfo对象
			DataJdbcProtos.DeleteRecord.Builder deleteRecord = DataJdbcProtos.DeleteRecord
					.newBuilder();
			DataJdbcProtos.RecordFieldInfo.Builder RecordfieldInfo = DataJdbcProtos.RecordFieldInfo
					.newBuilder();
			DataJdbcProtos.KeyField.Builder keyInfo = DataJdbcProtos.KeyField
					.newBuilder();
			int key_num = 0; // 主键数目默认为0
			if (recordInfo.get(j).getRegion_id() == null
					|| recordInfo.get(j).getRegion_id().equals("")) {
				throw new NRDataAccessException(
						("No " + (j + 1) + " recordInfo's region_id is empty"));
			}
			RecordfieldInfo.setRegionId(ByteString.copyFrom(getBytes(recordInfo
					.get(j).getRegion_id())));

			// 根据每一列数据创建JdbcFieldInfo，只处理主键列
			for (int i = 0; i < recordColumnInfo.size(); i++) {
				DataJdbcProtos.JdbcFieldInfo.Builder fieldInfo = DataJdbcProtos.JdbcFieldInfo
						.newBuilder();
				// Non-key columns still go through the type and name checks, so an incomplete
				// non-key column aborts the delete even though its value is never sent.
				if (recordColumnInfo.get(i).getColumn_type() <= 0) {
					throw new NRDataAccessException(("No " + (j + 1)
							+ " recordInfo's No " + (i + 1) + " recordColumnInfo's columnType hasn't set"));
				}
				int type = recordColumnInfo.get(i).getColumn_type();

				switch (type) {
				case 0: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UNKNOWN;
					fieldInfo.setColType(c);
					break;
				}
				case 1: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_STRING;
					fieldInfo.setColType(c);
					break;
				}
				case 2: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_UCHAR;
					fieldInfo.setColType(c);
					break;
				}
				case 3: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_SHORT;
					fieldInfo.setColType(c);
					break;
				}
				case 4: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_INT;
					fieldInfo.setColType(c);
					break;
				}
				case 5: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DATETIME;
					fieldInfo.setColType(c);
					break;
				}
				case 6: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_FLOAT;
					fieldInfo.setColType(c);
					break;
				}
				case 7: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_DOUBLE;
					fieldInfo.setColType(c);
					break;
				}
				case 10: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_TEXT;
					fieldInfo.setColType(c);
					break;
				}
				case 15: {
					DataJdbcProtos.JdbcFieldInfo.ColType c = DataJdbcProtos.JdbcFieldInfo.ColType.JDBC_DATATYPE_LONG;
					fieldInfo.setColType(c);
					break;
				}
				default:
					break;
				}
				if (recordColumnInfo.get(i).getColumn_name() == null
						|| recordColumnInfo.get(i).getColumn_name()
								.equals("")) {
					throw new NRDataAccessException(("No " + (j + 1)
							+ " recordInfo's No " + (i + 1) + " recordColumnInfo's columnName hasn't set"));

				}
				fieldInfo
						.setColName(ByteString.copyFrom(getBytes(recordColumnInfo
								.get(i).getColumn_name())));// 设置列名
				// Only key columns are collected here, so RecordfieldInfo carries just the region
				// id and the key block.
				if (recordColumnInfo.get(i).isIs_key()) {
					key_num++;
					keyInfo.addFieldInfo(fieldInfo);
					if ((recordColumnInfo.get(i).getColumn_value() == null)
							|| (recordColumnInfo.get(i).getColumn_value()
									.equals(""))) {
						throw new NRDataAccessException("Key "
								+ recordColumnInfo.get(i).getColumn_name()
								+ "'s value can't be empty");

					} else {
						if (type == DefineHeader.JDBC_DATATYPE_DATETIME) {
							String dateValue = recordColumnInfo.get(i)
									.getColumn_value();
							keyInfo.addFieldValue(ByteString
									.copyFrom(getBytes(DateIsFormat(dateValue))));
						} else {
							keyInfo.addFieldValue(ByteString
									.copyFrom(getBytes(recordColumnInfo.get(i)
											.getColumn_value())));
						}
					}

				}  
			}
			// Each record must have at least one key column, as in UpdateRecord.
			keyInfo.setKeyNum(key_num);
			if (key_num > 0) {// 确认是否有主键
				RecordfieldInfo.setKeyFieldInfo(keyInfo);
			} else {
				throw new NRDataAccessException("No key column has been set");
			}
			// Each record becomes a DeleteRecord entry, in input order.
			deleteRecord.setRecordInfo(RecordfieldInfo);
			modify_table_info.addDeleteRecordSeq(deleteRecord);
		}

		request_info_builder.setModifyTableInfo(modify_table_info);
		DataJdbcProtos.JdbcRequestInfo local_request_info = request_info_builder
				.build();
		// 序列化请求包

		this.requestBuffer = local_request_info.toByteArray();
		DataJdbcProtos.ModifyTableAnswer result_info = null;// 删除执行结果返回

		Handle local_requesthandle = new Handle();

		if (this.is_direct == 1) { // 直连
			NRServiceLocationJni jni = new NRServiceLocationJni();
			retcode = jni.GetServiceLocationIp();
			if (retcode < 0) {
				System.out.println("获取直连IP地址失败！");
				throw new NRDataAccessException("获取直连IP地址失败！");
			}
			this.proxy_ip = jni.service_ip;
			this.service_info.host = this.proxy_ip;
			System.out.println(this.service_info.host);
			// Deletes also pass 0 as the resend flag.
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, this.requesthandle, 0);
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(this.requesthandle); // 释放句柄
				this.requesthandle = new Handle();
				throw new NRDataAccessException("服务请求失败！");
			}
		} else { // 使用proxy
			retcode = servicebus.servicebus_2.serviceRequestSync(
					this.service_info, this.requestBuffer, this.request_timeout,
					this.responseBuff, local_requesthandle, 0); // 请求服务
			if (retcode < 0) {
				servicebus.servicebus_2.serviceHandleFree(local_requesthandle); // 释放句柄
				throw new NRDataAccessException("服务请求失败！");
			}
		}
		// 解析返回结果
		byte[] response_byte = this.responseBuff.getBuf();
		result_info = DataJdbcProtos.ModifyTableAnswer
				.parseFrom(response_byte);
		List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
		// 释放句柄
		if (this.is_direct == 1) {
			servicebus.servicebus_2.serviceRequestFree(this.requesthandle);
		} else {
			servicebus.servicebus_2.serviceHandleFree(local_requesthandle);
		}

		// 检查错误信息
		if (result_info.getRetcode() < 0) {
			System.out.println(result_info.getRetcode());
			System.out.println(new String(result_info.getFatalErrMsg()
					.toByteArray(), this.db_encode));
			throw new NRDataAccessException(new String(result_info
					.getFatalErrMsg().toByteArray(), this.db_encode));
		}
		List<DataJdbcProtos.JdbcErrorInfo> errorInfo = result_info.getDbErrorList();
		// Results mirror the error entries in order, and any errNo of zero or more counts as
		// success.
		for (int i = 0; i < errorInfo.size(); i++) {
			RecordModifyResult rs = new RecordModifyResult();
			if (errorInfo.get(i).getErrNo() < 0) {
				rs.setIs_success(false);
				rs.setErr_msg(new String(errorInfo.get(i).getErrMsg()
						.toByteArray(), this.db_encode));
				System.out.println(errorInfo.get(i).getErrNo());
				System.out.println(new String(errorInfo.get(i).getErrMsg()
						.toByteArray(), this.db_encode));
			} else {

				rs.setIs_success(true);
			}
			result.add(rs);
		}
		return result;
	}
}
