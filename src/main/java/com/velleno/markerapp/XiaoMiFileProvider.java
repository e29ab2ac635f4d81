/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package com.velleno.markerapp;

import android.support.v4.content.FileProvider;

public class XiaoMiFileProvider extends FileProvider {
}
