package cn.jalvetix.app.ncov.system.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    /**
     * 返回格式:yyyy-MM-dd
     */
    public static String getCurrentDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /**
     * 返回格式:yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /**
     * 字符串转成date
     */
    public static Date parseDate(String dateStr){
        Date date = null;

        // Patterns are tried in this order and the first parse that does not throw wins. Parsing
        // does not have to consume the whole string, so the date-time patterns come first; a
        // date-only pattern would match a date-time input and drop its time.
        List<String> patterns = new ArrayList<String>();
        patterns.add("yyyy-MM-dd HH:mm:ss");
        patterns.add("yyyy/MM/dd HH:mm:ss");
        patterns.add("yyyy-MM-dd");
        patterns.add("yyyy/MM/dd");

        for (String pattern:patterns) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            try {
                // A null or unmatched string throws here and is ignored. If no pattern fits, the
                // method returns null.
                date = simpleDateFormat.parse(dateStr);
            }catch (Exception e){

            }
            if(date!=null){
                break;
            }
        }
        return  date;
    }
    /**
     * 根据生日返回年龄
     */
    public static int getAge(Date birthDay) {
        Calendar cal=Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Counts whole years, subtracting one if this year's birthday has not come yet. Example: a
        // year difference of 24, same month, today 10 and birthday 15 gives 23.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayNow < dayBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
