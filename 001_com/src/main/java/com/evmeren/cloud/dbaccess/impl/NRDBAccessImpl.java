/*
 * Adapts the NRDBAccess interface to an NRConnection proxy. For SQL calls it fetches the database
 * type from the connection, binds the arguments into the SQL text with
 * NRPreparedStatementInformation, and sends only that final string. Results come back as an
 * NRResultSet, and a row mapper turns them into objects or column maps. A session context of
 * project flag, project id, project type, user name, user id and model set id lives in fields
 * here. Each operation copies that context onto the shared connection just before its request, and
 * setProjectId and clearProjectId change it. Most checked protobuf, encoding and parsing
 * exceptions are rethrown as NRDataAccessException, while a few methods only print them.
 */
package com.evmeren.cloud.dbaccess.impl;

import com.google.protobuf.ByteString;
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
import com.evmeren.cloud.dbaccess.wrapper.NRDBAccess;
import com.evmeren.cloud.dbaccess.wrapper.NRRowMapper;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;

/**
 * All calls on one instance share a single connection and a single project and user context, so a
 * change made through setProjectId affects every later call on the instance.
 */
public class NRDBAccessImpl implements NRDBAccess{
	
	/**
	 * Kept here and also pushed to the connection, which is where it is used.
	 */
	private String proxy_ip;
	
	@Override
	public void setProxyIp(String proxy_ip) {
		this.proxy_ip = proxy_ip;
		// The connection receives the same value just stored, so the field and the connection stay
		// equal.
		proxy_conn.setProxy_ip(this.proxy_ip);
	}
	
	@Override
	public void setMode_name(String mode_name) {
    	// Not kept in a field; only the connection holds the mode name.
    	proxy_conn.setMode_name(mode_name); 	
    }
	
	/**
	 * Created once in the constructor and never replaced; every operation below goes through it.
	 */
	private NRConnection proxy_conn; 
	
	private String using_project_id;
	
	/**
	 * 0 after construction and after clearProjectId, and 1 after setProjectId; the value is copied
	 * onto the connection with each request.
	 */
	private int isProject;
	
	private int using_project_type;
	
	public NRDBAccessImpl(){
		// The context strings below become empty rather than null, so a call made before
		// setProjectId still sends defined values.
		proxy_conn = new NRConnection();
		using_project_id = "";
		isProject = 0;
		using_project_type = 0;
		// Field initializers run before the constructor body, so these empty strings replace the
		// null initializers of the user fields declared below.
		user_name = "";
		user_id = "";
		user_model_set_id = "";
	}
	
	/**
	 * Replaced by setProjectId only when the given name is non-empty, and reset to an empty string
	 * by clearProjectId.
	 */
	private String user_name = null;
	
	private String user_id = null;
	
	/**
	 * Unlike the name and id, setProjectId overwrites this field even with null or an empty
	 * string.
	 */
	private String user_model_set_id = null;

	@Override
	public Map<String, Object> queryForMap(String sql, Object[] args)  throws NRDataAccessException {
		// Maps the single row to column name and value pairs; the row-count rule is that of
		// queryForObject.
		return queryForObject(sql, args, new NRColumnMapRowMapper());
	}
	
	

	@Override
	public List<Map<String, Object>> queryForList(String sql, Object[] args) throws NRDataAccessException  {
		// Each returned row becomes its own column map, in the order the result set gives them.
		return query(sql, args, new NRColumnMapRowMapper());
	}
	@Override
	public <T> T queryForObject(String sql, Object[] args, NRRowMapper<T> rowMapper)  throws NRDataAccessException {
		// The full result is read into a list first, and the single-row rule is checked
		// afterwards.
		List<T> results = query(sql, new NRRowMapperResultSetExtractor<T>(rowMapper), args);
		
		// Two or more rows are refused with an exception instead of returning the first row.
		if (results.size() > 1) {
			throw new NRDataAccessException("返回超过一行数据");
		}
		return results.get(0);
	}

	
	/**
	 * Decodes the raw protobuf bytes as GBK text, so text sent in another charset decodes wrongly.
	 * The checked encoding exception is rethrown as NRDataAccessException.
	 */
	public static String bytestringToString(ByteString b) throws NRDataAccessException{
		try {
			return new String(b.toByteArray(),"GBK");
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		}
	}
	
	@Override 
	public <T> List<T> query(String sql, Object[] args, NRRowMapper<T> rowMapper) throws NRDataAccessException {
		// Wraps the mapper in an extractor and delegates to the core query method; the arguments
		// move to the last position.
		return query(sql, new NRRowMapperResultSetExtractor<T>(rowMapper),args);
	}

	@Override
	public <T> List<T> executeSqlQuery(String sql) throws NRDataAccessException {
		// Passing null args means no placeholder is bound, so the SQL is sent as given.
		return executeSqlQuery(sql, null);
	}

	public <T> List<T> executeSqlQuery(String sql, Object[] args) throws NRDataAccessException {
		// NRObjectRowMapper decides the element type, and the cast to T is not checked at compile
		// time.
		return query(sql,args,new NRObjectRowMapper());
	}

	public <T> List<T> executeSqlQuery(String sql, Object[] args, NRRowMapper<T> rowMapper) throws NRDataAccessException {
		return query(sql, new NRRowMapperResultSetExtractor<T>(rowMapper), args);
	}

	/**
	 * Core read path shared by the query methods above. It builds the literal SQL, pushes the
	 * context, runs it and extracts rows.
	 */
	public <T> List<T> query(final String sql, NRRowMapperResultSetExtractor<T> rse,Object[] args) throws NRDataAccessException {
		if (sql == null) {
            System.out.println("传入SQL不得为空");
            // A null SQL gives a printed message and a null list, not an exception.
            return null;
        }
		
        
        String dbtype;
		try {
			// The database type goes into the statement builder together with the SQL, so it is
			// fetched before any value is bound. A failure here stops the call before anything is
			// sent.
			dbtype = proxy_conn.getDb_type();
		} catch (UnsupportedEncodingException e1) {
			throw new NRDataAccessException(e1.getMessage());
		} catch (InvalidProtocolBufferException e1) {
			throw new NRDataAccessException(e1.getMessage());
		}
		NRPreparedStatementInformation p = new NRPreparedStatementInformation(sql,dbtype);
		// Placeholders are counted from 1. For example, "where a=? and b=?" with args {5, "x"}
		// binds 5 to parameter 1 and "x" to parameter 2.
		if (args!=null){
			for(int i=0;i<args.length;i++){
				p.setParameterValue(i+1, args[i]);
			}
		}
		// The bound values are written into the SQL text itself, and only this string reaches the
		// connection.
		String finalsql = p.getSqlWithValues();
        NRResultSet rsToUse;
		try 
        {             
            // The six context fields are copied onto the shared connection immediately before the
            // request, so it carries the context current at call time.
            proxy_conn.setIsProject(isProject);
            proxy_conn.setUsing_project_id(using_project_id);
            proxy_conn.setUsing_project_type(using_project_type);
            proxy_conn.setUser_name(user_name);
            proxy_conn.setUser_id(user_id);
            proxy_conn.setUser_model_set_id(user_model_set_id);
			 rsToUse = proxy_conn.executeQuery(finalsql); 
        } catch (InvalidProtocolBufferException e1) {
			throw new NRDataAccessException(e1.getMessage());
		} catch (UnsupportedEncodingException e1) {
			throw new NRDataAccessException(e1.getMessage());
		} 
        
        try {
			// Parse, bean and SQL errors raised while mapping rows are all rethrown as
			// NRDataAccessException with the same message.
			return rse.extractData(rsToUse);
		} catch (ParseException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (BeansException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (SQLException e) {
			throw new NRDataAccessException(e.getMessage());
		}
	}

	/**
	 * 改
	 * @param sql 要执行的sql语句数组
	 */
	@Override
	public int[] batchUpdate(String[] sql) throws NRDataAccessException {
		// Sized to the input so a null array yields an empty result; the connection's array
		// replaces it on the normal path.
		int [] result = new int[sql == null ? 0 : sql.length];
		if (sql == null) {
            System.out.println("传入SQL不得为空");
            return result;
        }
		try {
			// The returned type is not used, but a failure of this call still aborts the batch
			// before any statement is checked or sent.
			proxy_conn.getDb_type();
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		// Every entry is checked before anything is sent, so one null entry rejects the whole
		// batch.
		for (int i = 0; i < sql.length; i++) {
			if (sql[i] == null) {
				throw new NRDataAccessException("传入SQL不得为空");
			}
		}
		
		
		
		
		try {
			proxy_conn.setIsProject(isProject);
            proxy_conn.setUsing_project_id(using_project_id);
            proxy_conn.setUsing_project_type(using_project_type);
            proxy_conn.setUser_name(user_name);
            proxy_conn.setUser_id(user_id);
            proxy_conn.setUser_model_set_id(user_model_set_id);
			// The counts are whatever array the connection returns for the batch.
			result = proxy_conn.execute(sql);
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} 
		
		return result;
	}

	@Override
	public void execute(final String sql) throws NRDataAccessException {
		if (sql == null) {
            System.out.println("传入SQL不得为空");
            return ;
        }
		 String dbtype;
			try {
				dbtype = proxy_conn.getDb_type();
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			}
	        NRPreparedStatementInformation p = new NRPreparedStatementInformation(sql,dbtype);
			// No parameter values are set, so only the SQL text and the database type shape the
			// final string.
			String finalsql = p.getSqlWithValues();
		
		try 
        {             
			
			proxy_conn.setIsProject(isProject);
            proxy_conn.setUsing_project_id(using_project_id);
            proxy_conn.setUsing_project_type(using_project_type);
            proxy_conn.setUser_name(user_name);
            proxy_conn.setUser_id(user_id);
            proxy_conn.setUser_model_set_id(user_model_set_id);
			  // Sent through the query call, and the returned result set is dropped.
			  proxy_conn.executeQuery(finalsql); 
        } catch (InvalidProtocolBufferException e1) {
			throw new NRDataAccessException(e1.getMessage());
		} catch (UnsupportedEncodingException e1) {
			throw new NRDataAccessException(e1.getMessage());
		} 
	}
	
	 @Override
	 public int queryForInt(final String sql, Object[] args)throws NRDataAccessException       { 
		 int value = 0;
		 if (sql == null) {
	            System.out.println("传入SQL不得为空");
	            return value;
	        }
		 
		 String dbtype;
			try {
				dbtype = proxy_conn.getDb_type();
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			}
	        NRPreparedStatementInformation p = new NRPreparedStatementInformation(sql,dbtype);
			if (args!=null){
				for(int i=0;i<args.length;i++){
					p.setParameterValue(i+1, args[i]);
				}
			}
			String finalsql = p.getSqlWithValues();
	        NRResultSet rsToUse;
	        try 
	        {   
	        	proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
	        	rsToUse = proxy_conn.executeQuery(finalsql);
			} catch (InvalidProtocolBufferException e1) {
				throw new NRDataAccessException(e1.getMessage());
			} catch (UnsupportedEncodingException e1) {
				throw new NRDataAccessException(e1.getMessage());
			} 
	       
	    
	        
	        // For example, two rows throw here, and zero rows skip the loop below, so 0 is
	        // returned.
	        if (rsToUse.getRowCount()>1){
	        	
	     	   throw new NRDataAccessException("返回超过一行数据！");
	        }
	       else{
	     	   
	     	    // Columns are checked only after the row count has passed, so a result with many
	     	    // rows and many columns reports the row error.
	     	    if(rsToUse.getColumnCount()>1){
	     	    	throw new NRDataAccessException("返回超过一列数据！");
	     	    }
	     	    else{
	     	    	
	     	    	try {
	     	                // The row check above allows at most one row, so this loop runs once
	     	                // or not at all.
	     	                while(rsToUse.next()) {		
	     	                	
	     	                	// Column index 0 is passed as is, so NRResultSet columns here
	     	                	// count from zero, unlike the 1-based parameters above. A NULL
	     	                	// value gives 0.
	     	                	if (!rsToUse.isRowNull(0))
	     	                		value=rsToUse.getInt(0);
	     	                }
	     	            }
	     	            catch (SQLException e) {
	     	                throw new NRDataAccessException(e.getMessage());
	     	            }
	     	    }
	       } 
	       
	       return value;
	 }
	 

		@Override
		public List<RecordModifyResult> InsertRecord(String table_name, List<RecordInfo> recordInfo)
				throws NRDataAccessException {
			// Replaced by the connection's list, with entries as the connection reports them.
			List<RecordModifyResult> result = new ArrayList<>();
			try {
				proxy_conn.getDb_type();	
				proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
				result = proxy_conn.InsertRecord(table_name, recordInfo);
				
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
		    
			return result;
		}

		@Override
		public List<RecordModifyResult> DeleteRecord(String table_name, List<RecordInfo> recordInfo)
				throws NRDataAccessException {
			List<RecordModifyResult> result = new ArrayList<>();
			try {
				proxy_conn.getDb_type();	
				proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
				result = proxy_conn.DeleteRecord(table_name, recordInfo);
				
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
		    
			return result;
		}

		@Override
		public List<RecordModifyResult> UpdateRecord(String table_name, List<RecordInfo> recordInfo)
				throws NRDataAccessException {
			List<RecordModifyResult> result = new ArrayList<>();
			try {
				proxy_conn.getDb_type();	
				proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
				result = proxy_conn.UpdateRecord(table_name, recordInfo);
				
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
		    
			return result;
		}

		@Override
		public List<MaxKeyResult> ApplyForMaxKey(String tablename, int apply_record_num, String region_id) {
			
			List<MaxKeyResult> result = new ArrayList<>();
			try {
				// A failure here is only printed, and the method goes on to the main request.
				proxy_conn.getDb_type();
			} catch (UnsupportedEncodingException e1) {
				System.out.println(e1.getMessage());
			} catch (InvalidProtocolBufferException e1) {
				System.out.println(e1.getMessage());
			} catch (NRDataAccessException e1) {
				System.out.println(e1.getMessage());
			}
			
			try {
				proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
				result = proxy_conn.ApplyForMaxKey(tablename,apply_record_num,region_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			} catch (NRDataAccessException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void setProjectId(int project_type, String project_id, UserInfo userInfo) {
			try {
				proxy_conn.getDb_type();
			} catch (UnsupportedEncodingException e1) {
				System.out.println(e1.getMessage());
			} catch (InvalidProtocolBufferException e1) {
				System.out.println(e1.getMessage());
			} catch (NRDataAccessException e1) {
				System.out.println(e1.getMessage());
			}
			
	
			// 用户名和用户ID为空时保留原值
			if(userInfo.getUser_name() != null && !userInfo.getUser_name().equals(""))
			{
				// An empty or null name keeps the previous value, which may still be the empty
				// string set by the constructor.
				user_name = userInfo.getUser_name();
			}
			if(userInfo.getUser_id() != null && !userInfo.getUser_id().equals("") )
			{
				user_id = userInfo.getUser_id();
			}
			
			// Only a warning is printed, and the next line still stores the null or empty model
			// set id.
			if(userInfo.getModel_set_id()==null ||userInfo.getModel_set_id().equals("") )
			{
				System.out.println("传入用户所属处室为空！");
			}
			user_model_set_id = userInfo.getModel_set_id();
			this.using_project_id = project_id;
			// Marks project mode, which every later request copies onto the connection.
			this.isProject = 1;
			this.using_project_type = project_type;
			try {
				
	            // Passes the resulting fields, not the raw userInfo, so a name or id left out here
	            // arrives as the value kept from before.
	            proxy_conn.setProjectId(project_type,project_id, user_id, user_name,user_model_set_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			} catch (NRDataAccessException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void clearProjectId() {
			try {
				proxy_conn.getDb_type();
			} catch (UnsupportedEncodingException e1) {
				System.out.println(e1.getMessage());
			} catch (InvalidProtocolBufferException e1) {
				System.out.println(e1.getMessage());
			} catch (NRDataAccessException e1) {
				System.out.println(e1.getMessage());
			}
			
			proxy_conn.clearProjectId();
			this.using_project_type = 0;
            this.isProject = 0;
            this.using_project_id = "";
            this.user_name = "";
            this.user_id = "";
            this.user_model_set_id = "";
		}
		
		@Override
		public RecordModifyResult ModifyRecord(List<ModifyRecordInfo> modifyRecordInfo,boolean is_trigger_disable) throws NRDataAccessException {
			RecordModifyResult result = new RecordModifyResult();
			try {
				proxy_conn.getDb_type();	
				proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
				result = proxy_conn.ModifyRecord(modifyRecordInfo,is_trigger_disable,true);
				
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
		    
			return result;
			
		}
		
		@Override
		public RecordModifyResult MaintainRecord(List<ModifyRecordInfo> modifyRecordInfo,boolean is_trigger_disable) throws NRDataAccessException {
			// Calls the same connection method as ModifyRecord but passes false as the last
			// argument.
			RecordModifyResult result = new RecordModifyResult();
			try {
				proxy_conn.getDb_type();	
				proxy_conn.setIsProject(isProject);
	            proxy_conn.setUsing_project_id(using_project_id);
	            proxy_conn.setUsing_project_type(using_project_type);
	            proxy_conn.setUser_name(user_name);
	            proxy_conn.setUser_id(user_id);
	            proxy_conn.setUser_model_set_id(user_model_set_id);
				result = proxy_conn.ModifyRecord(modifyRecordInfo,is_trigger_disable,false);
				
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
		    
			return result;
			
		}
		
	

	/**
	 * Pushes the context, then asks the connection for the type and prints it. The file methods
	 * call this first, so a connection failure stops them before the input list is touched.
	 */
	public String getDb_type() throws NRDataAccessException {
		try {
			
			proxy_conn.setIsProject(isProject);
            proxy_conn.setUsing_project_id(using_project_id);
            proxy_conn.setUsing_project_type(using_project_type);
            proxy_conn.setUser_name(user_name);
            proxy_conn.setUser_id(user_id);
            proxy_conn.setUser_model_set_id(user_model_set_id);
			String dbtype= proxy_conn.getDb_type();
						
			System.out.println("当前数据库类型为：   "+dbtype);
			return dbtype;
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
	}

	@Override
	public List<FileInfo> getFileList(List<FileInfo> fileinfo_list) throws NRDataAccessException {
		
		// The value is discarded; the call runs for its context push and its error check.
		getDb_type();
		
		
		List<FileInfo> result = new ArrayList<>();
		int file_mode=1;
		for (int i=0;i<fileinfo_list.size();i++)
		{
			FileInfo file = fileinfo_list.get(i);
			// Having either field means both are required; an entry with neither keeps its own
			// dir_list.
			if (file.getTable_name()!=null||file.getDev_id()!=null)
			{
				file_mode = 0;
				if (file.getTable_name()==null)
				{
					// When one of the pair is missing, the whole request is refused.
					throw new NRDataAccessException("第 "+(1+i)+"条 表名为空！");
				}else if (file.getDev_id()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 设备ID为空！");
				}
				List<String> dir_list = new ArrayList<>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				// Sets the list on the caller's own objects, so the input is changed by this call.
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		try {
			result = proxy_conn.getFileList(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} 
		
		for (int i=0;i<fileinfo_list.size();i++)
		{
			FileInfo file = fileinfo_list.get(i);
			// The table name and device ID are put back from the returned dir_list, so the caller
			// sees them again on each entry that had them.
			if ((file.getTable_name()!=null||file.getDev_id()!=null)&&result.get(i).getDir_list()!=null)
			{
				// Relies on the result being in the same order and of the same size as the input,
				// and on each returned dir_list still holding the table name at index 0 and the
				// device ID at index 1. An entry the server failed has no dir_list.
				result.get(i).setTable_name(result.get(i).getDir_list().get(0));
				result.get(i).setDev_id(result.get(i).getDir_list().get(1));
			}
		}
		
		return result;
	}

	@Override
	public List<FileInfo> getFileContent(List<FileInfo> fileinfo_list) throws NRDataAccessException {
		
		getDb_type();
		
		List<FileInfo> result = new ArrayList<>();
		int file_mode=1;
		for (int i=0;i<fileinfo_list.size();i++)
		{
			FileInfo file = fileinfo_list.get(i);
			if (file.getTable_name()!=null||file.getDev_id()!=null)
			{
				file_mode = 0;
				if (file.getTable_name()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 表名为空！");
				}else if (file.getDev_id()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 设备ID为空！");
				}
				List<String> dir_list = new ArrayList<>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		try {
			result = proxy_conn.getFileContent(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} 
	
			
		for (int i=0;i<fileinfo_list.size();i++)
		{
			FileInfo file = fileinfo_list.get(i);
			if (file.getTable_name()!=null||file.getDev_id()!=null)
			{
				result.get(i).setTable_name(result.get(i).getDir_list().get(0));
				result.get(i).setDev_id(result.get(i).getDir_list().get(1));
			}
		}
		
		return result;
		
	}

	@Override
	public List<FileInfo> setFileContent(List<FileInfo> fileinfo_list) throws NRDataAccessException {

		
		getDb_type();
		
		int file_mode=1;
		List<FileInfo> result = new ArrayList<>();
		for (int i=0;i<fileinfo_list.size();i++)
		{
			FileInfo file = fileinfo_list.get(i);
			if (file.getTable_name()!=null||file.getDev_id()!=null)
			{
				file_mode = 0;
				if (file.getTable_name()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 表名为空！");
				}else if (file.getDev_id()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 设备ID为空！");
				}
				List<String> dir_list = new ArrayList<>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		
		try {
			result = proxy_conn.setFileContent(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		
		return result;
	}

	@Override
	public List<FileInfo> deleteFile(List<FileInfo> fileinfo_list) throws NRDataAccessException {
		
		getDb_type();
		
		int file_mode=1;
		List<FileInfo> result = new ArrayList<>();
		for (int i=0;i<fileinfo_list.size();i++)
		{
			FileInfo file = fileinfo_list.get(i);
			if (file.getTable_name()!=null||file.getDev_id()!=null)
			{
				file_mode = 0;
				if (file.getTable_name()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 表名为空！");
				}else if (file.getDev_id()==null)
				{
					throw new NRDataAccessException("第 "+(1+i)+"条 设备ID为空！");
				}
				List<String> dir_list = new ArrayList<>();
				dir_list.add(file.getTable_name());
				dir_list.add(file.getDev_id());
				fileinfo_list.get(i).setDir_list(dir_list);
			}
		}
		try {
			result = proxy_conn.DeleteFile(fileinfo_list,file_mode);
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		
		return result;
	}

}
