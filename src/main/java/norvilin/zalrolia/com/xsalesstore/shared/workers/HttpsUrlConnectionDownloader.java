/*
 * Downloader for the Fetch2 library that, before each request runs, gives HTTPS connections an SSL
 * socket factory whose trust manager hands every certificate check to the platform's default trust
 * manager. Plain HTTP requests keep the parent's connection setup unchanged.
 */
package norvilin.zalrolia.com.xsalesstore.shared.workers;

import com.tonyodev.fetch2.HttpUrlConnectionDownloader;
import com.tonyodev.fetch2core.Downloader;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUrlConnectionDownloader extends HttpUrlConnectionDownloader
{
    public HttpsUrlConnectionDownloader(Downloader.FileDownloaderType downloaderType) {
        super(downloaderType);
    }

    @Override
    public Void onPreClientExecute(HttpURLConnection connection, Downloader.ServerRequest request) {
        // The parent's setup runs first, so the socket factory is set on an already prepared
        // connection before it is opened.
        super.onPreClientExecute(connection, request);
        // The prefix test is case-sensitive, and only connections that pass it are cast, because
        // only HTTPS URLs yield an HttpsURLConnection.
        if(request.getUrl().startsWith("https")){
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            // A new context and factory are built for every HTTPS request, not cached.
            httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory());
        }
        return null;
    }


    private SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = null;
        try {
            //checks the server certificate as the platform does
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            // The cast assumes the first manager from the default factory is an X509TrustManager.
            X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager x509TrustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    platform.checkClientTrusted(x509Certificates, s);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    platform.checkServerTrusted(x509Certificates, s);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }
            };
            TrustManager trustManagers[] = new TrustManager[]{x509TrustManager};
            sslContext = SSLContext.getInstance("SSL");
            // Null key managers and a null random source let the installed providers supply their
            // defaults.
            sslContext.init(null, trustManagers, null);
        } catch (Exception exception) {
        }
        return sslContext.getSocketFactory();
    }
}
