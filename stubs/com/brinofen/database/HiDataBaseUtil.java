// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.database;

import com.brinofen.exception.HiException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Plain JDBC on the connection the system properties db_driver, db_url, userId, password name. */
public class HiDataBaseUtil {
    private final Connection conn;

    public HiDataBaseUtil() throws HiException {
        try {
            String driver = System.getProperty("db_driver");
            if (driver != null)
                Class.forName(driver);
            conn = DriverManager.getConnection(System.getProperty("db_url"),
                    System.getProperty("userId"), System.getProperty("password"));
            conn.setAutoCommit(false);
        } catch (Exception e) {
            throw new HiException(e);
        }
    }

    public List execQuery(String sql) throws HiException {
        return execQueryBind(sql);
    }

    /** Each row a HashMap from the column label to its value as a string. */
    public List execQueryBind(String sql, String... args) throws HiException {
        try (PreparedStatement st = prepare(sql, Arrays.asList(args)); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            while (rs.next()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.put(md.getColumnLabel(i), rs.getString(i));
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new HiException(e);
        }
    }

    public int execUpdate(String sql) throws HiException {
        return execUpdateBind(sql, new ArrayList());
    }

    /** Gives the number of rows the statement changed. */
    public int execUpdateBind(String sql, List args) throws HiException {
        try (PreparedStatement st = prepare(sql, args)) {
            return st.executeUpdate();
        } catch (SQLException e) {
            throw new HiException(e);
        }
    }

    private PreparedStatement prepare(String sql, List args) throws SQLException {
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < args.size(); i++)
            st.setObject(i + 1, args.get(i));
        return st;
    }

    public void commit() throws HiException {
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new HiException(e);
        }
    }

    public void rollback() throws HiException {
        try {
            conn.rollback();
        } catch (SQLException e) {
            throw new HiException(e);
        }
    }

    public void closeAll() throws HiException {
        try {
            conn.close();
        } catch (SQLException e) {
            throw new HiException(e);
        }
    }
}
