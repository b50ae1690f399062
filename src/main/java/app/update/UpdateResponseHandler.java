/*
 * Processes an XML update response and drives the download that follows. handleResponse parses the
 * text and hands the document to handleDownloadDetails, which stores the version and response code
 * in the shared AppSession fields and reports a status. Response code "11" continues to
 * parseFileDetails, which records each file's name, hash and metadata and queues one
 * FileDownloadTask per file. parseFileDetails then calls requestUpdate, which sends a query built
 * from properties and the stored version on a new thread and, once the request returns, runs the
 * ZipExtractor.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.net.AppProperties;
import app.util.FileDownloadTask;
import app.net.HttpRequestSender;
import app.rms.DeviceIdProvider;
import app.rms.ZipExtractor;
import app.status.StatusReporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UpdateResponseHandler extends AppSession {

    private Context context;
    private ZipExtractor downloader;
    private StatusReporter callback;
    private DeviceIdProvider deviceIdProvider;

    public UpdateResponseHandler(Context context) {
        this.context = context;
        this.downloader = new ZipExtractor(context);
        this.callback = new StatusReporter(context);
        this.deviceIdProvider = new DeviceIdProvider(this.context);
    }

    /**
     * Builds a DOM from a string. External entities are turned off when the parser accepts those
     * features; otherwise parsing goes ahead with the parser's defaults.
     */
    public static Document parseXml(String xml) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Refuse external entities where the parser supports these features
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not offer these features
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Stripping CR and LF also removes line breaks inside text values, so a value written over
        // two lines is joined into one.
        xml = xml.replaceAll("[\n\r]", "");
        InputSource is = new InputSource(new StringReader(xml));
        Document doc = db.parse(is);
        return doc;
    }

    /**
     * For each FileDetailsResponseDTO element, this registers the file name without its extension
     * and stores the hash under the key getValue returns for that name. It then copies language,
     * theme, entity and user type into AppSession and queues one download with those values.
     */
    public void parseFileDetails(NodeList nodes, Document doc) {
        NodeList nList = doc.getElementsByTagName("FileDetailsResponseDTO");

        if (nList != null && nList.getLength() > 0) {

            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                String serverFileName = "";
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    try {
                        String fullFileName = eElement.getElementsByTagName("fileName").item(0).getTextContent();
                        // Only the last extension is cut, so "pack.v2.zip" gives "pack.v2". A name
                        // with no dot makes substring throw, which lands in the catch.
                        serverFileName = fullFileName.substring(0, fullFileName.lastIndexOf("."));
                        setFileName(serverFileName);
                        setHashCode(eElement.getElementsByTagName("hashCode").item(0).getTextContent(),
                                    getValue(serverFileName));
                        setIdLang(eElement.getElementsByTagName("idLang").item(0).getTextContent());
                        setTheme(eElement.getElementsByTagName("theme").item(0).getTextContent());
                        setIdEntity(eElement.getElementsByTagName("idEntity").item(0).getTextContent());
                        setUserType(eElement.getElementsByTagName("userType").item(0).getTextContent());
                        FileDownloadTask task = new FileDownloadTask(context);
                        // begin, add and end are called in this order, once for each file.
                        task.begin();
                        task.add(AppSession.getIdLang(), AppSession.getUserType(), AppSession.getIdEntity(), AppSession.getTheme(), serverFileName);
                        task.end();
                    } catch (Exception e) {
                        // After any failure the hash is still stored, keyed by whatever
                        // serverFileName held at that point.
                        setHashCode(eElement.getElementsByTagName("hashCode").item(0).getTextContent(), getValue(serverFileName));
                    }

                }
            }
        }

        // Runs once after the loop, even when no file elements were found.
        requestUpdate(context);
    }

    /**
     * Each failure kind reports its own status: configuration 30, SAX parsing 31, I/O 32, anything
     * else 33.
     */
    public void handleResponse(String response) {

        try {

            Document doc = parseXml(response);

            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("response");
            handleDownloadDetails(nList, doc);

        } catch (ParserConfigurationException e) {
            callback.reportStatus(30);

        } catch (SAXException e) {
            callback.reportStatus(31);

        } catch (IOException e) {
            callback.reportStatus(32);

        } catch (Exception e) {

            callback.reportStatus(33);
        }

    }

    /**
     * Copies fields from every FileDownloadResponseDTO element into AppSession; when there are
     * several elements, the last one wins.
     */
    public void handleDownloadDetails(NodeList nodes, Document doc) {
        NodeList nList = doc.getElementsByTagName("FileDownloadResponseDTO");

        if (nList != null && nList.getLength() > 0) {
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    try {

                        setUserAgent(eElement.getElementsByTagName("userAgent").item(0).getTextContent());
                        setDeviceId(eElement.getElementsByTagName("deviceId").item(0).getTextContent());
                        setCurrVersion(eElement.getElementsByTagName("currVersion").item(0).getTextContent());
                        setResponseCode(eElement.getElementsByTagName("responseCode").item(0).getTextContent());
                    } catch (Exception e) {
                        // If an earlier tag is missing, only the response code is kept. A missing
                        // responseCode tag here throws out to handleResponse, which reports 33.
                        setResponseCode(eElement.getElementsByTagName("responseCode").item(0).getTextContent());
                    }


                }
            }
        }
        // The code is read from the static field, so if the document had no such element, the
        // previous response's value decides. "-1" and "1" report matching statuses; "11" reports 0
        // and goes on to the file details; any other value reports nothing.
        if (AppSession.getResponseCode().equalsIgnoreCase("-1")) {
            callback.reportStatus(-1);
        } else if (AppSession.getResponseCode().equalsIgnoreCase("11")) {
            callback.reportStatus(0);
            parseFileDetails(nList, doc);
        } else if (AppSession.getResponseCode().equalsIgnoreCase("1")) {
            callback.reportStatus(1);
        }
    }

    // Runs the extraction once the update request has returned; the response itself is not inspected.
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downloader.extract(null);
        }
    };

    /**
     * Joins five name=value pairs with '&', using AppProperties, the device id and AppSession's
     * current version. The version part is "0" when currVersion arrived empty.
     */
    public void requestUpdate(final Context context) {
        final String url = AppProperties.getProperty("PARAM.NAME.RMSIDREQUEST", context) + "=" + AppProperties.getProperty("PARAM.VALUE.RMSIDREQUEST2", context)
                + "&" + AppProperties.getProperty("PARAM.NAME.IDUSERAGENT", context) + "=" + AppProperties.getProperty("PARAM.VALUE.IDUSERAGENT", context)
                + "&" + AppProperties.getProperty("PARAM.NAME.RMSIDDEVICE", context) + "=" + deviceIdProvider.getDeviceId()
                + "&" + AppProperties.getProperty("PARAM.NAME.RMSVERSION", context) + "=" + AppSession.getCurrVersion()
                + "&" + AppProperties.getProperty("PARAM.NAME.RMSIDENTITY", context) + "=" + AppProperties.getProperty("PARAM.VALUE.RMSIDENTITY", context);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestSender sender = new HttpRequestSender();
                // postRequest runs on the worker thread, which keeps the network call off the
                // caller's thread.
                final Object response = sender.postRequest(url, context, null);

                Message msg = uiHandler.obtainMessage();
                msg.obj = response;
                // handleMessage is called directly, so the extraction also runs on this worker
                // thread.
                uiHandler.handleMessage(msg);
            }
        });
        thread.start();
        thread.setPriority(Thread.MAX_PRIORITY);

    }
}
