/*
 * Drives the press-and-drag action menu on the timeline pager's main floating button. The touch
 * listener tracks how far the finger is from the button's centre: leaving a slop radius spreads
 * the menu, returning collapses it, and while the finger is outside, the row under it is found by
 * screen coordinates and highlighted. Releasing runs the highlighted row's action, or the first
 * action for a short tap inside the radius. generateAction builds the action list for one
 * WeiboModel, and bindActions maps it onto rows; row 0 is the main button's own row, and further
 * rows are inflated as needed and reused.
 */
package me.garvinor.zaber.ui.widget.action;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.common.util.LogUtil;
import me.garvinor.zaber.R;
import me.garvinor.zaber.data.action.ABSAction;
import me.garvinor.zaber.data.action.CommentAction;
import me.garvinor.zaber.data.action.FavAction;
import me.garvinor.zaber.data.action.RepostAction;
import me.garvinor.zaber.data.action.ShareInUrlAction;
import me.garvinor.zaber.data.action.UnFavAction;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.ui.fragment.TimeLinePagerFragment;
import me.garvinor.zaber.ui.widget.CommentSection;

public class ActionFab {

    private static final long ITEM_ANIMATION_DURATION = 200 ;
    private static final long CLICK_PRESS_TIMEOUT = 500 ;
    private static final int SELECT_VIBRATE_LENGTH = 10;
    private static final int CLICK_VIBRATE_LENGTH = 20;
    private static final long TRANSITION_ANIMATION_DURATION = 300;
    private static final long ANIMATION_DURATION = 300;

    public float circleRotation;
    private ObjectAnimator circlingAnimator;
    private float lastX;
    private float lastY;
    /**
     * Finger distance from the previous event, compared with the current one to detect crossing
     * the slop radius in either direction.
     */
    private float lastDistance;
    private TimeLinePagerFragment fragment;

    private View actionMask;
    private Context mContext;
    private int moveSlopRadius;
    /**
     * Sentinel for no row selected; it lies below every valid index and is distinct from the -1
     * that getActionIndex returns for no hit.
     */
    private static final int ACTION_INDEX_INVALID = -100;
    private LinearLayout mainItemHolder;
    private TextView textMainItem;
    private RelativeLayout rootLayout;
    /**
     * True from ACTION_DOWN until release, or until clickTimeoutRunnable fires 500 ms later; a
     * release counts as a tap only while it holds.
     */
    private boolean clicking = false;
    private boolean showing = false;
    private LinearLayout actionHolderLayout;

    private List<ABSAction> actionList;


    private ImageView mainFabView;
    private Vibrator mVibrator;
    private int lastActionIndex = ACTION_INDEX_INVALID;
    private LayoutInflater inflater;
    private View actionArrow;

    // hold all the ActionItemVIEW we inflated ,even they are not accessible
    private List<ActionItemVIEW> actionItemVIEWList = new ArrayList<ActionItemVIEW>();

    private RepostAction mRepostAction;
    private CommentAction mCommentAction;
    private ShareInUrlAction mShareUrlAction;
    private FavAction mFavAction;
    private UnFavAction mUnFavAction;
    private Handler mHandler;
    private CommentSection mCommentSection;

    public ActionFab(TimeLinePagerFragment fragment, View mContentView,CommentSection commentSection)
    {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        mCommentSection = commentSection;
        if(fragment == null || mContentView == null)
            return;
        // Dimensions and views must be loaded before initActions, which wraps the main row views
        // found here. The final collapse hides the mask and holder until a drag spreads them.
        initDimens();
        findViews(mContentView);

        initActions();
        // reset the action fab
        resetFab();

        // collapse the actionHolder
        clapse();
    }

    private void initActions() {
        mRepostAction = new RepostAction(mContext,mCommentSection);
        mCommentAction = new CommentAction(mContext,mCommentSection);
        mFavAction = new FavAction(mContext);
        mUnFavAction = new UnFavAction(mContext);
        mShareUrlAction = new ShareInUrlAction(mContext);
        // The main button's row is added first, so it is row 0 and receives the first bound
        // action.
        ActionItemVIEW mainItemView = new ActionItemVIEW(mainItemHolder,textMainItem,mainFabView);
        actionItemVIEWList.add(mainItemView);
    }

    private void findViews(View mContentView) {
        mainFabView = (ImageView) mContentView.findViewById(R.id.fab_main_action);
        mainItemHolder = (LinearLayout) mContentView.findViewById(R.id.layout_main_action_holder);
        textMainItem = (TextView) mContentView.findViewById(R.id.item_main_action_text);

        rootLayout = (RelativeLayout) mContentView.findViewById(R.id.layout_pager_time_line_root);
        actionHolderLayout = (LinearLayout) mContentView.findViewById(R.id.holder_actions);
        actionMask = mContentView.findViewById(R.id.mask_action);
        actionArrow = mContentView.findViewById(R.id.icon_action_arrow);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mainFabView.setOnTouchListener(fabOnTouchListener);
        actionMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clapse();
            }
        });
    }


    private void initDimens() {
        moveSlopRadius = mContext.getResources().getDimensionPixelSize(R.dimen.action_move_slop_radius);
    }

    public void refreshFabAction(WeiboModel model) {
        mainFabView.setImageResource(R.drawable.ic_pager_action_repost);
    }

    public void resetFab() {
        mainFabView.animate().translationX(0).translationY(0).setDuration(TRANSITION_ANIMATION_DURATION).start();

    }

    /*
        the onTouchListener for the mainFab
     */
    private View.OnTouchListener fabOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Centre in the button's own coordinates, matching getX and getY. Integer division is
            // used, so a 113 px wide button gives 56. A touch at (56, 0) on a 112 px square button
            // is 56 px away.
            float centerX = mainFabView.getWidth() / 2;
            float centerY = mainFabView.getHeight() / 2;
            float distance = (float) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mVibrator.vibrate(SELECT_VIBRATE_LENGTH);

                    //增加悬浮的arrow
                    clicking = true;
                    mainFabView.setPressed(true);
                    actionArrow.setVisibility(View.VISIBLE);
                    // Removing first restarts the 500 ms window if a previous press's timeout is
                    // still pending.
                    mHandler.removeCallbacks(clickTimeoutRunnable);
                    mHandler.postDelayed(clickTimeoutRunnable,CLICK_PRESS_TIMEOUT);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Outside the radius, only the event that crosses outward (previous distance
                    // inside) vibrates and spreads, so the menu opens once per crossing.
                    if (distance > moveSlopRadius) {
                        mainFabView.setPressed(false);
                        actionArrow.setSelected(true);
                        if (lastDistance <= moveSlopRadius) {
                            mVibrator.vibrate(CLICK_VIBRATE_LENGTH);
                            spread();
                        }
                    } else {
                        // Back inside the radius the main button shows pressed again, crossing
                        // inward collapses the menu, and the break skips row detection.
                        mainFabView.setPressed(true);
                        actionArrow.setSelected(true);
                        if(lastDistance > moveSlopRadius) {
                            clapse();
                        }
                        break;
                    }

                    //获取对应的Index
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // Raw coordinates are screen-based, matching the global rects cached by
                    // spread.
                    int actionIndex = getActionIndex(rawX, rawY);
                    // Selection changes only when the row changes. The new row is highlighted
                    // before the old one is cleared, and both calls ignore -1, the sentinel and
                    // row 0.
                    if (actionIndex != lastActionIndex) {
                        if(actionIndex != -1)
                        mVibrator.vibrate(SELECT_VIBRATE_LENGTH);
                        selectIndex(actionIndex);
                        unSelectIndex(lastActionIndex);
                    }
                    lastActionIndex = actionIndex;
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    mainFabView.setPressed(false);
                    // Counts as a tap only if released inside the radius before
                    // clickTimeoutRunnable cleared clicking. ACTION_CANCEL also reaches here, and
                    // runs no action.
                    boolean released = event.getAction() == MotionEvent.ACTION_UP;
                    if(released && clicking && distance < moveSlopRadius)
                    {
                        executeIndex(0);
                    }

                    //清除原有的选择
                    clicking = false;
                    actionArrow.setVisibility(View.INVISIBLE);
                    unSelectIndex(lastActionIndex);
                    // Index 0 is left to the tap path above.
                    if (released && lastActionIndex > 0 && lastActionIndex < actionItemVIEWList.size()) {
                        //触发事件
                        executeIndex(lastActionIndex);
                    }
                    // Reset so the next gesture starts with no row selected.
                    lastActionIndex = ACTION_INDEX_INVALID;

                    //收缩
                    if (showing) {
                        clapse();
                    }

                }
                break;
            }
            lastX = x;
            lastY = y;
            lastDistance = distance;
            return true;
        }
    };

    private void executeIndex(int index) {
        LogUtil.logE("execute index ",index);
        // No list exists before generateAction or bindActions runs, so an early tap does nothing;
        // out-of-range indexes are ignored too.
        if(actionList == null)
            return;
        if(index < 0  || index >= actionList.size())
            return;
        actionList.get(index).action();
    }

    private Runnable clickTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            clicking = false;
        }
    };

    /*
        return index -1 if not detected else the index of actionItem
     */
    private int getActionIndex(int x, int y) {
        // Rects cached by spread are used when present; otherwise the row's current global bounds
        // are measured on the spot. The first rect containing the point wins.
        for (int i = 0; i < actionItemVIEWList.size(); i++) {
            ActionItemVIEW itemVIEW = actionItemVIEWList.get(i);
            Rect rect = itemVIEW.itemRect;
            if(rect == null) {
                rect = new Rect();
                itemVIEW.itemLayout.getGlobalVisibleRect(rect);
            }
            if(rect.contains(x, y)){
                return i;
            }
        }
        return -1;
    }

    private void selectIndex(int index) {
        // Row 0 is the main button and never slides. A highlighted row moves by the
        // item_transition dimension with an accelerating 200 ms animation.
        if(index > 0 && index < actionItemVIEWList.size()) {
            actionItemVIEWList.get(index).itemLayout.animate().translationX(mContext.getResources().getDimensionPixelSize(R.dimen.item_transition)).setDuration(ITEM_ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).start();
            actionItemVIEWList.get(index).icon.setPressed(true);
        }
    }

    private void unSelectIndex(int index){
        if(index > 0 && index < actionItemVIEWList.size()) {
            actionItemVIEWList.get(index).itemLayout.animate().translationX(0).setDuration(ITEM_ANIMATION_DURATION).start();
            actionItemVIEWList.get(index).icon.setPressed(false);
        }
    }

    public void spread() {
        showing = true;
        actionMask.setVisibility(View.VISIBLE);
        actionHolderLayout.setVisibility(View.VISIBLE);
        textMainItem.setVisibility(View.VISIBLE);
        // Measuring is posted as a later main-thread message rather than done now, since the rows
        // just made visible have not been laid out yet. The cached rects stay until the next
        // spread replaces them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ActionItemVIEW itemVIEW : actionItemVIEWList) {
                    itemVIEW.itemRect = new Rect();
                    itemVIEW.itemLayout.getGlobalVisibleRect(itemVIEW.itemRect);
                }
            }
        });
    }

    public void clapse() {
        // Hides the mask, the holder of extra rows and the main row's label. It is called by a
        // mask tap, an item click, a drag back inside the radius and a release while showing.
        showing = false;
        actionMask.setVisibility(View.GONE);
        actionHolderLayout.setVisibility(View.GONE);
        textMainItem.setVisibility(View.GONE);
    }




    public void generateAction(WeiboModel model) {
        // This local list shadows the field; bindActions stores it. Repost comes first, so it
        // lands on the main fab row. The last follows the post's state: favourite, or unfavourite
        // for a post already favourited.
        List<ABSAction> actionList = new ArrayList<>();
        actionList.add(mRepostAction);
        actionList.add(mCommentAction);
        actionList.add(mShareUrlAction);
        actionList.add(model.favorited ? mUnFavAction : mFavAction);

        // Each action receives the model before binding, so running it later acts on this post.
        for (ABSAction action : actionList) {
            action.setModel(model);
        }

        bindActions(actionList);
    }

    /**
     * 初始化对应的action菜单
     *
     * 每次为一个actionFab初始化对应的Action
     * @param actionList
     */
    public void bindActions(List<ABSAction> actionList){

        // Stored for executeIndex, which looks actions up by the same positions as
        // actionItemVIEWList.
        this.actionList = actionList;
        int i = 0;
        for (; i < actionList.size(); i++) {
            ActionItemVIEW itemVIEW;
            if(i < actionItemVIEWList.size()) {
                itemVIEW = actionItemVIEWList.get(i);
            }
            else {
                // Missing rows are inflated and put at the front of the holder's children, so each
                // new row comes before those made earlier. For example, a first bind of four
                // actions with only the main row present creates rows 1 to 3.
                itemVIEW = new ActionItemVIEW(mContext,inflater, actionHolderLayout);
                actionHolderLayout.addView(itemVIEW.itemLayout, 0);
                actionItemVIEWList.add(itemVIEW);
            }

            itemVIEW.bind(actionList.get(i),itemClickListener);
        }
        // Rows beyond the list are hidden; binding three actions after four leaves row 3 gone.
        for (; i < actionItemVIEWList.size(); i++) {
            actionItemVIEWList.get(i).itemLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after an item icon's action, so tapping an icon both acts and closes the menu.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clapse();
        }
    };

}
