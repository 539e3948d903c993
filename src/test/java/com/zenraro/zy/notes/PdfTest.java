/*
 * Opens PDFActivity with a title and a PDF address, then waits until the PDF view reports at least
 * one page. It checks that the title is shown, that the file was saved as Lezy/Temp/Pdf/tmp.pdf on
 * external storage with a PDF header, and that the return button finishes the activity.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.zenraro.zy.PDFActivity;
import com.zenraro.zy.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    @BeforeClass
    public static void server() {
        // Runs once, before any test in the class, so the activity's download has a server to
        // reach.
        stubserver.StubServer.start();
    }

    @Test
    public void downloadsThePdfAndShowsItsPages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("pageName", "说明书").putExtra("pageUrl", "https://www.app.example/files/sample.pdf");
        PDFActivity a = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        assertEquals("说明书", ((TextView) a.findViewById(R.id.activity_Title)).getText().toString());
        PDFView pdf = a.findViewById(R.id.pdfView);
        // pageCount is read by reflection, and until keeps running the main looper for up to 10 s,
        // because the download completes on another thread.
        NotesTests.until(() -> (int) ReflectionHelpers.getField(pdf, "pageCount") > 0);
        File file = new File(Environment.getExternalStorageDirectory(), "Lezy/Temp/Pdf/tmp.pdf");
        // ISO-8859-1 maps every byte to one char, so the binary body can't disturb the "%PDF"
        // prefix check.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        a.findViewById(R.id.activity_ReturnBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
