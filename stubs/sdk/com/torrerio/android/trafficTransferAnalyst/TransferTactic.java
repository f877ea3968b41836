// Stand-in for the GIS client SDK's transfer tactics; the name is the value the transfer service takes.
package com.torrerio.android.trafficTransferAnalyst;

public enum TransferTactic {
    LESS_TIME,
    LESS_TRANSFER,
    LESS_WALK,
    MIN_DISTANCE
}
