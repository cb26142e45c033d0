/*
 * Holds the downloaded bytes together with the Content-Length the server reported, or 0 when the
 * header is absent.
 */
package me.garvinor.zaber.io.http.requests;

public class BytePkg {

    public byte[] bytes;

    public int contentLength;
}
