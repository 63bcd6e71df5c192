/*
 * Tests the messages screens end to end. A signed-in user opens the list from the main screen's
 * tile, taps a row to open a conversation, and sends text through it while the test backend
 * records each request. openList and openConversation bring every test to the screen it checks,
 * and rows turns a ListView into the texts of each adapter item so that whole lists can be
 * compared. Network loss is simulated by removing the shadow ConnectivityManager's mobile and wifi
 * info, and cached results are checked after an earlier online load. Sending is checked for
 * duplicates, for empty text and after a failed message load.
 */
package com.syteto.mesajlarim;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class MesajlarimTest extends AppTestCase {

    /**
     * These are the expected texts of each list row, in order. The middle row's third entry, "1",
     * is its unread count; rows with no count show only the name and role.
     */
    private static final List<List<String>> CONVERSATIONS = List.of(List.of("Mavi Dalga Turizm", "Agency"),
            List.of("Ayse Kaya", "Guide", "1"), List.of("Murat Demir", "Guide"));

    @Test
    public void mainTileListsGuidesAndAgencyWithUnreadCounts() {
        assertEquals(CONVERSATIONS, rows(openList().findViewById(R.id.mesajlarim_listView)));
    }

    @Test
    public void rowOpensConversationWithOwnMessagesOnTheirSide() {
        MesajGonderActivity chat = openConversation(openList(), 1);
        assertEquals("Ayse Kaya", text(chat, R.id.message_text_header));
        ListView list = chat.findViewById(R.id.mesaj_gonder_list);
        assertEquals(List.of(List.of(day(-2) + "T09:12:00", "Merhaba, yarinki tur icin saat kacta hazir olmaliyiz?"),
                List.of(day(-2) + "T09:30:00", "Merhaba Ahmet Bey, 08:30'da lobide olmaniz yeterli.")), rows(list));
        // getView with no view to reuse builds each row fresh: row 0 is the user's own message and
        // row 1 is the reply.
        View own = list.getAdapter().getView(0, null, list);
        View other = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.message_send_back, background(own));
        assertEquals(R.drawable.message_receive_back, background(other));
        // A rule value of 0 means ALIGN_PARENT_RIGHT is not set, so the own message's image is not
        // pinned to the right edge, while the reply's image is.
        assertEquals(0, rightRule(own));
        assertNotEquals(0, rightRule(other));
    }

    @Test
    public void sendAddsTheTextToTheConversationAndEmptyTextSendsNothing() {
        MesajGonderActivity chat = openConversation(openList(), 1);
        // This click happens while the field is still empty and must send nothing; the single
        // Op=Send counted at the end proves it.
        chat.findViewById(R.id.mesaj_gonder_btn).performClick();
        ((EditText) chat.findViewById(R.id.mesaj_gonder_edit)).setText("Tesekkurler, 8:30 olur");
        chat.findViewById(R.id.mesaj_gonder_btn).performClick();
        ListView list = chat.findViewById(R.id.mesaj_gonder_list);
        // The send completes in the background, so the test polls until the adapter holds a third
        // item.
        waitFor("sent message", () -> list.getAdapter().getCount() == 3);
        assertEquals("Tesekkurler, 8:30 olur", rows(list).get(2).get(1));
        assertEquals(R.drawable.message_send_back, background(list.getAdapter().getView(2, null, list)));
        assertEquals("", text(chat, R.id.mesaj_gonder_edit));
        assertEquals(1, Backend.requests().stream().filter(r -> r.contains("Op=Send")).count());
    }

    @Test
    public void offlineShowsTheCachedListAndConversation() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored between the offline phases.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        offline(connectivity, null, null);
        // Nothing has been loaded yet in this test, so the offline launch can only show the
        // network error dialog.
        launch(MesajlarimActivity.class);
        assertEquals(context().getString(R.string.str_tools_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        offline(connectivity, mobile, wifi);
        // Back online, opening the list and its first conversation stores both for the offline
        // launch that follows.
        openConversation(openList(), 1);
        offline(connectivity, null, null);
        MesajlarimActivity screen = launch(MesajlarimActivity.class);
        assertEquals("From Cache", ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.mesajlarim_listView);
        waitFor("cached conversations", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(CONVERSATIONS, rows(list));
        ImageView agency = list.getChildAt(0).findViewById(R.id.mesajlarim_adp_row_imageView);
        // Offline, the agency row shows the bundled logo resource.
        assertEquals(R.drawable.tourplus_logo, shadowOf(agency.getDrawable()).getCreatedFromResId());
        ListView messages = openConversation(screen, 1).findViewById(R.id.mesaj_gonder_list);
        // The conversation also comes from the copy stored while online, so it holds only the two
        // messages seen then.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Merhaba Ahmet Bey, 08:30'da lobide olmaniz yeterli.", rows(messages).get(1).get(1));
    }

    @Test
    public void twoQuickSendsAreEachSentOnce() throws Exception {
        MesajGonderActivity chat = openConversation(openList(), 1);
        // both messages are sent before the first one's request goes out
        CountDownLatch sent = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor until the latch opens. Any task queued on
        // that executor after it has to wait, so both clicks below happen before such work can
        // run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                sent.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ((EditText) chat.findViewById(R.id.mesaj_gonder_edit)).setText("Birinci");
        chat.findViewById(R.id.mesaj_gonder_btn).performClick();
        ((EditText) chat.findViewById(R.id.mesaj_gonder_edit)).setText("Ikinci");
        chat.findViewById(R.id.mesaj_gonder_btn).performClick();
        // Opening the latch lets the queued work run; the test then waits until two sends are
        // recorded.
        sent.countDown();
        waitFor("both sends", () -> Backend.requests().stream().filter(r -> r.contains("Op=Send")).count() == 2);

        // Each text must appear in exactly one send request, so no message is lost and none is
        // sent twice.
        assertEquals(1, Backend.requests().stream().filter(r -> r.contains("Op=Send") && r.contains("Message=Birinci")).count());
        assertEquals(1, Backend.requests().stream().filter(r -> r.contains("Op=Send") && r.contains("Message=Ikinci")).count());
    }

    @Test
    public void sendingAfterAFailedFirstLoadSendsWithoutClosingTheApp() {
        MesajlarimActivity screen = openList();
        // From here on the backend fails GetMessages, so opening the conversation shows the error
        // dialog instead of messages.
        Backend.failOp("GetMessages");
        ListView list = screen.findViewById(R.id.mesajlarim_listView);
        // The row is clicked directly rather than through openConversation, which waits for the
        // message adapter; this test waits for the error dialog instead.
        list.performItemClick(list.getChildAt(1), 1, 1);
        MesajGonderActivity chat = follow(screen, MesajGonderActivity.class);
        waitFor("the load error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && chat.getString(R.string.str_hata).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        ((EditText) chat.findViewById(R.id.mesaj_gonder_edit)).setText("Tur saat kacta?");
        chat.findViewById(R.id.mesaj_gonder_btn).performClick();
        // The cleared input field marks that the send has finished.
        waitFor("the send to finish", () -> text(chat, R.id.mesaj_gonder_edit).isEmpty());
        // The request carries the text form-encoded: the spaces become "+" and the question mark
        // becomes "%3F".
        assertEquals(1, Backend.requests().stream().filter(r -> r.contains("Op=Send") && r.contains("Message=Tur+saat+kacta%3F")).count());
    }

    /**
     * Passing null for both types leaves the shadow with no mobile or wifi network; passing the
     * saved infos restores them.
     */
    private static void offline(ConnectivityManager connectivity, NetworkInfo mobile, NetworkInfo wifi) {
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /**
     * Signs in, taps the messages tile on the main screen, and waits until the list has an adapter
     * and at least one row laid out.
     */
    private MesajlarimActivity openList() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinMesajlarim).performClick();
        MesajlarimActivity screen = follow(main, MesajlarimActivity.class);
        ListView list = screen.findViewById(R.id.mesajlarim_listView);
        waitFor("conversations", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return screen;
    }

    /** Taps a row of the list and waits for its conversation. */
    private static MesajGonderActivity openConversation(MesajlarimActivity screen, int row) {
        ListView list = screen.findViewById(R.id.mesajlarim_listView);
        // The row index is used as both the position and the id of the click. getChildAt counts
        // only rows that are laid out, so this works for rows visible from the top of the list.
        list.performItemClick(list.getChildAt(row), row, row);
        MesajGonderActivity chat = follow(screen, MesajGonderActivity.class);
        ListView messages = chat.findViewById(R.id.mesaj_gonder_list);
        waitFor("messages", () -> messages.getAdapter() != null);
        return chat;
    }

    /**
     * The adapter count covers every item, not just the laid-out children, and a fresh view is
     * built for each item, so rows that are off screen are included as well.
     */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the message text's background was created from, which tells
     * sent bubbles from received ones.
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.mesaj_gonder_adp_text_Text).getBackground()).getCreatedFromResId();
    }

    private static int rightRule(View row) {
        return ((RelativeLayout.LayoutParams) row.findViewById(R.id.mesaj_gonder_image).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT];
    }

    /**
     * LocalDate.toString gives yyyy-MM-dd, the date part of the timestamps in a conversation, as
     * in day(-2) + "T09:12:00".
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }
}
