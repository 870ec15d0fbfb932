/*
 * Tests SetVolumeDialog, EditTextDialog, TextContainer and WaveView inside a Robolectric
 * AppCompatActivity. Dialogs are shown through the activity's support fragment manager, and the
 * main looper is idled so their views exist before any lookup. Listeners append to the events
 * list, and each assertion compares the whole list in order, so a missing, extra or reordered
 * callback fails. JUnit builds a new test instance per method, so every test starts with its own
 * activity and an empty list.
 */
package com.rd.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.rd.veuisdk.R;
import com.rd.xunfei.dialog.EditTextDialog;
import com.rd.xunfei.dialog.SetVolumeDialog;
import com.rd.xunfei.view.TextContainer;
import com.rd.xunfei.view.TextInfo;
import com.rd.xunfei.view.TextItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The module's dialogs and views as the subtitle preview uses them. */
@RunWith(RobolectricTestRunner.class)
public class XunfeiDialogsAndViewsTest {
    /**
     * Created per test method because fields are initialized for each new test instance; both
     * dialogs attach to this activity's support fragment manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Shared log of callbacks; the assertions compare its full contents, not just membership.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void setVolumeDialog_reportsSlidersAndConfirm() {
        SetVolumeDialog dialog = new SetVolumeDialog();
        // With no music the music row is expected to be GONE once the view is built.
        dialog.setHasMusic(false);
        dialog.setOriginalCurrent(100);
        dialog.setOnVolChange(new SetVolumeDialog.OnVolChange() {
            @Override
            public void onVolChange(int type, int val) {
                events.add(type + ":" + val);
            }

            @Override
            public void onConfirm(SetVolumeDialog d) {
                events.add("confirm");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "vol");
        // DialogFragment.show commits its transaction asynchronously; idling the main looper runs
        // it, so getView below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.music).getVisibility());
        ((SeekBar) root.findViewById(R.id.original_vol)).setProgress(40);
        root.findViewById(R.id.iv_confirm).performClick();
        // Moving the original-volume bar to 40 must report type 0 with value 40 before the confirm
        // click adds its own entry.
        assertEquals(Arrays.asList("0:40", "confirm"), events);
    }

    @Test
    public void editTextDialog_confirmsTrimmedText() {
        EditTextDialog dialog = new EditTextDialog();
        dialog.setText("old");
        dialog.setOnClickListener(new EditTextDialog.OnClickListener() {
            @Override
            public void onCancel(EditTextDialog d) {
                events.add("cancel");
            }

            @Override
            public void onConfirm(EditTextDialog d, String text) {
                events.add(text);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "edit");
        shadowOf(Looper.getMainLooper()).idle();
        EditText et = dialog.getView().findViewById(R.id.et_text);
        assertEquals("old", et.getText().toString());
        // Leading and trailing spaces check that confirm passes back the trimmed text; the list
        // must hold only that text, so cancel must not fire.
        et.setText("  new text ");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("new text"), events);
    }

    @Test
    public void textContainer_placesItemsOnTheTimeline() {
        TextContainer container = new TextContainer(activity);
        final List<TextInfo> infos = Arrays.asList(new TextInfo(0.5f, 1.5f, "one"), new TextInfo(2f, 3f, "two"));
        // Two items over a length of 3: one from 0.5 to 1.5 and one from 2 to 3.
        container.setTextInfoMap(3, infos);
        container.setOnTextClick(new TextContainer.OnTextClick() {
            @Override
            public void onTextClick(TextItemView view, TextInfo textInfo) {
                events.add(textInfo.getText());
            }
        });
        container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        container.layout(0, 0, 480, container.getMeasuredHeight());
        // With a length of 3, the expected height works out as 3 × 50 × 4 + 64 = 664.
        assertEquals(3 * 50 * 4 + 64, container.getMeasuredHeight());
        assertEquals(2, container.getChildCount());
        View second = container.getChildAt(1);
        // The ints widen to the assertEquals(double, double, double) overload: the second child's
        // vertical centre must be 4 × 50 × 2 + 64 = 464, within 1.
        assertEquals(4 * 50 * 2 + 64, (second.getTop() + second.getBottom()) / 2, 1);
        // The click goes to the edit icon inside the item view, and OnTextClick must receive that
        // item's TextInfo.
        second.findViewById(R.id.iv_edit).performClick();
        assertEquals(Arrays.asList("two"), events);
        // assertSame requires the container to return the very list passed to setTextInfoMap.
        assertSame(infos, container.getTextInfos());
    }

    @Test
    public void waveView_startsAndStops() {
        com.rd.xunfei.view.WaveView wave = new com.rd.xunfei.view.WaveView(activity);
        // The view is given an exact 400 by 400 measure before start is called.
        wave.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        wave.start();
        assertTrue(wave.isPlaying());
        wave.stop();
        assertFalse(wave.isPlaying());
    }
}
