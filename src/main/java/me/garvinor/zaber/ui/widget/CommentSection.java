/*
 * Drives the comment and repost input panel inside a TimeLinePagerFragment's layout. It finds the
 * panel views, switches their labels between comment and repost mode, and shows or hides the panel
 * together with the soft keyboard. The caller picks the target status with setTargetModel and the
 * mode with setMode, then calls show. Send checks the text length and hands the work to
 * SendService as one or two background actions; the second is the other action, added when the
 * together toggle is selected. It then clears the text and dismisses the panel.
 */
package me.garvinor.zaber.ui.widget;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.service.SendService;
import me.garvinor.zaber.data.BackgroundActionModel;
import me.garvinor.zaber.io.http.requests.volley.VolleyRepostRequest;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.ui.fragment.TimeLinePagerFragment;

public class CommentSection {

    /* UI 常量 */
    private static final long ANIMATION_DURATION = 300;
    private static final long ROTATE_ANIMATION_DURATION = 500;
    private static final long TRANSITION_ANIMATION_DURATION = 300;
    /**
     * The limit is used both by the send check and by the remaining-count display.
     */
    private static final int MAX_TEXT_COUNT = 140;
    private static final int CLICK_VIBRATE_LENGTH = 20;

    private Vibrator mVibrator;
    private Context mContext;

    /* 布局组件 */
    private TimeLinePagerFragment fragment;
    private RelativeLayout rootLayout;
    //state indicator
    private boolean isShowing = true;
    /**
     * True for comment mode and false for repost mode; refreshMode and sendComment both branch on
     * it.
     */
    private boolean isComment = true;

    // content
    private ViewGroup holderLayout;
    private EditText editContent;
    private TextView sendButton;
    private TextView textCount;
    private View buttonActionTogether;
    private TextView textActionTogether;

    private WeiboModel targetModel;
    private InputMethodManager mInputMethodManager;

    /**
     * findViews must run before refreshMode, since refreshMode writes to the button, hint and
     * together label that findViews looks up.
     */
    public CommentSection(TimeLinePagerFragment fragment, View rootView) {
        this.fragment = fragment;
        mContext = fragment.getActivity();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (fragment != null && rootView != null) {
            findViews(rootView);
            refreshMode();
            dismiss();
        }
    }

    public void setTargetModel(WeiboModel targetModel) {
        this.targetModel = targetModel;
    }

    public void setMode(boolean isComment) {
        this.isComment = isComment;
        refreshMode();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show(){
        if (!isShowing) {
            isShowing = true;
            holderLayout.setVisibility(View.VISIBLE);
            // Focus goes to the edit box first, so the keyboard opened next types into it.
            editContent.requestFocus();
            // Force the soft keyboard open
            mInputMethodManager
                    .toggleSoftInputFromWindow(holderLayout.getWindowToken(),
                                               0, InputMethodManager.SHOW_FORCED);
            mInputMethodManager.showSoftInput(holderLayout, 0);
        }
    }

    public void dismiss(){
        // The guard means repeated calls neither hide the panel twice nor send the keyboard hide
        // request again.
        if (isShowing) {
            isShowing = false;
            holderLayout.setVisibility(View.GONE);
            mInputMethodManager
                    .hideSoftInputFromWindow(holderLayout.getWindowToken(), 0);
        }
    }


    private void findViews(View rootView) {
        rootLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_pager_time_line_root);
        holderLayout = (ViewGroup) rootView.findViewById(R.id.layout_comment_holder);
        editContent = (EditText) rootView.findViewById(R.id.edit_pager_comment);

        // Deal sendButton
        sendButton = (TextView) rootView.findViewById(R.id.button_comment_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = CommentSection.this.editContent
                        .getText().toString();
                // Length is counted in chars: 141 is refused with a toast and 140 is sent. Empty
                // text is refused only in comment mode, so a repost may go out with no words.
                if (text.length() > MAX_TEXT_COUNT) {
                    Toast.makeText(mContext, mContext.getString(R.string.text_count_too_long), Toast.LENGTH_LONG).show();
                } else if (isComment && text.length() == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.text_empty), Toast.LENGTH_LONG).show();
                } else {
                    sendComment();
                    // The together toggle is cleared after each send, so the next send starts with
                    // a single action.
                    buttonActionTogether.setSelected(false);
                }
            }
        });

        // Deal editContent
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the remaining count, which goes negative past the limit: 150 chars show
                // -10. Clearing the text after a send runs this again and shows 140.
                int leftCount = MAX_TEXT_COUNT - s.length();
                // textCount is assigned only further down in findViews, which works because this
                // callback runs later, on edits.
                CommentSection.this.textCount
                .setText("" + leftCount);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //  Deal textCount
        textCount = (TextView) rootView.findViewById(R.id.text_comment_text_count);

        // Deal action together
        buttonActionTogether = rootView.findViewById(R.id.layout_comment_action_together);
        textActionTogether = (TextView) rootView.findViewById(R.id.text_action_together);
        buttonActionTogether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain on/off toggle kept in the view's selected state; sendComment reads it
                // from there.
                buttonActionTogether.setSelected(!buttonActionTogether.isSelected());
            }
        });
    }

    /** 按评论或转发模式刷新UI */
    private void refreshMode() {
        // The together label names the opposite action: repost together in comment mode, comment
        // together in repost mode.
        sendButton.setText(
                isComment ? mContext.getString(R.string.action_comment) :
                        mContext.getString(R.string.action_repost));
        editContent.setHint(
                isComment ? mContext.getString(R.string.hint_comment) :
                        mContext.getString(R.string.hint_repost));
        textActionTogether.setText(
                isComment ? mContext.getString(R.string.repost_together) :
                        mContext.getString(R.string.comment_together));
    }

    /**
     * Starts one or two background actions through SendService: the other action first when
     * together is selected, then the one for the current mode. A repost itself adds no comment.
     * targetModel must be set through setTargetModel before a send.
     */
    private void sendComment() {
        if (isComment) {
            if (buttonActionTogether.isSelected()) {
                BackgroundActionModel repostAction = new BackgroundActionModel(
                        targetModel.id, editContent.getText().toString(),
                        VolleyRepostRequest.RepostType.NO
                );
                mContext.startService(SendService.newIntent(repostAction));
            }
            BackgroundActionModel commentAction = new BackgroundActionModel(
                    targetModel.id, editContent.getText().toString(), false
            );
            mContext.startService(SendService.newIntent(commentAction));
        } else {
            if (buttonActionTogether.isSelected()) {
                BackgroundActionModel commentAction = new BackgroundActionModel(
                        targetModel.id, editContent.getText().toString(), false
                );
                mContext.startService(SendService.newIntent(commentAction));
            }

            // In repost mode the order is reversed: the optional comment is started first, then
            // the repost. Both are built from the same text and targetModel.id.
            BackgroundActionModel repostAction = new BackgroundActionModel(
                    targetModel.id, editContent.getText().toString(),
                    VolleyRepostRequest.RepostType.NO
            );
            mContext.startService(SendService.newIntent(repostAction));
        }
        // The text is cleared only after every action is built, because each action reads its text
        // from editContent.
        editContent.setText("");
        dismiss();
    }
}
