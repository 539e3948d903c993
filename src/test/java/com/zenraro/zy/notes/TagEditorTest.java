/*
 * Tests ImageEditorActivity's tag editing over two seeded photos listed in the "photos"
 * preference. openPicker opens TagEditDialog from the create button and waits until its list has
 * rows; row reads one list entry; pick opens the picker and clicks a row, which places a tag group
 * on the current photo. amapAnswers delivers chosen places straight to the listener of the
 * dialog's PoiSearch. The tests cover the topic, goods and address tabs with search, rows not
 * being repeated when tabs switch before loading ends, addresses with no position or no answer,
 * and per-photo tags through drag, delete and save.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.licrafter.tagview.TagViewGroup;
import com.welnenor.views.TagEditDialog;
import com.welnenor.views.TagImageView;
import com.youth.banner.Banner;
import com.zenraro.zy.ImageEditorActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.SaveNoteActivity;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.TagListItemEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TagEditorTest {
    /**
     * A new editor is built before each test by openEditor, so no test sees another's tags.
     */
    private ImageEditorActivity editor;

    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    @Before
    public void openEditor() throws Exception {
        Context c = NotesTests.loggedIn();
        NotesTests.photo("a.png");
        NotesTests.photo("b.png");
        // The preference's order is the banner's page order: a.png on page 0, b.png on page 1.
        SPUtils.put(c, "photos", "a.png,b.png");
        editor = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
    }

    private TagEditDialog openPicker() throws Exception {
        editor.findViewById(R.id.createBtn).performClick();
        TagEditDialog d = (TagEditDialog) ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.listView);
        // Rows arrive from a network answer on another thread, so the main looper runs until at
        // least one exists.
        NotesTests.until(() -> list.getAdapter().getCount() > 0);
        return d;
    }

    private static TagListItemEntity row(TagEditDialog d, int i) {
        return (TagListItemEntity) ((ListView) d.findViewById(R.id.listView)).getAdapter().getItem(i);
    }

    private void pick(int i) throws Exception {
        ListView list = openPicker().findViewById(R.id.listView);
        // The row's view comes from the adapter, and position and id are both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Gives the dialog's address search the answer AMap's servers would (they can't be reached here). */
    private static void amapAnswers(TagEditDialog d, PoiItem... places) throws Exception {
        PoiSearch search = ReflectionHelpers.getField(d, "poiSearch");
        // The search keeps its working object in a field named "a"; that object's fields are
        // scanned by type, so the registered listener is found without knowing its field name.
        Object impl = ReflectionHelpers.getField(search, "a");
        for (Field f : impl.getClass().getDeclaredFields()) {
            if (f.getType() == PoiSearch.OnPoiSearchListener.class) {
                f.setAccessible(true);
                ((PoiSearch.OnPoiSearchListener) f.get(impl)).onPoiSearched(PoiResult.createPagedResult(search.getQuery(),
                        search.getBound(), null, null, 100, 1, new ArrayList<>(Arrays.asList(places))), 1000);
            }
        }
    }

    @Test
    public void pickerListsTopicsGoodsAndAddressesAndSearches() throws Exception {
        TagEditDialog d = openPicker();
        ListView list = d.findViewById(R.id.listView);
        assertEquals("春日穿搭", row(d, 0).getName());
        assertEquals("huati", row(d, 0).getTagtype());
        ((TabLayout) d.findViewById(R.id.mytab)).getTabAt(1).select();
        // Also checking the type keeps the wait from ending on leftover topic rows before the
        // goods replace them.
        NotesTests.until(() -> list.getAdapter().getCount() > 0 && "shangpin".equals(row(d, 0).getTagtype()));
        assertEquals("保温杯", row(d, 0).getName());
        ((SearchView) d.findViewById(R.id.view_search)).setQuery("耳机", true);
        NotesTests.until(() -> list.getAdapter().getCount() == 1 && "蓝牙耳机".equals(row(d, 0).getName()));
        assertEquals(503, row(d, 0).getId());

        // addresses: the typed text and the places AMap finds near the saved position
        SPUtils.put(editor, "Latitude", "31.23");
        SPUtils.put(editor, "Longitude", "121.47");
        ((TabLayout) d.findViewById(R.id.mytab)).getTabAt(2).select();
        PoiItem place = new PoiItem("B001", new LatLonPoint(31.23, 121.47), "耳机专卖店", "");
        place.setAdName("黄浦区");
        amapAnswers(d, place);
        // Two rows: the typed query first, as an address of its own, then the one place, with its
        // district as subtitle.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("耳机", row(d, 0).getName());
        assertEquals("dizhi", row(d, 0).getTagtype());
        assertEquals("黄浦区", row(d, 1).getSubtitle());
        assertEquals("dizhi", row(d, 1).getTagtype());
    }

    @Test
    public void pickerListsEachRowOnce() throws Exception {
        // goods are left for topics again before they arrive; a picker for goods only
        TagEditDialog d = openPicker();
        TabLayout tabs = d.findViewById(R.id.mytab);
        tabs.getTabAt(1).select();
        // Going to goods and straight back starts a goods load that finishes after topics are
        // shown again.
        tabs.getTabAt(0).select();
        // With tagType set to goods, a second dialog opens on its goods tab; it is built directly
        // with the editor in both arguments.
        SPUtils.put(editor, "tagType", "shangpin");
        TagEditDialog goods = new TagEditDialog(editor, editor);
        ListView list = d.findViewById(R.id.listView), goodsList = goods.findViewById(R.id.listView);
        NotesTests.until(() -> list.getAdapter().getCount() >= 12 && goodsList.getAdapter().getCount() >= 12);
        // After both lists reach 12, the extra second plus an idle lets any late answer land, so
        // exactly 12 shows that none was added twice.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
        // The last row is still a topic, so no goods rows leaked into the topic list.
        assertEquals("huati", row(d, 11).getTagtype());
        assertEquals(12, goodsList.getAdapter().getCount());
        assertEquals("shangpin", row(goods, 0).getTagtype());
    }

    @Test
    public void addressesWithoutPositionOrAnswer() throws Exception {
        TagEditDialog d = openPicker();
        ListView list = d.findViewById(R.id.listView);
        ((TabLayout) d.findViewById(R.id.mytab)).getTabAt(2).select();
        // No position has been saved in this test, so the address tab shows no rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());

        // AMap's search fails: the typed text is still offered
        SPUtils.put(editor, "Latitude", "31.23");
        SPUtils.put(editor, "Longitude", "121.47");
        ((SearchView) d.findViewById(R.id.view_search)).setQuery("耳机", true);
        NotesTests.until(() -> list.getAdapter().getCount() > 0);
        // With a position set and nothing injected, only the typed text is offered, and exactly
        // once.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("耳机", row(d, 0).getName());
    }

    @Test
    public void groupsArePlacedPerPhotoDraggedDeletedAndSaved() throws Exception {
        TagImageView tags = editor.findViewById(R.id.tagImageView);
        pick(0);
        // One group sits on photo a after the first pick.
        assertEquals(1, tags.getChildCount());
        TagViewGroup first = (TagViewGroup) tags.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (5,5), move to (60,45), up: drags the group 55 right and 40 down. The save later
        // checks that x differs from 187.5.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 45, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 60, 45, 0));

        // The banner's first child is its ViewPager; moving to page 1 shows b.png's tags, of which
        // there are none yet.
        ViewPager pager = (ViewPager) ((Banner) editor.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(1);
        assertEquals(0, tags.getChildCount());
        pick(1);
        ((TagViewGroup) tags.getChildAt(0)).getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tags.getChildCount());
        pager.setCurrentItem(0);
        // Leaving the page and coming back shows the deletion was stored for b.png, not only
        // hidden.
        pager.setCurrentItem(1);
        assertEquals(0, tags.getChildCount());

        // Saving writes the note type and photoAndTags, then starts SaveNoteActivity.
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals("image", SPUtils.getAsString(editor, "noteType"));
        JSONArray saved = JSON.parseArray(SPUtils.getAsString(editor, "photoAndTags"));
        assertEquals("a.png", saved.getJSONObject(0).getString("imgUrl"));
        // Each entry's tagIdList is itself a JSON string, so it is parsed a second time.
        JSONArray onA = JSON.parseArray(saved.getJSONObject(0).getString("tagIdList"));
        JSONObject tag = onA.getJSONObject(0);
        assertEquals(1, onA.size());
        assertEquals("春日穿搭", tag.getString("txt"));
        assertEquals("huati", tag.getString("type"));
        assertEquals("right", tag.getString("style"));
        assertNotEquals(187.5, tag.getDoubleValue("x"), 0.01);
        // b.png's list is an empty JSON array after its only tag was deleted.
        assertEquals("[]", saved.getJSONObject(1).getString("tagIdList"));
        assertEquals(SaveNoteActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
