/*
 * SAX handler that turns a locations document into Store objects, using the base handler's
 * getPath() and getCharData(). A new Store is created when a location element opens. Each
 * recognised child element's text is set on that Store as the child closes, and the Store is
 * appended when the location closes. A top-level result element sets the flag returned by
 * getResult. Read getStores and getResult once parsing has finished.
 */
package com.evvotec.android.Webservice;

import com.evvotec.android.Webservice.ResponseBean.Store;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StoreLocationsParser extends AdvancedSAXHandler {


  /**
   * Not cleared in startDocument, so a reused parser appends to the stores from earlier documents.
   */
  private List<Store> stores = new ArrayList<Store>();

  private Store current;
  private boolean result;
  
  @Override
  public void startDocument() throws SAXException {
    super.startDocument();
    // Defaults to true and stays true when the document has no result element.
    result = true;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    // The child setters below write to current, so each store's fields must sit inside its own
    // location element.
    if (getPath().equals("locations/location")) {
      current = new Store();
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    String path = getPath();

    if (path.equals("result")) {
      // Boolean.valueOf gives true only for "true" in any letter case; "1", "yes" or missing text
      // give false.
      result = Boolean.valueOf(getCharData());
    } else if (path.equals("locations/location")) {
      stores.add(current);
    } else if (path.equals("locations/location/lat")) {
      // Float.valueOf throws NumberFormatException on non-numeric or empty text, and the exception
      // propagates out of endElement.
      current.setLatitude(Float.valueOf(getCharData()));
    } else if (path.equals("locations/location/long")) {
      current.setLongitude(Float.valueOf(getCharData()));
    } else if (path.equals("locations/location/companyname")) {
      current.setCompanyName(getCharData());
    } else if (path.equals("locations/location/address1")) {
      current.setAddress1(getCharData());
    } else if (path.equals("locations/location/address2")) {
      current.setAddress2(getCharData());
    } else if (path.equals("locations/location/postal")) {
      current.setPostalCode(getCharData());
    } else if (path.equals("locations/location/county")) {
      current.setCounty(getCharData());
    } else if (path.equals("locations/location/city")) {
      current.setCity(getCharData());
    } else if (path.equals("locations/location/country")) {
      current.setCountry(getCharData());
    } else if (path.equals("locations/location/phone")) {
      current.setPhone(getCharData());
    } else if (path.equals("locations/location/email")) {
      current.setEmail(getCharData());
    } else if (path.equals("locations/location/internet")) {
      current.setInternet(getCharData());
    } else if (path.equals("locations/location/extra1")) {
      current.setExtra1(getCharData());
    } else if (path.equals("locations/location/extra2")) {
      current.setExtra2(getCharData());
    } else if (path.equals("locations/location/extra3")) {
      current.setExtra3(getCharData());
    }
    // Runs after the dispatch, so the path and text for this element are read before the base
    // handler processes its end.
    super.endElement(uri, localName, qName);
  }

  public Boolean getResult() {
    return result;
  }

  // ================================
  // Return the parsed stores
  // ================================

  public List<Store> getStores() {
    // Returns the live list itself, not a copy.
    return stores;
  }
}
