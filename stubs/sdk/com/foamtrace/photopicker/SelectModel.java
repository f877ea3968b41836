// Stand-in for the foamtrace photo picker's SelectModel: pick one image, or several.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE,
    MULTI
}
