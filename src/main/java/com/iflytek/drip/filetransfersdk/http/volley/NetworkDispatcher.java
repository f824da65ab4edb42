/*
 * Runnable that carries out one request: it checks cancellation, performs the network call, parses
 * the result, and posts either the response or an error to the delivery. Failures are posted as
 * errors rather than thrown out of run.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

import android.os.Build;
import android.os.SystemClock;

public class NetworkDispatcher implements Runnable {
    private final Request<?> mRequest;
    private final Network2 mNetwork;
    private final ResponseDelivery mDelivery;
    private volatile boolean mQuit = false;

    public NetworkDispatcher(Request<?> request, Network2 network, ResponseDelivery delivery) {
        mRequest = request;
        mNetwork = network;
        mDelivery = delivery;
    }

    private void addTrafficStatsTag(Request<?> request) {
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    private void parseAndDeliverNetworkError(Request<?> request, RequestError error) {
        error = request.parseNetworkError(error);
        mDelivery.postError(request, error);
    }

    public void quit() {
        mQuit = true;
    }

    @Override
    public void run() {
        long startTimeMs = SystemClock.elapsedRealtime();
        Request<?> request = mRequest;

        // quit only has an effect before the request starts. After this check, the run goes on to
        // the end.
        if (this.mQuit) {
            return;
        }

        try {
            request.addMarker("network-queue-take");

            // A request cancelled before the network call is finished with no delivery to its
            // listeners.
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }

            addTrafficStatsTag(request);

            NetworkResponse networkResponse = mNetwork.performRequest(request);
            request.addMarker("network-http-complete");

            // A not-modified answer for a request that has already delivered a response is
            // finished without a second delivery.
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
                return;
            }

            Response2<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");

            if (request.shouldCache() && response.cacheEntry != null) {
                request.addMarker("network-cache-written");
            }

            // Marked delivered before posting, which the not-modified check above depends on.
            request.markDelivered();
            mDelivery.postResponse(request, response);

        } catch (RequestError error) {
            // Network errors get the elapsed time and go through the request's parseNetworkError.
            // Any other exception is wrapped and posted directly, bypassing that hook.
            error.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            parseAndDeliverNetworkError(request, error);
        } catch (Exception e) {
            VolleyLog.error(e, "Unhandled exception %s", e.toString());
            RequestError volleyError = new RequestError(e);
            volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            mDelivery.postError(request, volleyError);
        }
    }
}
