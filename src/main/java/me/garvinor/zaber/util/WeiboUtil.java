/*
 * Turns post text into styled text for a TextView: each public setter wraps the string in a
 * SpannableString, attaches spans found by regex or literal search, and sets it on the view.
 * setWeiboText runs topic, user, link and emoji passes over the same unchanged text, so their
 * ranges may overlap. Emoji drawables are resolved at run time from EmojiHelper's map of codes to
 * names.
 */
package me.garvinor.zaber.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.SApplication;
import me.garvinor.zaber.ui.span.HyperLinkSpan;
import me.garvinor.zaber.ui.span.SImageSpan;
import me.garvinor.zaber.ui.span.TopicSpan;
import me.garvinor.zaber.ui.span.UserSpan;
import me.garvinor.zaber.util.helper.EmojiHelper;

public class WeiboUtil {
	private WeiboUtil(){}
	
	private static final int MAX_TOPIC_LENGTH = 20;
	private static final int MAX_USER_LENGTH = 20;

	private static int originalTextSize = 0;
	private static int repostTextSize = 0;
	
	     
	public static void setHighlightText(TextView tv, String content, int start, int length, int color){
		SpannableString sp = new SpannableString(content);
		setHighlightSpan(sp, start, length, color);
		tv.setText(sp);
		
		// LinkMovementMethod passes taps on the text to clickable spans; without it they do not
		// react.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public static void setHighlightAndLinkText(TextView tv, String content, int start, int length, int color){
		SpannableString sp = new SpannableString(content);
		setHighlightSpan(sp, start, length, color);
		setHyperLinkSpan(sp);
		tv.setText(sp);
		
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void setWeiboText(TextView tv, String content){
		SpannableString sp = new SpannableString(content);
		setTopicSpan(sp);
		setUserSpan(sp);
		setHyperLinkSpan(sp);
		setEmojiSpan(sp,tv.getContext(),tv.getTextSize());
		tv.setText(sp);
		
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * start + length must not exceed the text length, or setSpan throws IndexOutOfBoundsException.
	 */
	private static void setHighlightSpan(SpannableString sp, int start, int length, int color){
		// 设置text颜色
		sp.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	private static void setUserSpan(SpannableString sp) {
		// The name stops at whitespace, '/', '.', ':', '：', '#', ',', '，' or '^'; a lone '@' still
		// matches.
		String regx = "@[^\\s^:^\\/^\\.^:^：^#^,^，]*";
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(sp.toString());
		
		while (matcher.find()) {
			String result = matcher.group();
			int start = matcher.start();
			int end = matcher.end();

			// 用户名长度
			int userLength = end - start;
			// The count includes the '@': "@abc" is 4, and names of 19 or more characters after
			// the '@' get no span.
			if(userLength < MAX_USER_LENGTH) {
				sp.setSpan(new UserSpan(result), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
	private static void setTopicSpan(SpannableString sp) {
		// Each match is one '#', at least one other character, and the next '#', so two topics
		// in one line stay two. Text with one '#' gives no match.
		String regx = "#[^#]+#";
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(sp.toString());
		
		// Matches from find() never overlap, so start <= lastEnd only holds when a topic begins
		// exactly where the last one ended: in "#a##b#", "#b#" starts at 3, where "#a#" ended, and
		// gets no span.
		int lastEnd = -1;
		while (matcher.find()) {
			String result = matcher.group();
			int start = matcher.start();
			int end = matcher.end();
			
			// 检查有效性
			if(start <= lastEnd){
				lastEnd = end;
				continue;
			}
			
			// 话题内容长度
			int topicLength = end - start;

			// Both '#' count: "#abc#" is 5, so topics with 18 or more inner characters get no
			// span.
			if (topicLength < MAX_TOPIC_LENGTH) {
				sp.setSpan(new TopicSpan(result), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			lastEnd = end;
		}
	}

	/**
	 * 寻找链接并设置span
	 */
	private static void setHyperLinkSpan(SpannableString sp) {
		Pattern pattern = Pattern
				.compile("http://[0-9a-zA-Z\\./?_=]*");
		Matcher matcher = pattern.matcher(sp.toString());
		while (matcher.find()) {
			String result = matcher.group();
			int start = matcher.start();
			int end = matcher.end();
			sp.setSpan(
					new HyperLinkSpan(parseUrl(result)),
					start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 设置表情span
	 */
	public static void setEmojiSpan(SpannableString sp,Context context,float textSize){
		// Moving one past each hit finds every occurrence: "[哈哈][哈哈]" gets spans at 0 and at 4.
		Set<String> keys = EmojiHelper.getContent().keySet();
		String source = sp.toString();
		for(String key:keys){
			int indexStart = 0;
			while(source.indexOf(key, indexStart) > -1){
				int start = source.indexOf(key, indexStart);

				int indexEnd = start + (key.length());
				SImageSpan sImageSpan = getImgSpan(context, textSize, key);
				if(sImageSpan != null){
					sp.setSpan(sImageSpan, start, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else {
					// Codes whose drawable cannot be resolved stay as plain text and are only
					// logged.
					Log.e("null span","key"+key);
				}
				indexStart = start + 1;
			}
		}
	}

	public static SImageSpan getImgSpan(Context context, float textSize, String key) {
		// Builds a "package:drawable/name" string for getIdentifier, which returns 0 when no such
		// resource exists.
		String sourceName = context.getPackageName()+ ":drawable/" + EmojiHelper.getContent().get(key);
		int id = context.getResources().getIdentifier(sourceName,
				null,null);
		if(id != 0){
			Drawable drawable =  context.getResources().getDrawable(id);
			if(drawable != null){
				// Height is 1.4 times the text size and width keeps the drawable's ratio: for text
				// size 40 and a 64×32 drawable, hwRatio is 0.5, height 56 and width 112.
				float hwRatio = ((float)drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();
				float targetHeight = textSize * 1.4f;
				int targetWidth = (int) (targetHeight / hwRatio);
				drawable.setBounds(0, 0,targetWidth, (int)targetHeight);//这里设置图片的大小
				return new SImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM,key);
			}
		}
		return null;
	}


	public static String parseUrl(String url) {
		if(TextUtils.isEmpty(url)){
			url = "";
		}else if(!url.startsWith("http")){
			url =  "http://"+url;
		}
		return url;
	}
	
	public static float dipToPx(float dip, Resources resources) {
		// For 10dp on a display with density 2.0 this returns 20px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
	}

	public static int getOriginalTextSize(){
		// 0 means not yet read: the pixel size is loaded once from app resources and then cached.
		if(originalTextSize == 0){
			originalTextSize = SApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.original_text_size);
		}
		return originalTextSize;
	}

	public static int getRepostTextSize(){
		if(repostTextSize == 0){
			repostTextSize = SApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.repost_text_size);
		}
		return repostTextSize;
	}
}
