/*
 * Persists an edited view. Save creates a DatabaseHelper and delegates to save, which snapshots
 * the view and writes its paint bitmap and screenshot as files named by row id. It then stores a
 * serialized WYCDataObject for that row. serializeObject and deserializeObject convert between
 * objects and Java-serialization bytes, optionally passing them through DataCrypt with a key
 * string; both return null on failure.
 */
package com.valtanor.application.whatsyourride.Database;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class DataHelper {
    static public enum ExtStorageState{
        AVAILABLE_WRITEABLE,
        AVAILABLE_READONLY,
        NOT_AVAILABLE
    };

    /**
     * With a null cryptString the plain serialized bytes are returned. Any exception is logged and
     * yields null, so callers must check the result.
     */
    public static byte[] serializeObject(Object o, String cryptString){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = null;
        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(o);
            out.close();
            buf = bos.toByteArray();
            if(cryptString != null){
                buf = DataCrypt.Encrypt(cryptString, buf);
            }

        } catch (IOException ioe) {
            Log.e("serializeObject", "error", ioe);
            buf = null;
        } catch(Exception ioe){
            Log.e("serializeObject","error", ioe);
            buf = null;
        }

        return buf;
    }

    /**
     * Decrypts first when cryptString is non-null, so the key must match the one given to
     * serializeObject. Class-not-found, I/O and any other exception all yield null.
     */
    public static Object deserializeObject(byte[] buf, String cryptString){
        Object object = null;
        try {
            byte[] decBuf = buf;
            if(cryptString != null){
                decBuf = DataCrypt.Decrypt(cryptString, buf);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    decBuf));
            object = in.readObject();
            in.close();
        } catch (ClassNotFoundException cnfe) {
            Log.e("deserializeObject", "class not found error", cnfe);
            object = null;
        } catch (IOException ioe) {
            Log.e("deserializeObject", "io error", ioe);
            object = null;
        }catch(Exception ioe){
            Log.e("serializeObject","error", ioe);
            object = null;
        }
        return object;
    }


    public static ExtStorageState getExtStorageState() {
        String state = Environment.getExternalStorageState();
        // A mounted state maps to writable and a mounted read-only state to read-only. Every other
        // state, such as removed, shared or unmounted, maps to not available.
        return Environment.MEDIA_MOUNTED.equals(state)?ExtStorageState.AVAILABLE_WRITEABLE:
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)?ExtStorageState.AVAILABLE_READONLY:
                        ExtStorageState.NOT_AVAILABLE;
    }

    public static void Save(Activity context,  WYCView WYRView, boolean addNew){
        DatabaseHelper db = new DatabaseHelper(context);
            try {
                save(context, WYRView, addNew, db);
            } catch(OutOfMemoryError e){
                Util.showAlert(context, context.getString(R.string.system_warning), context.getString(R.string.system_out_of_memory));
                System.gc();
                save(context, WYRView, addNew, db);
                db.close();
            }

    }

    private static void save(Activity context,  WYCView WYRView, boolean addNew, DatabaseHelper db){
        // An absent or unprepared view returns without touching the database or files.
        if(WYRView == null || !WYRView.isViewPrepared()){
            return;
        }
        System.gc();
        Bitmap image = WYRView.getScreenshot();
        WYCView.WYCViewMementoState state = WYRView.getMementoState();

        ExtStorageState extStorageState = getExtStorageState();
        File fullpath = null;
        // Falls back to the app's own files directory when external storage is not writable.
        if(extStorageState == ExtStorageState.AVAILABLE_WRITEABLE) {
            fullpath = new File(ViewHelper.GetApplicationDataPath(context));
            fullpath.mkdirs();
        }else{
            fullpath = context.getFilesDir();
        }
        byte[] sbo =  null;
        WYCDataObject _wyrData = WYRView.getWYCData();
        String screenShotFileName;
        // Updates in place only when all of these hold: the caller did not ask for a new entry,
        // the template is unchanged, the row id is above 0, and the current data object is present
        // and not a valid FB object. Every other case inserts a new row.
        if(!addNew && !WYRView.templateChanged && state._id > 0 && _wyrData!=null && !_wyrData.isValidFbObject()){
            final String filePaintData = GetPaintDataPath(state._id);
            screenShotFileName = GetScreenShotPath(state._id);
            ViewHelper.SaveBitmapToFile(WYRView.getPaintObject().getBitmap(), fullpath, filePaintData);
            ViewHelper.SaveBitmapToFile(image, fullpath, screenShotFileName);

            // varFloat1 is carried over because the new WYCDataObject is built fresh from the
            // memento state and would otherwise lose it.
            float f1 = _wyrData.futureState.varFloat1;
            _wyrData =new WYCDataObject(state, state._id, fullpath.getPath() +"/"+screenShotFileName, state._pictureFilePath, fullpath.getPath() +"/"+filePaintData, 0, "");
            _wyrData.futureState.mapObjects.put(Consts.PictureSrring, WYRView._pictureIdStr);
            _wyrData.futureState.varFloat1 = f1;

            sbo = DataHelper.serializeObject(_wyrData,null);
            db.updateWYCView(state._id, sbo);
        }else{
            // An empty blob is inserted first to obtain the row id, because the file names derive
            // from it. The real serialized data then replaces it through an update. For example,
            // id 7 gives paint7.jpg and wyrscreen7.jpg.
            sbo = new byte[0];
            state._id = db.addWYCView(sbo);
            WYRView.templateChanged = false;
            WYRView.setWycId(state._id);
            final String filePaintData = GetPaintDataPath(state._id);
            screenShotFileName = GetScreenShotPath(state._id);
            ViewHelper.SaveBitmapToFile(WYRView.getPaintObject().getBitmap(), fullpath, filePaintData);
            ViewHelper.SaveBitmapToFile(image, fullpath, screenShotFileName);

            // A view with no data object yet keeps varFloat1 at 0.
            float f1 = _wyrData != null ? _wyrData.futureState.varFloat1 : 0;
            _wyrData =new WYCDataObject(state, state._id, fullpath.getPath() +"/"+screenShotFileName, state._pictureFilePath, fullpath.getPath() +"/"+filePaintData, 0, "");
            _wyrData.futureState.mapObjects.put(Consts.PictureSrring, WYRView._pictureIdStr);
            _wyrData.futureState.varFloat1 = f1;

            sbo = serializeObject(_wyrData,null);
            db.updateWYCView(state._id, sbo);
        }
        // The view gets the new path and data object before its memento is released. The
        // screenshot bitmap is recycled last, after both file writes have used it.
        WYRView.setScreenshotPath(fullpath.getPath() +"/"+screenShotFileName);
        WYRView.setWYCData(_wyrData);
        WYRView.releaseMemento();
        db.close();
        image.recycle();
    }

    /**
     * Returns a bare file name, relative to the directory chosen in save; id 12 gives
     * wyrscreen12.jpg.
     */
    public static String GetScreenShotPath(int id){
        return "wyrscreen"+id+".jpg";
    }

    public static String GetPaintDataPath(int id){
        return "paint"+id+".jpg";
    }
}
