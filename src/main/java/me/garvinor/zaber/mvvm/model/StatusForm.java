/*
 * Groups the Gson target classes for API replies. Each field name matches a JSON key, and a key
 * missing from the reply leaves its list null and its number zero.
 */
package me.garvinor.zaber.mvvm.model;

import java.util.ArrayList;

/**
 *  官方JSON数据－完全表单
 */
public class StatusForm {
    /**
     * Shared by the friends and user timeline requests. next_cursor holds the paging value from
     * the reply.
     */
    public class FriendsTimeLineFormResult{
        public String next_cursor;
        public ArrayList<WeiboModel> statuses;//初始化的时候为空，JSON解析库会自动new一个对象
        public int total_number;
    }

    public class CommentsListFormResult{
        public String next_cursor;
        public ArrayList<WeiboModel> comments;//初始化的时候为空，JSON解析库会自动new一个对象
        public int total_number;
    }

    public class RepostsListFormResult{
        public String next_cursor;
        public ArrayList<WeiboModel> reposts;//初始化的时候为空，JSON解析库会自动new一个对象
        public int total_number;
    }

    public class FavFormResult{
        public WeiboModel status;
    }

    public class TopicListFormResult{
        public ArrayList<WeiboModel> statuses;//初始化的时候为空，JSON解析库会自动new一个对象
        public int total_number;
    }

    /**
     * Carries the user fields of WeiboUserModel plus a nested status.
     */
    public class UserFormResult extends WeiboUserModel{
        public WeiboModel status;
    }


}
