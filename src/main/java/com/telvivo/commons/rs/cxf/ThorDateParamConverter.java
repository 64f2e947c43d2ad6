/*
 * Converts JAX-RS parameter strings to Date by trying the patterns given at construction, and
 * turns a Date back into text, as a date alone when it falls exactly on midnight and as date and
 * time otherwise.
 */
package com.telvivo.commons.rs.cxf;

import com.telvivo.commons.util.DateUtil;
import com.telvivo.commons.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.ws.rs.ext.ParamConverter;

import org.apache.commons.lang3.time.DateUtils;

public class ThorDateParamConverter implements ParamConverter<Date> {

    /**
     * 通过构造方法传递日期格式模板
     */
    public ThorDateParamConverter(String[] patterns) {
        this.patterns = patterns;
    }

    private String[] patterns;

    @Override
    public Date fromString(String value) {
        // Blank input, or a missing or empty pattern list, yields null rather than an error.
        if (StringUtil.isNullOrBlank(value)) {
            return null;
        }
        if (null == patterns || patterns.length == 0) {
            return null;
        }
        try {
            // DateUtils tries each pattern in array order and returns the first that parses; if
            // none match it throws ParseException, which is swallowed so the parameter becomes
            // null.
            return DateUtils.parseDate(value, patterns);
        } catch (ParseException e) {
            // 无法解析的值返回null
        }
        return null;
    }

    @Override
    public String toString(Date value) {
        if (value == null) {
            return "";
        }
        SimpleDateFormat format = null;
        // Only an exact midnight, down to the millisecond, gets the short form: 00:00:00.000
        // prints the date only, while 00:00:00.001 prints date and time with the milliseconds
        // dropped.
        if (0 == DateUtil.get(value, Calendar.HOUR_OF_DAY) &&
                0 == DateUtil.get(value, Calendar.MINUTE) &&
                0 == DateUtil.get(value, Calendar.SECOND) &&
                0 == DateUtil.get(value, Calendar.MILLISECOND)) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return format.format(value);
    }
}
