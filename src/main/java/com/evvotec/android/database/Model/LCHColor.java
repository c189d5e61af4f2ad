package com.evvotec.android.database.Model;

/**
 * Represents a color in LCH coordinates.
 */
public class LCHColor {
  private double l;
  private double c;
  private double h;
  
  /**
   * Create a new LCHColor instance out of the supplied LCH coordinates
   * @param l the L coordinate
   * @param c the C coordinate
   * @param h the H coordinate
   */
  public LCHColor(double l, double c, double h) {
    this.l = l;
    this.c = c;
    this.h = h;
  }
  
  /**
   * Create a new LCHColor instance out of a packed RGB integer.
   * @param rgb the packed RGB
   */
  public LCHColor(int rgb) {
    // convert rgb to sRGB scale: 0 - 100
    double r = ((rgb&0xff0000)>>16) / 255.0;
    double g = ((rgb&0x00ff00)>>8) / 255.0;
    double b = (rgb&0x0000ff) / 255.0;
    
    // Undoes the sRGB gamma curve, giving linear channels scaled 0 to 100. White maps to 100 on
    // each channel.
    if (r > 0.04045) r = 100 * Math.pow((r + 0.055)/1.055, 2.4);
    else r = 100 * (r / 12.92);
    
    if (g > 0.04045) g = 100 * Math.pow((g + 0.055)/1.055, 2.4);
    else g = 100 * (g / 12.92);
    
    if (b > 0.04045) b = 100 * Math.pow((b + 0.055)/1.055, 2.4);
    else b = 100 * (b / 12.92);
    
    // XYZ conversion
    double x = 0.4124 * r + 0.3576 * g + 0.1805 * b;
    double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
    double z = 0.0193 * r + 0.1192 * g + 0.9505 * b;
    
    // Dividing by the white point puts white near 1 on each axis: x = 95.05 / 95.047 ≈ 1.00003.
    x /= 95.047; // source reference white point
    y /= 100;
    z /= 108.883;
    
    // Below the threshold a linear segment replaces the cube root. Black gives 0.1379 on every
    // axis, so L = 116 * 0.1379 - 16 ≈ 0.
    if (x > 0.008856) x = Math.pow(x, 1f/3);
    else x = 7.787 * x + 0.13793103396892548;
    
    if (y > 0.008856) y = Math.pow(y, 1f/3);
    else y = 7.787 * y + 0.13793103396892548;
    
    if (z > 0.008856) z = Math.pow(z, 1f/3);
    else z = 7.787 * z + 0.13793103396892548;
    
    // LAB conversion
    double L = 116 * y - 16;
    double A = 500 * (x - y);
    double B = 200 * (y - z);
    
    // LCH conversion
    this.l = L;
    this.c = Math.sqrt(A * A + B * B);
    // Hue ends in (0, 360] degrees. A zero atan2, as for any gray, becomes 360.
    this.h = Math.atan2(B,A);
    if (this.h > 0) this.h = this.h / Math.PI * 180;
    else this.h = 360 - Math.abs(this.h) / Math.PI * 180;
  }
  
  /**
   * Converts the LCH color to a packed RGB value.
   * @return The packed RGB value.
   */
  public int toRGB() {
    // Truncates this instance's hue to whole degrees below 360. A hue of 540 from getComplement
    // becomes 180.
    this.h = (int) this.h % 360;
    double y = (this.l+16)/116;
    double x = y + (Math.cos(Math.toRadians(this.h)) * this.c / 500);
    double z = y - (Math.sin(Math.toRadians(this.h)) * this.c / 200);
    
    // Uses the same threshold and offset as the constructor, so this undoes that step.
    if (Math.pow(y, 3) > 0.008856) y = Math.pow(y, 3);
    else y = (y - 0.13793103396892548) / 7.787;
    
    if (Math.pow(x, 3) > 0.008856) x = Math.pow(x, 3);
    else x = (x - 0.13793103396892548) / 7.787;
    
    if (Math.pow(z, 3) > 0.008856) z = Math.pow(z, 3);
    else z = (z - 0.13793103396892548) / 7.787;
    
    x *= 95.047; // source reference white point
    y *= 100;
    z *= 108.883;
    
    x /= 100;
    y /= 100;
    z /= 100;
    
    // RGB conversion
    double r = 3.2406 * x - 1.5372 * y - 0.4986 * z;
    double g = -0.9689 * x + 1.8758 * y + 0.0415 * z;
    double b = 0.0557 * x - 0.2040 * y + 1.0570 * z;
    
    if ( r > 0.0031308 ) r = 1.055 * Math.pow(r, (1 / 2.4)) - 0.055;
    else r = r * 12.92;
    
    if ( g > 0.0031308 ) g = 1.055 * Math.pow(g, (1 / 2.4)) - 0.055;
    else g = g * 12.92;
    
    if ( b > 0.0031308 ) b = 1.055 * Math.pow(b, (1 / 2.4)) - 0.055;
    else b = b * 12.92;
    
    // Clamps each channel to [0, 1]. Otherwise out-of-gamut values would wrap when masked to a
    // byte: 255 * 1.2 = 306 would become 50.
    r = normalizeComponent(r);
    g = normalizeComponent(g);
    b = normalizeComponent(b);
    
    // Pack into RGB
    int result = 0;
    // No alpha is packed, so the top 8 bits are always 0.
    result |= ((int)(255 * r) & 0xff) << 16;
    result |= ((int)(255 * g) & 0xff) << 8;
    result |= ((int)(255 * b) & 0xff) << (0);
    return result;
  }


  private static double normalizeComponent(double component)
  {
    if (component < 0.00001) { // can be a small negative value or zero due to rounding errors
      component = 0;
    }
    else if (component > 1) {
      component = 1;
    }
    return component;
  }
  
  /**
   * Category below 5 lightens the color (L 40 becomes 80) and cuts chroma. Categories 5 to 8 keep
   * both. Categories from 9 up branch on L below 60. Categories 8 and 9 always halve the original
   * chroma.
   */
  public LCHColor getComplement(int category) {
    double L;
    double C;
    
    if (category < 5) {
      L = 100 - (100 - this.l) / 3;
      if (this.c > 20)
        C = this.c / 4;
      else
        C = this.c / 2;
    } else if (category < 9) {
      L = this.l;
      C = this.c;
    } else if (this.l < 60) {
      // Averages the lightened value with the original: L 30 gives (76.67 + 30) / 2 ≈ 53.33.
      L = (100 - (100 - this.l) / 3 + this.l) / 2;
      if (this.c > 50)
        C = this.c * .7;
      else
        C = this.c * 1.2;
    } else {
      L = this.l * .75;
      if (this.c > 50)
        C = this.c;
      else
        C = this.c * 1.5;
    }
    
    if (category == 9 || category == 8)
      C = this.c / 2;
    
    // H can exceed 360 here; toRGB wraps it.
    double H = this.h + deltaH(category);
    
    return new LCHColor(L,C,H); 
  }
  
  /**
   * Categories not listed, such as 0, 3 and 10, keep the hue unchanged.
   */
  private static int deltaH(int category) {
    int d;
    
    switch (category) {
    case 1:
    case 6:
    case 11:
      d = 240;
      break;
    case 2:
    case 5:
    case 12:
      d = 120;
      break;
    case 4:
    case 9:
      d = 180;
      break;
    case 7:
      d = 210;
      break;
    case 8:
      d = 150;
      break;
    default:
      d =0;
    }
    return d;
  }
}
