/*
 * Plain holder for a stripe's id, name and colour list, with no checks.
 */
package com.evvotec.android.database.Model;

import java.util.List;

/**
 * A basic representation of a fandeck stripe and its colors.
 */
public class BasicStripe
{
  private long id;
  private String name;
  private List<BasicRGBColor> colors;
  
  public long getId()
  {
    return id;
  }
  
  public void setId(long id)
  {
    this.id = id;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public List<BasicRGBColor> getColors()
  {
    // Returns the stored list itself, or null before setColors; changes to it change the stripe.
    return colors;
  }
  
  public void setColors(List<BasicRGBColor> colors)
  {
    this.colors = colors;
  }
}
