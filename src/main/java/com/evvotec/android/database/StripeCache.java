package com.evvotec.android.database;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.evvotec.android.database.Model.BasicRGBColor;
import com.evvotec.android.database.Model.BasicStripe;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches stripes for the provided fandeck Uri. Clears the cache when a new fandeck is provided.
 * External events should also clear the cache, which is why clearDataForFandeck is made public.
 */
public class StripeCache
{
  private Context context;
  
  private Uri cachedFandeckUri;
  private List<BasicStripe> cachedStripes;
  
  public StripeCache(Context context)
  {
    this.context = context;
  }
  
  /**
   * Returns the stripes for the provided fandeck Uri. It uses a cache to make repeated calls faster. Note that
   * it resets the cache if a different Uri is provided.
   */
  public synchronized List<BasicStripe> getStripes(Uri fandeckUri)
  {
    // A hit needs a non-null fandeckUri equal to the cached one. Any other Uri drops the cache
    // before reloading.
    if (cachedStripes != null && cachedFandeckUri != null)
    {
      if (fandeckUri.equals(cachedFandeckUri))
      {        
        return cachedStripes;
      }
      else
      {
        // Clear the cache if the caller requests data for a different fandeck
        cachedStripes = null;
        cachedFandeckUri = null;
      }
    }
    // A null result is not cached, whether it comes from an empty query or a RemoteException, so
    // the next call queries again.
    try
    {
      cachedStripes = loadStripes(fandeckUri);
      cachedFandeckUri = fandeckUri;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return cachedStripes;
  }
  
  /**
   * Clears the stripe cache for the provided fandeck. If a different fandeck Uri is provided,
   * then it does nothing.
   */
  public synchronized void clearDataForFandeck(Uri fandeckUri)
  {
    // Clearing only on a match keeps another fandeck's cached stripes intact.
    if (cachedFandeckUri != null && cachedFandeckUri.equals(fandeckUri))
    {
      cachedStripes = null;
      cachedFandeckUri = null;
    }
  }
  
  private List<BasicStripe> loadStripesRecursive(Uri fandeckUri) throws RemoteException
  {
    Uri stripesUri = Uri.withAppendedPath(fandeckUri, "stripes");
    ContentProviderClient provider = context.getContentResolver().acquireContentProviderClient(stripesUri);
    String[] columns = {
        "_id",
        "name"
    };
    Cursor cursor = provider.query(stripesUri, columns, null, null, null);
    List<BasicStripe> stripes = null;
  
    if (cursor.moveToFirst())
    {
      stripes = new ArrayList<BasicStripe>(cursor.getCount());
      
      do
      {
        BasicStripe stripe = new BasicStripe();
        stripe.setId(cursor.getInt(0));
        stripe.setName(cursor.getString(1));
        
        Uri colorsUri = Uri.withAppendedPath(stripesUri, stripe.getId() + "/colors");
        stripe.setColors(loadColors(provider, colorsUri));
        
        stripes.add(stripe);
      }
      while (cursor.moveToNext());
    }
    cursor.close();
    provider.release();
    
    return stripes;
  }
  
  /**
   * Returns an empty list, not null, when the stripe has no colors.
   */
  private List<BasicRGBColor> loadColors(ContentProviderClient provider, Uri colorListUri)
      throws RemoteException
  {
    String[] colorColumns = {
        "_id",
        "rgb"
    };
    Cursor cursor = provider.query(colorListUri, colorColumns, null, null, null);
    List<BasicRGBColor> colors = new ArrayList<BasicRGBColor>(cursor.getCount());
  
    if (cursor.moveToFirst())
    {
      do
      {
        BasicRGBColor color = new BasicRGBColor();
        color.setId(cursor.getLong(0));
        color.setRGB(cursor.getInt(1));
        colors.add(color);
      }
      while (cursor.moveToNext());
    }
    cursor.close();
    
    return colors;  
  }
  
  /**
   * Groups one flat colors query into stripes. Returns null when the fandeck has no colors.
   */
  private List<BasicStripe> loadStripes(Uri fandeckUri) throws RemoteException
  {
    Uri colorsUri = Uri.withAppendedPath(fandeckUri, "colors");
    String[] columns = {
        "_id",
        "rgb",
        "stripeid",
        "stripeName"
    };
    // Sorting by stripeid keeps each stripe's rows contiguous. Unsorted rows would split one
    // stripe into several entries.
    Cursor cursor = context.getContentResolver().query(colorsUri, columns, null, null,
        "stripeid ASC");
    
    List<BasicStripe> stripes = null;
    if (cursor.moveToFirst())
    {
      stripes = new ArrayList<BasicStripe>();      
      BasicStripe currentStripe = null;
      do
      {
        long colorStripeId = cursor.getLong(2);
        // A new stripe starts at each change of stripeid and takes its name from that stripe's
        // first row.
        if (currentStripe == null || currentStripe.getId() != colorStripeId)
        {
          currentStripe = new BasicStripe();
          currentStripe.setId(colorStripeId);
          currentStripe.setName(cursor.getString(3));
          currentStripe.setColors(new ArrayList<BasicRGBColor>());
          stripes.add(currentStripe);
        }
        
        BasicRGBColor color = new BasicRGBColor();
        color.setId(cursor.getLong(0));
        color.setRGB(cursor.getInt(1));
        currentStripe.getColors().add(color);
      }
      while (cursor.moveToNext());
      
    }
    cursor.close();
    
    return stripes;
  }
}
