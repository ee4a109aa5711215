/*
 * Checks the back-pay bean against an in-memory H2 database in Oracle mode. One test runs
 * RetMoneyTask with a data script, compares the pay table and the adjustment flags to fixed text,
 * then runs the task again with no data script and expects the same pay rows. The other test calls
 * the bean's date helpers directly. rows turns a query result into text so that a whole table is
 * compared in one assertEquals.
 */
package com.dornemex.shr.compensation.app;

import static org.junit.Assert.assertEquals;

import com.dornemex.eas.RetMoneyTask;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RetMoneyFacadeControllerBeanTest {
	private static final String URL = "jdbc:h2:mem:retmoney;MODE=Oracle";

	private static String rows(Connection conn, String sql) throws Exception {
		StringBuilder str = new StringBuilder();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		int columns = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			for (int i = 1; i <= columns; i++) {
				// Columns are separated by spaces and each row ends with a newline; a SQL null
				// becomes the text null.
				str.append(rs.getString(i)).append(i < columns ? " " : "\n");
			}
		}
		return str.toString();
	}

	@Test
	public void retMoneyWritesOnePayRowPerAdjustmentAndFlagsThem() throws Exception {
		// H2 drops an in-memory database when its last connection closes, so this open connection
		// keeps the data alive across the task's own connections.
		try (Connection conn = DriverManager.getConnection(URL)) {
			RetMoneyTask.main(new String[] {URL, "src/test/resources/adjustments.sql"});
			String payRows = "M1 P1 2026-01-01 00:00:00 2014.95\n" + "M2 P2 2026-01-01 00:00:00 2946.72\n"
					+ "M3 P3 2026-06-16 00:00:00 -1000.00\n" + "M4 P4 2026-01-01 00:00:00 0.00\n" + "M5 P5 2026-01-01 00:00:00 200.00\n";
			String paySql = "select CFAdjustSalary, CFPersonID, CFMonth, CFRetMoney from CT_CUS_PersonPayForm order by CFAdjustSalary";
			assertEquals(payRows, rows(conn, paySql));
			// Every adjustment except M6 is expected to be flagged, although M7 and the O rows get
			// no pay row.
			assertEquals("M1 1\nM2 1\nM3 1\nM4 1\nM5 1\nM6 0\nM7 1\nO1 1\nO2 1\nO3 1\nO5 1\n",
					rows(conn, "select FID, CFIsRet from T_HR_SFixAdjustSalary order by FID"));

			// The second run loads no data, so an unchanged table means a rerun adds no duplicate
			// pay rows.
			RetMoneyTask.main(new String[] {URL});
			assertEquals(payRows, rows(conn, paySql));
		}
	}

	@Test
	public void dateHelpers() throws Exception {
		RetMoneyFacadeControllerBean bean = new RetMoneyFacadeControllerBean();
		assertEquals(new HashSet<>(Arrays.asList("2025-01", "2025-02")),
				RetMoneyFacadeControllerBean.getMonthBetweenDate(Date.valueOf("2025-01-20"), Date.valueOf("2025-03-10")));
		// Unlike the call above, this one also includes March, so the result depends on the start
		// day as well as the months.
		assertEquals(new HashSet<>(Arrays.asList("2025-01", "2025-02", "2025-03")),
				RetMoneyFacadeControllerBean.getMonthBetweenDate(Date.valueOf("2025-01-10"), Date.valueOf("2025-03-10")));
		assertEquals(new HashSet<>(Arrays.asList("2025-05")),
				RetMoneyFacadeControllerBean.getMonthBetweenDate(Date.valueOf("2025-05-03"), Date.valueOf("2025-05-20")));
		assertEquals(Date.valueOf("2024-02-29").getTime(), bean.getlengthOfMonth(Date.valueOf("2024-02-10")).getTime());
		assertEquals(Date.valueOf("2025-04-30").getTime(), bean.getlengthOfMonth(Date.valueOf("2025-04-15")).getTime());
		// January's 31 days plus February's 28 days give 59, in either argument order.
		assertEquals(59, bean.getDaysBetweenDates(Date.valueOf("2025-01-01"), Date.valueOf("2025-03-01")));
		assertEquals(59, bean.getDaysBetweenDates(Date.valueOf("2025-03-01"), Date.valueOf("2025-01-01")));
		// Twelve months of 2025 plus January and February of 2026 give 14.
		assertEquals(14, bean.getAllMonth(Date.valueOf("2025-01-01"), Date.valueOf("2026-03-01")));
		// The month argument counts from zero, so 1 is February, with 29 days in 2024, and 0 is
		// January.
		assertEquals(29, bean.getALlDays(2024, 1));
		assertEquals(31, bean.getALlDays(2025, 0));
	}
}
