/*
 * Posts URL-encoded parameters to a configured server over HTTP or HTTPS and turns the reply into
 * a status string, an XML string or a JSON object. For HTTPS it installs a TLS context whose trust
 * manager wraps the platform default and writes the reason for any certificate failure into
 * certificateError, which postRequest reads after a handshake exception. A hostname verifier then
 * accepts the server only when its public key equals that of the bundled asset server.cer and one
 * of its certificate names matches the host. postRequest sets context, channel and errorReporter
 * before connecting, because the inner classes read those fields during the handshake.
 */
package app.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import app.rms.ZipExtractor;
import app.status.StatusReporter;

/* *
 * 
 * Performs the actual connection and exchange of data with the server 
 * Handles requests by making Http requests
 * 
 */
public class HttpRequestSender {
	/**
	 * A new context is built on each HTTPS call and is also installed as the process-wide default
	 * socket factory.
	 */
	SSLContext sslContext = null;
	private StatusReporter errorReporter;
	private Context context;
	/**
	 * Holds "certexpired", "certnotvalid" or "notintruststore" as written by the trust manager;
	 * postRequest does not reset it between calls.
	 */
	String certificateError = null;
	String channel;
	/**
	 * Must stay in sorted order, because isAllowedWildcard searches it with Arrays.binarySearch.
	 */
	private static final String[] RESERVED_LABELS = {
		"ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org"};
	
	/* *
	 * This method creates an HTTP connection and uses it to exchange 
	 * data with the server.
	 * 
	 * In case of https connection it creates an HTTPS connection with its own
	 * TrustManager and HostnameVerifier.
	 *
	 * @param  urlParameters  string representing the parameters to be posted to the server
	 * @param  context  context used for properties, assets and the rmsdir directory
	 * @param  channel  "IVRMS" selects the IVRMS url and only connects
	 * 
	 */
public Object postRequest(String urlParameters,Context context,String channel ){
		
		URL url = null;
		Object responseObj = null;
		String connectionType = null;
		HttpURLConnection httpConnection = null;
		HttpsURLConnection httpsConnection = null;
		String ivrmsUrl = AppProperties.ivrmsURL;
		this.context = context;
		String urlstr ="";
		// The IVRMS URL is used only when it is non-empty and the channel equals "IVRMS", ignoring
		// case; every other case posts to serverURL.
		if(!AppProperties.isEmpty(ivrmsUrl) && !AppProperties.isEmpty(channel) && channel.equalsIgnoreCase("IVRMS")){
			urlstr = AppProperties.ivrmsURL;
		}else{
			urlstr = AppProperties.serverURL;
		}
		
		errorReporter = new StatusReporter(context);
		
		this.channel = channel;
try{
		// Constructed only for the effects of its constructor; the instance is not kept.
		new ZipExtractor(context);
		
		url = new URL(urlstr);
		if("https".equals(url.getProtocol())){
			sslContext = SSLContext.getInstance("TLS");

			TrustManager[] trustManager = new TrustManager[] { new DelegatingTrustManager(AppProperties.keyStore)};
			sslContext.init(null, trustManager,new SecureRandom());
			// This sets the default for HttpsURLConnections opened later anywhere in the process,
			// not just for this request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
					.getSocketFactory());
			httpsConnection = (HttpsURLConnection) url.openConnection();
			// The verifier performs the public-key pin check as well as the hostname match.
			httpsConnection.setHostnameVerifier(new CertHostnameVerifier());
			httpsConnection.setRequestMethod("POST");
		}else{
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestMethod("POST");
			connectionType = "httpConnection";
		}
		// until a response is read, the connection type is what gets returned
		responseObj = connectionType;

		if ("https".equals(url.getProtocol())) {
			
			// A missing or non-numeric timeout property makes parseInt throw, and the general
			// catch then returns "connectionfailed".
			httpsConnection.setConnectTimeout(Integer.parseInt(AppProperties
					.getProperty("PARAM.VALUE.CONNECTION.TIMEOUT",context)));
			httpsConnection.setRequestProperty("Content-Language", "en-US");

			httpsConnection.setUseCaches(false);
			
			httpsConnection.setDoInput(true);
			httpsConnection.setDoOutput(true);
			httpsConnection.connect();
		} else {
			connectionType = "httpConnection";
			httpConnection.setConnectTimeout(Integer.parseInt(AppProperties
					.getProperty("PARAM.VALUE.CONNECTION.TIMEOUT",context)));
			httpConnection.setRequestProperty("Content-Language", "en-US");

			httpConnection.setUseCaches(false);

			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.connect();
		}

		// IVRMS calls stop once connected and return "httpConnection" for HTTP or null for HTTPS.
		// The finally block still disconnects.
		if(!AppProperties.isEmpty(channel) && channel.equalsIgnoreCase("IVRMS")){
			return responseObj;
		}
		Logger.log("urlparameters=====" + (urlParameters != null ? urlParameters.length() : 0) + " chars");
		DataOutputStream wr;
		if ("https".equals(url.getProtocol())) {
			wr = new DataOutputStream(httpsConnection.getOutputStream());
		} else {
			wr = new DataOutputStream(httpConnection.getOutputStream());
		}
		// writeBytes keeps only the low byte of each char, so the parameters must already be
		// ASCII-encoded.
		wr.writeBytes(urlParameters);
		wr.flush();
		wr.close();

		InputStream is = null;
		if ("https".equals(url.getProtocol())) {
			is = httpsConnection.getInputStream();
		} else {
			is = httpConnection.getInputStream();
		}
		String  contentType = null;
		String responseData = null;
		if("https".equals(url.getProtocol())){
			contentType = httpsConnection.getContentType();	
		}else{
			contentType = httpConnection.getContentType();	
		}
		// A zip body is read to the end of the stream into file.zip, so the reader below then gets
		// no lines and responseData is empty.
		if(contentType !=null && (("https".equals(url.getProtocol()))?httpsConnection.getContentType().contains("zip") : httpConnection.getContentType().contains("zip"))){
			// a zip response is saved as file.zip in the rmsdir directory
			String rmsdir = context.getDir("rmsdir", Context.MODE_PRIVATE) + "/";
		    byte[] buffer = new byte[1024];
			int count=-1;
			String path = rmsdir + "file.zip";
			File f = new File(path);
			// createNewFile leaves an existing file in place; the FileOutputStream below then
			// truncates it, so each zip overwrites the previous one.
			f.createNewFile();
			FileOutputStream fos = null;  
		    
		      fos = new FileOutputStream(path);        
		      while ((count = is.read(buffer)) != -1) {
		          fos.write(buffer, 0, count);
		      }
		      fos.flush();
		      fos.close();
		}
		
		BufferedReader in = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);

		
		StringBuffer buf = new StringBuffer();
		String line = null;

		// Each line ends with '\r' rather than its original terminator; the trailing one is
		// removed by trim.
		while ((line = in.readLine()) != null) {
			buf.append(line);
			buf.append('\r');
		}
		responseData = buf.toString().trim();
		
		// Content types are checked in order: one containing "xml" returns the raw text, one
		// containing "plain" is parsed as JSON, and any other type leaves connectionType as the
		// result. For example, "text/plain" with the body {"a":1} returns a JSONObject.
		if(contentType !=null && (("https".equals(url.getProtocol()))?httpsConnection.getContentType().contains("xml") : httpConnection.getContentType().contains("xml"))){
			responseObj = responseData;
		}else if(contentType !=null && (("https".equals(url.getProtocol()))?httpsConnection.getContentType().contains("plain") : httpConnection.getContentType().contains("plain"))){
			try { responseObj = new JSONObject(responseData); } catch (JSONException e1) {
				// not JSON: responseObj keeps its value
			}
		}
		
	} catch (SSLHandshakeException e) {
		Logger.log(Log.getStackTraceString(e));	
		// Only failures recorded by the trust manager map to "certificateexpired". Any other
		// handshake failure keeps the value set before connecting, which is null for HTTPS.
		if("certexpired".equals(certificateError) || "notintruststore".equals(certificateError) || "certnotvalid".equals(certificateError)){
			responseObj = "certificateexpired";	
		}
	} 
	catch (Exception e) {
		// Malformed URLs, timeouts, I/O errors and unexpected runtime errors all end up here.
		responseObj = "connectionfailed";
		Logger.log(Log.getStackTraceString(e));	
	}finally{
		
		// If the URL could not be built, url is null and the resulting NullPointerException is
		// swallowed here along with any disconnect error.
		try {
			if ("https".equals(url.getProtocol())) {
			httpsConnection.disconnect();
			}else{
				httpConnection.disconnect();
		     }
		} catch (Exception ex) {
				
	   }
        }
	return responseObj;	

}

/**
 * Wraps the first trust manager from a factory initialised with a null KeyStore, which selects the
 * platform's default trust anchors.
 */
private class DelegatingTrustManager implements X509TrustManager {
	private X509TrustManager delegate;
	public DelegatingTrustManager(KeyStore keystore){
	TrustManagerFactory factory = null;
	try {
		factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		delegate = (X509TrustManager)factory.getTrustManagers()[0];
	} catch (NoSuchAlgorithmException e) {
		Logger.log(Log.getStackTraceString(e));	
	} catch (KeyStoreException e) {
		Logger.log(Log.getStackTraceString(e));	
	}
	}
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			delegate.checkClientTrusted(chain,authType);
			}

			/**
			 * Checks the validity dates of the leaf certificate first, then lets the delegate
			 * validate the chain. Each failure records a reason code before rethrowing, and any
			 * other CertificateException is rethrown as CertificateNotYetValidException with the
			 * code "notintruststore".
			 */
			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateExpiredException, CertificateNotYetValidException {
				// A null chain skips the date check and goes straight to the delegate.
				if (chain != null) {
					X509Certificate x509Certificate = chain[0];
					Logger.log("before checkValidity");
					try {
						x509Certificate.checkValidity();
					} catch (CertificateExpiredException cee) {
						Logger.log(Log.getStackTraceString(cee));
						certificateError = "certexpired";
						throw new CertificateExpiredException();
					}catch (CertificateNotYetValidException cnvee) {
						Logger.log(Log.getStackTraceString(cnvee));
						certificateError = "certnotvalid";
						throw new CertificateNotYetValidException();
					}
					Logger.log("after checkValidity");
				}
				try {
					delegate.checkServerTrusted(chain, authType);
				} catch (CertificateExpiredException cee) {
					certificateError = "certexpired";
					throw cee;
				} catch (CertificateNotYetValidException cnvee) {
					certificateError = "certnotvalid";
					throw cnvee;
				} catch (CertificateException ce) {
					Logger.log(Log.getStackTraceString(ce));
					certificateError = "notintruststore";
					throw new CertificateNotYetValidException(ce.getMessage());
				}
			
			}

			public X509Certificate[] getAcceptedIssuers() {
				return delegate.getAcceptedIssuers();
			}
	}

/**
 * Used as the connection's HostnameVerifier: verify applies the public-key pin first, then matches
 * the host against the certificate's CN and DNS subjectAlt names.
 */
private class CertHostnameVerifier implements HostnameVerifier {
	
	
	/**
	 * Rejects a wildcard only for names of the form "*.label.xy" whose label is reserved. For
	 * "*.co.uk" (length 7, '.' at index 4) the label "co" is found, so the result is false and the
	 * name is compared literally; "*.example.com" has length 13 and passes.
	 */
	public  boolean isAllowedWildcard(String cn) {
		// cn is guaranteed to be lowercase when called.
		char cn_3;
		int cn_len = cn.length();
		if (cn_len < 7 || cn_len > 9) {
			return true;
		}
		// Pattern "*.lg.xy": the label between "*." and the last two characters must not be reserved
		cn_3 = cn.charAt(cn_len-3);
		if (cn_3 != '.') {
			return true;
		}
		String theme = cn.substring(2, cn_len-3);
		
		return Arrays.binarySearch(RESERVED_LABELS, theme) < 0;
	}
	
	
	public  void verifyHostnames(String[] hostnames, final X509Certificate cert) throws SSLException {
		
        CertificateNameExtractor names = new CertificateNameExtractor();
        // Check that this certificate matches any one of the specified host names.
        final String[] commonNames = names.getCommonNames(cert);
        final String[] subjectAlts = names.getAlternativeDnsNames(cert);
        // Wildcards and dot counting are both off here, so only the first CN is a candidate and a
        // wildcard also matches deeper names: "*.example.com" matches "a.b.example.com" through
        // endsWith alone.
        matchHostnames(hostnames, commonNames, subjectAlts, false, false);
    }

	/**
	 * Trims and lowercases the entries of hostnames in place. Candidate names are collected into a
	 * TreeSet, so duplicates collapse and names are tried in sorted order; the first match ends
	 * the search, and no match throws SSLException.
	 */
	public  void matchHostnames(
            String[] hostnames,
            String[] commonNames,
            String[] subjectAlts,
            boolean allowWildcards,
            boolean containsWildcard) throws SSLException {
			
        StringBuffer buf = new StringBuffer(32);
        buf.append('<');
        for (int i = 0; i < hostnames.length; i++) {
            String hostname = hostnames[i];
            String h = hostname != null ? hostname.trim().toLowerCase() : "";
            hostnames[i] = h;
            if (i > 0) buf.append('/');
            buf.append(h);
        }
        buf.append('>');
        
        // Certificate names may differ in case from the host name,
        // so they are lowercased before comparing.
        Set<String> domainNamesMixedCase = new TreeSet<String>();
        // CNs after the first are added only when allowWildcards is true.
        if (commonNames != null && commonNames.length > 0 && commonNames[0] != null) {
        	domainNamesMixedCase.add(commonNames[0]);
            if (allowWildcards) {
           	 for (int i = 1; i < commonNames.length; i++) {				
           			domainNamesMixedCase.add(commonNames[i]);				
           		}
           	}
        }
        if (subjectAlts != null) {
            for (int i = 0; i < subjectAlts.length; i++) {
                if (subjectAlts[i] != null) {
                	domainNamesMixedCase.add(subjectAlts[i]);
                }
            }
        }
        if (domainNamesMixedCase.isEmpty()) {
            throw new SSLException("Certificate for " + hostnames[0] + " doesn't contain CN or DNS subjectAlt");
        }
        
        StringBuffer domainNamesBuf = new StringBuffer();
        Iterator<String> domainNameIter = domainNamesMixedCase.iterator();
        boolean match = false;
        
        while(domainNameIter.hasNext()) {
            String domainName = domainNameIter.next();
            domainName = domainName.toLowerCase();
            domainNamesBuf.append(" <" + domainName + '>');
            if (domainNameIter.hasNext()) {
                domainNamesBuf.append(" OR");
            }
            
            // A wildcard applies only to names starting with "*." whose last label is not numeric
            // and that isAllowedWildcard accepts; any other name needs exact equality.
            boolean doWildcard = domainName.startsWith("*.") && domainName.lastIndexOf('.') >= 0
                && !isNumericHost(domainName);
            
            if (doWildcard) {
                doWildcard = isAllowedWildcard(domainName);
            }
            
            for(int i=0; i < hostnames.length; i++) {
                String hostName = hostnames[i].trim().toLowerCase();
                if (doWildcard) {
                    // compare without the leading '*'
                    match = hostName.endsWith(domainName.substring(1));
                    if(match){
                        if(containsWildcard) {
                            // ensure count of dots match because the above .endsWith() check is too loose
                            match = countDots(hostName) == countDots(domainName); 
                        }
                    }
                } else {
                    match = hostName.equals(domainName); 
                }
              
                if(match) {
                    break;
                }
            }
            
            if (match) {
                break;
            }
        }
        
        // The message lists the hosts as <a/b> and the candidate names as <x> OR <y>.
        if (!match) {
        	throw new SSLException("hostname in certificate didn't match: " + 
                    buf.toString() + " !=" + domainNamesBuf.toString());
        }
	}
	
	/**
	 * Compares only public keys, so a reissued server certificate with the same key still matches.
	 * Any I/O or certificate error, such as a missing asset, gives false. It reads the outer
	 * context field, which postRequest sets before connecting.
	 */
	public boolean matchesBundledCertificate(X509Certificate cert){
		InputStream is = null;
		try{
			String certAlias = "server.cer";
			CertificateFactory cf =  CertificateFactory.getInstance("X.509");
			AssetManager am = context.getAssets();
			is =am.open(certAlias);
			Collection<? extends Certificate> c = cf.generateCertificates(is);
			is.close();
			Iterator<? extends Certificate> i = c.iterator();
			// only the first bundled certificate is compared
			if (i.hasNext()) {
				Certificate cer = i.next();
				Logger.log("Cert:\n===================\n" + cer.toString() + "\n");
				if(((X509Certificate)cer).getPublicKey().equals(cert.getPublicKey())){
					return true;
				}
			}
			return false;
		}catch(IOException | CertificateException e){
			Logger.log(Log.getStackTraceString(e));
		}
		return false;
	}

	/**
	 * With dot counting on, "a.example.com" and "*.example.com" both have 2 dots and match, while
	 * "a.b.example.com" has 3 and does not.
	 */
	public int countDots(final String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }
	
	public boolean isNumericHost(final String host) {
		String tmpHost = null;
		
		int idx = host.lastIndexOf('.');
		if(idx >= 0 && idx+1 < host.length() ) {
			tmpHost = host.substring(idx+1);
		} else {
		tmpHost = host;
		}
        for (int i = 0; i < tmpHost.length(); i++) {
        	if(!Character.isDigit(tmpHost.charAt(0))) {
        		return false;
        	}
        }
        
        return true;
    }

	/**
	 * Element 0 of the peer chain is the leaf. A key mismatch reports status 901 and rejects the
	 * host. On the IVRMS channel a hostname match reports 888 and a hostname failure reports 889.
	 */
	@Override
	public boolean verify(String hostName, SSLSession session) {
		try {
			X509Certificate x509Certificate = 
					(X509Certificate) session.getPeerCertificates()[0];
			Logger.logWithTag("RMSCertKey", x509Certificate.getPublicKey().toString());
			boolean matcher = matchesBundledCertificate(x509Certificate);
			Logger.logWithTag("certificate match ", matcher + "");
			if (!matcher) {
				errorReporter.reportStatus(901);
				return false;
			}
			verifyHostnames(new String[] { hostName },
					x509Certificate);
			if(!AppProperties.isEmpty(channel) && channel.equalsIgnoreCase("IVRMS")){
				errorReporter.reportStatus(888);
			}
			return true;
		} catch (SSLException e) {
			Logger.log(Log.getStackTraceString(e));
			if(!AppProperties.isEmpty(channel) && channel.equalsIgnoreCase("IVRMS")){
				errorReporter.reportStatus(889);
			}
			return false;
		}
		
	}
}

/**
 * Both extractors return null rather than an empty array when nothing is found, and matchHostnames
 * accepts null for either.
 */
private class CertificateNameExtractor
{

 public String[] getCommonNames(X509Certificate cert)
 {
     LinkedList<String> commonNames = new LinkedList<String>();
     // Splits the subject DN on commas and keeps the text after each "CN=". "CN=host.example.com,
     // O=Org" gives ["host.example.com"], but a CN that contains a comma is cut at that comma.
     StringTokenizer tokenizer = new StringTokenizer(cert.getSubjectX500Principal().toString(), ",");
     while (tokenizer.hasMoreTokens())
     {
         String token = tokenizer.nextToken();
         int index = token.indexOf("CN=");
         if (index >= 0)
         {
             commonNames.add(token.substring(index + "CN=".length()));
         }
     }
     if (!commonNames.isEmpty())
     {
         String[] cns = new String[commonNames.size()];
         commonNames.toArray(cns);
         return cns;
     }
     else
     {
         return null;
     }
 }

 public String[] getAlternativeDnsNames(X509Certificate cert)
 {
     LinkedList<String> subjectAlts = new LinkedList<String>();
     Collection<List<?>> c = null;
     try
     {
         // A parsing failure leaves c null, so the certificate is treated as having no alternative
         // names.
         c = cert.getSubjectAlternativeNames();
     }catch (CertificateParsingException cpe)
     {
         // treated as having no alternative names
     }
     if (c != null)
     {
         Iterator<List<?>> it = c.iterator();
         while (it.hasNext())
         {
             List<?> list = it.next();
             int type = ((Integer) list.get(0)).intValue();
             // If type is 2, then we've got a dNSName
             if (type == 2)
             {
                 subjectAlts.add((String) list.get(1));
             }
         }
     }
     if (!subjectAlts.isEmpty())
     {
         String[] cns = new String[subjectAlts.size()];
         subjectAlts.toArray(cns);
         return cns;
     }
     else
     {
         return null;
     }
 }
}
}
