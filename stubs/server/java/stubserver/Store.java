/*
 * Loads data.json from the directory named by the stub.data property (default stubs/server) into
 * one in-memory JsonObject, turns each seed entry's daysAgo into a date counted back from now, and
 * builds a temp upload directory plus fixed PNG, ZIP and PDF bytes once, in the constructor.
 * Callers read and extend the data through list, which adds a missing list as empty, and through
 * find. newId hands out increasing ids from 1001 under a lock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The stand-in server's data: stubs/server/data.json kept in memory, generated files and a temp dir of uploads. */
class Store {
    final JsonObject data;
    final Map<String, String> smsCodes;
    final File uploads;
    final byte[] launchPng, imagePng, musicZip, samplePdf;
    private long nextId = 1000;

    Store(Map<String, String> smsCodes) throws IOException {
        this.smsCodes = smsCodes;
        File file = new File(System.getProperty("stub.data", "stubs/server"), "data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement o : list("tsyOrders")) dated(o.getAsJsonObject(), "payReqDataTime", "yyyyMMddHHmmss");
        for (JsonElement m : list("tsyMembers")) {
            for (JsonElement o : m.getAsJsonObject().getAsJsonArray("inExpDetail")) dated(o.getAsJsonObject(), "changeTime", "yyyy-MM-dd HH:mm:ss");
        }
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        uploads.deleteOnExit();
        launchPng = png(90, 160, 0xFF8A00);
        imagePng = png(48, 48, 0x4A78C2);
        musicZip = zip("readme.txt", "Background music placeholder of the stand-in server.\n");
        samplePdf = pdf("Sample document from the stand-in server");
    }

    JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The first element of list name whose field equals value, or null. */
    JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Seed entries give "daysAgo" rather than a date, so the app's "this month" and "today" views have data. */
    private static void dated(JsonObject o, String field, String format) {
        if (!o.has("daysAgo")) return;
        long t = System.currentTimeMillis() - o.remove("daysAgo").getAsLong() * 86_400_000L;
        o.addProperty(field, new java.text.SimpleDateFormat(format, java.util.Locale.CHINA).format(new java.util.Date(t)));
    }

    synchronized long newId() {
        return ++nextId;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of text, with a correct cross-reference table. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 40 400 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
