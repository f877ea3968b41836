// Stand-in for the GIS client SDK's geometry feature query; only its listener of query results is used.
package com.torrerio.android.data;

import com.torrerio.android.commons.EventStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GetFeaturesByGeometryService {

    /** Gets the result of a feature query; waitUntilProcessed blocks until it has come (30 s at most). */
    public abstract static class GetFeaturesEventListener {
        private final CountDownLatch processed = new CountDownLatch(1);

        public abstract void onGetFeaturesStatusChanged(Object target, EventStatus status);

        public void waitUntilProcessed() throws InterruptedException {
            processed.await(30, TimeUnit.SECONDS);
        }

        void processed(Object target, EventStatus status) {
            try {
                onGetFeaturesStatusChanged(target, status);
            } finally {
                processed.countDown();
            }
        }
    }
}
