/*
 * CacheManager.save calls it with 0, then rising percent steps, then 1.
 */
package me.garvinor.common.io.http;

/**
 * Download progress from 0 to 1. It may be called on any thread.
 */
public interface ProgressListener {
    void onProgress(double progress);
}
