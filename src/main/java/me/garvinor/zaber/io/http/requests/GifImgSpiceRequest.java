/*
 * Downloads a GIF through the shared OkHttp client and decodes it into a GifDrawable. Bytes are
 * read in 512-byte chunks into memory, with progress reported between 0 and 0.9 when the length is
 * known. The stream is closed in a finally block, the buffer is decoded, and a last progress of 1
 * marks completion.
 */
package me.garvinor.zaber.io.http.requests;

import com.octo.android.robospice.request.SpiceRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import me.garvinor.common.io.http.ProgressListener;
import me.garvinor.zaber.io.http.api.WeioRequestService;

import pl.droidsonroids.gif.GifDrawable;

public class GifImgSpiceRequest extends SpiceRequest<GifDrawable> {

    private String url;

    /**
     * 0.9 leaves the last tenth of progress for decoding; for example 512 of 2048 bytes reports
     * 0.9 * 0.25 = 0.225.
     */
    private static final float READING_TAKE_UP_PERCENT = 0.9f;

    private ProgressListener mProgressListener;

    protected static final String KEY_CONTENT_LENGTH = "Content-Length";


    public GifImgSpiceRequest(String url) {
        super(GifDrawable.class);
        this.url = url;
    }

    public GifImgSpiceRequest(String url, ProgressListener progressListener) {
        super(GifDrawable.class);
        this.url = url;
        mProgressListener = progressListener;
    }

    @Override
    public GifDrawable loadDataFromNetwork() throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = WeioRequestService.getOkHttpClient().newCall(request).execute();
        // A missing Content-Length defaults to "0", which skips progress during reading; a value
        // that is not a number makes parseInt throw.
        String contentLengthString = response.header(KEY_CONTENT_LENGTH,"0");
        int contentLength = Integer.parseInt(contentLengthString);
        InputStream in = response.body().byteStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        int readLen = 0;
        try {
            // read returns -1 at end of stream; a read of 0 bytes loops again.
            while((len = in.read(buffer)) > -1){
                baos.write(buffer, 0, len);
                readLen += len;
                if(contentLength != 0 && mProgressListener != null) {
                    float percent = READING_TAKE_UP_PERCENT * ((float) readLen / contentLength);
                    if(mProgressListener != null) {
                        mProgressListener.onProgress(percent);
                    }
                }
            }
        } finally {
            // Closing the body lets its connection go, also when a read fails.
            in.close();
        }
        baos.flush();
        // Decoding happens only after the whole body is in memory, and a decoding error propagates
        // to RoboSpice without reaching the final progress.
        GifDrawable drawable = new GifDrawable(baos.toByteArray());
        baos.close();
        // Progress 1 is sent even when the length was unknown and nothing was reported during
        // reading.
        if(mProgressListener != null) {
            mProgressListener.onProgress(1);
        }
        return drawable;
    }

    /**
     * At most 512 bytes per read sets how often progress can be reported.
     */
    private static final int BUFFER_SIZE = 512;

}
