package com.torvolio.widgets.scanner;

/**
 * The source from which the barcode scanner intent came.
 *
 */
public enum IntentSource {
  /**
   * Where a scan request came from; NONE means no known source.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
