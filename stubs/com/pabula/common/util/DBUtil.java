// Stand-in for the pabula command framework's data access: JDBC through the MariaDB driver, connected with
// the jdbc.* settings of pay.properties. Rows come back keyed TABLE.COLUMN, as the commands take them in.
package com.pabula.common.util;

import com.getConfig;
import com.pabula.fw.exception.DataAccessException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

    // runs an INSERT, UPDATE or DELETE
    public static int execute(String sql, Object... args) throws DataAccessException {
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, sql, args)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new DataAccessException(sql, e);
        }
    }

    public static List query(String sql, Object... args) throws DataAccessException {
        List list = new ArrayList();
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, sql, args);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map row = new HashMap();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getTableName(i) + "." + meta.getColumnLabel(i), rs.getObject(i));
                }
                list.add(row);
            }
        } catch (SQLException e) {
            throw new DataAccessException(sql, e);
        }
        return list;
    }

    // inserts the table's TABLE.COLUMN parameters as a row
    public static int insert(String table, Map data) throws DataAccessException {
        List values = new ArrayList();
        List columns = columns(table, null, data, values);
        return execute("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES ("
                + String.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
    }

    // sets the table's TABLE.COLUMN parameters on the row that the key column's parameter names
    public static int update(String table, String key, Map data) throws DataAccessException {
        List values = new ArrayList();
        List columns = columns(table, key, data, values);
        values.add(data.get(table + "." + key));
        return execute("UPDATE " + table + " SET " + String.join("=?,", columns) + "=? WHERE " + key + "=?",
                values.toArray());
    }

    // the columns of the table's TABLE.COLUMN parameters but the key, their values added to values
    private static List columns(String table, String key, Map data, List values) {
        List columns = new ArrayList();
        for (Object name : data.keySet()) {
            String column = ((String) name).substring(((String) name).indexOf('.') + 1);
            if (((String) name).startsWith(table + ".") && !column.equals(key)) {
                columns.add(column);
                values.add(data.get(name));
            }
        }
        return columns;
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(getConfig.get("jdbc.url"), getConfig.get("jdbc.user"),
                getConfig.get("jdbc.password"));
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i] == null ? null : args[i].toString());
        }
        return ps;
    }
}
