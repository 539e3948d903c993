package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in server, read from the socket: host, path, query/form/JSON parameters and multipart files. */
class Req {
    final String method, host, path, body;
    final Map<String, String> headers = new HashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    JsonObject json = new JsonObject();

    Req(InputStream in) throws Exception {
        String[] line = readLine(in).split(" ");
        method = line[0];
        String target = line.length > 1 ? line[1] : "/";
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
        }
        String h = String.valueOf(headers.get("host"));
        host = (h.indexOf(':') < 0 ? h : h.substring(0, h.indexOf(':'))).toLowerCase();
        if (target.startsWith("http")) target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
        int q = target.indexOf('?');
        String p = q < 0 ? target : target.substring(0, q);
        while (p.startsWith("//")) p = p.substring(1);
        path = URLDecoder.decode(p, "UTF-8");
        if (q >= 0) parseForm(target.substring(q + 1));
        byte[] raw = readBody(in);
        String type = String.valueOf(headers.get("content-type"));
        if (type.startsWith("multipart/")) {
            body = "";
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            if (type.contains("json") || body.trim().startsWith("{")) {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                        if (f.getValue().isJsonPrimitive()) params.put(f.getKey(), f.getValue().getAsString());
                    }
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(body);
            }
        }
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parseForm(String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String fileName = attr(head, "filename");
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private byte[] readBody(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                out.write(readN(in, n));
            }
            while (!readLine(in).isEmpty()) ;
        } else if (headers.containsKey("content-length")) {
            out.write(readN(in, Integer.parseInt(headers.get("content-length"))));
        }
        return out.toByteArray();
    }

    static byte[] readN(InputStream in, int n) throws java.io.IOException {
        byte[] b = new byte[n];
        for (int off = 0, k; off < n; off += k) {
            if ((k = in.read(b, off, n - off)) < 0) throw new java.io.EOFException();
        }
        return b;
    }

    private static String readLine(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) break;
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }
}
