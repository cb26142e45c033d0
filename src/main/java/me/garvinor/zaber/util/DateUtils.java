/*
 * Formats a post's time as a short localized label. The post time in milliseconds is taken from
 * the model's cached time or parsed from created_at, then written back into the model so later
 * calls skip the parse. The first matching rule then applies: yesterday by calendar day, within
 * two minutes, under an hour, under a day, under three days, otherwise a full date.
 */
package me.garvinor.zaber.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.mvvm.model.WeiboModel;

public class DateUtils {

    public static final long MINUTE_TIME = 1 * 60 * 1000;
    public static final long HOUR_TIME = 60 * MINUTE_TIME;
    public static final long DAY_TIME = 24 * HOUR_TIME;

    private DateUtils(){

    }

    public static String getWeiboAbstractTime(WeiboModel model){
        Context context = SApplication.getAppContext();
        Calendar calendar = Calendar.getInstance();
        long postMillis = 0;
        if(model.time != 0){
            calendar.setTimeInMillis(model.time);
            postMillis = model.time;
        }else{
            Date postDate = new Date(model.created_at);
            calendar.setTime(postDate);
            postMillis = calendar.getTimeInMillis();
        }
        model.time = postMillis;
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        long deltaTime = System.currentTimeMillis() - postMillis;
        // Yesterday is tested first, so a post from 23:50 seen at 00:05 shows as yesterday rather
        // than minutes ago. Day-of-year is compared only within one year, so 31 Dec seen on 1 Jan
        // does not match.
        if(todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && (todayCalendar.get(Calendar.DAY_OF_YEAR)-calendar.get(Calendar.DAY_OF_YEAR)) == 1){
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            return context.getString(R.string.yesterday) + " " + sf.format(new Date(postMillis));
        }else if(deltaTime <= 2 * MINUTE_TIME){
            return context.getString(R.string.time_just_now);
        }else if(deltaTime < HOUR_TIME){
            int minutes = (int) (deltaTime/MINUTE_TIME);
            return String.format(context.getString(R.string.time_minutes_ago),minutes);
        }else if(deltaTime < DAY_TIME){
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            return sf.format(new Date(postMillis));
        }else if(deltaTime < 3*DAY_TIME){
            // Division truncates, so 47 hours shows as 1 day.
            int day = (int) (deltaTime/DAY_TIME);
            return String.format(context.getString(R.string.time_day_ago), day);
        }else{
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sf.format(new Date(postMillis));
        }
    }

}
