package stubs;

import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFieldInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFieldInfo.ColType;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.KeyField;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.RecordFieldInfo;
import com.google.protobuf.ByteString;

import org.h2.api.Trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the data-access stand-in: a record change made in future-project mode (future_project_id
 * set) leaves the model table as it is. The record as the project leaves it is kept in a
 * {@code <table>_mg} row (with the project and the kind of change), and each changed column is
 * logged in future_project_model_edit_log, which the fidbaccess SQL and the version-management
 * stand-in read. As the INSTEAD OF trigger of a FUTURE_VIEW view (DataAccessServer.start), it keeps
 * a SQL insert, update or delete made in that mode the same way.
 */
public class FutureEdits implements Trigger {
	private String table;
	private final List<String> columns = new ArrayList<String>(), keyColumns = new ArrayList<String>();

	@Override
	public void init(Connection c, String schema, String trigger, String view, boolean before, int type) throws SQLException {
		table = view;
		columns.addAll(DataAccessServer.columns(c, schema, view));
		keyColumns.addAll(DataAccessServer.keyColumns(c, "PUBLIC", view));
	}

	/** One row of a SQL change on the view (old row null for an insert, new row null for a delete), done for the project. */
	@Override
	public void fire(Connection c, Object[] was, Object[] is) throws SQLException {
		Map<String, Object> keys = new LinkedHashMap<String, Object>(), values = new LinkedHashMap<String, Object>();
		for (int i = 0; i < columns.size(); i++)
			if (keyColumns.contains(columns.get(i)))
				keys.put(columns.get(i), (was != null ? was : is)[i]);
			else if (is != null)
				values.put(columns.get(i), is[i]);
		record(c, project(c, table), table, was == null ? 'I' : is == null ? 'D' : 'U', keys, values);
	}

	/**
	 * The future project the connection's request carries (DataAccessServer.open sets it), or null
	 * when there is none or the table has no _mg table, so is not kept per project.
	 */
	static String project(Connection c, String table) throws SQLException {
		try (PreparedStatement st = prepare(c, "select @FUTURE_PROJECT_ID from information_schema.tables where table_name = upper(?)", table + "_mg");
				ResultSet r = st.executeQuery()) {
			return r.next() ? r.getString(1) : null;
		}
	}

	/**
	 * The record change DataAccessRecords.apply was about to run (op 0 insert, 1 delete, 2 update;
	 * fields and values with the key's last), done for the project instead.
	 */
	static KeyField apply(Connection c, String project, String table, int op, List<JdbcFieldInfo> fields, List<ByteString> values,
			RecordFieldInfo record, KeyField key) throws SQLException {
		Map<String, Object> keys = new LinkedHashMap<String, Object>(), others = new LinkedHashMap<String, Object>();
		int first = fields.size() - key.getFieldInfoCount();
		for (int i = 0; i < fields.size(); i++)
			(i < first ? others : keys).put(DataAccessServer.str(fields.get(i).getColName()).toUpperCase(),
					i < record.getIsNullInfoCount() && record.getIsNullInfo(i) ? null
							: fields.get(i).getColType() == ColType.JDBC_DATATYPE_DATETIME
									? new Timestamp(Long.parseLong(DataAccessServer.str(values.get(i))) * 1000) : DataAccessServer.str(values.get(i)));
		record(c, project, table, op == 0 ? 'I' : op == 1 ? 'D' : 'U', keys, others);
		return key;
	}

	/**
	 * Applies one insert (I), update (U) or delete (D) of a record of table for project on
	 * connection c. keys and values map upper-case column names to values; values are ignored for D.
	 */
	static void record(Connection c, String project, String table, char op, Map<String, Object> keys, Map<String, Object> values)
			throws SQLException {
		String t = table.toUpperCase();
		if (!(t + String.join("", keys.keySet()) + String.join("", values.keySet())).matches("[A-Z0-9_]+"))
			throw new SQLException("bad table or column name in " + table);
		String where = String.join(" = ? and ", keys.keySet()) + " = ?";
		List<Object> args = new ArrayList<Object>(keys.values());
		args.add(0, project);
		Map<String, Object> mg = row(c, "select * from " + t + "_mg where future_project_id = ? and " + where, args.toArray());
		Map<String, Object> old = mg != null ? mg : row(c, "select * from " + t + " where " + where, keys.values().toArray());
		String kind = mg == null ? null : (String) mg.remove("EDIT_TYPE");
		if (mg != null)
			mg.remove("FUTURE_PROJECT_ID");
		if ("D".equals(kind))
			old = null;
		if ((op == 'I') != (old == null))
			throw new SQLException(op == 'I' ? "record exists in " + t : "no such record in " + t);
		Map<String, Object> now = new LinkedHashMap<String, Object>(op == 'I' ? keys : old);
		if (op != 'D')
			now.putAll(values);
		exec(c, "delete from " + t + "_mg where future_project_id = ? and " + where, args.toArray());
		if (!(op == 'D' && "I".equals(kind))) { // a record the project inserted leaves no row when it deletes it
			now.put("FUTURE_PROJECT_ID", project);
			now.put("EDIT_TYPE", op == 'D' ? "D" : "I".equals(kind) ? "I" : String.valueOf(op));
			exec(c, "insert into " + t + "_mg (" + String.join(", ", now.keySet()) + ") values ("
					+ String.join(", ", Collections.nCopies(now.size(), "?")) + ")", now.values().toArray());
			now.remove("FUTURE_PROJECT_ID");
			now.remove("EDIT_TYPE");
		}
		List<String> keyValues = new ArrayList<String>();
		for (Object k : keys.values())
			keyValues.add(String.valueOf(k));
		for (String col : (op == 'D' ? old : now).keySet()) {
			Object was = op == 'I' ? null : old.get(col), is = op == 'D' ? null : now.get(col);
			String before = was == null ? null : was.toString(), after = is == null ? null : is.toString();
			if (before == null ? after == null : before.equals(after))
				continue;
			exec(c, "insert into future_project_model_edit_log (project_id, edit_table_name, key_id, key_num, multi_key_name, edit_type,"
					+ " edit_col_name, col_old_value, col_new_value, is_edit_by_user) values (?,?,?,?,?,?,?,?,?,1)", project, t,
					String.join("_", keyValues), keys.size(), keys.size() > 1 ? String.join(",", keys.keySet()) : null, String.valueOf(op),
					col, before, after);
		}
	}

	private static Map<String, Object> row(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(c, sql, args); ResultSet r = st.executeQuery()) {
			if (!r.next())
				return null;
			ResultSetMetaData m = r.getMetaData();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= m.getColumnCount(); i++)
				row.put(m.getColumnName(i).toUpperCase(), r.getObject(i));
			return row;
		}
	}

	static int exec(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(c, sql, args)) {
			return st.executeUpdate();
		}
	}

	static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			st.setObject(i + 1, args[i]);
		return st;
	}
}
