/*
 * Opens the shared comment section in repost mode, aimed at the model this action holds, so the
 * user can write the repost text.
 */
package me.garvinor.zaber.data.action;

import android.content.Context;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.CommentSection;

public class RepostAction extends ABSAction {

    private CommentSection mCommentSection;

    public RepostAction(Context context, CommentSection commentSection) {
        super(context);
        setText(context.getString(R.string.action_repost));
        setIcon(R.drawable.ic_pager_action_repost);
        mCommentSection = commentSection;
    }

    @Override
    public void action() {
        // Passing false selects repost mode; CommentAction uses true with the same section.
        mCommentSection.setMode(false);
        mCommentSection.setTargetModel(getModel());
        mCommentSection.show();
    }
}
