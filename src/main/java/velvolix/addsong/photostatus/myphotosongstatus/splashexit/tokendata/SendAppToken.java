/*
 * AsyncTask that sends a form-encoded POST to Glob.GSM_link with app_name, the first execute
 * argument, and token, the device's ANDROID_ID. It returns the HTTP status code, or 0 when any
 * step throws. No onPostExecute is defined here, so that result is not acted on in this class.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the app name and this install's token (ANDROID_ID) to Glob.GSM_link, off the main thread.
 */
public class SendAppToken extends AsyncTask<String, Void, Integer> {
    /**
     * Used only to reach the content resolver for ANDROID_ID.
     */
    private final Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... appName) {
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] body = ("app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")).getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(Glob.GSM_link).openConnection();
            conn.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream; the body is then sent as the POST
            // payload.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream ends the body before getResponseCode waits for the answer.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            // 0 marks that no answer was received, since no HTTP status is 0.
            return 0;
        }
    }
}
