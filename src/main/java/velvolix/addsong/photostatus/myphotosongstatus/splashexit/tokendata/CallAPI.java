package velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of the apps service, run on the caller's thread.
 */
public class CallAPI {

    /**
     * Requests Glob.AppList_link + endpoint, with params as the query string when it is not empty.
     * A 2xx answer goes to onSuccess, any other answer or a failed connection to onFailure (code 0
     * when there was no answer), and a caller thread interrupted meanwhile gets onCancelled.
     */
    public static void callGet(String params, String endpoint, boolean useCaches, ResultCallBack callBack) {
        int code = 0;
        String body = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Glob.AppList_link + endpoint
                    + (params.isEmpty() ? "" : "?" + params)).openConnection();
            conn.setUseCaches(useCaches);
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
            conn.disconnect();
        } catch (Exception e) {
            body = String.valueOf(e.getMessage());
        }
        if (Thread.interrupted()) {
            callBack.onCancelled();
        } else if (code >= 200 && code < 300) {
            callBack.onSuccess(code, body);
        } else {
            callBack.onFailure(code, body);
        }
    }

    public interface ResultCallBack {
        void onSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);

        void onCancelled();
    }
}
