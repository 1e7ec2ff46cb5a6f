/*
 * Shared integer codes, grouped by name prefix: table modification operations, column data types,
 * two project identifiers, three major categories and project stages. Every member is a public
 * static final int.
 */
package com.evmeren.cloud.dbaccess.model;

public class DefineHeader {
    public static final int MODIFY_TABLE_OP_INSERT = 0;
    public static final int MODIFY_TABLE_OP_DELETE = 1;
    public static final int MODIFY_TABLE_OP_UPDATE = 2;
    public static final int MODIFY_TABLE_OP_ALL_COMMIT = 3;

    /**
     * The data type codes are not contiguous (8, 9 and 11 to 14 are unassigned), so a simple range
     * check cannot validate a type code.
     */
    public static final int JDBC_DATATYPE_UNKNOWN = 0;
    public static final int JDBC_DATATYPE_STRING = 1;
    public static final int JDBC_DATATYPE_UCHAR = 2;
    public static final int JDBC_DATATYPE_SHORT = 3;
    public static final int JDBC_DATATYPE_INT = 4;
    public static final int JDBC_DATATYPE_DATETIME = 5;
    public static final int JDBC_DATATYPE_FLOAT = 6;
    public static final int JDBC_DATATYPE_DOUBLE = 7;
    public static final int JDBC_DATATYPE_TEXT = 10;
    public static final int JDBC_DATATYPE_LONG = 15;

    public static final int CURRENT_PROJECT_ID = 3;
    public static final int FUTURE_PROJECT_ID = 4;

    public static final int AUTOMATE_MAJOR = 1;
    public static final int RELAY_PROTECTION_MAJAR = 2;
    public static final int RUNNING_MODE_MAJOR = 3;

    /**
     * Stage codes start at -1, so an int field left at its default of 0 reads as MG_PROJECT_EDIT,
     * not MG_PROJECT_INIT.
     */
    public static final int MG_PROJECT_INIT = -1;
    public static final int MG_PROJECT_EDIT = 0;
    public static final int MG_PROJECT_AUDIT = 1;
    public static final int MG_PROJECT_CHECKIN = 2;
}
