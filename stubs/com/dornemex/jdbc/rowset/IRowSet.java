package com.dornemex.jdbc.rowset;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host platform's row set: the rows of a query, read into memory, with columns
 * looked up by name in any case.
 */
public class IRowSet {
	private final List<Map<String, Object>> rows = new ArrayList<>();
	private int index = -1;

	public IRowSet(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		while (rs.next()) {
			Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 1; i <= columns; i++) {
				row.put(meta.getColumnLabel(i), rs.getObject(i));
			}
			rows.add(row);
		}
	}

	public int size() {
		return rows.size();
	}

	public boolean next() throws SQLException {
		return ++index < rows.size();
	}

	public String getString(String column) throws SQLException {
		Object value = get(column);
		return value == null ? null : value.toString();
	}

	public BigDecimal getBigDecimal(String column) throws SQLException {
		return (BigDecimal) get(column);
	}

	public Date getDate(String column) throws SQLException {
		return (Date) get(column);
	}

	private Object get(String column) throws SQLException {
		Map<String, Object> row = rows.get(index);
		if (!row.containsKey(column)) {
			throw new SQLException(new StringBuilder("no column ").append(column).toString());
		}
		return row.get(column);
	}
}
