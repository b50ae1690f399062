/*
 * Caches downloaded resources (CSS, fonts, HTML, images, property text and XML) as blobs in a
 * local SQLite database keyed by a full id string, plus a table of resource names per language and
 * user type, and a version table. A caller must call open() first, which sets the database field
 * that every insert and query uses, and close() at the end. Each load method runs in two modes:
 * without load_single it indexes every stored id in CacheRegistry.knownNames under its last token,
 * and with load_single it resolves a short name through that index, reads the blob and puts the
 * result in the matching CacheRegistry map. Failures come back as status strings or null, not as
 * exceptions.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import app.rms.DeviceIdProvider;
import app.net.AppProperties;
import logging.Logger;
import resources.AssetLocator;
import resources.ByteStore;
import resources.CacheSetup;
import resources.RawBuffer;
import app.model.CacheSettings;
import resources.StreamBuffer;

public class ResourceStore {

    /**
     * Null until open() runs, so any insert or query before open() throws a NullPointerException.
     */
    protected SQLiteDatabase database;
    protected final Context context;
    protected DatabaseHelper helper;

    /**
     * Creates the schema on first use and rebuilds it when AppProperties.dbVersion differs from
     * the version stored on the device.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "RMSDataBase", null, AppProperties.dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // No table has a key or unique constraint, so inserting the same id twice stores two
            // rows, and each query method reads only the first row the cursor returns.
            db.execSQL("create table html (id text not null,html blob not null);");
            db.execSQL("create table LASTLANGTYPETABLE (lastlang text not null);");
            db.execSQL("create table LASTUSERTYPETABLE (lastuser text not null);");
            db.execSQL("create table LASTTHEMETYPETABLE (lasttheme text not null);");
            db.execSQL("create table LASTENTITYTYPETABLE (lastentity text not null);");
            db.execSQL("create table restable (lang text not null,theme text not null,entity text not null,usertype text not null,resname text not null);");
            db.execSQL("create table property (id text not null,property blob not null);");
            db.execSQL("create table font (id text not null,font blob not null);");
            db.execSQL("create table version (id text not null);");
            db.execSQL("create table image (id text not null,image blob not null);");
            db.execSQL("create table xml (id text not null, xml blob not null);");
            db.execSQL("create table css (id text not null, css blob not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int j) {
            db.execSQL("DROP TABLE IF EXISTS html");
            db.execSQL("DROP TABLE IF EXISTS LASTTHEMETYPETABLE");
            db.execSQL("DROP TABLE IF EXISTS LASTUSERTYPETABLE");
            db.execSQL("DROP TABLE IF EXISTS LASTLANGTYPETABLE");
            db.execSQL("DROP TABLE IF EXISTS LASTENTITYTYPETABLE");
            db.execSQL("DROP TABLE IF EXISTS restable");
            db.execSQL("DROP TABLE IF EXISTS property");
            db.execSQL("DROP TABLE IF EXISTS font");
            db.execSQL("DROP TABLE IF EXISTS version");
            db.execSQL("DROP TABLE IF EXISTS image");
            db.execSQL("DROP TABLE IF EXISTS xml");
            db.execSQL("DROP TABLE IF EXISTS css");
            onCreate(db);
        }
    }

    protected ResourceStore(Context context2) {
        super();
        this.context = context2;
        // Creating the helper does not open the database; SQLiteOpenHelper opens it, and runs
        // onCreate or onUpgrade, only when open() asks for it.
        this.helper = new DatabaseHelper(context2);
    }

    protected void close() {
        this.helper.close();
    }

    protected void insertCss(byte[] css, String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        values.put("css", css);
        // insert returns -1 on failure rather than throwing, and that value is ignored, so a
        // failed write is silent.
        this.database.insert("css", null, values);
    }

    protected void insertFont(byte[] font, String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        values.put("font", font);
        this.database.insert("font", null, values);
    }

    protected void insertHtml(byte[] html, String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        values.put("html", html);
        this.database.insert("html", null, values);
    }

    protected void insertImage(byte[] png, String resname) {
        // The image is decoded and re-encoded as PNG before storing; PNG is lossless, so the
        // quality argument of 100 has no effect. Bytes that BitmapFactory cannot decode give a
        // null bitmap, compress then throws, and no row is written.
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        values.put("image", out.toByteArray());
        this.database.insert("image", null, values);
    }

    protected void insertProperty(byte[] text, String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        values.put("property", text);
        this.database.insert("property", null, values);
    }

    /**
     * Each call adds one row linking a resource name to its language, user type, entity and theme;
     * queryResourceList later reads these rows back.
     */
    protected void insertResEntry(String lang, String userType, String entity, String theme, String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("lang", lang);
        values.put("usertype", userType);
        values.put("entity", entity);
        values.put("theme", theme);
        values.put("resname", resname);
        this.database.insert("restable", null, values);
    }

    protected void insertVersion(String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        this.database.insert("version", null, values);
    }

    protected void insertXml(byte[] xml, String resname) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("id", resname);
        values.put("xml", xml);
        this.database.insert("xml", null, values);
    }

    // Without load_single, indexes every stored id by its last token; with it, loads one resource into the registry.
    protected String loadCss(boolean load_single, String resname) {
        // Bulk mode must run before single mode, because single mode finds the full id only
        // through the knownNames entry this loop writes.
        if (!load_single) {
            Cursor cs = null;
            try {
                cs = this.database.rawQuery("SELECT id FROM css", null);
                if (!cs.moveToFirst()) {
                    return "NOCSSENTRY";
                }
                do {
                    String l_resname = cs.getString(0);
                    Logger.log("css:l_resname:" + l_resname);
                    // Ids from every table share the one knownNames map, so two ids with the same
                    // last token overwrite each other and the last one read wins.
                    CacheRegistry.knownNames.put(lastToken(l_resname), l_resname);
                } while (cs.moveToNext());
                return "CSSENTERED";
            } catch (Exception e) {
                return "NOCSSENTRY";
            } finally {
                // Runs after the return value is chosen, so the cursor is closed on every path.
                cs.close();
            }
        } else {
            try {
                // Unlike the other loaders, the css map key is lastToken(resname), not resname. An
                // unknown name gives a null id, the query then fails, and the exception from
                // getContent or close ends in the catch, so the result is NOCSSENTRY.
                CacheRegistry.cssMap.put(lastToken(resname), queryCss(CacheRegistry.knownNames.get(resname)).getContent());
                return "CSSENTERED";
            } catch (Exception e2) {
                return "NOCSSENTRY";
            }
        }
    }

    /**
     * Reads the css blob of the first row whose id equals resname and wraps it in a RawBuffer, or
     * returns null when there is no such row or the query throws.
     */
    protected RawBuffer queryCss(String resname) {
        Cursor cs = null;
        try {
            // The id is passed as a bound argument instead of being joined into the SQL, so any
            // characters in it are read as data.
            cs = this.database.rawQuery("SELECT * FROM css WHERE id = ?", new String[]{resname});
            if (!cs.moveToFirst()) {
                return null;
            }
            byte[] css = cs.getBlob(cs.getColumnIndex("css"));
            return new RawBuffer(css);
        } catch (Exception e) {
            return null;
        } finally {
            cs.close();
        }
    }

    protected String loadProperty(boolean load_single, String resname) {
        if (!load_single) {
            Cursor cs = null;
            try {
                cs = this.database.rawQuery("SELECT id FROM property", null);
                if (!cs.moveToFirst()) {
                    return "NOPROPERTYENTRY";
                }
                do {
                    String l_resname = cs.getString(0);
                    Logger.log("PROPERTY:l_resname:" + l_resname);
                    CacheRegistry.knownNames.put(lastToken(l_resname), l_resname);
                } while (cs.moveToNext());
                return "PROPERTYENTERED";
            } catch (Exception e) {
                return "NOPROPERTYENTRY";
            } finally {
                cs.close();
            }
        } else {
            try {
                // Stores under the short name as given. Any failure, including a name missing from
                // knownNames, is reported as NOPROPERTYENTRY.
                CacheRegistry.txtMap.put(resname, queryProperty(CacheRegistry.knownNames.get(resname)).getContent());
                return "PROPERTYENTERED";
            } catch (Exception e2) {
                return "NOPROPERTYENTRY";
            }
        }
    }

    protected String loadFont(boolean load_single, String resname) {
        if (!load_single) {
            Cursor cs = null;
            try {
                cs = this.database.rawQuery("SELECT id FROM font", null);
                if (!cs.moveToFirst()) {
                    return "NOFONTENTRY";
                }
                do {
                    String l_resname = cs.getString(0);
                    CacheRegistry.knownNames.put(lastToken(l_resname), l_resname);
                } while (cs.moveToNext());
                return "FONTENTERED";
            } catch (Exception e) {
                return "NOFONTENTRY";
            } finally {
                cs.close();
            }
        } else {
            try {
                // The font map gets the raw bytes from the AssetLocator that queryFont builds.
                CacheRegistry.ttfMap.put(resname, queryFont(CacheRegistry.knownNames.get(resname)).getBytes());
                return "FONTENTERED";
            } catch (Exception e2) {
                return "NOFONTENTRY";
            }
        }
    }

    /**
     * Same lookup as queryCss, against the font table, wrapping the blob in an AssetLocator.
     */
    protected AssetLocator queryFont(String resname) {
        Cursor cs = null;
        try {
            cs = this.database.rawQuery("SELECT * FROM font WHERE id = ?", new String[]{resname});
            if (!cs.moveToFirst()) {
                return null;
            }
            byte[] font = cs.getBlob(cs.getColumnIndex("font"));
            return new AssetLocator(font);
        } catch (Exception e) {
            return null;
        } finally {
            cs.close();
        }
    }

    protected String loadHtml(boolean load_single, String resname) {
        if (!load_single) {
            Cursor cs = null;
            try {
                cs = this.database.rawQuery("SELECT id FROM html", null);
                if (!cs.moveToFirst()) {
                    return "NOHTMLENTRY";
                }
                do {
                    // The key is the last token and the value is the full id, as in the other
                    // loaders.
                    String resname_ = cs.getString(0);
                    CacheRegistry.knownNames.put(lastToken(resname_), resname_);
                } while (cs.moveToNext());
                return "HTMLENTERED";
            } catch (Exception e) {
                return "NOHTMLENTRY";
            } finally {
                cs.close();
            }
        } else {
            try {
                // The html map gets the bytes of the CacheSetup that queryHtml builds, keyed by
                // the short name.
                CacheRegistry.htmlMap.put(resname, queryHtml(CacheRegistry.knownNames.get(resname)).getBytes());
                return "HTMLENTERED";
            } catch (Exception e2) {
                return "NOHTMLENTRY";
            }
        }
    }

    protected CacheSetup queryHtml(String resname) {
        Cursor cs = null;
        try {
            cs = this.database.rawQuery("SELECT * FROM html WHERE id = ?", new String[]{resname});
            if (!cs.moveToFirst()) {
                return null;
            }
            byte[] html = cs.getBlob(cs.getColumnIndex("html"));
            return new CacheSetup(html);
        } catch (Exception e) {
            return null;
        } finally {
            cs.close();
        }
    }

    // Decodes the stored image, halving the sample size until it fits the configured size for the device type.
    protected Bitmap queryImage(String resname) {
        Bitmap queryBitmap;
        // The device type decides which configured pixel size applies: tablets use the TAB key and
        // every other type uses the PHONE key.
        DeviceIdProvider deviceIdProvider = new DeviceIdProvider(this.context);
        Cursor cs = null;
        String image_dimension;
        try {
            if (deviceIdProvider.getDeviceType().equalsIgnoreCase("tablet")) {
                image_dimension = AppProperties.getValue("PARAM.VALUE.TAB_IMAGE_SIZE", this.context);
            } else {
                image_dimension = AppProperties.getValue("PARAM.VALUE.PHONE_IMAGE_SIZE", this.context);
            }
            cs = this.database.rawQuery("SELECT * FROM image WHERE id = ?", new String[]{resname});
            if (!cs.moveToFirst()) {
                return null;
            }
            byte[] image = cs.getBlob(cs.getColumnIndex("image"));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the width and height into options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);
            // A size value that is not an integer throws here, and the catch returns null.
            int requisite_px = Integer.parseInt(image_dimension);
            int image_width = options.outWidth;
            int image_height = options.outHeight;
            int scale = 1;
            // Worked example: a 1000x800 image with a required size of 200 halves to 500x400
            // (scale 2), then to 250x200 (scale 4), and stops because 125 is below 200. Both sides
            // always stay at or above the required size. If the bounds pass fails, the width is
            // -1, the loop does not run and the scale stays 1.
            while (image_width / 2 >= requisite_px && image_height / 2 >= requisite_px) {
                image_width /= 2;
                image_height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inSampleSize set, the decoder reads every scale-th pixel in each direction, so
            // the bitmap is about 1/scale of the original size on each side.
            opts.inSampleSize = scale;
            queryBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
            return queryBitmap;
        } catch (Exception e) {
            return null;
        } finally {
            cs.close();
        }
    }

    protected String loadImage(boolean load_single, String resname) {
        if (!load_single) {
            Cursor cs = null;
            try {
                cs = this.database.rawQuery("SELECT id FROM image", null);
                if (!cs.moveToFirst()) {
                    return "NOIMAGEENTRY";
                }
                do {
                    String l_resname = cs.getString(0);
                    CacheRegistry.knownNames.put(lastToken(l_resname), l_resname);
                } while (cs.moveToNext());
                return "IMAGEENTERED";
            } catch (Exception e) {
                return "NOIMAGEENTRY";
            } finally {
                cs.close();
            }
        } else {
            try {
                // Nothing here dereferences the result, so a null from queryImage is stored as is
                // and the method still returns IMAGEENTERED. Only an exception, such as a null id
                // reaching the query, gives NOIMAGEENTRY.
                CacheRegistry.pngMap.put(resname, queryImage(CacheRegistry.knownNames.get(resname)));
                return "IMAGEENTERED";
            } catch (Exception e2) {
                return "NOIMAGEENTRY";
            }
        }
    }

    /**
     * Same lookup as queryCss, against the property table, wrapping the blob in a StreamBuffer.
     */
    protected StreamBuffer queryProperty(String resname) {
        Cursor cs = null;
        try {
            cs = this.database.rawQuery("SELECT * FROM property WHERE id = ?", new String[]{resname});
            if (!cs.moveToFirst()) {
                return null;
            }
            byte[] text = cs.getBlob(cs.getColumnIndex("property"));
            return new StreamBuffer(text);
        } catch (Exception e) {
            return null;
        } finally {
            cs.close();
        }
    }

    // Returns the last token of the name, split on the RMS file token.
    public String lastToken(String ctNm) {
        // StringTokenizer treats each character of fileToken as a separate delimiter and skips
        // empty tokens. For example, a name made of the parts a, b and c joined by that token
        // gives c.
        StringTokenizer st = new StringTokenizer(ctNm, RMSService.fileToken);
        // countTokens fixes the array size in advance, so the loop below fills it exactly.
        String[] stringTokens = new String[st.countTokens()];
        int i = 0;
        try {
            while (st.hasMoreElements()) {
                stringTokens[i] = (String) st.nextElement();
                i = i + 1;
            }
        } catch (Exception e) {
            return null;
        }
        // A name with no tokens, such as an empty string, leaves i at 0, and this index throws
        // ArrayIndexOutOfBoundsException outside the try; the load methods' catch blocks turn it
        // into their no-entry status.
        return stringTokens[i - 1];
    }

    /**
     * Builds two parallel lists from restable in row order: RESOURCE_LIST holds each resname, and
     * PROPERTY_LIST holds usertype and lang joined by an underscore, so usertype admin with lang
     * en gives admin_en.
     */
    protected CacheSettings queryResourceList() {
        HashMap<String, Object> responseObject = new HashMap();
        List<String> li_le = new ArrayList();
        List<String> lang_usertype = new ArrayList();
        Cursor cs = null;
        try {
            cs = this.database.rawQuery("SELECT resname, lang, usertype FROM restable", null);
            if (!cs.moveToFirst()) {
                // An empty table, or any failure in the catch, gives a CacheSettings over an empty
                // map with neither list key present, so callers must check that the keys exist.
                return new CacheSettings(responseObject);
            }
            do {
                lang_usertype.add(cs.getString(2) + "_" + cs.getString(1));
                li_le.add(cs.getString(0));
            } while (cs.moveToNext());
            responseObject.put("PROPERTY_LIST", lang_usertype);
            responseObject.put("RESOURCE_LIST", li_le);
            return new CacheSettings(responseObject);
        } catch (Exception e) {
            return new CacheSettings(responseObject);
        } finally {
            cs.close();
        }
    }

    protected String queryVersion() {
        Cursor cs = null;
        String ver = "NOVERSIONFOUND";
        try {
            // A distinct query on the version table, so repeated identical ids come back once.
            cs = this.database.query(true, "version", new String[]{"id"}, null, null, null, null, null, null);
            String vs = "0";
            Logger.log("trying to get version");
            // An empty version table returns NOVERSIONFOUND.
            if (!cs.moveToFirst()) {
                return ver;
            }
            String verSt;
            // The value returned is the id of the last row read. With one row that id is returned
            // without being parsed. With more rows the loop parses ids as integers, and any parse
            // failure is caught, logged with its stack trace, and gives NOVERSIONFOUND.
            do {
                verSt = cs.getString(cs.getColumnIndex("id"));
                if (Integer.parseInt(vs) == 0) {
                    vs = verSt;
                } else {
                    Integer.parseInt(verSt);
                    Integer.parseInt(vs);
                }
            } while (cs.moveToNext());
            return verSt;
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        } finally {
            cs.close();
        }
        return ver;
    }

    protected String loadXml(boolean load_single, String resname) {
        if (!load_single) {
            Cursor cs = null;
            try {
                cs = this.database.rawQuery("SELECT id FROM xml", null);
                if (!cs.moveToFirst()) {
                    return "NOXMLENTRY";
                }
                do {
                    String l_resname = cs.getString(0);
                    Logger.log("xml:l_resname:" + l_resname);
                    CacheRegistry.knownNames.put(lastToken(l_resname), l_resname);
                } while (cs.moveToNext());
                return "XMLENTERED";
            } catch (Exception e) {
                return "NOXMLENTRY";
            } finally {
                cs.close();
            }
        } else {
            try {
                // Like the other single loads, any failure, including an unknown name or a missing
                // row, makes getData throw, and the result is NOXMLENTRY.
                CacheRegistry.xmlMap.put(resname, queryXml(CacheRegistry.knownNames.get(resname)).getData());
                return "XMLENTERED";
            } catch (Exception e2) {
                return "NOXMLENTRY";
            }
        }
    }

    /**
     * Same lookup as queryCss, against the xml table, wrapping the blob in a ByteStore.
     */
    protected ByteStore queryXml(String resname) {
        Cursor cs = null;
        try {
            cs = this.database.rawQuery("SELECT * FROM xml WHERE id = ?", new String[]{resname});
            if (!cs.moveToFirst()) {
                return null;
            }
            byte[] xml = cs.getBlob(cs.getColumnIndex("xml"));
            return new ByteStore(xml);
        } catch (Exception e) {
            return null;
        } finally {
            cs.close();
        }
    }

    /**
     * getWritableDatabase creates or upgrades the schema through DatabaseHelper when needed.
     * Returning this lets a caller open the store and use it in one expression.
     */
    protected ResourceStore open() {
        this.database = this.helper.getWritableDatabase();
        return this;
    }
}
