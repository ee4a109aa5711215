package com.dornemex.eas;

import com.dornemex.bos.Context;
import com.dornemex.shr.compensation.app.RetMoneyFacadeControllerBean;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.h2.tools.RunScript;

/**
 * Stand-in for the host application server's part: opens the database, creates the schema and the
 * newbosid function, loads the given SQL files of salary adjustments, runs the back-pay bean once and
 * prints the pay rows. Arguments: [JDBC URL] [SQL file ...].
 */
public class RetMoneyTask {
	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "jdbc:h2:./retmoney;MODE=Oracle";
		try (Connection conn = DriverManager.getConnection(url); Statement statement = conn.createStatement()) {
			try (Reader schema = new InputStreamReader(RetMoneyTask.class.getResourceAsStream("/retmoney-schema.sql"), StandardCharsets.UTF_8)) {
				RunScript.execute(conn, schema);
			}
			statement.execute("CREATE ALIAS IF NOT EXISTS newbosid FOR 'com.dornemex.eas.RetMoneyTask.newbosid'");
			for (int i = 1; i < args.length; i++) {
				try (Reader data = new FileReader(args[i])) {
					RunScript.execute(conn, data);
				}
			}
			new RetMoneyFacadeControllerBean().retMoney(new Context(conn));
			ResultSet rs = statement.executeQuery("select CFPersonID, CFMonth, CFRetMoney, CFAdjustSalary from CT_CUS_PersonPayForm order by CFPersonID, CFMonth");
			while (rs.next()) {
				System.out.println(new StringBuilder(rs.getString(1)).append('\t').append(rs.getDate(2)).append('\t')
						.append(rs.getBigDecimal(3)).append('\t').append(rs.getString(4)).toString());
			}
		}
	}

	/** The database function newbosid(type): a new unique id of 44 characters that ends with the type. */
	public static String newbosid(String type) {
		return new StringBuilder(UUID.randomUUID().toString()).append(type).toString();
	}
}
