package com.dornemex.bos;

import java.sql.Connection;

/**
 * Stand-in for the host platform's call context: it carries the database connection.
 */
public class Context {
	private final Connection connection;

	public Context(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}
}
