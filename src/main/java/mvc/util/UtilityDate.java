/*
 * Converts date strings between SQL-style and French display forms with SimpleDateFormat, logging
 * parse failures and returning null or "" instead of throwing.
 */
package mvc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UtilityDate {
	static Logger  logger = LoggerFactory.getLogger(UtilityDate.class);
	
	/**
	 * Returns null for text not starting with yyyy-MM-dd; parsing is lenient, so "2009-13-01"
	 * rolls into January 2010.
	 */
	public static Date DatePArse(String DateAparser) {
		Date date=null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(DateAparser);
		} catch (ParseException e) {
			logger.error("Exception : ",e);
		}
		return date;
	}
	/**
	 * Rewrites "yyyy-MM-dd HH:mm:ss" as "dd/MM/yyyy - HH:mm:ss". Returns "" when the input cannot
	 * be parsed.
	 */
	public static String sqlToFR(String strDate) {
        try {
            SimpleDateFormat sqlDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Only the leading part must match, so "2009-05-13 08:15:00.0" parses and is shown as
            // "13/05/2009 - 08:15:00".
            Date dt = sqlDate.parse(strDate);

            SimpleDateFormat uiDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

            return uiDate.format(dt);

        } catch (java.text.ParseException e) {
            logger.error("Conversion date.sqlToFR('"+strDate+"' failed");

            return "";
        }
    }

}
