/*
 * Checks SaveNoteActivity's publish flow, starting from the preferences that the editor and a
 * company or product page leave: note type, company, product, tag, and one photo with a topic tag
 * in photoAndTags. A first publish with the photo file missing must toast a failure, re-enable the
 * button and keep the screen open. Once the file exists, a second publish must finish the
 * activity, and the server output must show the note kept its company, product and tag.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.welnenor.model.TagGroupModel;
import com.welnenor.utils.DataRepo;
import com.zenraro.zy.R;
import com.zenraro.zy.SaveNoteActivity;
import com.zenraro.zy.common.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    @Test
    public void publishUploadsThePhotoThenSendsTheNoteAndCloses() throws Exception {
        Context c = NotesTests.loggedIn();
        SPUtils.put(c, "noteType", "image");
        // as a company page's publishNote and a product page's createnote leave them
        SPUtils.put(c, "noteCompanyUUID", "c-7788");
        SPUtils.put(c, "noteProduct", "智能手表");
        SPUtils.put(c, "noteTagId", "7");
        SPUtils.put(c, "noteTagName", "律师");
        // photoAndTags is a JSON array whose tagIdList is itself a JSON string, hence the double
        // escaping; its tag text matches the name added to DataRepo.tagGroupList below.
        SPUtils.put(c, "photoAndTags", "[{\"imgUrl\":\"p1.png\",\"tagIdList\":\"[{\\\"photoIdx\\\":0,\\\"id\\\":401,"
                + "\\\"style\\\":\\\"right\\\",\\\"basesize\\\":375,\\\"x\\\":150.0,\\\"y\\\":90.0,\\\"type\\\":\\\"huati\\\",\\\"txt\\\":\\\"春日穿搭\\\"}]\"}]");
        TagGroupModel model = new TagGroupModel();
        model.getTags().add(new TagGroupModel.Tag());
        model.getTags().get(0).setName("春日穿搭");
        // tagGroupList is reached through the class, so the group added here is static state seen
        // by the activity created next.
        DataRepo.tagGroupList.add(model);
        SaveNoteActivity a = Robolectric.buildActivity(SaveNoteActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.noteContent)).setText("周末去踏青");

        // the photo file is missing: the upload fails and the screen stays for another try
        a.findViewById(R.id.publishBtn).performClick();
        // The button becoming enabled again marks the end of the failed attempt; the toast and
        // isFinishing are only checked after that.
        NotesTests.until(() -> a.findViewById(R.id.publishBtn).isEnabled());
        assertEquals("发布失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        NotesTests.photo("p1.png");
        // System.out is swapped to capture what the server prints, and the finally block restores
        // it even if until times out.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Autoflush is on and the encoding is UTF-8, so the Chinese text in the printed line
        // decodes intact.
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        try {
            a.findViewById(R.id.publishBtn).performClick();
            NotesTests.until(a::isFinishing);
        } finally {
            System.setOut(out);
        }
        // the server's note line: the note keeps the company, product and tag its page chose
        assertTrue(seen.toString("UTF-8").contains("company c-7788 product 智能手表 tag 7 律师"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
