// Stand-in for the GIS client SDK's event status: how a service call ended.
package com.torrerio.android.commons;

public enum EventStatus {
    PROCESS_COMPLETE,
    PROCESS_FAILED
}
