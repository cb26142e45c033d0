/*
 * Represents one status, comment or repost as Gson fills it and derives display data from it on
 * demand. Picture accessors first replace null lists with empty ones. They then build thumbnail,
 * middle and large URL lists from pic_urls, or from pic_ids when pic_urls is empty, and cache each
 * list once it has entries. getType picks the view type. parseContentIfNeed uses getType once per
 * object to set the single-picture fields and collect links from both texts.
 */
package me.garvinor.zaber.mvvm.model;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.zaber.util.WeiboUtil;

/**
 * A status, comment or repost filled by Gson, plus view state. Objects built by Gson skip the
 * constructor taking a user, so isFake stays false for them.
 */
public class WeiboModel extends BaseModel{
    public static final int TYPE_ORIGINAL_NORMAL = 0;
    public static final int TYPE_ORIGINAL_MULTIPLY = 1;
    public static final int TYPE_REPOST_NORMAL = 2;
    public static final int TYPE_REPOST_MULTIPLY = 3;
    public static final int TYPE_COMMENT = 4;
    public static final int TYPE_REPOST = 5;
    public static final int TYPE_FAKE = 6;

    public String created_at;
    public String id;
    public String mid;
    public String idstr;
    public String text;
    public String source;
    /**
     * Set true only by the constructor that takes a user. getType checks it before anything else.
     */
    public boolean isFake = false;
    public boolean favorited;
    public boolean truncated;
    public String in_reply_to_status_id;
    public String in_reply_to_user_id;
    public String in_reply_to_screen_name;
    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public WeiboUserModel user;
    /**
     * A non-null value marks this status as a repost. The isRepost() method reads this field, not
     * the isRepost field below.
     */
    public WeiboModel retweeted_status;
    // For a comment: the status it belongs to.
    public WeiboModel status;
    public int reposts_count;
    public int comments_count;
    public List<String> parsedUrl;
    public List<WeiboModel> comments;
    public List<WeiboModel> reposts;
    /**
     * Each entry holds only a thumbnail address, and the middle and large addresses are derived
     * from it.
     */
    public ArrayList<PicUrls> pic_urls;
    public boolean trained = false;//参与类别训练
    public boolean isSinglePicture = false;//如果它是原创并附带单张配图,或者是转发并附带单张转发配图，这个字段为true
    public float singlePicHWRatio = 0.0f;
    public boolean containsUrl = false;
    public boolean parsed = false;
    public String singlePicUrl;

    private ArrayList<String> pic_ids;
    /**
     * These URL caches are built lazily. A list is reused once it has entries, and an empty one is
     * rebuilt on the next call.
     */
    private ArrayList<String> thumbnaiUrls;
    private ArrayList<String> middleUrls;
    private ArrayList<String> highUrls;

    //ViewModel使用：填充fake数据时开始计时，阅读时缓存请求在时间到时执行以隐藏标题栏
    public long time = 0;
    //评论向上翻页请求传递的max_id
    public String commentNextCursor = "";
    //转发向上翻页请求传递的max_id
    public String repostNextCursor = "";
    //是否将微博本体看成评论,注：实体有两点不一样，1、viewType，2、多了最后一条 提示用户加载更多评论的 History
    public boolean isComment = false;
    //是否将微博本体看成转发 注：实体有两点不一样，1、viewType，2、多了最后一条 提示用户加载更多转发的 History
    public boolean isRepost = false;
    //是否显示条目下方的转发／评论／喜欢列表(大转发）、是否显示转发 下方的转发／评论／喜欢列表
    public boolean showComment = true;

    public class WeiboList extends ArrayList<WeiboModel>{

    }

    /**
     * Gson calls this one when it builds a model from the API, so the field defaults above hold
     * (without it Gson skips them: showComment false, null cursors).
     */
    public WeiboModel(){
    }

    /**
     * Builds a model that holds only a user and marks it fake, so it renders as TYPE_FAKE.
     */
    public WeiboModel(WeiboUserModel user){
        this.user = user;
        isFake = true;

    }

    /**
     * The result depends on retweeted_status alone. The public isRepost field is a separate view
     * flag and is not consulted.
     */
    public boolean isRepost(){
        return retweeted_status != null;
    }


    public boolean havePicture(){
        initPicListIfNeed();
        // True when either list has an entry. initPicListIfNeed ensures both lists are non-null.
        return pic_urls.size() > 0 || pic_ids.size() > 0;
    }

    public boolean isMultiPics(){
        initPicListIfNeed();
        // The two lists are counted separately, so one pic_urls entry plus one pic_ids entry still
        // gives false.
        return pic_urls.size() > 1 || pic_ids.size() > 1;
    }

    public int getPicCount(){
        initPicListIfNeed();
        // After initialisation pic_urls is non-null, so the count is the size of pic_urls when it
        // has entries and the size of pic_ids otherwise. For example, 0 urls and 3 ids give 3.
        return pic_urls == null ? 0 : pic_urls.size() > 0 ? pic_urls.size() : pic_ids.size();
    }

    public PicUrls getPicUrlAt(int index){
        initPicListIfNeed();
        // An index past the end gives null, but a negative index reaches get and throws
        // IndexOutOfBoundsException.
        return  pic_urls.size() > index ? pic_urls.get(index) : null;
    }

    public String getDetailImg(){
        // Falls back to thumbnail_pic, which may itself be null, when original_pic is null or
        // empty.
        return !TextUtils.isEmpty(original_pic) ? original_pic : thumbnail_pic;
    }

    public String getImageUrlAt(int index){
        initPicListIfNeed();
        // Returns the raw pic_ids entry rather than a built URL, or null past the end.
        return  pic_ids.size() > index ? pic_ids.get(index) : null;
    }

    @Override
    public int getViewType() {
        return getType();

    }

    public int getType(){
        // Checks in this order. A fake model gives 6. An original gives 1 when it has several
        // pictures and 0 otherwise. A repost is typed by the retweeted status's pictures, not its
        // own, giving 3 or 2. For example, a repost with no images of its own whose retweet has
        // two gives TYPE_REPOST_MULTIPLY.
        return isFake ? TYPE_FAKE : !isRepost() ? ( isMultiPics() ? TYPE_ORIGINAL_MULTIPLY : TYPE_ORIGINAL_NORMAL ):(retweeted_status.isMultiPics() ? TYPE_REPOST_MULTIPLY:TYPE_REPOST_NORMAL);
    }

    public class PicUrls{
        public String thumbnail_pic;
    }

    public String getUserImg() {
        return user != null ? user.avatar_large : null;
    }



    public String getSourceString(){
        String sourceString = "";

        // source holds HTML markup, and fromHtml drops the tags and keeps the visible text. A null
        // or empty source gives an empty string.
        if (TextUtils.isEmpty(sourceString) && !TextUtils.isEmpty(source)) {
            sourceString = Html.fromHtml(source).toString();
        }

        return sourceString;
    }

    /**
     * Replaces each null list with an empty one so that every picture accessor can call size() and
     * iterate. Gson leaves lists that are absent from the JSON null.
     */
    private void initPicListIfNeed(){
        if(thumbnaiUrls == null){
            thumbnaiUrls = new ArrayList<>();
        }

        if(middleUrls == null){
            middleUrls = new ArrayList<>();
        }

        if(highUrls == null){
            highUrls = new ArrayList<>();
        }

        if(pic_urls == null){
            pic_urls = new ArrayList<>();
        }

        if(pic_ids == null){
            pic_ids = new ArrayList<>();
        }
    }

    public ArrayList<String> getThumbnailPicUrls(){
        initPicListIfNeed();
        ArrayList<String> urls;
        // The cached list itself is returned, so a caller that changes it also changes the cache.
        if(thumbnaiUrls.size() > 0){
            urls = thumbnaiUrls;
        }else{
            urls = new ArrayList<>();
            for(PicUrls picUrls : pic_urls){
                urls.add(picUrls.thumbnail_pic);
            }
            //模拟数据根本没有pic_urls只有pic_ids
            if(urls.size() == 0){
                // Builds each address from the pic_ids entry with a fixed host prefix and a .jpg
                // suffix.
                String prefStr = "http://ww4.sinaimg.cn/thumbnail/";
                for(String id : pic_ids){
                    urls.add(prefStr + id + ".jpg");
                }
            }
            thumbnaiUrls = urls;
        }
        return urls;
    }

    public ArrayList<String> getMiddlePicUrls(){
        initPicListIfNeed();
        ArrayList<String> urls;
        if(middleUrls.size() > 0){
            urls = middleUrls;
        }else{
            urls = new ArrayList<>();
            for(PicUrls picUrls : pic_urls){
                 // replace swaps every occurrence of thumbnail, and a null thumbnail_pic throws
                 // NullPointerException here.
                 urls.add(picUrls.thumbnail_pic.replace("thumbnail","bmiddle"));
            }
            //模拟数据根本没有pic_urls只有pic_ids
            if(urls.size() == 0){
                String prefStr = "http://ww4.sinaimg.cn/bmiddle/";
                for(String id : pic_ids){
                    urls.add(prefStr + id + ".jpg");
                }
            }
            middleUrls = urls;
        }
        return urls;
    }

    public ArrayList<String> getHighPicUrls(){
        initPicListIfNeed();
        ArrayList<String> urls;
        if(highUrls.size() > 0){
            urls = highUrls;
        }else{
            urls = new ArrayList<>();
            for(PicUrls picUrls : pic_urls){
                urls.add(picUrls.thumbnail_pic.replace("thumbnail","large"));
            }
            //模拟数据根本没有pic_urls只有pic_ids
            if(urls.size() == 0){
                String prefStr = "http://ww4.sinaimg.cn/large/";
                for(String id : pic_ids){
                    urls.add(prefStr + id + ".jpg");
                }
            }
            highUrls = urls;
        }
        return urls;
    }

    public void parseContentIfNeed(){
        // Runs once per object: parsed is set at the end, and later calls do nothing even if text
        // has changed.
        if(!parsed){
            //如果是单张图片显示大图，解析大图URL
            if((getType()==TYPE_ORIGINAL_NORMAL && !TextUtils.isEmpty(original_pic)) || (getType()==TYPE_REPOST_NORMAL && !TextUtils.isEmpty(retweeted_status.original_pic))){
                isSinglePicture = true;
                if(getType()==TYPE_ORIGINAL_NORMAL){
                    singlePicUrl = original_pic;
                }else{
                    singlePicUrl = retweeted_status.original_pic;
                }
            }else{
                isSinglePicture = false;
            }

            // parsedUrl and containsUrl cover both texts.
            parseText(text);
            // The retweet's links are appended after this status's own links in parsedUrl.
            if(retweeted_status != null)
                parseText(retweeted_status.text);
            parsed = true;
        }
    }

    public void parseText(String text){
        if(parsedUrl == null)
            parsedUrl = new ArrayList<>();
        Pattern pattern = Pattern.compile("http://[0-9a-zA-Z\\./?_=]*");
        Matcher m = pattern.matcher(text);
        // A link found in a text parsed before counts too.
        containsUrl = !parsedUrl.isEmpty();
        String url;
        while(m.find())
        {
            containsUrl = true;
            // 获得匹配到URL
            url = m.group();
            // Each match goes through WeiboUtil.parseUrl before it is stored, and running
            // parseText twice on one text stores its links twice.
            parsedUrl.add(WeiboUtil.parseUrl(url));
        }
    }

    /**
     * Copies only the favorite flag and the two counters from a fresher copy. Text, pictures and
     * parse state stay as they were.
     */
    public void update(WeiboModel model){
        favorited = model.favorited;
        comments_count = model.comments_count;
        reposts_count = model.reposts_count;
    }
}
