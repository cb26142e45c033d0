/*
 * Opens the shared comment section in comment mode, aimed at the model this action holds, so the
 * user can write a comment on it.
 */
package me.garvinor.zaber.data.action;

import android.content.Context;

import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.CommentSection;

public class CommentAction extends ABSAction {

    private CommentSection mCommentSection;

    public CommentAction(Context context, CommentSection commentSection) {
        super(context);
        setText(context.getString(R.string.action_comment));
        setIcon(R.drawable.ic_action_comment);
        mCommentSection = commentSection;
    }

    @Override
    public void action() {
        // Passing true selects comment mode; RepostAction drives the same section with false.
        mCommentSection.setMode(true);
        mCommentSection.setTargetModel(getModel());
        mCommentSection.show();
    }
}
