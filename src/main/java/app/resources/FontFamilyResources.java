/*
 * Attribute-id tables for font families. Each array lists attribute ids, and each index constant
 * gives an attribute's position in its array. For example, FontFamily_fontProviderQuery is 5, the
 * last slot of the six-entry FontFamily array, and FontFamilyFont_fontWeight is 2 in the
 * three-entry FontFamilyFont array.
 */
package app.resources;

public final class FontFamilyResources
{
  public static final int[] FontFamily = new int[]
  {
      2130903215,
      2130903216,
      2130903217,
      2130903218,
      2130903219,
      2130903220
  };
  public static final int[] FontFamilyFont = new int[]
  {
      2130903213,
      2130903221,
      2130903222
  };
  /**
   * These indexes must match the array order above; reordering an array without updating them
   * makes lookups read the wrong attribute.
   */
  public static final int FontFamilyFont_font = 0;
  public static final int FontFamilyFont_fontStyle = 1;
  public static final int FontFamilyFont_fontWeight = 2;
  public static final int FontFamily_fontProviderAuthority = 0;
  public static final int FontFamily_fontProviderCerts = 1;
  public static final int FontFamily_fontProviderFetchStrategy = 2;
  public static final int FontFamily_fontProviderFetchTimeout = 3;
  public static final int FontFamily_fontProviderPackage = 4;
  public static final int FontFamily_fontProviderQuery = 5;
}
