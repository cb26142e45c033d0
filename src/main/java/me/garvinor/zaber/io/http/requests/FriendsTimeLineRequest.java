/*
 * Loads one page of the friends timeline for the signed-in user, with a page size, an optional
 * starting id and a feature filter passed straight to APIService.
 */
package me.garvinor.zaber.io.http.requests;

import me.garvinor.zaber.mvvm.model.StatusForm;

public class FriendsTimeLineRequest extends BaseTokenedRequest<StatusForm.FriendsTimeLineFormResult> {

    /**
     * Values for the feature query parameter; FEATURE_ALL applies when setFeature is never called.
     */
    public static final int FEATURE_ALL = 0;
    public static final int FEATURE_ORIGINAL = 1;
    public static final int FEATURE_IMG = 2;
    public static final int FEATURE_VIDEO = 3;
    public static final int FEATURE_MUSIC = 4;
    /**
     * Stays null when the count-only constructor is used.
     */
    private String maxId;
    private int count;
    private int feature = FEATURE_ALL;

    public FriendsTimeLineRequest(int count) {
        super(StatusForm.FriendsTimeLineFormResult.class);
        this.count = count;
    }

    public FriendsTimeLineRequest(String maxId, int count) {
        super(StatusForm.FriendsTimeLineFormResult.class);
        this.maxId = maxId;
        this.count = count;
    }

    /**
     * Takes effect only if called before the request runs, because loadDataFromNetwork reads the
     * field at that point.
     */
    public void setFeature(int feature) {
        this.feature = feature;
    }

    @Override
    public StatusForm.FriendsTimeLineFormResult loadDataFromNetwork() throws Exception {
        // getToken() gives an empty string when no user is signed in.
        return getService().getFriendsTimeline(getToken(), count, maxId, feature);
    }
}
