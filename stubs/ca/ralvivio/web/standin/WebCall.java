// STAND-IN for the transport of the maker's web-service clients (a GET to the stand-in host) (the real one cannot be had here).
package ca.ralvivio.web.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ca.ralvivio.dossier.web.client.ClientPlugin;

/**
 * STAND-IN transport of the maker's web-service clients (the real ones spoke to the maker's
 * server): a GET to ClientPlugin.urlServer (or the base given) answered by MakerWebServer.
 */
public class WebCall {

    /**
     * The records answered (see MakerWebServer); null when the server knows no such thing (404).
     * params: name, value, name, value...
     */
    public static List<String[]> get(String base, String service, String... params) throws IOException {
        StringBuilder url = new StringBuilder(base == null ? ClientPlugin.urlServer : base);
        if (url.charAt(url.length() - 1) != '/')
            url.append('/');
        url.append(service);
        for (int i = 0; i + 1 < params.length; i += 2)
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        try {
            if (c.getResponseCode() == 404)
                return null;
            if (c.getResponseCode() != 200)
                throw new IOException(url + ": " + c.getResponseCode());
            List<String[]> rows = new ArrayList<String[]>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String[] f = line.split("\t", -1);
                    for (int i = 0; i < f.length; i++)
                        f[i] = URLDecoder.decode(f[i], StandardCharsets.UTF_8);
                    rows.add(f);
                }
            }
            return rows;
        } finally {
            c.disconnect();
        }
    }
}
