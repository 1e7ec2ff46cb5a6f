/*
 * Turns each request body into a reply body: answer parses the message, sends function 21 to
 * projects and function 31 to versions, and each of those switches on the operation type to read
 * or change rows through the SQL helpers at the bottom. All SQL goes through one static connection
 * with auto-commit off, which start must open before any request arrives. Because answer and start
 * are both static synchronized, requests run one at a time and never share that connection
 * mid-transaction. A failed request leaves nothing behind, since its changes are rolled back and
 * the result builder is cleared before the error is set. Table and column names taken from the
 * edit log go through name() before being spliced into SQL.
 */
package stubs;

import com.evmeren.cloud.mgversion.proto.MgVersionProtos.KeyField;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgProject;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgProjectInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgSplit;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgUserInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersion;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionErrorInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionInfo;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionRequestMessage;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionResultMessage;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionTable;
import com.evmeren.cloud.mgversion.proto.MgVersionProtos.MgVersionUsage;
import com.google.protobuf.ByteString;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the version-management server that FIDBAccessConn and VIDBAccessConn call on port
 * 11162: it answers MgVersionRequestMessage over the bus framing, function 21 for future projects
 * and 31 for versions. Its data sits in the data-access stand-in's H2 database (tables from
 * fidbaccess/schema.sql), so the client's SQL reads what it writes. Text travels as GBK bytes,
 * times as decimal epoch seconds. Each request runs in one transaction; a failure rolls it back
 * and is answered with err_no -1 and its message.
 */
public class VersionServer {
	static final String ENC = "GBK";
	private static BusPeer peer;
	private static Connection db;

	/** Starts the data-access stand-in, then this server, once per JVM. */
	public static synchronized void start() throws Exception {
		DataAccessServer.start();
		if (peer != null)
			return;
		db = DriverManager.getConnection(DataAccessServer.URL);
		db.setAutoCommit(false);
		peer = new BusPeer(11162, new BusPeer.Handler() {
			public byte[] handle(byte[] request) throws Exception {
				return answer(request);
			}
		});
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("version-management stand-in on port 11162");
		Thread.currentThread().join();
	}

	static synchronized byte[] answer(byte[] body) throws Exception {
		MgVersionRequestMessage request = MgVersionRequestMessage.parseFrom(body);
		MgVersionResultMessage.Builder result = MgVersionResultMessage.newBuilder();
		try {
			if (request.getFuncNo() == 21)
				result.setProjectInfo(projects(request.getProjectInfo()));
			else if (request.getFuncNo() == 31)
				result.setVersionInfo(versions(request.getVersionInfo()));
			else
				throw new Exception("unknown function " + request.getFuncNo());
			db.commit();
			result.setErrInfo(MgVersionErrorInfo.newBuilder().setErrNo(0));
		} catch (Exception e) {
			db.rollback();
			result.clear().setErrInfo(MgVersionErrorInfo.newBuilder().setErrNo(-1).setErrMsg(bytes(e.getMessage())));
		}
		return result.build().toByteArray();
	}

	// ---------------------------------------------------------------- function 21: projects

	static MgProjectInfo.Builder projects(MgProjectInfo in) throws Exception {
		MgProjectInfo.Builder out = MgProjectInfo.newBuilder();
		List<MgProject> p = in.getProjectInfoList();
		String id = p.isEmpty() ? null : str(p.get(0).getProjectId());
		switch (in.getOpType()) {
		case MG_PROJECT_OP_SELECT_ALL:
			for (Object[] r : rows("select project_id from future_project_info order by project_id"))
				out.addProjectInfo(project((String) r[0]));
			break;
		case MG_PROJECT_OP_SELECT_BY_PROJECT_ID:
			for (MgProject q : p)
				out.addProjectInfo(project(str(q.getProjectId())));
			break;
		case MG_PROJECT_OP_INSERT:
			out.addProjectInfo(project(insert(p.get(0), null)));
			break;
		case MG_PROJECT_OP_UPDATE:
			update(p.get(0));
			out.addProjectInfo(project(id));
			break;
		case MG_PROJECT_OP_DELETE:
		case MG_PROJECT_OP_DELETE_FORCE:
			delete(id, in.getOpType() == MgProjectInfo.OpType.MG_PROJECT_OP_DELETE_FORCE);
			break;
		case MG_PROJECT_OP_SPLIT: // children 1..n get the equipment of split_info 0..n-1
			project(id);
			for (int k = 1; k < p.size(); k++)
				move(id, insert(p.get(k), id), in.getSplitInfo(k - 1));
			break;
		case MG_PROJECT_OP_MERGE: // sources 1..n give the equipment of split_info 0..n-1 to project 0
			project(id);
			for (int k = 1; k < p.size(); k++) {
				String source = str(p.get(k).getProjectId());
				project(source);
				move(source, id, in.getSplitInfo(k - 1));
			}
			break;
		case MG_PROJECT_OP_INPUT_TO_CURRENT:
			publish(id);
			break;
		case MG_PROJECT_OP_INHERIT:
			inherit(id, str(p.get(1).getProjectId()), in.getSplitInfo(0));
			break;
		}
		return out.setRecordNum(out.getProjectInfoCount());
	}

	/** The stored project with every time field, is_reform and its creator; an unknown id throws. */
	static MgProject project(String id) throws Exception {
		List<Object[]> r = rows("select project_name, area_code, project_type, is_reform, status_flag, forecast_time, end_time,"
				+ " create_time, create_user_id, create_user_name, desc_info, parent_project_id from future_project_info where project_id = ?", id);
		if (r.isEmpty())
			throw new Exception("工程" + id + "不存在");
		Object[] v = r.get(0);
		Calendar year = Calendar.getInstance();
		year.setTime((Date) v[5]);
		year.set(year.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
		MgProject.ProjectStatus status = MgProject.ProjectStatus.forNumber((Integer) v[4]);
		return MgProject.newBuilder().setProjectId(bytes(id)).setProjectName(bytes(v[0])).setAreaCode(bytes(v[1]))
				.setProjectType(bytes(v[2])).setIsReform(bytes(v[3]))
				.setStatusFlag(status == null ? MgProject.ProjectStatus.MG_PROJECT_UNKNOWN : status)
				.setForecastTime(bytes(seconds((Date) v[5]))).setEndTime(bytes(seconds((Date) v[6])))
				.setCreateTime(bytes(seconds((Date) v[7]))).setForecastYear(bytes(seconds(year.getTime())))
				.setCreateUserInfo(MgUserInfo.newBuilder().setUserId(bytes(v[8])).setUserName(bytes(v[9])))
				.setDescInfo(bytes(v[10])).setParentProjectId(bytes(v[11])).build();
	}

	/**
	 * Stores a new project at status EDIT and returns its id. A child of a split takes type, reform
	 * category and description from its parent, and its end time too when it has none; otherwise
	 * the end time defaults to the forecast time. Names are unique within a month.
	 */
	static String insert(MgProject q, String parent) throws Exception {
		String name = str(q.getProjectName()), type = str(q.getProjectType()), reform = str(q.getIsReform()), desc = str(q.getDescInfo());
		Date forecast = date(q.getForecastTime()), end = date(q.getEndTime()), created = date(q.getCreateTime());
		if (parent != null) {
			Object[] v = rows("select project_type, is_reform, desc_info, end_time from future_project_info where project_id = ?", parent).get(0);
			type = String.valueOf(v[0]);
			reform = String.valueOf(v[1]);
			desc = (String) v[2];
			end = end == null ? (Date) v[3] : end;
		}
		if (count("select count(*) from future_project_info where project_name = ? and to_char(forecast_time, 'yyyy-mm') = ?",
				name, new SimpleDateFormat("yyyy-MM").format(forecast)) > 0)
			throw new Exception("unique constraint FUTURE_PROJECT_INFO_UNIQUE_2 violated: " + name);
		String id = String.valueOf(rows("select future_project_seq.nextval from dual").get(0)[0]);
		exec("insert into future_project_info (project_id, project_name, area_code, project_type, is_reform, status_flag, forecast_time,"
				+ " end_time, create_time, create_user_id, create_user_name, desc_info, parent_project_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
				id, name, str(q.getAreaCode()), type, reform, 0, ts(forecast), ts(end == null ? forecast : end),
				ts(created == null ? new Date() : created), str(q.getCreateUserInfo().getUserId()),
				str(q.getCreateUserInfo().getUserName()), desc, parent);
		return id;
	}

	/** Sets the status and the fields sent; a description of " " clears it. */
	static void update(MgProject q) throws Exception {
		String id = str(q.getProjectId());
		project(id);
		exec("update future_project_info set project_name = coalesce(?, project_name), status_flag = ?,"
				+ " forecast_time = coalesce(?, forecast_time), end_time = coalesce(?, end_time) where project_id = ?",
				str(q.getProjectName()), q.getStatusFlag().getNumber(), ts(date(q.getForecastTime())), ts(date(q.getEndTime())), id);
		String desc = str(q.getDescInfo());
		if (desc != null)
			exec("update future_project_info set desc_info = ? where project_id = ?", desc.trim().isEmpty() ? null : desc, id);
	}

	/**
	 * A normal delete refuses a project that has edits, relations or versions; the forced one
	 * removes them with it, and its _mg rows.
	 */
	static void delete(String id, boolean force) throws Exception {
		project(id);
		if (!force && count("select (select count(*) from future_project_model_edit_log where project_id = ?)"
				+ " + (select count(*) from future_project_relate_info where project_id = ?)"
				+ " + (select count(*) from mg_version_project where project_id = ?) from dual", id, id, id) > 0)
			throw new Exception("工程" + id + "有维护信息、关联设备或版本，不能删除");
		for (Object[] t : rows("select distinct edit_table_name from future_project_model_edit_log where project_id = ?", id))
			exec("delete from " + mg(t[0]) + " where future_project_id = ?", id);
		exec("delete from future_project_model_edit_log where project_id = ?", id);
		exec("delete from future_project_relate_info where project_id = ?", id);
		exec("delete from mg_version_project where project_id = ?", id);
		exec("delete from future_project_info where project_id = ?", id);
	}

	/** Moves each listed equipment's edit log, _mg rows and relations from one project to another. */
	static void move(String from, String to, MgSplit equipment) throws Exception {
		for (KeyField k : equipment.getRecordInfoList()) {
			String table = str(k.getTableNameEng()), key = str(k.getFieldValue(0));
			int moved = 0;
			for (Object[] log : rows("select distinct edit_table_name, key_num, multi_key_name from future_project_model_edit_log"
					+ " where project_id = ? and edit_table_name = upper(?) and key_id = ?", from, table, key)) {
				List<Object> args = new ArrayList<Object>();
				args.add(to);
				args.add(from);
				String where = keyWhere(log, key, args);
				exec("update " + mg(log[0]) + " set future_project_id = ? where future_project_id = ? and " + where, args.toArray());
				moved += exec("update future_project_model_edit_log set project_id = ? where project_id = ? and edit_table_name = ? and key_id = ?",
						to, from, log[0], key);
			}
			moved += exec("update future_project_relate_info set project_id = ? where project_id = ? and (st_id = ? or dev_id = ?)", to, from, key, key);
			if (moved == 0)
				throw new Exception("工程" + from + "中没有设备" + table + ":" + key);
		}
	}

	/**
	 * Copies the listed equipment from a type-1 project into a type-2 one: its edit log rows, marked
	 * is_edit_by_user -1, and its _mg rows, replacing those the new project had for it.
	 */
	static void inherit(String from, String to, MgSplit equipment) throws Exception {
		if (!"1".equals(str(project(from).getProjectType())) || !"2".equals(str(project(to).getProjectType())))
			throw new Exception("只能由类型1工程" + from + "继承到类型2工程" + to);
		for (KeyField k : equipment.getRecordInfoList()) {
			String table = str(k.getTableNameEng()), key = str(k.getFieldValue(0));
			List<Object[]> logs = rows("select distinct edit_table_name, key_num, multi_key_name from future_project_model_edit_log"
					+ " where project_id = ? and edit_table_name = upper(?) and key_id = ?", from, table, key);
			if (logs.isEmpty())
				throw new Exception("工程" + from + "中没有设备" + table + ":" + key);
			String mg = mg(logs.get(0)[0]);
			List<Object> args = new ArrayList<Object>();
			args.add(to);
			exec("delete from " + mg + " where future_project_id = ? and " + keyWhere(logs.get(0), key, args), args.toArray());
			StringBuilder cols = new StringBuilder(), values = new StringBuilder();
			for (String c : columns(mg)) {
				cols.append(cols.length() == 0 ? "" : ", ").append(c);
				values.append(values.length() == 0 ? "" : ", ").append(c.equals("FUTURE_PROJECT_ID") ? "?" : c);
			}
			args.set(0, from);
			args.add(0, to);
			exec("insert into " + mg + " (" + cols + ") select " + values + " from " + mg + " where future_project_id = ? and "
					+ keyWhere(logs.get(0), key, new ArrayList<Object>()), args.toArray());
			exec("insert into future_project_model_edit_log (project_id, edit_table_name, key_id, key_num, multi_key_name, edit_type,"
					+ " edit_col_name, col_old_value, col_new_value, is_edit_by_user) select ?, edit_table_name, key_id, key_num,"
					+ " multi_key_name, edit_type, edit_col_name, col_old_value, col_new_value, -1 from future_project_model_edit_log"
					+ " where project_id = ? and edit_table_name = ? and key_id = ?", to, from, logs.get(0)[0], key);
		}
	}

	/**
	 * Applies the project's _mg rows to the model tables (D deletes the record, I and U write it),
	 * moves its edit log to the launched log and sets the status to LAUNCHED.
	 */
	static void publish(String id) throws Exception {
		if (project(id).getStatusFlag().getNumber() >= MgProject.ProjectStatus.MG_PROJECT_LAUNCHED_VALUE)
			throw new Exception("工程" + id + "已投运");
		for (Object[] log : rows("select distinct edit_table_name, key_num, multi_key_name from future_project_model_edit_log where project_id = ?", id)) {
			String table = name(log[0]), mg = mg(log[0]);
			List<String> cols = columns(table), keys = keyColumns(log), all = columns(mg);
			for (Object[] row : rows("select * from " + mg + " where future_project_id = ?", id)) {
				List<Object> keyValues = new ArrayList<Object>();
				for (String k : keys)
					keyValues.add(row[all.indexOf(k.toUpperCase())]);
				exec("delete from " + table + " where " + String.join(" = ? and ", keys) + " = ?", keyValues.toArray());
				if ("D".equals(row[all.indexOf("EDIT_TYPE")]))
					continue;
				List<Object> values = new ArrayList<Object>();
				for (String c : cols)
					values.add(row[all.indexOf(c)]);
				exec("insert into " + table + " (" + String.join(", ", cols) + ") values (" + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")",
						values.toArray());
			}
			exec("delete from " + mg + " where future_project_id = ?", id);
		}
		exec("insert into future_project_model_launched_log select * from future_project_model_edit_log where project_id = ?", id);
		exec("delete from future_project_model_edit_log where project_id = ?", id);
		exec("update future_project_info set status_flag = ? where project_id = ?", MgProject.ProjectStatus.MG_PROJECT_LAUNCHED_VALUE, id);
	}

	/** The key columns of a log row (edit_table_name, key_num, multi_key_name): ID, or those of multi_key_name. */
	static List<String> keyColumns(Object[] log) throws Exception {
		List<String> cols = new ArrayList<String>();
		for (String c : (log[1] != null && ((Integer) log[1]) > 1 ? (String) log[2] : "ID").split(","))
			cols.add(name(c.trim()));
		return cols;
	}

	/** "c1 = ? and c2 = ?" over the key columns of a log row, adding the values of key "v1_v2" to args. */
	static String keyWhere(Object[] log, String key, List<Object> args) throws Exception {
		List<String> cols = keyColumns(log);
		args.addAll(cols.size() > 1 ? Arrays.asList((Object[]) key.split("_")) : Collections.<Object> singletonList(key));
		return String.join(" = ? and ", cols) + " = ?";
	}

	// ---------------------------------------------------------------- function 31: versions

	static MgVersionInfo.Builder versions(MgVersionInfo in) throws Exception {
		MgVersionInfo.Builder out = MgVersionInfo.newBuilder();
		String id = in.getVersionInfoCount() == 0 ? null : str(in.getVersionInfo(0).getVersionId());
		switch (in.getOpType()) {
		case MG_VERSION_OP_SELECT_ALL:
			for (Object[] r : rows("select version_id from mg_version_info order by version_id"))
				out.addVersionInfo(version((String) r[0]));
			break;
		case MG_VERSION_OP_SELECT_BY_VERSION_ID:
			for (MgVersion v : in.getVersionInfoList())
				out.addVersionInfo(version(str(v.getVersionId())));
			break;
		case MG_VERSION_OP_INSERT:
			out.addVersionInfo(version(insertVersion(in.getVersionInfo(0))));
			break;
		case MG_VERSION_OP_UPDATE:
			version(id);
			String desc = str(in.getVersionInfo(0).getDescInfo());
			exec("update mg_version_info set version_name = coalesce(?, version_name) where version_id = ?", str(in.getVersionInfo(0).getVersionName()), id);
			if (desc != null)
				exec("update mg_version_info set desc_info = ? where version_id = ?", desc.trim().isEmpty() ? null : desc, id);
			break;
		case MG_VERSION_OP_DELETE: // a version in use goes only by force
		case MG_VERSION_OP_DELETE_FORCE:
			if (version(id).getStatusFlag() == MgVersion.VersionStatus.MG_VERSION_IN_USING && in.getOpType() == MgVersionInfo.OpType.MG_VERSION_OP_DELETE)
				throw new Exception("版本" + id + "正在使用，不能删除");
			for (String t : new String[] { "mg_version_table", "mg_version_project", "mg_version_info" })
				exec("delete from " + t + " where version_id = ?", id);
			break;
		}
		return out.setRecordNum(out.getVersionInfoCount());
	}

	static MgVersion version(String id) throws Exception {
		List<Object[]> r = rows("select version_name, version_type, create_time, desc_info, status_flag, create_user_id, create_user_name,"
				+ " v.usage_id, usage_name from mg_version_info v left join mg_version_usage u on u.usage_id = v.usage_id where version_id = ?", id);
		if (r.isEmpty())
			throw new Exception("版本" + id + "不存在");
		Object[] v = r.get(0);
		MgVersion.VersionStatus status = MgVersion.VersionStatus.forNumber((Integer) v[4]);
		MgVersion.Builder b = MgVersion.newBuilder().setVersionId(bytes(id)).setVersionName(bytes(v[0])).setVersionType(bytes(v[1]))
				.setCreateTime(bytes(seconds((Date) v[2]))).setDescInfo(bytes(v[3]))
				.setStatusFlag(status == null ? MgVersion.VersionStatus.MG_VERSION_UNKNOWN : status)
				.setCreateUserInfo(MgUserInfo.newBuilder().setUserId(bytes(v[5])).setUserName(bytes(v[6])))
				.setVersionUsage(MgVersionUsage.newBuilder().setUsageId(bytes(v[7])).setUsageName(bytes(v[8])));
		MgVersionTable.Builder tables = MgVersionTable.newBuilder();
		for (Object[] t : rows("select table_name_eng, is_create_success_flag from mg_version_table where version_id = ? order by table_name_eng", id))
			tables.addTableNameEng(bytes(t[0])).addIsCreateSuccessFlag((Integer) t[1]);
		b.setVersionTable(tables.setRecordNum(tables.getTableNameEngCount()));
		for (Object[] p : rows("select project_id from mg_version_project where version_id = ? order by project_id", id))
			b.addProjectInfo(MgProject.newBuilder().setProjectId(bytes(p[0])));
		return b.build();
	}

	/**
	 * Stores a version at status INIT over existing projects, with the tables its projects edited,
	 * each flagged 1 when the table exists in the database.
	 */
	static String insertVersion(MgVersion v) throws Exception {
		String type = str(v.getVersionType());
		if (!"C".equals(type) && !"H".equals(type) && !"F".equals(type))
			throw new Exception("未知版本类型" + type);
		String id = String.valueOf(rows("select mg_version_seq.nextval from dual").get(0)[0]);
		Date created = date(v.getCreateTime());
		exec("insert into mg_version_info (version_id, version_name, version_type, create_time, desc_info, status_flag, create_user_id,"
				+ " create_user_name, usage_id) values (?,?,?,?,?,?,?,?,?)", id, str(v.getVersionName()), type,
				ts(created == null ? new Date() : created), str(v.getDescInfo()), MgVersion.VersionStatus.MG_VERSION_INIT_VALUE,
				str(v.getCreateUserInfo().getUserId()), str(v.getCreateUserInfo().getUserName()), str(v.getVersionUsage().getUsageId()));
		Set<Object> tables = new LinkedHashSet<Object>();
		for (MgProject p : v.getProjectInfoList()) {
			String pid = str(project(str(p.getProjectId())).getProjectId());
			exec("insert into mg_version_project (version_id, project_id) values (?, ?)", id, pid);
			for (Object[] t : rows("select edit_table_name from future_project_model_edit_log where project_id = ?"
					+ " union select edit_table_name from future_project_model_launched_log where project_id = ?", pid, pid))
				tables.add(t[0]);
		}
		for (Object t : tables)
			exec("insert into mg_version_table (version_id, table_name_eng, is_create_success_flag) values (?, ?, ?)", id, t,
					count("select count(*) from information_schema.tables where table_name = upper(?)", t) > 0 ? 1 : 0);
		return id;
	}

	// ---------------------------------------------------------------- helpers

	static List<Object[]> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args); ResultSet r = st.executeQuery()) {
			List<Object[]> list = new ArrayList<Object[]>();
			int n = r.getMetaData().getColumnCount();
			while (r.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = r.getObject(i + 1);
				list.add(row);
			}
			return list;
		}
	}

	static int exec(String sql, Object... args) throws SQLException {
		return FutureEdits.exec(db, sql, args);
	}

	static long count(String sql, Object... args) throws SQLException {
		return ((Number) rows(sql, args).get(0)[0]).longValue();
	}

	static PreparedStatement prepare(String sql, Object... args) throws SQLException {
		return FutureEdits.prepare(db, sql, args);
	}

	/** The column names of a table, upper case, in order. */
	static List<String> columns(String table) throws SQLException {
		try (PreparedStatement st = prepare("select * from " + table + " where 1 = 0"); ResultSet r = st.executeQuery()) {
			ResultSetMetaData m = r.getMetaData();
			List<String> names = new ArrayList<String>();
			for (int i = 1; i <= m.getColumnCount(); i++)
				names.add(m.getColumnName(i).toUpperCase());
			return names;
		}
	}

	/** The _mg table of a model table named in the log, refusing anything but a plain name. */
	static String mg(Object table) throws Exception {
		return name(table) + "_mg";
	}

	static String name(Object name) throws Exception {
		if (!String.valueOf(name).matches("[A-Za-z0-9_]+"))
			throw new Exception("bad table or column name " + name);
		return String.valueOf(name);
	}

	static String str(ByteString b) throws Exception {
		return b.isEmpty() ? null : b.toString(ENC);
	}

	static ByteString bytes(Object v) throws Exception {
		return v == null ? ByteString.EMPTY : ByteString.copyFrom(String.valueOf(v).getBytes(ENC));
	}

	static Date date(ByteString seconds) throws Exception {
		return seconds.isEmpty() ? null : new Date(Long.parseLong(str(seconds).trim()) * 1000);
	}

	static String seconds(Date d) {
		return String.valueOf(d.getTime() / 1000);
	}

	static Timestamp ts(Date d) {
		return d == null ? null : new Timestamp(d.getTime());
	}
}
