/*
 * Annotated holder for one configuration entry. The label and class_name keys are marked required,
 * while parameter is optional and starts as null.
 */
package app.config;

import com.google.ads.mediation.e_2;

public final class ConfigEntry extends e_2
{
  @e_2.b_2(
      name = "label",
      required = true
  )
  public String label;
  @e_2.b_2(
      name = "class_name",
      required = true
  )
  public String className;
  @e_2.b_2(
      name = "parameter",
      required = false
  )
  public String parameter = null;
}
