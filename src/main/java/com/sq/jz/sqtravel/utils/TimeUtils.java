package com.sq.jz.sqtravel.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 计算天数
     * @param smdate
     * @param bdate
     * @return 天数
     */
    public static int daysBetween(Date smdate,Date bdate) {
        long betweenDays = (bdate.getTime() - smdate.getTime()) / (1000 * 3600 * 24);
        //天数差
            betweenDays = betweenDays+1;
        //算上起始日期
        Date endDate = new Date(smdate.getTime() +((betweenDays-1) * 1000 * 3600 * 24));
        //如果在计算中加了一天之后跟终止天数的日期相同 就不需要再加一天了 否则依然也应该加上一天算上截止日期算上终止日期
        if (endDate.getDay() != bdate.getDay())
            betweenDays = betweenDays+ 1;

        return (int) betweenDays;
    }
    /**
     * 将字符串转为时间戳
     * @param user_time
     * @return 时间戳
     */
    public static Long dateStringToLong(String user_time){
        // Returns 0 when the string does not match "yyyy-MM-dd HH:mm:ss".
        Long total = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(user_time);
            total = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * 日期转换
     *
     * @param date
     * @param formType
     * @return 格式化后的日期字符串
     */
    public static String getFormData(Date date, String formType) {
        //按指定格式转换时间
        DateFormat f = new SimpleDateFormat(formType);
        return f.format(date);
    }

    /**
     *  日期转换
     * @param formDateString
     * @param oldformType
     * @param newformType
     * @return 新格式的日期字符串，解析失败时为 null
     */
    public static String getFormData(String formDateString,String oldformType, String newformType){
        DateFormat f = new SimpleDateFormat(oldformType);
        Date date = null;
        try {
            date = f.parse(formDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        //将时间转换
        DateFormat format = new SimpleDateFormat(newformType);
        return format.format(date);

    }

    /**
     *  日期转换
     * @param formDateString
     * @param oldformType
     * @return 日期，解析失败时为 null
     */
    public static Date getDate(String formDateString,String oldformType){
        DateFormat f = new SimpleDateFormat(oldformType);
        Date time = null;
        try {
            time = f.parse(formDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;

    }


    /**
     * 获取时间戳
     * @return 毫秒时间戳
     */
    public static Long getTimeStamp() {
        //13位时间戳 时间 毫秒
        return System.currentTimeMillis();
    }
}
