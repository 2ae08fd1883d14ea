/*
 * Adds no behaviour to FileProvider; it only gives the provider its own class.
 */
package com.alnovel.android.smoothcam.util;

import androidx.core.content.FileProvider;

public class ShareProvider extends FileProvider {

  public ShareProvider() {
    super();
  }
}
