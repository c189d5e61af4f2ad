/*
 * Plain holder that pairs a database row id with a packed RGB int; StripeCache fills one for each
 * row of its color queries.
 */
package com.evvotec.android.database.Model;

/**
 * A basic representation of a color.
 */
public class BasicRGBColor
{
  private long id;
  private int rgb;
  
  public long getId()
  {
    return id;
  }
  
  public void setId(long id)
  {
    this.id = id;
  }
  
  public int getRGB()
  {
    return rgb;
  }
  
  public void setRGB(int rgb)
  {
    this.rgb = rgb;
  }
}
