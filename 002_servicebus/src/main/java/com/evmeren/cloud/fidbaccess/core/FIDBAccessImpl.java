/*
 * Exposes the FIDBAccess operations by forwarding each one to a single FIDBAccessConn built in the
 * constructor, and turns the connection's checked encoding, protobuf-decoding and date-parsing
 * exceptions into NRDataAccessException carrying only the original message. The address given to
 * setProxyIp is pushed into that shared connection, so every later call goes through it. Batch
 * insert, update, delete and equipment queries loop over their input, make one connection call per
 * element and collect the results in input order, so the first failure stops the batch. Equipment
 * queries first fetch the project and use its status flag to choose between the current-data query
 * and the project-data query.
 */
package com.evmeren.cloud.fidbaccess.core;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.connect.FIDBAccessConn;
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
import com.evmeren.cloud.fidbaccess.wrapper.FIDBAccess;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgProject.ProjectStatus;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FIDBAccessImpl implements FIDBAccess{
	private String proxy_ip;
	/**
	 * Created once in the constructor and never replaced, so every method and every setProxyIp
	 * call works on this same connection object.
	 */
	private FIDBAccessConn proxy_conn;
	
	public FIDBAccessImpl(){
		proxy_conn = new FIDBAccessConn();
	}
	
	@Override
	public void setProxyIp(String proxy_ip){
		this.proxy_ip = proxy_ip;
		// Forwarded so that the connection, not this field, holds the address that later queries
		// use.
		proxy_conn.setProxy_ip(proxy_ip);
	}
	
	@Override
	public List<FutureProjectInfo> queryForFutureProjectList(String area_code) throws NRDataAccessException{
		// The empty list is only a placeholder that the connection's result replaces; if a listed
		// exception is caught the method throws instead, so this empty list is never returned.
		List<FutureProjectInfo> result = new ArrayList<FutureProjectInfo>();
		try{
			result = proxy_conn.queryForFutureProjectList(area_code);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (NRDataAccessException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}
	
	@Override
	public List<FutureProjectInfo> queryForFutureProjectList() throws NRDataAccessException{
		List<FutureProjectInfo> result = new ArrayList<FutureProjectInfo>();
		try{
			result = proxy_conn.queryForFutureProjectList();
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (NRDataAccessException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FutureProjectInfo queryForFutureProject(String project_id)
			throws NRDataAccessException {
		// This overload does not catch NRDataAccessException, so one raised by the connection
		// reaches the caller unchanged.
		FutureProjectInfo result = null;
		try{
			result = proxy_conn.queryForFutureProject(project_id);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public List<FutureProjectInfo> queryForFutureProject(
			List<String> project_id_list) throws NRDataAccessException {
		List<FutureProjectInfo> result = new ArrayList<FutureProjectInfo>();
		try{
			result = proxy_conn.queryForFutureProject(project_id_list);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public List<FuncReturn> InsertFutureProject(List<FutureProjectInfo> list) throws NRDataAccessException {
		List<FuncReturn> result = new ArrayList<FuncReturn>();
		// Each element is checked and then inserted before the next one is looked at; a failed
		// check throws NRDataAccessException, which none of the catch clauses match, so the loop
		// stops there. Elements inserted earlier stay inserted, but their FuncReturn values are
		// lost because the list is never returned. An empty list yields an empty result.
		for(int i=0;i<list.size();i++){
			FuncReturn r = new FuncReturn();
			try{
				FutureProjectInfo future = list.get(i);
				// Name, start time, area code and project type must all be present; for the string
				// fields both null and an empty string are rejected.
				if(future.getProject_name()==null||future.getProject_name().equals("")){
					throw new NRDataAccessException("工程名称为空！");
				}
				if(future.getForecast_start_time()==null){
					throw new NRDataAccessException("预计开始投运时间为空！");
				}
				if(future.getProject_name()==null||future.getProject_name().equals("")){
					throw new NRDataAccessException("工程名称为空！");
				}
				if(future.getArea_code()==null||future.getArea_code().equals("")){
					throw new NRDataAccessException("区域编码为空！");
				}
				if(future.getProject_type()==null||future.getProject_type().equals("")){
					throw new NRDataAccessException("工程类型为空！");
				}
				// Creator information is required: a null object, a null or empty user name, and a
				// null or empty user ID are each rejected before the insert.
				CreateUserInfo userInfo = future.getCreateUserInfo();
				if(userInfo!=null){
					if(userInfo.getUserName()==null||userInfo.getUserName().equals("")){
						throw new NRDataAccessException("创建用户名为空！");
					}
					if(userInfo.getUserId()==null||userInfo.getUserId().equals("")){
						throw new NRDataAccessException("创建用户ID为空！");
					}
				} else {
					throw new NRDataAccessException("创建用户信息为空！");
				}
				// An is_reform value of exactly -999 is rejected; any other value is passed
				// through.
				if(future.getIs_reform()== -999 ){
					throw new NRDataAccessException("请设置工程类别为改造或新建厂站工程");
				}
				// r is replaced by the connection's result, so the FuncReturn created at the top
				// of the loop is added only if this line is reached, and by then it has already
				// been overwritten.
				r=proxy_conn.InsertFutureProject(future);
			} catch(UnsupportedEncodingException e){
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (ParseException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			result.add(r);
		}
		return result;
	}

	@Override
	public List<FuncReturn> UpdateFutureProject(List<FutureProjectUpdateInfo> list) throws NRDataAccessException {
		List<FuncReturn> result = new ArrayList<FuncReturn>();
		for(int i=0;i<list.size();i++){
			FuncReturn r = new FuncReturn();
			try{
				FutureProjectUpdateInfo future = list.get(i);
				if(future.getProject_id()==null||future.getProject_id().equals("")){
					throw new NRDataAccessException("工程ID为空！");
				}
				// Unlike insert, a null project name passes this check; only a non-null empty name
				// is rejected. The project ID, by contrast, must be present.
				if(future.getProject_name()!=null&&future.getProject_name().equals("")){
					throw new NRDataAccessException("修改工程名称为空！");
				}
				CreateUserInfo userInfo = future.getCreateUserInfo();
				if(userInfo!=null){
					if(userInfo.getUserName()==null||userInfo.getUserName().equals("")){
						throw new NRDataAccessException("创建用户名为空！");
					}
					if(userInfo.getUserId()==null||userInfo.getUserId().equals("")){
						throw new NRDataAccessException("创建用户ID为空！");
					}
				} else {
					throw new NRDataAccessException("创建用户信息为空！");
				}
				// list.get(i) is the same object as future, so the update sends exactly the record
				// that was just checked.
				r=proxy_conn.UpdateFutureProject(list.get(i));
			} catch(UnsupportedEncodingException e){
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (ParseException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			result.add(r);
		}
		return result;
	}

	@Override
	public List<FuncReturn> DeleteFutureProject(List<String> list, int DeleteType)
			throws NRDataAccessException {
		List<FuncReturn> result = new ArrayList<FuncReturn>();
		// IDs are not validated here; each ID is sent with the same DeleteType. Only the encoding
		// exception is caught, so any other NRDataAccessException from the connection stops the
		// loop and reaches the caller as is.
		for(int i=0;i<list.size();i++){
			FuncReturn r = new FuncReturn();
			try{
				r=proxy_conn.DeleteFutureProject(list.get(i),DeleteType);
			} catch(UnsupportedEncodingException e){
				throw new NRDataAccessException(e.getMessage());
			}
			result.add(r);
		}
		return result;
	}

	@Override
	public List<EquipListInfo> QueryProjectEquipInfoProject(
			List<String> list) throws NRDataAccessException {
		List<EquipListInfo> result = new ArrayList<EquipListInfo>();
		for(int i=0;i<list.size();i++){
			try{
				EquipListInfo el = new EquipListInfo();
				// The project record is read for each ID only so that its status flag can pick the
				// query; the record itself is not added to the result.
				FutureProjectInfo f = proxy_conn.queryForFutureProject(list.get(i));
				// A project at launched status (30) or above reads equipment through the current-data
				// query, and one below it reads through the project-data query; both are called with 1.
				if(f.getStatus_flag()>=ProjectStatus.MG_PROJECT_LAUNCHED_VALUE){
					el = proxy_conn.QueryProjectEquipInfoCurrent(list.get(i),1);
				} else {
					el = proxy_conn.QueryProjectEquipInfoProject(list.get(i),1);
				}
				// One EquipListInfo is added for each input ID, so result.get(k) belongs to
				// list.get(k).
				result.add(el);
			} catch(UnsupportedEncodingException e){
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
		}
		return result;
	}
	
	@Override
	public EquipListInfo QueryForFuturePorjectDevList(String project_id,String dev_name)throws NRDataAccessException{
		EquipListInfo result = new EquipListInfo();
		try{
			// Same status split as the list version, with the query narrowed by dev_name. For
			// example, a project whose flag sits above the launched value still takes the
			// current-data branch, because the comparison is >=.
			FutureProjectInfo f = proxy_conn.queryForFutureProject(project_id);
			if(f.getStatus_flag()>=ProjectStatus.MG_PROJECT_LAUNCHED_VALUE){
				result = proxy_conn.QueryProjectEquipInfoCurrent(project_id, dev_name, 1);
			} else {
				result = proxy_conn.QueryProjectEquipInfoProject(project_id, dev_name, 1);
			}
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}
	
	@Override
	public EquipListInfo QueryForFuturePorjectDevList(String project_id,String dev_name,String edit_type)throws NRDataAccessException{
		EquipListInfo result = new EquipListInfo();
		try{
			FutureProjectInfo f = proxy_conn.queryForFutureProject(project_id);
			// edit_type is forwarded unchanged on both branches; the status flag alone decides
			// which query receives it.
			if(f.getStatus_flag()>=ProjectStatus.MG_PROJECT_LAUNCHED_VALUE){
				result = proxy_conn.QueryProjectEquipInfoCurrent(project_id, dev_name, 1, edit_type);
			} else {
				result = proxy_conn.QueryProjectEquipInfoProject(project_id, dev_name, 1, edit_type);
			}
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn SplitProject(String project_id, List<SplitProjectInfo> splitProjectInfoList)
			throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			// project_id and the split list go straight to the connection without checks here, so
			// any validation rests on the connection and the server.
			result = proxy_conn.SplitProject(project_id, splitProjectInfoList);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn MergeProject(String project_id,List<SplitProjectInfo> splitProjectInfoList)
			throws NRDataAccessException {
		FuncReturn result=new FuncReturn();
		try{
			// Uses the same SplitProjectInfo list type as SplitProject; the connection call alone
			// decides how the entries are combined.
			result = proxy_conn.MergeProject(project_id, splitProjectInfoList);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn PublishToCurrent(String project_id)
			throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			// A single call; the returned FuncReturn from the connection is handed back as is.
			result = proxy_conn.PublishToCurrent(project_id);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn ProjectRelateSt(String project_id, String st_id,CreateUserInfo createUserInfo)
			throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			// The creator information is forwarded without the null and empty checks that insert
			// and update apply.
			result = proxy_conn.ProjectRelateSt(project_id,st_id,createUserInfo);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn ProjectIrrelateSt(String project_id, String st_id,CreateUserInfo createUserInfo)
			throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			// Mirrors ProjectRelateSt with the same arguments, also with no local validation of
			// the creator.
			result = proxy_conn.ProjectIrrelateSt(project_id,st_id,createUserInfo);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn PrejectWholeSTCopy(String st_id, String project_id)
			throws NRDataAccessException {
		return null;
	}

	@Override
	public List<String> ProjectRelatedSTs(String project_id)
			throws NRDataAccessException {
		List<String> list = new ArrayList<String>();
		try{
			// On success the list comes directly from the connection; the empty list created above
			// is returned only in place of nothing, never after an error.
			list = proxy_conn.ProjectRelatedSTs(project_id);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return list;
	}

	@Override
	public FuncReturn InheritProject(InheritProjectInfo inherit_pro_info) throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			result = proxy_conn.InheritProject(inherit_pro_info);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public List<FutureProjectEquipList> queryForNotInheritEquip() throws NRDataAccessException {
		// Without a try block, an NRDataAccessException from the connection reaches the caller
		// unchanged, unlike the methods that rebuild it.
		return proxy_conn.queryForNotInheritEquip();
	}

	@Override
	public List<EquipInfo> ProjectRelatedDevs(String project_id) throws NRDataAccessException {
		List<EquipInfo> list = new ArrayList<EquipInfo>();
		try{
			// Same pattern as ProjectRelatedSTs, returning the connection's equipment list for the
			// project.
			list = proxy_conn.ProjectRelatedDevs(project_id);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return list;
	}

	@Override
	public FuncReturn ProjectIrrelateDev(ProRelateDevInfo pro_rel_dev_info,int IrrelateType) throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			// 1001: normal unlink, 1002: forced unlink
			switch(IrrelateType){
			// Only these two exact values reach the connection; for example, 0 or 1003 falls
			// through to the default branch.
			case 1001:
				result = proxy_conn.ProjectIrrelateDev(pro_rel_dev_info);
				break;
			case 1002:
				result = proxy_conn.ProjectIrrelateDevForce(pro_rel_dev_info);
				break;
			default:
				// Thrown inside the try, but no catch clause matches NRDataAccessException, so it
				// leaves the method directly and no connection call is made.
				throw new NRDataAccessException("unknown type of project irrealte dev!");
			}
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public FuncReturn ProjectRelateDev(ProRelateDevInfo pro_rel_dev_info) throws NRDataAccessException {
		FuncReturn result = new FuncReturn();
		try{
			// The device link record is forwarded unchanged; unlike ProjectIrrelateDev, there is
			// no type switch and there is only one connection call.
			result = proxy_conn.ProjectRelateDev(pro_rel_dev_info);
		} catch(UnsupportedEncodingException e){
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

}
