/*
 * Fetches an image in the background, stores it in the app cache and shows it once both the image
 * and an ImageView are available. The constructor builds a query string from ~-separated keys and
 * values. load submits this Runnable; run sends the request, parses the XML response into nodes
 * and passes them to parseResponse, which decodes a Base64 image and writes it through
 * saveImageFile. The volatile loading and loaded flags coordinate the worker thread with
 * setImageView, which may be called before or after the download finishes.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Node;

import app.xml.XmlFieldNodes;
import app.state.AppConfig;
import logging.Logger;

public class LazyImageDownloader implements Runnable {
    
    private Context context;
    private BaseActivity activity;
    private String requestParams = null;
    private volatile Uri imageUri;
    private volatile boolean loaded = false;
    private ImageView imageView = null;
    private volatile boolean loading = false;
    private volatile BitmapFactory.Options options = new BitmapFactory.Options();
    
    public LazyImageDownloader(BaseActivity activity,Context context,String paramKeys,String paramValues,String requestId) {
        AppConfig.init();
        this.activity = activity;
        this.context = context;
        try {
            // If the values string has fewer ~-separated parts than the keys string, the index
            // error is logged and requestParams stays null.
            this.requestParams = buildParams(paramKeys.split("~"),paramValues.split("~"),requestId);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }
    
    private String buildParams(String[] paramKeys,String[] paramValues,String requestId) {
        StringBuilder paramBuilder = new StringBuilder();
        // Each pair becomes &key=value. Keys a~b, values 1~2 and request id 9 give &a=1&b=2,
        // followed by the REQUESTID parameter name, = and 9. Values beyond the key count are
        // ignored.
        for (int i=0;i<paramKeys.length;i++) {
            paramBuilder.append("&");
            paramBuilder.append(paramKeys[i]);
            paramBuilder.append("=");
            paramBuilder.append(paramValues[i]);
        }
        if (!AppUtils.isBlank(requestId)) {
            paramBuilder.append("&");
            paramBuilder.append(AppUtils.getParam("PARAM.NAME.REQUESTID", context));
            paramBuilder.append("=");
            paramBuilder.append(requestId);
        }
        return paramBuilder.toString();
    }
    
    private void parseResponse(ArrayList resultList) {
        if (resultList.size() > 0) {
            for (int i=0;i<resultList.size();i++) {
                Node node = (Node)resultList.get(i);
                if (node.getNodeName().equalsIgnoreCase("H")) {
                    if (!node.getAttributes().getNamedItem("t").getNodeValue().equals("0")) {
                        break;
                    }
                } else if (node.getNodeName().equalsIgnoreCase("T")) {
                    Node itemNode = node.getFirstChild();
                    if (itemNode != null) {
                        if (itemNode.getNodeName().equalsIgnoreCase("I")) {
                            if (itemNode.getAttributes().getNamedItem("t").getNodeValue().equalsIgnoreCase("ll")) {
                                byte[] imageBytes = Base64.decode(itemNode.getAttributes().getNamedItem("v").getNodeValue(),Base64.DEFAULT);
                                saveImageFile(itemNode.getAttributes().getNamedItem("n").getNodeValue(),imageBytes);
                            }
                        }
                    }
                }
            } 
        }
    }
    
    private void saveImageFile(String fileName,byte[] imageBytes) {
        try {
            // The folder name is the activity object's string form appended to the cache directory
            // path.
            File tempDir = new File(context.getCacheDir() + File.separator + activity);
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            File imageFile = new File(tempDir, fileName);
            // Rejects names that resolve outside that folder, such as ../x.png, by comparing
            // canonical paths.
            if (!imageFile.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid image file name: " + fileName);
            }
            FileOutputStream imageStream = new FileOutputStream(context.getCacheDir() + File.separator + activity + File.separator + fileName);
            imageUri = Uri.parse(context.getCacheDir() + File.separator + activity + File.separator + fileName);
            imageStream.write(imageBytes);
            imageStream.flush();
            imageStream.close();
            this.loaded = true;
        } catch (FileNotFoundException fileNotFoundException) {
            Logger.log(Log.getStackTraceString(fileNotFoundException));
        }  catch (IOException ioExeption) {
            Logger.log(Log.getStackTraceString(ioExeption));
        }
        // loading is cleared even when writing fails, so a later load can retry; showImage then
        // displays the image if a view is already attached.
        this.loading = false;
        showImage();        
    }
    
    public void showImage() {
        if (this.loaded) {
            if (this.imageView != null) {
                // inSampleSize 4 decodes at a quarter of each dimension, one sixteenth of the
                // pixels. Decoding runs on the calling thread, and only setImageBitmap is posted
                // to the UI thread.
                options.inSampleSize = 4;
                final Bitmap bitmap = BitmapFactory.decodeFile(imageUri.toString(), options);                
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
                               
            }
        }
    }
    
    public void setImageView(ImageView view) {
        this.imageView = view;
        // Showing on attach covers the case where the download finished before a view was set.
        showImage();
    }
    
    public void load() {
        if (!loading) {
            // The flag keeps a second call from submitting the download again while one is
            // pending.
            BackgroundExecutor.getInstance().execute(this);
            loading = true;
        }
    }

    @Override
    public void run() {
        loaded = false;
        HttpClient httpClient = new HttpClient();
        String responseString = (String)httpClient.sendRequest(requestParams, context);
        if (!AppUtils.isBlank(responseString)) {
            ArrayList resultSet = new ArrayList();
            try {
                XmlFieldNodes xmlHelper = new XmlFieldNodes(activity);
                resultSet = xmlHelper.collectNodes(AppUtils.parseXml(responseString));
                this.parseResponse(resultSet);
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        }
        loading = false;
    }

}
