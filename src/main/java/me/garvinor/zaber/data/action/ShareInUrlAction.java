/*
 * Menu action that shares a post as plain text through the system chooser, titled with the
 * action's own label.
 */
package me.garvinor.zaber.data.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.model.WeiboModel;

/**
 * Opens the share sheet with the links found in the post, one per line, or with the post's text
 * when it has none.
 */
public class ShareInUrlAction extends ABSAction {

    public ShareInUrlAction(Context context) {
        super(context);
        setText(context.getString(R.string.action_share_url));
        setIcon(R.drawable.ic_action_share_url);
    }

    @Override
    public void action() {
        WeiboModel model = getModel();
        // parsedUrl is read on the next line, so parsing has to happen first.
        model.parseContentIfNeed();
        // Example: a post with two links shares them on two lines; a post with none shares its raw
        // text.
        String content = model.parsedUrl.isEmpty() ? model.text : TextUtils.join("\n", model.parsedUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser asks for the target app on every share instead of using a default.
        getContext().startActivity(Intent.createChooser(intent, getText()));
    }
}
