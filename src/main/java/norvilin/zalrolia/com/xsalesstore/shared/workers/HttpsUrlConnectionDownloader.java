package norvilin.zalrolia.com.xsalesstore.shared.workers;

import com.tonyodev.fetch2.HttpUrlConnectionDownloader;
import com.tonyodev.fetch2core.Downloader;

import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsUrlConnectionDownloader extends HttpUrlConnectionDownloader
{
    public HttpsUrlConnectionDownloader(Downloader.FileDownloaderType downloaderType) {
        super(downloaderType);
    }

    @Override
    public Void onPreClientExecute(HttpURLConnection connection, Downloader.ServerRequest request) {
        super.onPreClientExecute(connection, request);
        if(request.getUrl().startsWith("https")){
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory());
        }
        return null;
    }


    private SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = null;
        try {
            //accepts any server certificate
            X509TrustManager x509TrustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };
            TrustManager trustManagers[] = new TrustManager[]{x509TrustManager};
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);

            //trust all hostnames
            HttpsURLConnection.setDefaultHostnameVerifier((String s, SSLSession sslSession) -> true);
        } catch (Exception exception) {
        }
        return sslContext.getSocketFactory();
    }
}
