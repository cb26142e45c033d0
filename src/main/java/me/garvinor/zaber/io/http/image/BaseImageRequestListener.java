/*
 * RoboSpice request listener that also receives download progress as an int.
 */
package me.garvinor.zaber.io.http.image;

import com.octo.android.robospice.request.listener.RequestListener;

public interface BaseImageRequestListener extends RequestListener {

    public void onProgress(int progress);
}
