/*
 * Subclasses the support-library FileProvider without adding any behaviour of its own.
 */
package com.belmedor.shenzhenxi.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
