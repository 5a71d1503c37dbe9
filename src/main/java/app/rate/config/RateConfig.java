/*
 * Plain holder of public fields for one rating dialog; only buttonText starts with a value, while
 * the flags start false and the strings null.
 */
package app.rate.config;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Settings of one rating dialog, filled by RateManager from the context.
 */
public class RateConfig {
  public boolean rtl;
  public boolean supportsRtl;
  public boolean directStore;
  public boolean darkTheme;
  public String storeUrl;
  public String storePackage;
  public String promptText;
  /** Label of the rate button before a star is chosen. */
  public int buttonText = R.string.gx;
}
