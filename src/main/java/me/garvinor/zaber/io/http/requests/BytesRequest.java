/*
 * Downloads a URL into memory through the shared OkHttp client and returns the bytes with the
 * reported length. Reading goes through a 512-byte buffer into a growing array. When a listener is
 * given and the length is known, progress goes to it after each chunk. The stream closes in a
 * finally block before the bytes are copied out.
 */
package me.garvinor.zaber.io.http.requests;

import com.octo.android.robospice.request.SpiceRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import me.garvinor.common.io.http.ProgressListener;
import me.garvinor.zaber.io.http.api.WeioRequestService;

public class BytesRequest extends SpiceRequest<BytePkg> {

    private String url;

    /**
     * Reading covers only 0 to 0.9 of the progress range; for example 256 of 1024 bytes reports
     * 0.9 * 0.25 = 0.225.
     */
    private static final float READING_TAKE_UP_PERCENT = 0.9f;

    private ProgressListener mProgressListener;

    protected static final String KEY_CONTENT_LENGTH = "Content-Length";

    public BytesRequest(String url) {
        super(BytePkg.class);
        this.url = url;
    }

    public BytesRequest(String url, ProgressListener progressListener) {
        super(BytePkg.class);
        this.url = url;
        mProgressListener = progressListener;
    }

    @Override
    public BytePkg loadDataFromNetwork() throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = WeioRequestService.getOkHttpClient().newCall(request).execute();
        BytePkg bytePkg = new BytePkg();
        // A missing header defaults to "0", which turns progress reporting off; a value that is
        // not a number makes parseInt throw and the request fail.
        String contentLengthString = response.header(KEY_CONTENT_LENGTH, "0");
        int contentLength = Integer.parseInt(contentLengthString);
        bytePkg.contentLength = contentLength;
        InputStream in = response.body().byteStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        int readLen = 0;
        try {
            // read returns -1 at end of stream; a read of 0 bytes just loops again.
            while ((len = in.read(buffer)) > -1) {
                baos.write(buffer, 0, len);
                readLen += len;
                if (contentLength != 0 && mProgressListener != null) {
                    // The float cast keeps the division from truncating to 0 before the last
                    // chunk.
                    float percent = READING_TAKE_UP_PERCENT * ((float) readLen / contentLength);
                    mProgressListener.onProgress(percent);
                }
            }
        } finally {
            // Closing the body lets its connection go, also when a read fails.
            in.close();
        }
        baos.flush();
        // The bytes are copied out only after a full read; an exception skips this and propagates
        // to RoboSpice.
        bytePkg.bytes = baos.toByteArray();
        return bytePkg;
    }

    /**
     * Each read pulls at most 512 bytes, so progress is reported at least once per 512 bytes.
     */
    private static final int BUFFER_SIZE = 512;

}
