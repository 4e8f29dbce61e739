package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain GET for the register call, whose reply is a JSON array of {"status", "otp"} objects.
 */
public class HttpRequest {

    /** Points a URL of the real back end at the configured server (see ApiClient). */
    public String buildUrl(String url) {
        return url.replace(ApiClient.DEFAULT_BASE_URL, ApiClient.baseUrl());
    }

    /**
     * Fetches the URL and replaces ResponseStore.responses with one holder per reply object. On a
     * failure the list is left empty.
     */
    public static void send(String url) {
        ResponseStore.responses.clear();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONArray replies = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                OtpStatusHolder holder = new OtpStatusHolder();
                holder.setStatus(reply.optString("status"));
                holder.setOtp(reply.optString("otp"));
                ResponseStore.responses.add(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
