/*
 * Turns SQL text, record lists, file requests and key requests into calls on one NRConnection, and
 * keeps a session context in fields between calls. The context holds a project or version id, a
 * mode flag, a project type and three user values. Most operations copy these fields onto the
 * connection just before sending. SQL methods fetch the database type, bind args into the text
 * with NRPreparedStatementInformation, add paging in that database's dialect, execute the text and
 * map the rows with a row mapper. Failures are mostly printed and come back as null, 0 or an empty
 * list; only query and the row-mapper overload of executeSqlQuery throw NRDataAccessException.
 * Callers set context with setProjectId, setVersionId or setUserInfo and undo it with the matching
 * clear method.
 */
package com.evmeren.cloud.dbaccess.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.connect.NRConnection;
import com.evmeren.cloud.dbaccess.core.NRColumnMapRowMapper;
import com.evmeren.cloud.dbaccess.core.NRObjectRowMapper;
import com.evmeren.cloud.dbaccess.core.NRPreparedStatementInformation;
import com.evmeren.cloud.dbaccess.core.NRResultSet;
import com.evmeren.cloud.dbaccess.core.NRRowMapperResultSetExtractor;
import com.evmeren.cloud.dbaccess.model.FileInfo;
import com.evmeren.cloud.dbaccess.model.MaxKeyResult;
import com.evmeren.cloud.dbaccess.model.ModifyRecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.model.UserInfo;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.dbaccess.wrapper.IDBAccess;
import com.evmeren.cloud.dbaccess.wrapper.NRRowMapper;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;

public class IDBAccessImpl implements IDBAccess{
	/**
	 * Null until setProxyIp or setAreaEMSProxyIp gives an address; setVersionId and clearVersionId
	 * test it for null to tell direct mode.
	 */
	private String proxy_ip;
	/**
	 * Created once in the constructor and used for every request; it carries its own copy of the
	 * session fields, so those are pushed onto it before most requests.
	 */
	private NRConnection proxy_conn;
	private String using_project_id;
	/**
	 * Mode flag sent to the connection: 0 after construction or clearProjectId, 1 after
	 * setProjectId, 2 after setVersionId.
	 */
	private int isProject;
	private int using_project_type;
	/**
	 * Each user field starts as null here but the constructor sets it to "", the same value the
	 * clear methods restore.
	 */
	private String user_name = null;
	private String user_id = null;
	private String user_model_set_id = null;

	/**
	 * Stores the address both here and on the connection. Only the first call that passes a
	 * non-null address fills osp_proxy_ip; later calls leave it unchanged.
	 */
	@Override
	public void setProxyIp(String proxy_ip){
		this.proxy_ip = proxy_ip;
		proxy_conn.setProxy_ip(this.proxy_ip);
		if(osp_proxy_ip == null){
			osp_proxy_ip = proxy_ip;
		}
	}
	
	public String getProxy_ip() {
		return proxy_ip;
	}
	
	/**
	 * Session fields start at "" or 0, the values clearProjectId restores, while proxy_ip stays
	 * null, which counts as direct mode.
	 */
	public IDBAccessImpl(){
		this.proxy_conn = new NRConnection();
		this.using_project_id = "";
		this.isProject=0;
		this.using_project_type=0;
		this.user_name = "";
		this.user_id = "";
		this.user_model_set_id = "";
	}
	
	/**
	 * The name goes to the connection first; the equals call then needs a non-null name. Choosing
	 * "OSP" records the current proxy_ip, which may be null, as the OSP address.
	 */
	@Override
	public void setMode_name(String mode_name){
		proxy_conn.setMode_name(mode_name);
		if(mode_name.equals("OSP")){
			osp_proxy_ip = proxy_ip;
		}
	}
	
	/**
	 * 返回当前正在连接的连接池的字符集
	 * @return
	 */
	@Override
	public String getDbencode(){
		// Each of the three exceptions is printed and the method falls through to return null.
		try {
			return proxy_conn.getDb_encoding();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回连接的数据库类型
	 * @return
	 */
	@Override
	public String getDb_type(){
		// Many methods call getDb_type and ignore what it returns. The call still copies the
		// session fields onto the connection, so later requests carry the current context.
		try {
			proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
			
			String dbtype = proxy_conn.getDb_type();
			// Printed on every call, so each SQL method prints it once per request.
			System.out.println("当前数据库类型为：   "+dbtype);
			return dbtype;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 执行增删改操作，直接传入sql语句执行，返回影响记录数
	 * @param sql
	 */
	@Override
	public int executeSqlUpdate(String sql){
		return executeSqlUpdate(sql,null);
	}
	
	/**
	 * 执行增删改操作，传入动态参数执行，执行完毕后返回影响记录数
	 * @param sql
	 */
	@Override
	public int executeSqlUpdate(String sql,Object[] args){
		// The count stays 0 for a null sql, for SQL the prepare step rejects and for any transport
		// error.
		int count=0;
		if(sql == null){
			System.out.println("传入SQL不得为空");
		}else{
			String dbtype = getDb_type();
			NRPreparedStatementInformation p = null;
			try {
				p = new NRPreparedStatementInformation(sql, dbtype);
			} catch (NRDataAccessException e2) {
				System.out.println(e2.getMessage());
				return count;
			}
	    	String querysql="";
	//    	若传入args参数，按照参数个数填入参数
	    	if(args != null){
	    		for(int i=0;i<args.length;i++){
	    			p.setParameterValue(i+1, args[i]);
	    		}
	    	}
	    	// Values are inlined into the text, so the connection receives plain SQL and not a
	    	// prepared statement.
	    	querysql=p.getSqlWithValues();
    		try {
    			// The connection's execute takes an array of statements and returns one count per
    			// element. A single element is sent here, so result[0] is its count.
    			String[] finalsql = new String[1];
	    		finalsql[0] = querysql;
	    		proxy_conn.setIsProject(isProject);
				proxy_conn.setUsing_project_id(using_project_id);
				proxy_conn.setUsing_project_type(using_project_type);
				proxy_conn.setUser_name(user_name);
				proxy_conn.setUser_id(user_id);
				proxy_conn.setUser_model_set_id(user_model_set_id);
	    		int[] result = proxy_conn.execute(finalsql);
    			count = result[0];
    		} catch (UnsupportedEncodingException e) {
				System.out.println(e.getMessage());
    		} catch (InvalidProtocolBufferException e) {
				System.out.println(e.getMessage());
    		} catch (NRDataAccessException e) {
				System.out.println(e.getMessage());
    		}
		}
		 return count;
	}
	
	
	/**
	 * Unlike the public wrappers, this throws on failure instead of printing. A null sql is
	 * printed and gives null.
	 */
	public <T> List<T> query(String sql,NRRowMapperResultSetExtractor<T> rse,Object[] args,int pageNo,int countPerPage) throws NRDataAccessException {
		if(sql == null){
			System.out.println("传入SQL不得为空");
			return null;
		}
		String dbtype = getDb_type();
		
		NRPreparedStatementInformation p = new NRPreparedStatementInformation(sql, dbtype);
    	String finalsql="";
    	if(args != null){
    		for(int i=0;i<args.length;i++){
    			p.setParameterValue(i+1, args[i]);
    		}
    	}
    	finalsql=p.getSqlWithValues();
    	// Paging is applied only when both pageNo and countPerPage are non-zero; pageNo counts
    	// from 1.
    	if(!(pageNo==0||countPerPage==0)){
	    	// Example: pageNo 3 with countPerPage 20 gives offset 40 and limit 20.
	    	int offset=(pageNo-1)*countPerPage;
	    	int limit=countPerPage;
	    	
	    	if("gbase".equals(dbtype)){
	    		// This finds the first "select" in any case.
	    		int selectIndex=finalsql.toLowerCase().indexOf("select");
	    		// For "select a from t" the text before the keyword is empty, and the result is "
	    		// select skip 40 first 20  a from t".
	    		String f_start=finalsql.substring(0, selectIndex);
	    		String f_last=finalsql.substring(selectIndex+6);
	    		finalsql=f_start+" select skip "+offset+" first "+limit+" "+f_last;
	    	}else if("oracle".equalsIgnoreCase(dbtype)){
	    		// With offset 40 and limit 20, the inner query keeps rownum up to 60 and the outer
	    		// one keeps rn above 40, which is rows 41 to 60.
	    		int offsettotal=offset+limit;
	    		
    			finalsql="select * from (select rownum rn,A.* from ("+finalsql+") A where rownum<="+offsettotal+") where rn>"+offset;
	    	}else{
	    		// Every other database type gets "... limit 20 offset 40" appended to the end of
	    		// the text.
	    		finalsql=finalsql +" limit "+ limit+" offset "+offset;
	    	}
    	}
    	
    	NRResultSet rsToUse = null;
    	try {
    		proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
    		// An NRDataAccessException from executeQuery is not caught here and passes up
    		// unchanged; the two other exceptions are wrapped with the same message.
    		rsToUse = proxy_conn.executeQuery(finalsql);
    	} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}

		List<T> result;
		try {
			// The extractor turns the whole result set into the list. BeansException, SQLException
			// and ParseException from it become NRDataAccessException with the same message.
			result = rse.extractData(rsToUse);
		} catch (BeansException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (SQLException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (ParseException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}
	
	/**
	 * 执行SQL操作，根据传入的SQL语句执行，返回list结果，list中具体类型取决于传入的NRRowMapper
	 * @throws NRDataAccessException 
	 */
	public <T> List<T> executeSqlQuery(String sql,Object[] args,NRRowMapper<T> rowMapper,int pageNo,int countPerPage) throws NRDataAccessException{
		return query(sql, new NRRowMapperResultSetExtractor<T>(rowMapper),args,pageNo,countPerPage);
	}
	/**
	 * 执行SQL传入的SQL语句执行，返回list结果，对应的数据指定NRObjectRowMapper
	 * @param sql
	 * @return
	 */
	@Override
	public <T> List<T> executeSqlQuery(String sql){
		// Passing 0 for pageNo and countPerPage turns paging off in query. The next two overloads
		// reach the same four-argument method the same way.
		return executeSqlQuery(sql,0,0);
	}
	
	
	/**
	 * 执行SQL调用带参的传入的SQL语句执行，返回list结果，对应的数据指定NRObjectRowMapper
	 * @param sql
	 * @return
	 */
	@Override
	public <T> List<T> executeSqlQuery(String sql,Object[] args){
		return executeSqlQuery(sql,args,0,0);
	}
	
	/**
	 * 执行SQL，该sql不允许带有args参数且执行带有分页操作，返回list结果，对应的数据指定NRObjectRowMapper
	 * @param sql
	 * @param pageNo
	 * @return
	 */
	@Override
	public <T> List<T> executeSqlQuery(String sql,int pageNo,int countPerPage){
		return executeSqlQuery(sql,null,pageNo,countPerPage);
	}
	
	/**
	 *  执行SQL，可以执行带有args参数且执行带有分页操作，要分页pageNO和pageCount都不得为0，返回list结果，对应的数据指定NRObjectRowMapper
	 * @param sql
	 * @param pageNo
	 * @return
	 */
	@Override
	public <T> List<T> executeSqlQuery(String sql,Object[] args,int pageNo,int countPerPage){
		List<T> results=null;
		try {
			// The element type T is not checked here: it is whatever NRObjectRowMapper produces,
			// and the caller's assignment makes an unchecked cast. Errors are printed and give
			// null.
			results = executeSqlQuery(sql,args,new NRObjectRowMapper(),pageNo,countPerPage);
		} catch (NRDataAccessException e) {
			System.out.println(e.getMessage());
		}
		return results;
	}
	/**
	 * 执行SQL请求，返回一行一列的Int请求
	 * @param sql
	 * @return
	 */
	@Override
	public Integer queryForIntWithSql(String sql){
		return queryForIntWithSql(sql,null);
	}	
	/**
	 * 执行带参SQL请求，返回一行一列的Int请求
	 */
	@Override
	public Integer queryForIntWithSql(String sql,Object[] args){
		// A null sql is printed and gives 0, while SQL that the prepare step rejects gives null.
		int value = 0;
    	if(sql == null){
    		System.out.println("传入SQL不得为空");
    	}else{
    		String dbtype = getDb_type();
    		
    		NRPreparedStatementInformation p = null;
			try {
				p = new NRPreparedStatementInformation(sql, dbtype);
			} catch (NRDataAccessException e2) {
				System.out.println(e2.getMessage());
				return null;
			}
    		
        	if(args != null){
        		for(int i=0;i<args.length;i++){
        			p.setParameterValue(i+1, args[i]);
        		}
        	}
        	
        	// This method builds the same bound text as executeSqlUpdate but adds no paging.
        	String finalsql=p.getSqlWithValues();
        	NRResultSet rsToUse = null;
        	try {
        		proxy_conn.setIsProject(isProject);
    			proxy_conn.setUsing_project_id(using_project_id);
    			proxy_conn.setUsing_project_type(using_project_type);
    			proxy_conn.setUser_name(user_name);
    			proxy_conn.setUser_id(user_id);
    			proxy_conn.setUser_model_set_id(user_model_set_id);
        		rsToUse = proxy_conn.executeQuery(finalsql);
        	} catch (UnsupportedEncodingException e1) {
    			System.out.println(e1.getMessage());
    		} catch (InvalidProtocolBufferException e1) {
    			System.out.println(e1.getMessage());
    		} catch (NRDataAccessException e1) {
    			System.out.println(e1.getMessage());
    		}
    		
    		// A failed query, more than one row or more than one column gives null. An empty
    		// result or a NULL value gives 0.
    		if(rsToUse == null){
    			return null;
    		}else if(rsToUse.getRowCount()>1){
    			System.out.println("返回超过一行数据！");
    			return null;
    		}else if(rsToUse.getColumnCount()>1){
    			System.out.println("返回超过一列数据！");
    			return null;
    		}else{
	    		try {
	    			// Columns are read with 0-based indexes here, while parameters above are bound
	    			// from 1. A SQLException while reading is printed and gives null.
	    			while(rsToUse.next()){
	    				if(!rsToUse.isRowNull(0))
							value=rsToUse.getInt(0);
					}
	    		} catch (SQLException e) {
					e.printStackTrace();
					return null;
				}
	    	}
    	}
		
    	return value;
	}
	
	/**
	 * 根据传入的sql语句查询，返回List格式的结果，map中key为所查字段
	 * @param sql
	 * @return
	 */
	@Override
	public List queryForListWithSql(String sql){
		return queryForListWithSql(sql,null);
	}
	
	/**
	 * 根据传入的sql语句及参数查询，返回List格式的结果，map中key为所查字段
	 * @param sql
	 * @return
	 */
	@Override
	public List queryForListWithSql(String sql,Object[] args){
		List results=null;
		try {
			// NRColumnMapRowMapper makes one map per row, keyed by column, and no paging is
			// applied. Errors are printed and give null.
			results = executeSqlQuery(sql,args,new NRColumnMapRowMapper(),0,0);
		} catch (NRDataAccessException e) {
			System.out.println(e.getMessage());
		}
		return results;
	}
	
	/**
	 * 根据传入的sql语句进行查询，返回map结果，key为所查字段，value为对应字段的值
	 * @param sql
	 * @return
	 */
	@Override
	public Map queryForMapWithSql(String sql){
		return queryForMapWithSql(sql,null);
	}	
	
	/**
	 * 根据传入的sql语句及参数对数据库进行查询，返回map结果，key为所查字段，value为对应字段的值
	 * @param sql
	 * @param args
	 * @return
	 */
	@Override
	public Map queryForMapWithSql(String sql,Object[] args){
		
		// The raw list is treated as a list of maps without a check.
		List<Map> rows =  queryForListWithSql(sql,args);
		// An empty result and a failed query both give null, so callers cannot tell the two apart.
		if(rows == null||rows.size() == 0){
			return null;
		}
		if(rows.size()>1){
			System.out.println("返回超过一行数据");
			return null;
		}else{
			Map result = rows.get(0);
			return result;
		}
	}
	
	
	/**
	 * 往数据库里插入数据
	 * @param table_name
	 * @param recordInfo
	 * @return
	 */
	@Override
	public List<RecordModifyResult> InsertRecord(String table_name,List<RecordInfo> recordInfo){
		// The result starts as an empty list, so any failure returns it empty instead of null.
		// Exceptions are only stack-traced.
		List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
		try {
			// The type itself is discarded; the call is made for its copy of the session fields
			// onto the connection.
			getDb_type();
			
			proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
	
			result = proxy_conn.InsertRecord(table_name, recordInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
		
		return result;

	}

	
	/**
	 * 往数据库里删除数据
	 * @param table_name
	 * @param recordInfo
	 * @return
	 */
	@Override
	public List<RecordModifyResult> DeleteRecord(String table_name,List<RecordInfo> recordInfo){
		// Follows the same steps as InsertRecord: copy the context, send the request, and return
		// an empty list on failure.
		List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
		try {
			getDb_type();
			proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
			
			result = proxy_conn.DeleteRecord(table_name, recordInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
		return result;
		
	}

	
	/**
	 * 更新数据库里数据
	 * @param table_name
	 * @param recordInfo
	 * @return
	 */
	@Override
	public List<RecordModifyResult> UpdateRecord(String table_name,List<RecordInfo> recordInfo){
		// Follows the same steps as InsertRecord, but sends an update request.
		List<RecordModifyResult> result = new ArrayList<RecordModifyResult>();
		try {
			getDb_type();
			
			proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
			
			result = proxy_conn.UpdateRecord(table_name, recordInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
		
		return result;
		
	}

	
	/**
	 * 设置在数据中心方案及方案ID,注意执行增删改后，使用完成后clearProjectId
	 * @param project_type 方案类型
	 * @param project_id 方案ID
	 * @param userInfo 用户相关信息
	 */
	@Override
	public void setProjectId(int project_type,String project_id,UserInfo userInfo){
		// This runs before the fields change, so the connection first receives the old context.
		getDb_type();
		
		// A blank user name or user id keeps the value stored earlier.
		if(!(userInfo.getUser_name()==null||userInfo.getUser_name().equals(""))){
			this.user_name = userInfo.getUser_name();
		}
		
		if(!(userInfo.getUser_id()==null||userInfo.getUser_id().equals(""))){
			this.user_id = userInfo.getUser_id();
		}
		
		if(userInfo.getModel_set_id()==null||userInfo.getModel_set_id().equals("")){
			System.out.println("传入用户所属处室为空！");
		}
		
		// Unlike the two fields above, the model set id is always replaced, even by null or "".
		// The check above only prints a warning.
		this.user_model_set_id=userInfo.getModel_set_id();
		
		this.using_project_id = project_id;
		this.isProject=1;
		this.using_project_type=project_type;
		try {
			// The merged field values go to the connection right away. setVersionId only stores
			// its fields, which are pushed on the next request.
			proxy_conn.setProjectId(project_type, project_id,user_id,user_name,user_model_set_id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将数据中心连接方式改回至常用方式
	 */
	@Override
	public void clearProjectId() {
		// The user fields are cleared too, so this also drops anything set through setUserInfo.
		proxy_conn.clearProjectId();
		this.using_project_type=0;
		this.isProject=0;
		this.using_project_id = "";
		this.user_name = "";
		this.user_id = "";
		this.user_model_set_id = "";
	}
	
	/**
	 * 设置用户相关信息，注意使用完毕后clearUserInfo
	 * @param userInfo
	 */
	@Override
	public void setUserInfo(UserInfo userInfo){
		// Nothing is sent to the connection here; the next request pushes the new fields. A blank
		// value of any of the three fields keeps the old one, unlike setProjectId, which always
		// replaces the model set id.
		if(!(userInfo.getUser_name()==null||userInfo.getUser_name().equals(""))){
			this.user_name=userInfo.getUser_name();
		}
		
		if(!(userInfo.getUser_id()==null||userInfo.getUser_id().equals(""))){
			this.user_id=userInfo.getUser_id();
		}
		
		if(userInfo.getModel_set_id()==null||userInfo.getModel_set_id().equals("")){
			System.out.println("传入用户所属处室为空！");
		}else{
			this.user_model_set_id=userInfo.getModel_set_id();
		}
	}

	@Override
	public void clearUserInfo() {
		// The project or version fields are left as they are.
		proxy_conn.clearUserInfo();
		this.user_name="";
		this.user_id = "";
		this.user_model_set_id="";
	}
	/**
	 * This is the proxy address remembered for the OSP service. setProxyIp fills it from the first
	 * address ever set, and setMode_name("OSP") refreshes it. setVersionId and clearVersionId
	 * change the service port only while no proxy address is set (direct mode).
	 */
	private String osp_proxy_ip = null; 
	/**
	 * 连接至指定区域调度主站数据库，先从调度主站查找数据库，需要数据库中sg_area_ems_ip表
	 * @param area_code
	 */
	@Override
	public void setAreaEMSProxyIp(String area_code) {
	    // The lookup runs on a new IDBAccessImpl, not on this object's connection. That accessor
	    // has an empty session context and points at osp_proxy_ip when one is known; otherwise it
	    // keeps its default connection.
	    Object[] args = {area_code};
	    String real_ip = null;
	    System.out.println("该区域"+area_code+"下配置的ems数据库代理地址！");
	    IDBAccess accessor = new IDBAccessImpl();
	    System.out.println("获取IP地址！");
	    if(osp_proxy_ip != null){
	    	accessor.setProxyIp(osp_proxy_ip);
	    }
	    String dbtype = null;
	    dbtype = accessor.getDb_type();
	    String sql = "";
	    System.out.println("开始获取！！！！！！！");
	    // The lookup connection's database type decides the flag literal: gbase compares with 't',
	    // all others with true.
	    if("gbase".equals(dbtype)){
	      sql = "select ip_address  from sg_area_ems_ip where area_code = ? and effective_flag = 't'";
	    }else{
	      sql = "select ip_address  from sg_area_ems_ip where area_code = ? and effective_flag = true";
	    }
	    // Each row is read as one String, so the query selects a single column. A failed query
	    // gives null, which is handled below.
	    List<String> ip = accessor.executeSqlQuery(sql, args);
	    System.out.println("获取成功！！！！！！！");
	    // The proxy is switched only when exactly one address is configured for the area. If there
	    // are none or several, or the lookup failed, the current connection is kept.
	    if (ip == null || ip.size() == 0) {
	      // 处理返回无IP的情况
	      System.out.println("该区域下没有配置ems数据库代理地址！");
	      return;
	    }
	    else if (ip.size() > 1) {
	      // 处理返回多IP的情况
	      System.out.println("该区域下配置多个ems数据库代理地址！");
	      return;
	    } else {
	      // 处理单一IP的情况
	      real_ip = ip.get(0);
		System.out.println("该区域"+area_code+"下配置的ems数据库代理地址为："+real_ip);
	      // The new address is set before the mode, and neither touches osp_proxy_ip: the area
	      // address is no OSP address, and the mode is not "OSP".
	      this.proxy_ip = real_ip;
	      proxy_conn.setProxy_ip(real_ip);
	      setMode_name("d5000");
	      System.out.println("连接至该区域下ems数据库代理地址"+real_ip+"！");
	    }
	}

	
	/**
	 * 申请最大KEY值
	 * @param tablename 表名
	 * @param apply_record_num 申请的记录条数
	 * @return
	 */
	@Override
	public List<MaxKeyResult> ApplyForMaxKey(String tablename,int apply_record_num,String region_id){
		// Follows the same steps as InsertRecord; failures give an empty list.
		List<MaxKeyResult> result = new ArrayList<MaxKeyResult>();
		try {
			getDb_type();
			
			proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
	
			result = proxy_conn.ApplyForMaxKey(tablename, apply_record_num, region_id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
	    } catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 获取文件，多个文件打包处理
	 * @param fileinfo_list List<FileInfo>
	 * @return List<FileInfo>
	 */
	@Override
	public List<FileInfo> getFileList(List<FileInfo> fileinfo_list) {
		// file_mode stays 1 only when every entry has both table name and device id null. One
		// entry with either value set switches the whole request to mode 0. In mode 0, an entry
		// with only one of the two set stops the request before it is sent.
		getDb_type();
		List<FileInfo> result = new ArrayList<FileInfo>();
		int file_mode = 1;
		for(int i=0;i<fileinfo_list.size();i++){
			FileInfo file = fileinfo_list.get(i);
			if((file.getTable_name() == null)&&(file.getDev_id() == null)){
			}else{
				file_mode = 0;
				if(file.getTable_name() == null){
					System.out.println("第 "+(i+1)+"条 表名为空！");
					// The request is not sent, and the empty result tells of the failure.
					return result;
				}
				if(file.getDev_id() == null){
					System.out.println("第 "+(i+1)+"条 设备ID为空！");
					return result;
				}
				// The caller's entries are changed in place. For example, table "t" with device
				// "7" gets dir_list ["t","7"]. Entries with both values null get no dir_list.
				List<String> dir_list = new ArrayList<String>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		
		try {
			result = proxy_conn.getFileList(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		// An exception leaves result as the empty list created above, so it also ends here.
		if(result.isEmpty()){
			return result;
		}
		
		for(int i=0;i<fileinfo_list.size();i++){
			FileInfo file = fileinfo_list.get(i);
			if(((file.getTable_name() == null)&&(file.getDev_id() == null))||result.get(i).getDir_list() == null){
			}else{
				// The table name and device id are rebuilt from positions 0 and 1 of each result's
				// dir_list. This assumes the results come back in the same order and number as the
				// request. An entry the server failed has no dir_list.
				result.get(i).setTable_name(result.get(i).getDir_list().get(0));
				result.get(i).setDev_id(result.get(i).getDir_list().get(1));
			}
		}
		return result;
	}

	/**
	 * 获取文件，多个文件打包处理
	 * @param fileinfo_list List<FileInfo>
	 * @return List<FileInfo>
	 */
	@Override
	public List<FileInfo> getFileContent(List<FileInfo> fileinfo_list) {
		// Entries are checked and given a dir_list exactly as in getFileList, and the results are
		// mapped back by the same positions.
		getDb_type();
		List<FileInfo> result = new ArrayList<FileInfo>();
		int file_mode = 1;
		for(int i=0;i<fileinfo_list.size();i++){
			FileInfo file = fileinfo_list.get(i);
			if((file.getTable_name() == null)&&(file.getDev_id() == null)){
			}else{
				file_mode = 0;
				if(file.getTable_name() == null){
					System.out.println("第 "+(i+1)+"条 表名为空！");
					return result;
				}
				if(file.getDev_id() == null){
					System.out.println("第 "+(i+1)+"条 设备ID为空！");
					return result;
				}
				List<String> dir_list = new ArrayList<String>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		
		try {
			result = proxy_conn.getFileContent(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		if(result.isEmpty()){
			return result;
		}
		
		for(int i=0;i<fileinfo_list.size();i++){
			FileInfo file = fileinfo_list.get(i);
			if((file.getTable_name() == null)&&(file.getDev_id() == null)){
			}else{
				// Unlike getFileList, this does not skip results that have no dir_list.
				result.get(i).setTable_name(result.get(i).getDir_list().get(0));
				result.get(i).setDev_id(result.get(i).getDir_list().get(1));
			}
		}
		return result;
	}

	/**
	 * 设置/添加指定文件，多文件的添加
	 * @param fileinfo_list List<FileInfo>
	 * @return List<FileInfo>
	 */
	@Override
	public List<FileInfo> setFileContent(List<FileInfo> fileinfo_list) {
		// Entries are checked and prepared as in getFileList, and file_mode is chosen the same
		// way. The connection's result is returned without mapping back.
		getDb_type();
		int file_mode = 1;
		List<FileInfo> result = new ArrayList<FileInfo>();
		for(int i=0;i<fileinfo_list.size();i++){
			FileInfo file = fileinfo_list.get(i);
			if((file.getTable_name() == null)&&(file.getDev_id() == null)){
			}else{
				file_mode = 0;
				if(file.getTable_name() == null){
					System.out.println("第 "+(i+1)+"条 表名为空！");
					return result;
				}
				if(file.getDev_id() == null){
					System.out.println("第 "+(i+1)+"条 设备ID为空！");
					return result;
				}
				List<String> dir_list = new ArrayList<String>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		try {
			result = proxy_conn.setFileContent(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除文件，多文件处理
	 * @param fileinfo_list List<FileInfo>
	 * @return List<FileInfo>
	 */
	@Override
	public List<FileInfo> deleteFile(List<FileInfo> fileinfo_list) {
		// Entries are checked and prepared as in getFileList; the connection's result is returned
		// as it comes.
		getDb_type();
		int file_mode = 1;
		List<FileInfo> result = new ArrayList<FileInfo>();
		for(int i=0;i<fileinfo_list.size();i++){
			FileInfo file = fileinfo_list.get(i);
			if((file.getTable_name() == null)&&(file.getDev_id() == null)){
			}else{
				file_mode = 0;
				if(file.getTable_name() == null){
					System.out.println("第 "+(i+1)+"条 表名为空！");
					return result;
				}
				if(file.getDev_id() == null){
					System.out.println("第 "+(i+1)+"条 设备ID为空！");
					return result;
				}
				List<String> dir_list = new ArrayList<String>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		try {
			result = proxy_conn.DeleteFile(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NRDataAccessException e) {
			e.printStackTrace();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * update动作合并处理，相同格式的可以合并在一起进行提交
	 * @param sql String
	 * @param args List<Object[]>
	 * @return int
	 */
	@Override
	public int batchUpdate(String sql, List<Object[]> args) {
		// Example: sql "update t set a=? where id=?" with args [[1,5],[2,6]] gives the text
		// repeated twice, each copy ended by ";", and final_args [1,5,2,6]. Placeholders are then
		// numbered 1 to 4 across the whole text.
		getDb_type();
		if(args == null||args.size() == 0){
			// A null or empty args list runs sql once with no bound values.
			return executeSqlUpdate(sql);
		}else{
			String final_sql = "";
			int k = 0;
			// The array size comes from the first row's length, so every row must have the same
			// number of values.
			Object[] final_args = new Object[args.size()*args.get(0).length];
			for(int i=0;i<args.size();i++){
				final_sql = final_sql+sql+";";
				for(int j=0;j<args.get(i).length;j++){
					final_args[k] = args.get(i)[j];
					k++;
				}
			}
			// The combined text goes to the connection as one statement, so the return value is
			// the single count reported for it.
			return executeSqlUpdate(final_sql,final_args);
		}
	}

	/**
	 * 设置版本号，指定版本号
	 * @param version_id
	 * @param userInfo
	 */
	@Override
	public void setVersionId(String version_id, UserInfo userInfo) {
		// The old context is pushed first. The connection's db type is then set to null, as
		// clearVersionId also does after leaving version mode.
		getDb_type();
		proxy_conn.setDb_type(null);
		if(!(userInfo.getUser_name()==null||userInfo.getUser_name().equals(""))){
			this.user_name = userInfo.getUser_name();
		}
		
		if(!(userInfo.getUser_id()==null||userInfo.getUser_id().equals(""))){
			this.user_id = userInfo.getUser_id();
		}
		
		if(userInfo.getModel_set_id()==null||userInfo.getModel_set_id().equals("")){
			System.out.println("传入用户所属处室为空！");
		}
		
		this.user_model_set_id=userInfo.getModel_set_id();
		
		// The version id is stored in the project id field. Mode 2 with type 0 marks version mode.
		// Nothing is sent to the connection here; the fields go with the next request.
		this.using_project_id = version_id;
		this.isProject=2;
		this.using_project_type=0;
		if(proxy_ip == null){
			// The service port changes only in direct mode. clearVersionId puts it back to 11172
			// under the same condition.
			proxy_conn.setServicePort(11174);
		}
		
	}

	/**
	 * 清除版本号服务
	 */
	@Override
	public void clearVersionId() {
		// The same check as in setVersionId, so ports change only while no proxy address is set.
		if(proxy_ip == null){
			proxy_conn.setServicePort(11172);
		}
		// This resets the mode to 0 and clears the user fields as well as the version id.
		clearProjectId();
		proxy_conn.setDb_type(null);
	}

	/**
	 * 申请模型维护后，将模型可能会出现的信息进行回传给申请维护的地方
	 * @param modifyRecordInfo
	 * @param is_trigger_disable
	 * @return
	 */
	@Override
	public RecordModifyResult MaintainRecord(List<ModifyRecordInfo> modifyRecordInfo,boolean is_trigger_disable ) {
	    
	    // The result starts as an empty RecordModifyResult, so a failure returns it instead of
	    // null. Exception messages are only printed.
	    RecordModifyResult result = new RecordModifyResult();
		try {
			getDb_type();
			
			proxy_conn.setIsProject(isProject);
			proxy_conn.setUsing_project_id(using_project_id);
			proxy_conn.setUsing_project_type(using_project_type);
			proxy_conn.setUser_name(user_name);
			proxy_conn.setUser_id(user_id);
			proxy_conn.setUser_model_set_id(user_model_set_id);
	
			// The third argument is always false from this method.
			result = proxy_conn.ModifyRecord(modifyRecordInfo,is_trigger_disable, false);
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			System.out.println(e.getMessage());
		} catch (NRDataAccessException e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

	
}
