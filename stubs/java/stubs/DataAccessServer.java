package stubs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcDbInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcErrorInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFieldInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFieldInfo.ColType;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcFileInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcRequestInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcResultHead;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.JdbcResultInfo;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.RecordFile;
import com.evmeren.cloud.dbaccess.proto.DataJdbcProtos.RecordFileInfo;
import com.google.protobuf.ByteString;

/**
 * Stand-in for the data-access server that dbaccess' NRConnection talks to. It answers
 * JdbcRequestInfo over the bus framing on 11164 (proxy), 11172 (direct) and 11174 (direct, version
 * mode) and does the work on an embedded H2 database in Oracle mode, reported as type "oracle"
 * with charset UTF-8. Functions: 1/51 database info, 2/52 query, 3 statements, 4 project context,
 * 12 record changes and 101 key allocation (in DataAccessRecords), 102 the file store (a folder
 * per directory level, under the system property nr.file.root, by default target/nr-files).
 * The request context (project, version, user, mode name) is set on the database session as the
 * variables @CURRENT_PROJECT_ID, @FUTURE_PROJECT_ID, @VERSION_ID, @USER_ID, @USER_NAME,
 * @MODEL_SET_ID and @DB_MODE_NAME, so SQL can read it. While a request carries a future project,
 * its statements see each table T that has a T_mg twin through the view FUTURE_VIEW.T: the rows as
 * that project leaves them, and its SQL changes to such a table are kept for the project (FutureEdits).
 */
public class DataAccessServer {
	/** The database shared with the other stand-ins of the same JVM. */
	public static final String URL = "jdbc:h2:mem:grid;MODE=Oracle;DB_CLOSE_DELAY=-1";
	static final String ENCODING = "UTF-8";
	static final int PROXY_PORT = 11164, DIRECT_PORT = 11172, VERSION_PORT = 11174;
	private static final String[] SCHEMAS = { "dbaccess/schema.sql", "fidbaccess/schema.sql" };
	private static boolean started;
	private static File fileRoot;

	/** Creates the schema and starts listening, once per JVM. */
	public static synchronized void start() {
		if (started)
			return;
		try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
			for (String schema : SCHEMAS)
				if (DataAccessServer.class.getClassLoader().getResource(schema) != null)
					st.execute("RUNSCRIPT FROM 'classpath:/" + schema + "' CHARSET 'UTF-8'");
			st.execute("CREATE SCHEMA FUTURE_VIEW");
			for (String t : names(c, "select substr(table_name, 1, length(table_name) - 3) from information_schema.tables"
					+ " where table_schema = 'PUBLIC' and table_name like ? escape '!'", "%!_MG")) {
				String columns = String.join(", ", columns(c, "PUBLIC", t)), sameKey = "";
				for (String k : keyColumns(c, "PUBLIC", t))
					sameKey += " and g." + k + " = m." + k;
				// the rows the project has not changed, then those it inserted or updated, but not those it deleted
				st.execute("CREATE VIEW FUTURE_VIEW." + t + " AS SELECT " + columns + " FROM PUBLIC." + t + " m WHERE NOT EXISTS (SELECT 1 FROM PUBLIC."
						+ t + "_MG g WHERE g.future_project_id = @FUTURE_PROJECT_ID" + sameKey + ") UNION ALL SELECT " + columns + " FROM PUBLIC." + t
						+ "_MG WHERE future_project_id = @FUTURE_PROJECT_ID AND edit_type <> 'D'");
				st.execute("CREATE TRIGGER FUTURE_VIEW." + t + "_EDIT INSTEAD OF INSERT, UPDATE, DELETE ON FUTURE_VIEW." + t + " FOR EACH ROW CALL '"
						+ FutureEdits.class.getName() + "'");
			}
			fileRoot = new File(System.getProperty("nr.file.root", "target/nr-files")).getAbsoluteFile();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		for (final int port : new int[] { PROXY_PORT, DIRECT_PORT, VERSION_PORT })
			new BusPeer(port, new BusPeer.Handler() {
				public byte[] handle(byte[] request) throws Exception {
					return DataAccessServer.handle(port, JdbcRequestInfo.parseFrom(request));
				}
			});
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("data-access stand-in on " + PROXY_PORT + ", " + DIRECT_PORT + ", " + VERSION_PORT + "; files in " + fileRoot);
		Thread.currentThread().join();
	}

	static byte[] handle(int port, JdbcRequestInfo req) throws Exception {
		int func = req.getFuncNo();
		// The direct service does not serve model versions and the version service serves nothing else.
		if ((port == DIRECT_PORT && (func == 51 || func == 52)) || (port == VERSION_PORT && (func == 1 || func == 2)))
			throw new IllegalStateException("function " + func + " is not served on port " + port);
		switch (func) {
		case 1:
		case 51:
			return dbInfo(req).toByteArray();
		case 2:
		case 52:
			return query(req).toByteArray();
		case 3:
			return execute(req).toByteArray();
		case 4:
			return openProject(req).toByteArray();
		case 12:
			return DataAccessRecords.modify(req).toByteArray();
		case 101:
			return DataAccessRecords.applyForMaxKey(req).toByteArray();
		case 102:
			return files(req).toByteArray();
		default:
			throw new IllegalArgumentException("unknown func_no " + func);
		}
	}

	/** Functions 1 and 51; the client sends and reads this exchange in GBK. */
	static JdbcDbInfo dbInfo(JdbcRequestInfo req) throws UnsupportedEncodingException {
		JdbcDbInfo.Builder out = JdbcDbInfo.newBuilder();
		if (req.getFuncNo() == 51 && req.getVersionId().isEmpty())
			return out.setErrInfo(error(-1, "版本号为空", "GBK")).build();
		return out.setErrInfo(JdbcErrorInfo.newBuilder().setErrNo(0)).setDbType(bytes("oracle", "GBK"))
				.setDbEncode(bytes(ENCODING, "GBK")).build();
	}

	/** Functions 2 and 52: one statement; a statement that is no query answers its update count as one column. */
	static JdbcResultInfo query(JdbcRequestInfo req) throws UnsupportedEncodingException {
		if (req.getFuncNo() == 52 && req.getVersionId().isEmpty())
			return JdbcResultInfo.newBuilder().addDbError(error(-1, "版本号为空", ENCODING)).build();
		JdbcResultInfo.Builder out = JdbcResultInfo.newBuilder();
		try (Connection c = open(req); Statement st = c.createStatement()) {
			if (st.execute(str(req.getSqlInfo().getSqlVec(0)))) {
				addRows(st.getResultSet(), out);
			} else {
				out.addFieldInfo(JdbcFieldInfo.newBuilder().setColName(bytes("UPDATE_COUNT", ENCODING)).setColType(ColType.JDBC_DATATYPE_INT));
				out.addFieldValue(bytes(String.valueOf(st.getUpdateCount()), ENCODING)).addIsNullInfo(false);
				out.setResultHead(JdbcResultHead.newBuilder().setRecordNum(1).setColNum(1));
			}
			return out.addDbError(JdbcErrorInfo.newBuilder().setErrNo(0)).build();
		} catch (SQLException e) {
			return JdbcResultInfo.newBuilder().addDbError(error(e)).build();
		}
	}

	private static void addRows(ResultSet rs, JdbcResultInfo.Builder out) throws SQLException, UnsupportedEncodingException {
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount(), rows = 0;
		ColType[] types = new ColType[cols + 1];
		for (int i = 1; i <= cols; i++) {
			types[i] = colType(md.getColumnType(i), md.getScale(i));
			out.addFieldInfo(JdbcFieldInfo.newBuilder().setColName(bytes(md.getColumnLabel(i), ENCODING)).setColType(types[i])
					.setColLength(md.getColumnDisplaySize(i)));
		}
		for (; rs.next(); rows++)
			for (int i = 1; i <= cols; i++) {
				String text;
				if (types[i] == ColType.JDBC_DATATYPE_DATETIME)
					text = rs.getTimestamp(i) == null ? null : String.valueOf(rs.getTimestamp(i).getTime() / 1000);
				else if (types[i] == ColType.JDBC_DATATYPE_UCHAR)
					text = rs.getObject(i) == null ? null : rs.getBoolean(i) ? "1" : "0";
				else
					text = rs.getString(i);
				out.addFieldValue(text == null ? ByteString.EMPTY : bytes(text, ENCODING)).addIsNullInfo(text == null);
			}
		out.setResultHead(JdbcResultHead.newBuilder().setRecordNum(rows).setColNum(cols));
	}

	private static ColType colType(int sqlType, int scale) {
		switch (sqlType) {
		case Types.BIGINT:
			return ColType.JDBC_DATATYPE_LONG;
		case Types.INTEGER:
			return ColType.JDBC_DATATYPE_INT;
		case Types.SMALLINT:
		case Types.TINYINT:
			return ColType.JDBC_DATATYPE_SHORT;
		case Types.REAL:
			return ColType.JDBC_DATATYPE_FLOAT;
		case Types.FLOAT:
		case Types.DOUBLE:
			return ColType.JDBC_DATATYPE_DOUBLE;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return scale == 0 ? ColType.JDBC_DATATYPE_LONG : ColType.JDBC_DATATYPE_DOUBLE;
		case Types.BOOLEAN:
		case Types.BIT:
			return ColType.JDBC_DATATYPE_UCHAR;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return ColType.JDBC_DATATYPE_DATETIME;
		default:
			return ColType.JDBC_DATATYPE_STRING;
		}
	}

	/** Function 3: one answer per entry, the rows its statements changed (an entry may hold several, split at ';'), or the error. */
	static JdbcResultInfo execute(JdbcRequestInfo req) throws UnsupportedEncodingException {
		JdbcResultInfo.Builder out = JdbcResultInfo.newBuilder();
		for (ByteString entry : req.getSqlInfo().getSqlVecList()) {
			try (Connection c = open(req); Statement st = c.createStatement()) {
				c.setAutoCommit(false);
				try {
					int count = 0;
					for (String sql : splitStatements(str(entry)))
						count += Math.max(st.executeUpdate(sql), 0);
					c.commit();
					out.addDbError(JdbcErrorInfo.newBuilder().setErrNo(count));
				} catch (SQLException e) {
					c.rollback();
					out.addDbError(error(e));
				}
			} catch (SQLException e) {
				out.addDbError(error(e));
			}
		}
		return out.build();
	}

	/** Splits SQL text at the semicolons outside quotes, dropping empty pieces. */
	static List<String> splitStatements(String sql) {
		List<String> parts = new ArrayList<String>();
		boolean quoted = false;
		int from = 0;
		for (int i = 0; i <= sql.length(); i++) {
			if (i < sql.length() && sql.charAt(i) == '\'')
				quoted = !quoted;
			if (i == sql.length() || (sql.charAt(i) == ';' && !quoted)) {
				if (sql.substring(from, i).trim().length() > 0)
					parts.add(sql.substring(from, i));
				from = i + 1;
			}
		}
		return parts;
	}

	/** Function 4: a project is opened for a named user; the client sends the context again with every later request. */
	static JdbcResultInfo openProject(JdbcRequestInfo req) throws UnsupportedEncodingException {
		JdbcResultInfo.Builder out = JdbcResultInfo.newBuilder();
		if (req.getCurrentProjectId().isEmpty() && req.getFutureProjectId().isEmpty())
			return out.addDbError(error(-1, "工程号为空", ENCODING)).build();
		if (req.getEditUserInfo().getUserId().isEmpty())
			return out.addDbError(error(-1, "用户为空", ENCODING)).build();
		return out.addDbError(JdbcErrorInfo.newBuilder().setErrNo(0)).build();
	}

	/** Function 102: list, get, set or delete files; one answer per entry, with its directories echoed. */
	static JdbcResultInfo files(JdbcRequestInfo req) throws UnsupportedEncodingException {
		RecordFileInfo in = req.getRecordFileInfo();
		JdbcResultInfo.Builder out = JdbcResultInfo.newBuilder();
		RecordFileInfo.Builder files = RecordFileInfo.newBuilder().setOpType(in.getOpType()).setFileMode(in.getFileMode());
		for (RecordFile entry : in.getRecordFilesList()) {
			RecordFile.Builder answer = RecordFile.newBuilder().setDirInfo(entry.getDirInfo());
			try {
				File dir = fileRoot;
				for (ByteString level : entry.getDirInfo().getDirLevelNamesList())
					dir = new File(dir, fileName(level));
				switch (in.getOpType()) {
				case OP_FILE_LIST:
					String[] names = dir.list();
					if (names != null) {
						Arrays.sort(names);
						for (String name : names)
							answer.addFileInfo(JdbcFileInfo.newBuilder().setFileName(bytes(name, ENCODING)));
					}
					break;
				case OP_FILE_GET:
					for (JdbcFileInfo file : entry.getFileInfoList())
						answer.addFileInfo(file.toBuilder().setFileContent(ByteString.copyFrom(Files.readAllBytes(existing(dir, file).toPath()))));
					break;
				case OP_FILE_SET:
					Files.createDirectories(dir.toPath());
					for (JdbcFileInfo file : entry.getFileInfoList())
						Files.write(new File(dir, fileName(file.getFileName())).toPath(), file.getFileContent().toByteArray());
					break;
				case OP_FILE_DELETE:
					for (JdbcFileInfo file : entry.getFileInfoList())
						Files.delete(existing(dir, file).toPath());
					break;
				}
				out.addDbError(JdbcErrorInfo.newBuilder().setErrNo(0));
			} catch (IOException | IllegalArgumentException e) {
				out.addDbError(error(-1, e.getMessage(), ENCODING));
			}
			files.addRecordFiles(answer);
		}
		return out.setRecordFileInfo(files.setRecordNum(files.getRecordFilesCount())).build();
	}

	private static File existing(File dir, JdbcFileInfo file) throws IOException {
		File f = new File(dir, fileName(file.getFileName()));
		if (!f.isFile())
			throw new FileNotFoundException("文件不存在：" + str(file.getFileName()));
		return f;
	}

	/** A directory level or file name: one plain path element. */
	private static String fileName(ByteString b) throws UnsupportedEncodingException {
		String name = str(b);
		if (name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/") || name.contains("\\"))
			throw new IllegalArgumentException("非法文件名：" + name);
		return name;
	}

	/** A connection whose session carries the request context as variables. */
	static Connection open(JdbcRequestInfo req) throws SQLException {
		Connection c = DriverManager.getConnection(URL);
		try {
			String[] names = { "CURRENT_PROJECT_ID", "FUTURE_PROJECT_ID", "VERSION_ID", "USER_ID", "USER_NAME", "MODEL_SET_ID", "DB_MODE_NAME" };
			ByteString[] values = { req.getCurrentProjectId(), req.getFutureProjectId(), req.getVersionId(), req.getEditUserInfo().getUserId(),
					req.getEditUserInfo().getUserName(), req.getEditUserInfo().getModelSetId(), req.getDbModeName() };
			for (int i = 0; i < names.length; i++)
				if (!values[i].isEmpty())
					try (PreparedStatement ps = c.prepareStatement("SET @" + names[i] + " = ?")) {
						ps.setString(1, str(values[i]));
						ps.execute();
					}
			if (!req.getFutureProjectId().isEmpty())
				try (Statement st = c.createStatement()) {
					st.execute("SET SCHEMA FUTURE_VIEW"); // the views come first, the other tables from PUBLIC
					st.execute("SET SCHEMA_SEARCH_PATH PUBLIC");
				}
			return c;
		} catch (SQLException | RuntimeException e) {
			c.close();
			throw e;
		}
	}

	private static List<String> names(Connection c, String sql, Object... args) throws SQLException {
		List<String> names = new ArrayList<String>();
		try (PreparedStatement st = FutureEdits.prepare(c, sql, args); ResultSet r = st.executeQuery()) {
			while (r.next())
				names.add(r.getString(1));
		}
		return names;
	}

	/** The column names of a table or view, in order. */
	static List<String> columns(Connection c, String schema, String table) throws SQLException {
		return names(c, "select column_name from information_schema.columns where table_schema = ? and table_name = ? order by ordinal_position",
				schema, table);
	}

	/** The primary-key columns of a table (schema null: any schema). */
	static List<String> keyColumns(Connection c, String schema, String table) throws SQLException {
		List<String> names = new ArrayList<String>();
		try (ResultSet r = c.getMetaData().getPrimaryKeys(null, schema, table)) {
			while (r.next())
				names.add(r.getString("COLUMN_NAME"));
		}
		return names;
	}

	static String str(ByteString b) {
		try {
			return new String(b.toByteArray(), ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static ByteString bytes(String s, String charset) throws UnsupportedEncodingException {
		return ByteString.copyFrom(s.getBytes(charset));
	}

	static JdbcErrorInfo error(int errNo, String msg, String charset) throws UnsupportedEncodingException {
		return JdbcErrorInfo.newBuilder().setErrNo(errNo).setErrMsg(bytes(String.valueOf(msg), charset)).build();
	}

	static JdbcErrorInfo error(SQLException e) throws UnsupportedEncodingException {
		return error(e.getErrorCode() > 0 ? -e.getErrorCode() : -1, e.getMessage(), ENCODING);
	}
}
