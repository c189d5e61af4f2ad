/*
 * Carries one color's name, code, fandeck, stripe, LRV, Lab and CMYK data between a content
 * provider and the app. load queries a Uri for fifteen named columns and copies the first row into
 * a new instance. getContentValues writes the same values back under the same column names, so an
 * instance read by load can be stored again. writeObject and readObject stream a fixed subset of
 * the fields in one shared order. Fields are public, so callers may set them directly instead of
 * through the setters.
 */
package com.evvotec.android.database.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evvotec.android.database.common.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PaletteColor implements Serializable{
    /**
	 * Serialization ID
	 */
	public static final long serialVersionUID = 4938138037246696422L;
    public int id;
    public int colorId;
    /**
     * Uri is not Serializable, so it is left out of serialization and comes back null.
     */
    public transient Uri uri;
    /**
     * Packed color int as read from the rgb column.
     */
    public int rgb;
    public String name;
    public String code;
    public String fandeck;
    public int fandeckId;
    public String stripe;
    public String lrv;
    /**
     * Lab and CMYK values are boxed Floats so that an absent value can be held as null.
     */
    public Float labL;
    public Float labA;
    public Float labB;
    public Float cmykC;
    public Float cmykM;
    public Float cmykY;
    public Float cmykK;
    public int pallateId;
    public String custom;

    /**
     * Returns null when the query yields no rows. Otherwise only the first row is used and any
     * further rows are ignored. The cursor is closed before returning in both cases.
     */
    static public PaletteColor load(Context context, Uri uri) {
        String[] columns = {
                "color_name",
                "color_code",
                "rgb",
                "lrv",
                "lab_l",
                "lab_a",
                "lab_b",
                "cmyk_c",
                "cmyk_m",
                "cmyk_y",
                "cmyk_k",
                "fandeckId",
                "fandeckName",
                "stripeName",
                "custom",};

        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        PaletteColor c = null;

        if (cursor.moveToFirst()) {
            c = new PaletteColor();
            // The Uri is not among the queried columns, so it is taken from the argument to keep
            // the source row reachable through getUri.
            c.uri = uri;
            // Each index passed to a cursor getter is that column's position in the columns array
            // above. Adding or reordering a column therefore means changing both together; for
            // example, index 11 is fandeckId.
            c.setName(cursor.getString(0));
            c.setCode(cursor.getString(1));
            c.setRGB(cursor.getInt(2));
            c.setLRV(cursor.getString(3));
            c.setLAB_L(Utils.getFloatColumn(cursor, 4));
            c.setLAB_A(Utils.getFloatColumn(cursor, 5));
            c.setLAB_B(Utils.getFloatColumn(cursor, 6));
            c.setCMYK_C(Utils.getFloatColumn(cursor, 7));
            c.setCMYK_M(Utils.getFloatColumn(cursor, 8));
            c.setCMYK_Y(Utils.getFloatColumn(cursor, 9));
            c.setCMYK_K(Utils.getFloatColumn(cursor, 10));
            c.setFandeckId(cursor.getInt(11));
            c.setFandeck(cursor.getString(12));
            c.setStripe(cursor.getString(13));
            c.setCustom(cursor.getString(14));
        }

        cursor.close();
        return c;
    }


    /**
     * Leaves out id, colorId, pallateId and uri, so those never reach the provider through this
     * map. Null Float and String fields are put as null values.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("color_code", code);
        values.put("color_name", name);
        values.put("rgb", rgb);
        values.put("lrv", lrv);
        values.put("lab_l", labL);
        values.put("lab_a", labA);
        values.put("lab_b", labB);
        values.put("cmyk_c", cmykC);
        values.put("cmyk_m", cmykM);
        values.put("cmyk_y", cmykY);
        values.put("cmyk_k", cmykK);
        values.put("fandeckId", fandeckId);
        values.put("fandeckName", fandeck);
        values.put("stripeName", stripe);
        values.put("custom", custom);
        return values;
    }

    public Uri getUri() {
        return uri;
    }

    public int getRGB() {
        return rgb;
    }

    public void setRGB(int rgb) {
        this.rgb = rgb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStripe() {
        return stripe;
    }

    public void setStripe(String stripe) {
        this.stripe = stripe;
    }

    public String getFandeck() {
        return fandeck;
    }

    public void setFandeck(String fandeck) {
        this.fandeck = fandeck;
    }

    public int getFandeckId() {
        return fandeckId;
    }

    public void setFandeckId(int fandeckId) {
        this.fandeckId = fandeckId;
    }

    public String getLRV() {
        return lrv;
    }

    public void setLRV(String lrv) {
        this.lrv = lrv;
    }

    public Float getLAB_L() {
        return labL;
    }

    public void setLAB_L(Float labL) {
        this.labL = labL;
    }

    public Float getLAB_A() {
        return labA;
    }

    public void setLAB_A(Float labA) {
        this.labA = labA;
    }

    public Float getLAB_B() {
        return labB;
    }

    public void setLAB_B(Float labB) {
        this.labB = labB;
    }

    public Float getCMYK_C() {
        return cmykC;
    }

    public void setCMYK_C(Float cmykC) {
        this.cmykC = cmykC;
    }

    public Float getCMYK_M() {
        return cmykM;
    }

    public void setCMYK_M(Float cmykM) {
        this.cmykM = cmykM;
    }

    public Float getCMYK_Y() {
        return cmykY;
    }

    public void setCMYK_Y(Float cmykY) {
        this.cmykY = cmykY;
    }

    public Float getCMYK_K() {
        return cmykK;
    }

    public void setCMYK_K(Float cmykK) {
        this.cmykK = cmykK;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // Must stay in step with readObject. Both handle rgb, name, code, stripe, fandeckId, lrv,
        // the three Lab values, the four CMYK values and then custom, in that order. fandeck, id,
        // colorId and pallateId are not written.
        out.writeInt(rgb);
        out.writeObject(name);
        out.writeObject(code);
        out.writeObject(stripe);
        out.writeInt(fandeckId);
        out.writeObject(lrv);
        out.writeObject(labL);
        out.writeObject(labA);
        out.writeObject(labB);
        out.writeObject(cmykC);
        out.writeObject(cmykM);
        out.writeObject(cmykY);
        out.writeObject(cmykK);
        out.writeObject(custom);
    }

    public void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Reads in exactly the order writeObject wrote. A mismatch would cast the wrong object or
        // misread an int. Fields not in the stream keep whatever value they had before the call.
        rgb = in.readInt();
        name = (String)in.readObject();
        code = (String)in.readObject();
        stripe = (String)in.readObject();
        fandeckId = in.readInt();
        lrv = (String)in.readObject();
        labL = (Float)in.readObject();
        labA = (Float)in.readObject();
        labB = (Float)in.readObject();
        cmykC = (Float)in.readObject();
        cmykM = (Float)in.readObject();
        cmykY = (Float)in.readObject();
        cmykK = (Float)in.readObject();
        custom = (String)in.readObject();
    }
}
