/*
 * Answers survey questions as a signed-in member and checks what reaches the backend. Clicking a
 * face on a row sends an AddSurveyAnswer request. answersSent counts those requests per question,
 * and storedAnswers reads the answers the backend kept, holding the Backend.class lock. The
 * answers go out in the background, so the tests wait for them to be stored instead of asserting
 * right away. The last test holds back AsyncTask's serial executor to show that two quick clicks
 * each send their own answer once.
 */
package com.syteto.anket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnketActivityTest extends AppTestCase {

    private ListView questions(AnketActivity screen) {
        ListView list = screen.findViewById(R.id.anketlistView);
        waitFor("the questions", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    private static long answersSent(String questionId) {
        // The "&" after the id keeps a count for 801 from also matching a question such as 8010.
        return Backend.requests().stream().filter(u -> u.contains("AddSurveyAnswer") && u.contains("questionId=" + questionId + "&")).count();
    }

    private static Map<String, Integer> storedAnswers() {
        Map<String, Integer> answers = new HashMap<>();
        synchronized (Backend.class) {
            JSONArray stored = Backend.state().optJSONArray("surveyAnswers");
            // A missing surveyAnswers array gives an empty map, which the waits treat as no
            // answers yet.
            for (int i = 0; stored != null && i < stored.length(); i++) {
                JSONObject a = stored.optJSONObject(i);
                // Every stored answer must belong to member 200101, the only one signed in.
                assertEquals("200101", a.optString("CustomerId"));
                // Answers are keyed by question id, so a changed answer replaces the earlier value
                // instead of adding a second entry.
                answers.put(a.optString("QuestionId"), a.optInt("Answer"));
            }
        }
        return answers;
    }

    @Test
    public void eachFaceAnswersItsQuestionAndTheButtonThanks() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinNeYapabilirim).performClick();
        AnketActivity screen = follow(main, AnketActivity.class);
        ListView list = questions(screen);

        assertEquals(4, list.getChildCount());
        assertEquals("1.Otelinizden memnun musunuz?", ((TextView) list.getChildAt(0).findViewById(R.id.anket_child_soru_text)).getText().toString());
        // One face at a time, as a person answers.
        int[] faces = {R.id.radio_gulen_yuz, R.id.radio_normal_yuz, R.id.radio_kizgin_yuz};
        for (int row = 0; row < faces.length; row++) {
            list.getChildAt(row).findViewById(faces[row]).performClick();
            // The lambda cannot capture the changing loop variable row, so it gets this
            // effectively final copy.
            int answered = row + 1;
            // Each click waits for its own stored answer before the next click, so the three
            // requests cannot overtake one another.
            waitFor(answered + " answers", () -> storedAnswers().size() == answered);
        }
        Map<String, Integer> expected = new HashMap<>();
        // Rows 0 to 2 hold questions 801 to 803, and the faces map to answer values: smiling 1,
        // normal 2, angry 3.
        expected.put("801", 1);
        expected.put("802", 2);
        expected.put("803", 3);
        assertEquals(expected, storedAnswers());

        screen.findViewById(R.id.anket_gonder_button).performClick();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.anket_tesekkur), shadowOf(thanks).getMessage().toString());
        // Pressing OK on the thanks dialog must take the app back to MainActivity, which follow
        // checks.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(screen, MainActivity.class);
    }

    @Test
    public void anAnsweredRowDrawnAgainDoesNotSendItAgain() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        ListView list = questions(launch(AnketActivity.class));
        list.getChildAt(0).findViewById(R.id.radio_kizgin_yuz).performClick();
        waitFor("the answer", () -> storedAnswers().size() == 1);

        // scrolled out and back: the list asks for a new row for that position
        list.getAdapter().getView(0, null, list);
        list.getChildAt(0).findViewById(R.id.radio_gulen_yuz).performClick();
        waitFor("the changed answer", () -> Integer.valueOf(1).equals(storedAnswers().get("801")));

        // Two requests for 801 are expected: the first angry answer and the change to smiling. A
        // third would mean the redrawn row re-sent the answer.
        assertEquals(2, answersSent("801"));
    }

    @Test
    public void twoQuickAnswersAreEachSentOnce() throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        ListView list = questions(launch(AnketActivity.class));
        // both faces are picked before the first answer's request goes out
        CountDownLatch picked = new CountDownLatch(1);
        // This task blocks the serial executor until the latch opens, so work queued behind it on
        // that executor waits. Both clicks therefore happen before either send runs.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                picked.await();
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible instead of
                // swallowing it.
                Thread.currentThread().interrupt();
            }
        });
        list.getChildAt(0).findViewById(R.id.radio_gulen_yuz).performClick();
        list.getChildAt(1).findViewById(R.id.radio_kizgin_yuz).performClick();
        // Releasing the latch lets the queued sends run.
        picked.countDown();
        waitFor("two answers sent", () -> answersSent("801") + answersSent("802") == 2);

        // Each question gets exactly one request carrying its own answer, so neither click was
        // lost or sent with the other's value.
        assertEquals(1, Backend.requests().stream().filter(u -> u.contains("questionId=801&answer=1")).count());
        assertEquals(1, Backend.requests().stream().filter(u -> u.contains("questionId=802&answer=3")).count());
    }
}
