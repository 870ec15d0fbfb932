/*
 * Exercises the timed-words editor and the draft list. One test builds three words, opens
 * TextAnimeEditActivity from the text-video screen and sets colour, border and font through the
 * right-hand panel. It then edits, adds and deletes words through dialogs and checks the list
 * returned. The other test saves two drafts in DraftCache, deletes one by long press and reopens
 * the other in the preview screen. The static helpers lay a screen out at 1080x1920 and find the
 * first RecyclerView in a view tree, so rows can be clicked.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalmeren.anime.entity.Anime;
import com.dalmeren.anime.entity.Frame;
import com.dalmeren.func.entity.AudioConvertText;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.entity.TextFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.DraftCache;
import app.resources.ResourceLoader;
import app.resources.ResourceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: edit the timed words (colour, font, border, add, change, delete); keep and reopen drafts. */
@RunWith(RobolectricTestRunner.class)
public class TextVideoWordsTest extends TextVideoTestBase {

    /** Lays the screen out on a phone-sized window so lists make their rows. */
    static void layout(Activity activity) {
        // Measuring and laying out the decor view by hand gives the lists a size, so they bind
        // their visible rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Layout runs first because findViewHolderForAdapterPosition returns null for a position with
     * no bound row, and reading itemView from it would throw.
     */
    static View row(Activity activity, View panel, int position) {
        layout(activity);
        RecyclerView list = findRecycler(panel);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView met, or null when the
     * tree has none.
     */
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Works on the latest dialog shown, so the caller must have opened the word dialog just
     * before.
     */
    static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.contentEdit)).setText(text);
        dialog.findViewById(R.id.confirmText).performClick();
    }

    @Test
    public void wordsAreColouredBorderedGivenAFontChangedAddedAndDeleted() throws Exception {
        // Clearing the fonts makes the await below wait for this load rather than accept a list
        // left by an earlier test.
        ResourceStore.textFonts = null;
        ResourceLoader.getInstance().loadAll();
        await(0, () -> ResourceStore.textFonts != null);
        TextFont serverFont = ResourceStore.textFonts.get(0);

        ArrayList<FrameTextWord> words = new ArrayList<>();
        String[] said = {"the", "little", "blurry"};
        for (int i = 0; i < said.length; i++) {
            AudioConvertText t = new AudioConvertText(said[i]);
            // Word i spans i*500 to i*500+400 ms: the words run 0 to 400, 500 to 900 and 1000 to
            // 1400 ms.
            t.setStartTime(i * 500);
            t.setEndTime(i * 500 + 400);
            words.add(new FrameTextWord(t));
        }
        TextAnimeActivity text = openTextVideo();
        TextAnimeEditActivity.start(text, words, 2f, null, 256);
        ShadowActivity.IntentForResult start = shadowOf(text).getNextStartedActivityForResult();
        TextAnimeEditActivity edit = Robolectric.buildActivity(TextAnimeEditActivity.class, start.intent).setup().get();
        FrameLayout panel = edit.findViewById(R.id.menuRightLayout);

        // tapping a word's box selects it and opens the colour panel
        edit.onItemClicked(2, 1, edit.words.get(1));
        // The colour rows follow this array's order, so clicking row 2 must set colors[2].
        String[] colors = edit.getResources().getStringArray(R.array.color_array);
        row(edit, panel, 2).performClick();
        assertEquals(colors[2], edit.words.get(1).getTextColor());
        // The border menu swaps the panel to the border colours: row 3 sets the border to
        // colors[3] and leaves the text colour at colors[2].
        edit.findViewById(R.id.borderMenu).performClick();
        row(edit, panel, 3).performClick();
        assertEquals(colors[3], edit.words.get(1).getBorderColor());
        assertEquals(colors[2], edit.words.get(1).getTextColor());

        // a font from the server is downloaded, then given to the selected word
        edit.findViewById(R.id.fontMenu).performClick();
        // Steps of 20 ms let the download run until the selected word's typeface path equals the
        // server font's path.
        row(edit, panel, 1).findViewById(R.id.downloadIcon).performClick();
        await(20, () -> serverFont.getPath().equals(edit.words.get(1).getTypeFacePath()));
        assertTrue(new File(serverFont.getPath()).length() > 10000);
        // Word 0 keeps its own typeface: the font goes only to the selected word.
        assertFalse(serverFont.getPath().equals(edit.words.get(0).getTypeFacePath()));

        // Code 1 opens the text dialog for word 0, and its text "the" is replaced by "a".
        edit.onItemClicked(1, 0, edit.words.get(0));
        typeInDialog("a");
        // Code 3 inserts a word after word 1, giving a, little, very, blurry; the new word at
        // index 2 starts at 1000 ms, where blurry started.
        edit.onItemClicked(3, 1, edit.words.get(1));
        typeInDialog("very");
        assertEquals(1000, edit.words.get(2).getStartTimeMs());
        // Code 4 on index 3 deletes blurry; code 4 on index 0 is refused with a toast, so three
        // words remain.
        edit.onItemClicked(4, 3, edit.words.get(3));
        edit.onItemClicked(4, 0, edit.words.get(0));
        assertEquals("第一条无法删除", ShadowToast.getTextOfLatestToast());

        // The confirm button returns the words in the result intent under "words".
        edit.findViewById(R.id.rightText).performClick();
        List<FrameTextWord> back = (List<FrameTextWord>) shadowOf(edit).getResultIntent().getSerializableExtra("words");
        List<String> texts = new ArrayList<>();
        for (FrameTextWord w : back) {
            texts.add(w.getText());
        }
        assertEquals("[a, little, very]", texts.toString());
    }

    @Test
    public void draftsAreListedReopenedAndDeleted() throws Exception {
        // Only the path is stored in the drafts; this test does not write the file.
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft-voice.wav");
        // Draft 1 lasts 3.5 s and draft 2 lasts 7 s; each has one frame whose text is "draft "
        // plus its id.
        for (long id = 1; id <= 2; id++) {
            Anime anime = new Anime();
            anime.setId(id);
            anime.setDuration(3.5f * id);
            anime.setAudioPath(audio.getPath());
            Frame frame = new Frame();
            FrameTextWord word = new FrameTextWord(new AudioConvertText("draft " + id));
            frame.setFrameText(word);
            anime.getFrames().add(frame);
            DraftCache.getInstance().saveDraft(anime);
        }
        TextAnimeActivity text = openTextVideo();
        text.findViewById(R.id.draftVideoText).performClick();
        Intent open = shadowOf(text).getNextStartedActivity();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, open).setup().get();
        View list = drafts.findViewById(R.id.draftRecycler);

        // Confirming the long press on row 1 removes one draft, so the cache and the adapter both
        // drop to one entry.
        row(drafts, list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(1, DraftCache.getInstance().loadDraft().data.size());
        assertEquals(1, findRecycler(list).getAdapter().getItemCount());

        // The row left at 0 holds draft 1; clicking it sends that Anime to the preview screen and
        // closes the draft list.
        row(drafts, list, 0).performClick();
        Intent preview = shadowOf(drafts).getNextStartedActivity();
        assertEquals(TextAnimePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Anime reopened = preview.getParcelableExtra("anime");
        assertEquals("draft 1", reopened.getFrames().get(0).getFrameText().getText());
        assertTrue(drafts.isFinishing());
    }
}
