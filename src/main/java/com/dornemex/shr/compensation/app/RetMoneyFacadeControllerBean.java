/*
 * Computes retroactive pay differences for salary adjustments in effect today that are flagged for
 * tracing and not yet processed. Each main adjustment row is paired with the earlier record its
 * foldfixadjustsalaryid points to, and the amount difference is charged per month from a start
 * date up to that record's end date. A start month that does not begin on day 1 is charged by the
 * day. The total is written to CT_CUS_PersonPayForm, and then every main and earlier row touched
 * is marked cfisret=1 so a later run skips it.
 */
package com.dornemex.shr.compensation.app;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.eas.common.EASBizException;
import com.dornemex.eas.util.app.DbUtil;
import com.dornemex.jdbc.rowset.IRowSet;
import com.dornemex.shr.compensation.util.CmpStrUtil;
import com.dornemex.util.DateTimeUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class RetMoneyFacadeControllerBean extends AbstractRetMoneyFacadeControllerBean {
	/**
	 * All trace output, including normal progress, goes through the error level.
	 */
	private static Logger logger = Logger.getLogger("com.dornemex.shr.compensation.app.RetMoneyFacadeControllerBean");

	@Override
	protected void _retMoney(Context ctx) throws BOSException, EASBizException {
		// Picks adjustments whose effective range contains the database's current date, with
		// CFTraceability 'Yes' and CFIsRet null or 0. The same CFIsRet flag is set at the end, so
		// each row is handled once.
		String sql = "/*dialect*/ SELECT FMONEY ,FID ,FPERSONID ,FCMPITEMID,FEFFECTDAY ,FLEFFECTDAY,CFTraceability,CFRetroactiveDate,foldfixadjustsalaryid   FROM T_HR_SFixAdjustSalary where  sysdate between   FEFFECTDAY  and FLEFFECTDAY and CFTraceability='Yes'   and (CFIsRet is null or CFIsRet=0)";
		// Collects the fid of every main and earlier row seen; a set, so an id met twice is marked
		// only once.
		HashSet list = new HashSet();
		logger.error(new StringBuilder("sql").append(sql).toString());
		IRowSet rs = DbUtil.executeQuery(ctx, sql);
		try {
			while (rs.next()) {
				// Reset for each main row, so each pay form row holds only its own adjustment's
				// total.
				BigDecimal sumMoney = BigDecimal.ZERO;
//				回退金额
				BigDecimal money = rs.getBigDecimal("FMONEY"); logger.error(new StringBuilder("statrt mainid ==============").append(money).toString());
//				追溯日期
				Date cfretroactivedate = rs.getDate("cfretroactivedate"); logger.error(new StringBuilder("cfretroactivedate ").append(DateTimeUtils.format(cfretroactivedate)).toString());
				String personid = rs.getString("FPERSONID"); logger.error(new StringBuilder("personid ").append(personid).toString());
//				回退项目id
				String cmpitemid = rs.getString("FCMPITEMID");
				Date mainEffectday = rs.getDate("FEFFECTDAY");
				String mainEffectYearMonth = DateTimeUtils.format(mainEffectday, "yyyy-MM"); logger.error(new StringBuilder("mainEffectYearMonth ").append(mainEffectYearMonth).toString());
				String oldfixadjustsalaryid = rs.getString("foldfixadjustsalaryid");
				String id = rs.getString("fid");

//                找出所以与备份调薪历史
				String detialSql = new StringBuilder("/*dialect*/ select FEFFECTDAY ,FLEFFECTDAY,FMONEY,fid from T_HR_SFixAdjustSalary where FCMPITEMID='").
						append(cmpitemid).append("' ").
						append(" and fid ='").append(oldfixadjustsalaryid).append("' ").
						append("and  FPERSONID='").append(personid).append("' ").
						append("   and (CFIsRet is null or CFIsRet=0) order by FEFFECTDAY asc ")
						.toString();
				logger.error(new StringBuilder("detial sql ").append(detialSql).toString());
				// Added before the earlier record is looked up, so the main row is marked even
				// when no earlier record is found.
				list.add(id);

				// Fetches the row whose fid equals the main row's old adjustment id, limited to
				// the same item and person and not yet processed. Each row returned adds to
				// sumMoney.
				IRowSet detailRs = DbUtil.executeQuery(ctx, detialSql);
				logger.error(new StringBuilder("cfretroactivedate ").append(cfretroactivedate).toString());
				if (detailRs != null && detailRs.size() > 0) {
					while (detailRs.next()) {
						String detialid = detailRs.getString("fid");
						logger.error(new StringBuilder("start detialid================================= ").append(detialid).toString());
//                    计算回退金额
						BigDecimal detailMoney = detailRs.getBigDecimal("FMONEY");
						logger.error(new StringBuilder("detailRs：retMoney ").append(detailMoney).toString());
						// New amount minus old amount; it is negative when the salary went down,
						// and the total then comes out negative.
						BigDecimal retMoney = money.subtract(detailMoney);   logger.error(new StringBuilder("retMoney ").append(retMoney).toString());
//                    回退开始日期
						Date effectday = detailRs.getDate("FEFFECTDAY");
						Date leffectday = detailRs.getDate("FLEFFECTDAY");
						logger.error(new StringBuilder("detial_effectday ").append(DateTimeUtils.format(effectday)).toString());
						logger.error(new StringBuilder("detial_leffectday ").append(DateTimeUtils.format(leffectday)).toString());
//                    如果追溯日期在备份调薪记录生效日期之前，那没有必要单独算追溯
						logger.error(new StringBuilder("detial_leffectday_before ").append(cfretroactivedate.before(effectday)).toString());
						HashSet<String> monthSet = null;
						int months = 0;
						// The charge starts at the later of the earlier record's effective day and
						// the retroactive date. When the two are equal, before() is false and the
						// retroactive branch runs.
						if (cfretroactivedate.before(effectday)) {
							String beginYearMonth = DateTimeUtils.format(effectday, "yyyy-MM"); logger.error(new StringBuilder("beginYearMonth")
									.append(beginYearMonth).toString());
							String endYearMonth = DateTimeUtils.format(leffectday, "yyyy-MM"); logger.error(new StringBuilder("endYearMonth").append(endYearMonth).toString());
							monthSet = getMonthBetweenDate(effectday, leffectday);

							logger.error(new StringBuilder("monthSet").append(monthSet).toString());
//                        回退月份
							months = getAllMonth(effectday, leffectday);
							logger.error(new StringBuilder("detial_months ").append(months).toString());
//                        如果不是整月，就按日计算
							int detiailbeginday = DateTimeUtils.getDay(effectday);
							logger.error(new StringBuilder("detiailbeginday ").append(detiailbeginday).toString());
//                            开始月的最后一天
							Date lastDate = getlengthOfMonth(effectday);
							// Example: retMoney 300, start 2023-04-15, end 2023-06-30. April has
							// 30 days, so the daily rate is 10.00. Days counted are 04-15 to
							// 04-30, 15 + 1 = 16, giving 160.00. The month set {04,05,06} loses
							// 04. If the main effective month is 2023-06 it also loses 06, leaving
							// 05 for one more 300, so the total is 460.00.
							if (detiailbeginday != 1) {
								int days = DateTimeUtils.getDay(lastDate);
								logger.error(new StringBuilder("detial_all_days ").append(days).toString());
//                        日回退的金额
								BigDecimal arrMoney = retMoney.divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_DOWN);
								logger.error(new StringBuilder("detial_arrMoney ").append(arrMoney).toString());
//                        回退的天数
								long cntdays = getDaysBetweenDates(effectday, lastDate.after(leffectday) ? leffectday : lastDate) + 1;
								logger.error(new StringBuilder("detial_cntdays ").append(cntdays).toString());
								sumMoney = sumMoney.add(arrMoney.multiply(new BigDecimal(cntdays)));
								logger.error(new StringBuilder("detial_sumMoney ").append(sumMoney).toString());
								// The start month is already charged by the day here, so it must
								// not also be charged as a whole month below.
								monthSet.remove(beginYearMonth);
							}
//                        主表生效月是結束月无需补
							if (mainEffectYearMonth.equals(endYearMonth)) {
								monthSet.remove(endYearMonth);
							}
						} else {
//                        回退月份
							months = getAllMonth(cfretroactivedate, leffectday);
							String beginYearMonth = DateTimeUtils.format(cfretroactivedate, "yyyy-MM");
							logger.error(new StringBuilder("beginYearMonth").append(beginYearMonth).toString());
							String endYearMonth = DateTimeUtils.format(leffectday, "yyyy-MM"); logger.error(new StringBuilder("endYearMonth").append(endYearMonth).toString());
							monthSet = getMonthBetweenDate(cfretroactivedate, leffectday);
							logger.error(new StringBuilder("monthSet").append(monthSet).toString());
							logger.error(new StringBuilder("detial_months ").append(months).toString());
//                        如果不是整月，就按日计算
							int detiailbeginday = DateTimeUtils.getDay(cfretroactivedate);
							logger.error(new StringBuilder("detiailbeginday ").append(detiailbeginday).toString());
//                            开始月的最后一天
							Date lastDate = getlengthOfMonth(cfretroactivedate);
							if (detiailbeginday != 1) {
								int days = DateTimeUtils.getDay(lastDate);
								logger.error(new StringBuilder("detial_all_days ").append(days).toString());
//                        日回退的金额
								BigDecimal arrMoney = retMoney.divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_DOWN);
								logger.error(new StringBuilder("arrMoney ").append(arrMoney).toString());
//                        回退的天数
								long cntdays = getDaysBetweenDates(cfretroactivedate, lastDate.after(leffectday) ? leffectday : lastDate) + 1;
								logger.error(new StringBuilder("detial_cntdays ").append(cntdays).toString());
								sumMoney = sumMoney.add(arrMoney.multiply(new BigDecimal(cntdays)));
								logger.error(new StringBuilder("detial_sumMoney ").append(sumMoney).toString());
								monthSet.remove(beginYearMonth);
							}
//                      主表生效月是結束月无需补
							if (mainEffectYearMonth.equals(endYearMonth)) {
								monthSet.remove(endYearMonth);
							}
						}
						logger.error(new StringBuilder("monthSet ret ").append(monthSet).toString());
						// Each month still in the set is charged the full difference.
						if (monthSet.size() > 0) {
							sumMoney = sumMoney.add(retMoney.multiply(new BigDecimal(monthSet.size())));
						}
						logger.error(new StringBuilder("sumMoney ").append(sumMoney).toString());

						// Marks the earlier record as processed too, so it is not paired again.
						list.add(detialid);
						logger.error(new StringBuilder("end detialid================================= ").append(detialid).toString());
					}
				} else {
//					历史工资就是0
					logger.error("没有调薪历史都是0");
					// With no earlier record the stored amount is zero.
					sumMoney = BigDecimal.ZERO;
				}
				// One pay form row per person and main adjustment; its existence decides between
				// update and insert.
				String exiSql = new StringBuilder("select * from CT_CUS_PersonPayForm where CFPersonID ='").append(personid).append("' and CFAdjustSalary='").append(id).append("' ").toString();
				logger.error(new StringBuilder("exiSql sql ").append(exiSql).toString());
				IRowSet extRs = DbUtil.executeQuery(ctx, exiSql);
				if (extRs != null && extRs.size() > 0) {
					// The update matches on CFAdjustSalary only, and overwrites CFRetMoney with
					// the new total rounded to cents.
					String updateSql = new StringBuilder("update  CT_CUS_PersonPayForm set CFRetMoney=")
							.append(sumMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN))
							.append(" where  CFAdjustSalary='").append(id).append("' ").toString();
					logger.error(new StringBuilder("updateSql ").append(updateSql).toString());
					DbUtil.execute(ctx, updateSql);
				} else {
					// New rows take their month from the main row's effective day and their fid
					// from newbosid.
					String insertSql = new StringBuilder(" /*dialect*/ insert into CT_CUS_PersonPayForm(fid,CFPersonID,CFMonth,CFRetMoney,cfadjustsalary) values(newbosid('5FB9A7AC'),'").
							append(personid).append("',to_date('").append(DateTimeUtils.format(mainEffectday)).append("','yyyy-MM-dd')").
							append(",").append(sumMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN))
							.append(",'").append(id).append("')")
							.toString();
					logger.error(new StringBuilder("insertSql ").append(insertSql).toString());
					DbUtil.execute(ctx, insertSql);
				}

				logger.error(new StringBuilder("end mainid ==============").append(money).toString());
			}
			// Marks every collected id in one statement after all main rows are done.
			String idStr = CmpStrUtil.convertListToString(list.toArray());
			logger.error(new StringBuilder("insqlInstance idStr ").append(idStr).toString());
			String updateAdjustSalarySql = new StringBuilder("update T_HR_SFixAdjustSalary set cfisret=1 where fid in ( ")
					.append(idStr).append(") ").toString();
			logger.error(new StringBuilder("updateAdjustSalarySql").append(updateAdjustSalarySql).toString());
			DbUtil.execute(ctx, updateAdjustSalarySql);
		} catch (SQLException exception) {
			exception.printStackTrace();
			throw new BOSException("回算出错");
		} catch (ParseException exception2) {
			exception2.printStackTrace();
			throw new BOSException("回算出错");
		}
	}

	/**
	 * Days in a month, with month counted from 0 as in Calendar, so month 1 gives February's
	 * length.
	 */
	public int getALlDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return daysInMonth;
	}

	/**
	 * The period's total months, whole years included. In _retMoney the result is only logged, and
	 * the total is built from the month set.
	 */
	public int getAllMonth(Date beginDate, Date endDate) {
		LocalDate startDatetmp = LocalDate.of(DateTimeUtils.getYear(beginDate), DateTimeUtils.getMonth(beginDate), DateTimeUtils.getDay(beginDate));
		LocalDate endDatetmp = LocalDate.of(DateTimeUtils.getYear(endDate), DateTimeUtils.getMonth(endDate), DateTimeUtils.getDay(endDate));
		logger.error(new StringBuilder("startDatetmp").append(startDatetmp).toString());
		logger.error(new StringBuilder("endDatetmp").append(endDatetmp).toString());
		// Whole months only: 2023-01-15 to 2023-03-10 is 1 month and 23 days, so toTotalMonths
		// gives 1.
		Period period = Period.between(startDatetmp, endDatetmp);
		logger.error(new StringBuilder("period").append(period).toString());
		int months = (int) period.toTotalMonths();
		logger.error(new StringBuilder("months").append(months).toString());
		return months;
	}

	/**
	 * 获得当前月的最后一天
	 *
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public Date getlengthOfMonth(Date date) throws ParseException {
		logger.error(new StringBuilder("getlengthOfMonth—date").append(date).toString());
		LocalDate currentDate = LocalDate.of(DateTimeUtils.getYear(date), DateTimeUtils.getMonth(date), DateTimeUtils.getDay(date));
		logger.error(new StringBuilder("getlengthOfMonth—date").append(currentDate).toString());
		// Length of the given month, accounting for leap years, e.g. 29 for February 2024.
		int lastDay = currentDate.lengthOfMonth();
		logger.error(new StringBuilder("getlengthOfMonth—lastDay").append(lastDay).toString());
		// Rebuilds the date as the month's last day by joining year, month and length and parsing
		// the result.
		String tempDate = DateTimeUtils.getYear(date) + "-" + DateTimeUtils.getMonth(date) + "-" + lastDay;
		logger.error(new StringBuilder("getlengthOfMonth—tempDate").append(tempDate).toString());
		return DateTimeUtils.parseDate(tempDate);
	}


	/**
	 * [计算出现两个时间之间相隔的天数]
	 *
	 * @param start: [开始时间]
	 * @param end:   [结束时间]
	 * @return
	 */
	public long getDaysBetweenDates(Date start, Date end) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		long startTime = cal.getTimeInMillis();
		cal.setTime(end);
		long endTime = cal.getTimeInMillis();
		// The absolute value makes argument order irrelevant. Integer division drops any partial
		// day, so 04-15 to 04-30 gives 15.
		long diff = Math.abs(endTime - startTime);
		return diff / (1000 * 60 * 60 * 24);
	}

	public static HashSet<String> getMonthBetweenDate(Date startTime, Date endTime) {
		HashSet<String> list = new HashSet<>();
		Calendar calendar = Calendar.getInstance();

		// Adds one "yyyy-MM" key per step and keeps the day of month. The end month is therefore
		// included only when its day is at or after the stepping day: 01-15 to 03-10 gives 2023-01
		// and 2023-02 only. Calendar clamps a step into a shorter month, so 01-31 moves to 02-28,
		// and later steps keep the 28th.
		while (startTime.getTime() <= endTime.getTime()) {
			logger.error(new StringBuilder("getMonthBetweenDate—tempDate").append(DateTimeUtils.format(startTime, "yyyy-MM")).toString());
			list.add(DateTimeUtils.format(startTime, "yyyy-MM"));
			calendar.setTime(startTime);
			calendar.add(Calendar.MONTH, 1);
			startTime = calendar.getTime();
		}
		return list;
	}

}
