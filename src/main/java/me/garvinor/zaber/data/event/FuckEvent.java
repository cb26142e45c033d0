/*
 * Event carrying two counters as public fields, a weibo count and a request count.
 */
package me.garvinor.zaber.data.event;

public class FuckEvent {

    public int weiboCount;
    public int requestCount;

    public FuckEvent(int weiboCount, int requestCount) {
        this.weiboCount = weiboCount;
        this.requestCount = requestCount;
    }
}
