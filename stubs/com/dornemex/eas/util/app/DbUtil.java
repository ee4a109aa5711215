package com.dornemex.eas.util.app;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.jdbc.rowset.IRowSet;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the host platform's database helper: runs SQL as given on the Context's connection.
 */
public class DbUtil {
	public static IRowSet executeQuery(Context ctx, String sql) throws BOSException {
		try (Statement statement = ctx.getConnection().createStatement()) {
			return new IRowSet(statement.executeQuery(sql));
		} catch (SQLException exception) {
			throw new BOSException(exception.getMessage());
		}
	}

	public static void execute(Context ctx, String sql) throws BOSException {
		try (Statement statement = ctx.getConnection().createStatement()) {
			statement.execute(sql);
		} catch (SQLException exception) {
			throw new BOSException(exception.getMessage());
		}
	}
}
