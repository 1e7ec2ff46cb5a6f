package stubs;

import static stubs.DataAccessServer.ENCODING;
import static stubs.DataAccessServer.bytes;
import static stubs.DataAccessServer.str;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.AllCommitRecord;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.DeleteRecord;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.InsertRecord;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcErrorInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFieldInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFieldInfo.ColType;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcRequestInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.KeyField;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.MaxKeyInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.ModifyTableAnswer;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.ModifyTableInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.RecordFieldInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.UpdateRecord;
import com.google.protobuf.ByteString;

/**
 * Part of the data-access stand-in (DataAccessServer): function 12, records inserted, updated or
 * deleted by key, one by one or all in one transaction, and function 101, key allocation from a
 * counter per table and region, seeded from the table's largest key.
 */
class DataAccessRecords {
	static final int INSERT = 0, DELETE = 1, UPDATE = 2;
	private static final Map<String, Long> counters = new HashMap<String, Long>();

	/** Function 12. Each record of an insert, update or delete stands alone: one db_error and one auto_gen_key_info per record. */
	static ModifyTableAnswer modify(JdbcRequestInfo req) throws UnsupportedEncodingException {
		ModifyTableInfo info = req.getModifyTableInfo();
		if (info.getOpType() == ModifyTableInfo.OpType.MODIFY_TABLE_OP_ALL_COMMIT
				|| info.getOpType() == ModifyTableInfo.OpType.MODIFY_TABLE_OP_ALL_COMMIT_XINTONG)
			return commitAll(req);
		List<RecordFieldInfo> records = new ArrayList<RecordFieldInfo>();
		for (InsertRecord r : info.getInsertRecordSeqList())
			records.add(r.getRecordInfo());
		for (UpdateRecord r : info.getUpdateRecordSeqList())
			records.add(r.getRecordInfo());
		for (DeleteRecord r : info.getDeleteRecordSeqList())
			records.add(r.getRecordInfo());
		ModifyTableAnswer.Builder out = ModifyTableAnswer.newBuilder().setRetcode(0);
		try (Connection c = DataAccessServer.open(req)) {
			String table = identifier(str(info.getTableName()));
			for (RecordFieldInfo record : records) {
				try {
					out.addAutoGenKeyInfo(apply(c, table, info.getOpType().getNumber(), record));
					out.addDbError(JdbcErrorInfo.newBuilder().setErrNo(1));
				} catch (SQLException e) {
					out.addAutoGenKeyInfo(KeyField.newBuilder().setKeyNum(0));
					out.addDbError(DataAccessServer.error(e));
				}
			}
			return out.build();
		} catch (SQLException e) {
			return fatal(e);
		}
	}

	/**
	 * Function 12 with ALL_COMMIT or ALL_COMMIT_XINTONG, treated alike: every all_record_seq entry
	 * in request order, in one transaction, answering one auto_gen_key_info per entry; any failure
	 * rolls all back and answers retcode -1. trigger_disable is not honoured.
	 */
	static ModifyTableAnswer commitAll(JdbcRequestInfo req) throws UnsupportedEncodingException {
		ModifyTableAnswer.Builder out = ModifyTableAnswer.newBuilder().setRetcode(0);
		try (Connection c = DataAccessServer.open(req)) {
			c.setAutoCommit(false);
			try {
				for (AllCommitRecord record : req.getModifyTableInfo().getAllRecordSeqList()) {
					out.addAutoGenKeyInfo(apply(c, identifier(str(record.getTableName())), record.getOpType().getNumber(), record.getRecordInfo()));
					out.addDbError(JdbcErrorInfo.newBuilder().setErrNo(1));
				}
				c.commit();
				return out.build();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			return fatal(e);
		}
	}

	/**
	 * Applies one record and answers its key. An insert without key values into a table with a
	 * one-column primary key that the record leaves out gets a new key from the counter.
	 */
	static KeyField apply(Connection c, String table, int op, RecordFieldInfo record) throws SQLException, UnsupportedEncodingException {
		KeyField key = record.getKeyFieldInfo();
		String column = op == INSERT && key.getFieldValueCount() == 0 ? keyColumn(c, table) : null;
		for (JdbcFieldInfo f : record.getFieldInfoList())
			if (str(f.getColName()).equalsIgnoreCase(column))
				column = null;
		if (column != null) {
			long id = allocate(c, table, column, str(record.getRegionId()), 1).get(0);
			key = KeyField.newBuilder().setKeyNum(1).addFieldValue(bytes(String.valueOf(id), ENCODING))
					.addFieldInfo(JdbcFieldInfo.newBuilder().setColName(bytes(column, ENCODING)).setColType(ColType.JDBC_DATATYPE_LONG)).build();
		}
		List<JdbcFieldInfo> fields = new ArrayList<JdbcFieldInfo>();
		List<ByteString> values = new ArrayList<ByteString>();
		StringBuilder sql = new StringBuilder();
		if (op == INSERT) {
			StringBuilder marks = new StringBuilder();
			fields.addAll(record.getFieldInfoList());
			fields.addAll(key.getFieldInfoList());
			for (JdbcFieldInfo f : fields) {
				sql.append(sql.length() == 0 ? "" : ",").append(identifier(str(f.getColName())));
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
			sql.insert(0, "INSERT INTO " + table + " (").append(") VALUES (").append(marks).append(")");
			values.addAll(record.getFieldValueList());
		} else {
			sql.append(op == UPDATE ? "UPDATE " + table + " SET " : "DELETE FROM " + table);
			if (op == UPDATE) {
				for (JdbcFieldInfo f : record.getFieldInfoList()) {
					sql.append(fields.isEmpty() ? "" : ", ").append(identifier(str(f.getColName()))).append(" = ?");
					fields.add(f);
				}
				values.addAll(record.getFieldValueList());
			}
			if (key.getFieldInfoCount() == 0)
				throw new SQLException("未给出主键");
			for (int i = 0; i < key.getFieldInfoCount(); i++)
				sql.append(i == 0 ? " WHERE " : " AND ").append(identifier(str(key.getFieldInfo(i).getColName())) + " = ?");
			fields.addAll(key.getFieldInfoList());
		}
		values.addAll(key.getFieldValueList());
		String future = FutureEdits.project(c, table); // future-project mode: the change goes to <table>_mg and the edit log
		if (future != null)
			return FutureEdits.apply(c, future, table, op, fields, values, record, key);
		try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
			for (int i = 0; i < fields.size(); i++) {
				if (i < record.getIsNullInfoCount() && record.getIsNullInfo(i))
					ps.setNull(i + 1, Types.VARCHAR);
				else if (fields.get(i).getColType() == ColType.JDBC_DATATYPE_DATETIME)
					ps.setTimestamp(i + 1, new Timestamp(Long.parseLong(str(values.get(i))) * 1000));
				else
					ps.setString(i + 1, str(values.get(i)));
			}
			ps.executeUpdate();
		}
		return key;
	}

	/** Function 101: record_num fresh keys for the table and region. */
	static ModifyTableAnswer applyForMaxKey(JdbcRequestInfo req) throws UnsupportedEncodingException {
		MaxKeyInfo info = req.getApplyMaxKeyInfo();
		ModifyTableAnswer.Builder out = ModifyTableAnswer.newBuilder().setRetcode(0);
		try (Connection c = DataAccessServer.open(req)) {
			String table = identifier(str(info.getTableName()));
			String column = keyColumn(c, table);
			if (column == null)
				throw new SQLException("表" + table + "没有单列主键");
			for (long id : allocate(c, table, column, str(info.getRegionIdInfo()), info.getRecordNum()))
				out.addAutoGenKeyInfo(KeyField.newBuilder().setKeyNum(1).addFieldValue(bytes(String.valueOf(id), ENCODING))
						.addFieldInfo(JdbcFieldInfo.newBuilder().setColName(bytes(column, ENCODING)).setColType(ColType.JDBC_DATATYPE_LONG)));
			return out.build();
		} catch (SQLException e) {
			return fatal(e);
		}
	}

	/**
	 * Hands out count keys. A new counter starts above the table's largest key and above every
	 * other region's counter of that table, so regions opened one after another do not overlap.
	 */
	private static synchronized List<Long> allocate(Connection c, String table, String column, String region, int count) throws SQLException {
		String name = table.toUpperCase();
		Long last = counters.get(name + "/" + region);
		if (last == null) {
			try (PreparedStatement ps = c.prepareStatement("SELECT MAX(" + column + ") FROM " + table); ResultSet rs = ps.executeQuery()) {
				rs.next();
				last = rs.getLong(1);
			}
			for (Map.Entry<String, Long> e : counters.entrySet())
				if (e.getKey().startsWith(name + "/"))
					last = Math.max(last, e.getValue());
		}
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < count; i++)
			ids.add(++last);
		counters.put(name + "/" + region, last);
		return ids;
	}

	/** The table's one-column primary key, or null. */
	private static String keyColumn(Connection c, String table) throws SQLException {
		String[] parts = table.toUpperCase().split("\\.");
		List<String> columns = DataAccessServer.keyColumns(c, parts.length > 1 ? parts[0] : null, parts[parts.length - 1]);
		return columns.size() == 1 ? columns.get(0) : null;
	}

	/** Table and column names come from the request and go into the SQL text, so only plain names pass. */
	static String identifier(String name) throws SQLException {
		if (!name.matches("[A-Za-z_][A-Za-z0-9_$#]*(\\.[A-Za-z_][A-Za-z0-9_$#]*)?"))
			throw new SQLException("非法名称：" + name);
		return name;
	}

	private static ModifyTableAnswer fatal(SQLException e) throws UnsupportedEncodingException {
		return ModifyTableAnswer.newBuilder().setRetcode(-1).setFatalErrMsg(bytes(String.valueOf(e.getMessage()), ENCODING)).build();
	}
}
