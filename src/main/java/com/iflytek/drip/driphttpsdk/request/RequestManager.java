/*
 * A process-wide registry of executed requests grouped by tag, used to cancel them per tag, one at
 * a time, or all at once. Request.execute and executeSync add requests through cacheRequestIfNeed.
 * Requests with a null tag are never stored, so only cancelRequest can reach them. Each tag maps
 * to a CopyOnWriteArrayList inside a ConcurrentHashMap, so a list can be iterated while other
 * threads add or remove requests.
 */
package com.iflytek.drip.driphttpsdk.request;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Summary: 请求管理器，保存请求
 */
public class RequestManager {
    private static RequestManager mInstance;

    public ConcurrentHashMap<String, CopyOnWriteArrayList<Request>> mCachedRequest = new ConcurrentHashMap<>();

    private RequestManager() {

    }

    /**
     * synchronized ensures the lazy creation happens once, even when several threads call this at
     * the same time.
     */
    public static synchronized RequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }
        return mInstance;
    }

    /**
     * If two threads add the first request for a new tag at the same time, both may build a list.
     * putIfAbsent keeps only the first, and get then returns that stored list, so neither request
     * is lost.
     */
    public void cacheRequestIfNeed(Request req) {
        if (req.getTag() == null) {
            return;
        }
        if (!mCachedRequest.containsKey(req.getTag())) {
            CopyOnWriteArrayList<Request> requestList = new CopyOnWriteArrayList<>();
            mCachedRequest.putIfAbsent(req.getTag(), requestList);
        }
        mCachedRequest.get(req.getTag()).add(req);
    }

    /**
     * Only requests not yet completed or cancelled are cancelled; afterwards every tag is dropped,
     * so completed requests leave the cache too.
     */
    public void cancelAll() {
        Iterator<Map.Entry<String, CopyOnWriteArrayList<Request>>> iterator = mCachedRequest.entrySet().iterator();
        while (iterator.hasNext()) {
            CopyOnWriteArrayList<Request> requests = iterator.next().getValue();
            for (Request req : requests) {
                if (!req.isCompleted() && !req.isCancelled()) {
                    req.cancel();
                }
            }

        }
        mCachedRequest.clear();
    }

    /**
     * req.cancel runs even for an untagged request; removeSingleRequest then returns early because
     * such a request was never cached.
     */
    public void cancelRequest(Request req) {
        if (req == null) {
            return;
        }
        req.cancel();
        removeSingleRequest(req);
    }


    /**
     * A null or blank tag is ignored, but the lookup uses the tag untrimmed: for example, " a "
     * matches only requests tagged " a ". Because the whole list is removed first, a later request
     * with this tag starts a fresh list.
     */
    public void cancelRequestsByTag(String tag) {
        if(tag == null ||  "".equals(tag.trim())) return;
        CopyOnWriteArrayList<Request> requests = mCachedRequest.remove(tag);
        if (requests != null) {
            for (Request req : requests) {
                if (!req.isCompleted() && !req.isCancelled()) {
                    req.cancel();
                }
            }
        }
    }

    /**
     * Removes only this request from its tag's list; the tag stays in the map even when its list
     * becomes empty.
     */
    public void removeSingleRequest(Request req) {
        String tag = req.getTag();
        if (tag == null) {
            return;
        }
        CopyOnWriteArrayList<Request> requests = mCachedRequest.get(tag);
        if (requests != null) {
            if (req != null) {
                requests.remove(req);
            }
        }
    }

}
