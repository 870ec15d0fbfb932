/*
 * Edits a list of timed text items, each a FrameTextWord, received with an audio path and a
 * duration in seconds, and returns the list when "确定" is tapped. The list is shared with
 * TextEditView, and after every change it is pushed back with setWords. onItemClicked stores the
 * action, index and item that updateWord later reads when the edit dialog is confirmed. Selected
 * items get text colour, border colour or font from a slide-in panel; currentMenu tells applyColor
 * which colour to set. While audio plays, a self-reposting handler message sends the view a 0–1
 * progress value every 100 ms, and the seek bar and item drags move the player.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeren.api.AppDirs;
import com.dalmeren.api.AudioPlayer;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.entity.TextFont;
import com.dalmeren.func.statusbar.StyledDialog;
import com.dalmeren.view.TextColorView;
import com.dalmeren.view.TextFontView;
import com.dalmeren.view.textedit.TextEditView;
import com.dalmeren.view.textedit.TextEditListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextAnimeEditActivity extends BaseActivity implements View.OnClickListener, TextEditListener, MediaPlayer.OnCompletionListener {

    TextEditView textEditView;
    RelativeLayout titlebar;
    ImageView controlIv;
    SeekBar seekBar;
    FrameLayout menuRightLayout;
    TextView fontMenu, borderMenu, colorMenu, shadowMenu, cancelSelectAll, selectAll;
    FrameLayout selectLayout;
    /**
     * These keys are the possible values of currentMenu. Comparing against them tells which panel
     * is open and whether a colour goes to the text or the border.
     */
    private final String KEY_TEXT_COLOR = "textColor";  // 文字颜色
    private final String KEY_FONT = "font";              // 字体
    private final String KEY_BORDER_COLOR = "borderColor";// 边界颜色
    /**
     * The same list object is given to editView, changed in place by every action, and returned as
     * the result.
     */
    List<FrameTextWord> words;
    TextEditView editView;
    /**
     * Audio length in seconds: the progress loop divides the player position in milliseconds by
     * duration * 1000.
     */
    float duration;
    private String audioPath;
    private FrameTextWord selectedWord;
    private String currentMenu;// 当前选中菜单: textColor-文字颜色、borderColor-边界颜色、font-字体
    private List<View> menuViews = new ArrayList<>();
    /**
     * Set by onItemClicked; updateWord uses it to find the item to change, or the position after
     * which to insert.
     */
    private int selectedIndex = -1;   // 当前操作的文字
    private int actionType = -1;      // 当前执行动作的类型: 1-编辑、2-选中文字、3-新增、4-删除
    private boolean playing = false;

    /**
     * Pauses rather than stops, so startPlayback resumes from the same position. Removing handler
     * messages ends the progress loop, so the view stops advancing.
     */
    final void stopPlayback() {
        AudioPlayer.getInstance().pause();
        mHandler.removeCallbacksAndMessages(null);
        controlIv.setImageResource(R.drawable.make_on_ico_nor);
    }

    /**
     * Pending messages are cleared before posting, so only one progress loop runs; otherwise each
     * resume would add another loop and multiply the update rate.
     */
    private void startPlayback() {
        AudioPlayer.getInstance().resume();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
        controlIv.setImageResource(R.drawable.make_on_ico_pre);
    }

    private boolean hasSelectedWord() {
        for (FrameTextWord word : words) {
            if (word.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Text colour and border colour share this panel. applyColor checks currentMenu to know which
     * property the chosen colour sets.
     */
    private void showColorPanel() {
        TextColorView colorView = new TextColorView(this);
        colorView.setOnColorSelectedListener(this::applyColor);
        showMenuPanel(colorView);
    }

    private void showFontPanel() {
        TextFontView fontView = new TextFontView(this);
        fontView.setCallback(this::applyFont);
        showMenuPanel(fontView);
    }

    /**
     * With a panel open, back only closes it and clears every item's selection flag; the screen
     * closes only when no panel is shown.
     */
    @Override
    public void onBackPressed() {
        if (!isMenuHidden()) {
            hideMenuPanel();
            for (FrameTextWord word : words) {
                word.setSelect(false);
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fontMenu) {
            // Each menu button is a toggle. On a hidden panel it opens its content. On an open
            // panel it closes it, and if that panel was its own, it stays closed. Otherwise it
            // reopens with its own content and records the new currentMenu.
            if (isMenuHidden()) {
                showFontPanel();
                selectMenu(fontMenu);
                currentMenu = KEY_FONT;
            } else {
                hideMenuPanel();
                if (KEY_FONT.equals(currentMenu)) {
                    return;
                }
                showFontPanel();
                selectMenu(fontMenu);
                currentMenu = KEY_FONT;
            }
        } else if (id == R.id.colorMenu) {
            if (isMenuHidden()) {
                showColorPanel();
                selectMenu(colorMenu);
                currentMenu = KEY_TEXT_COLOR;
            } else {
                hideMenuPanel();
                if (KEY_TEXT_COLOR.equals(currentMenu)) {
                    return;
                }
                showColorPanel();
                selectMenu(colorMenu);
                currentMenu = KEY_TEXT_COLOR;
            }
        } else if (id == R.id.borderMenu) {
            if (isMenuHidden()) {
                showColorPanel();
                selectMenu(borderMenu);
                currentMenu = KEY_BORDER_COLOR;
            } else {
                hideMenuPanel();
                if (KEY_BORDER_COLOR.equals(currentMenu)) {
                    return;
                }
                showColorPanel();
                selectMenu(borderMenu);
                currentMenu = KEY_BORDER_COLOR;
            }
        } else if (id == R.id.shadowMenu) {
        } else if (id == R.id.cancelSelectAll) {
            for (FrameTextWord word : words) {
                word.setSelect(false);
            }
            hideMenuPanel();
            editView.setWords(words);
        } else if (id == R.id.selectAll) {
            // Selecting all refreshes the view but leaves the panel as it is.
            for (FrameTextWord word : words) {
                word.setSelect(true);
            }
            editView.setWords(words);
        }
    }

    /**
     * Called when the audio ends: restores the play icon and stops the progress loop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        controlIv.setImageResource(R.drawable.make_on_ico_nor);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_anime_edit);
        textEditView = (TextEditView) findViewById(R.id.textEditView);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        controlIv = (ImageView) findViewById(R.id.controlIv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        menuRightLayout = (FrameLayout) findViewById(R.id.menuRightLayout);
        fontMenu = (TextView) findViewById(R.id.fontMenu);
        borderMenu = (TextView) findViewById(R.id.borderMenu);
        colorMenu = (TextView) findViewById(R.id.colorMenu);
        shadowMenu = (TextView) findViewById(R.id.shadowMenu);
        cancelSelectAll = (TextView) findViewById(R.id.cancelSelectAll);
        selectAll = (TextView) findViewById(R.id.selectAll);
        selectLayout = (FrameLayout) findViewById(R.id.selectLayout);

        fontMenu.setOnClickListener(this);
        borderMenu.setOnClickListener(this);
        colorMenu.setOnClickListener(this);
        shadowMenu.setOnClickListener(this);
        cancelSelectAll.setOnClickListener(this);
        selectAll.setOnClickListener(this);

        // An empty incoming list gets one default item starting at 500 ms, so the editor always
        // has a first item. Deleting index 0 is refused later, so it cannot be removed.
        words = (List<FrameTextWord>) getIntent().getSerializableExtra("words");
        if (words.isEmpty()) {
            FrameTextWord word = new FrameTextWord();
            word.setStartTimeMs(500);
            words.add(word);
        }
        audioPath = getIntent().getStringExtra("audio_path");
        editView = (TextEditView) findViewById(R.id.textEditView);
        duration = getIntent().getFloatExtra("duration", 0);
        editView.setData(words, duration);
        editView.setListener(this);
        showTitle("编辑文字", true).setRightText("确定").setRightClickListener(v -> {
            // The edited list, including new, deleted and restyled items, goes back under "words".
            setResult(RESULT_OK, new Intent().putExtra("words", (Serializable) words));
            finish();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user's hand move the player; other progress changes are
                // ignored.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        controlIv.setOnClickListener(this::onPlayClick);
        // Audio starts on opening only when a path was passed; the progress loop and pause icon
        // start with it.
        if (!TextUtils.isEmpty(audioPath)) {
            AudioPlayer.getInstance().playAsync(audioPath);
            AudioPlayer.getInstance().setPlayOnCompleteListener(this);
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
            controlIv.setImageResource(R.drawable.make_on_ico_pre);
        }
        // The order here is the set that selectMenu highlights or clears; the shadow button is
        // included, so it is unhighlighted along with the others.
        menuViews.add(fontMenu);
        menuViews.add(colorMenu);
        menuViews.add(borderMenu);
        menuViews.add(shadowMenu);
    }

    /**
     * Releases the shared player and clears queued progress messages, so the loop stops once the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Leaving the screen pauses the audio and the progress loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * Opens the editor for a result. duration is in seconds, and the list must be Serializable
     * because it travels as an intent extra.
     */
    public static void start(Activity context, List<FrameTextWord> words, float duration, String audioPath, int reqCode) {
        Intent start = new Intent(context, TextAnimeEditActivity.class);
        start.putExtra("words", (Serializable) words);
        start.putExtra("duration", duration);
        start.putExtra("audio_path", audioPath);
        context.startActivityForResult(start, reqCode);
    }

    /**
     * Edits the given item directly. The size buttons change its text size at once, while the text
     * is written only on confirm. For a new item a fresh FrameTextWord is edited, and updateWord
     * copies its values into the list. The checkbox listener is attached before setChecked, so a
     * stored adaptive value disables the size buttons as soon as the dialog opens. The input
     * filter drops emoji input.
     */
    private void showEditDialog(FrameTextWord word) {
        StyledDialog dialog = new StyledDialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(R.layout.subview_set_words, null);
        EditText contentEdit = (EditText) layout.findViewById(R.id.contentEdit);
        contentEdit.setFilters(new InputFilter[]{inputFilter});
        contentEdit.setText(word.getText());
        Typeface tf = AppDirs.loadTypeface(word.getTypeFacePath());
        contentEdit.setTypeface(tf);
        contentEdit.setTextSize(word.getTextSize());
        ImageView smallIv = (ImageView) layout.findViewById(R.id.smallIv);
        ImageView bigIv = (ImageView) layout.findViewById(R.id.bigIv);
        CheckBox cb = (CheckBox) layout.findViewById(R.id.checkBox);
        cb.setOnCheckedChangeListener((b, adaptive) -> onAdaptiveChanged(smallIv, bigIv, word, b, adaptive));
        cb.setChecked(word.isAdaptive());

        layout.findViewById(R.id.confirmText).setOnClickListener((v) -> onWordConfirmed(dialog, contentEdit, word, v));
        TextView testSizeTv = (TextView) layout.findViewById(R.id.testSizeTv);
        testSizeTv.setText("" + word.getTextSize());
        smallIv.setOnClickListener(v -> decreaseTextSize(word, testSizeTv, contentEdit, v));
        bigIv.setOnClickListener(v -> increaseTextSize(word, testSizeTv, contentEdit, v));
        dialog.setContentView(layout);
        dialog.show();
    }


    /**
     * Only selected items change. They get the border colour when the border panel is current, and
     * the text colour in every other case, including a null currentMenu.
     */
    private void applyColor(String color) {
        for (FrameTextWord word : words) {
            if (word.isSelect()) {
                if (KEY_BORDER_COLOR.equals(currentMenu)) {
                    word.setBorderColor(color);
                } else {
                    word.setTextColor(color);
                }
            }
        }
        editView.setWords(words);
    }

    /**
     * The panel slides out and becomes GONE only when the animation ends, so isMenuHidden still
     * reports false while it animates. The title bar and selection bar are restored, and every
     * menu highlight is cleared.
     */
    private void hideMenuPanel() {
        Animation menuOutAnim = AnimationUtils.makeOutAnimation(this, true);
        menuOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuRightLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuRightLayout.startAnimation(menuOutAnim);
        selectLayout.setVisibility(View.GONE);
        titlebar.setVisibility(View.VISIBLE);
        selectMenu(null);
    }

    /**
     * Reads the state of the shared player, so it also reflects playback started or stopped
     * elsewhere.
     */
    final boolean isPlayingAudio() {
        return AudioPlayer.getInstance().isPlaying();
    }

    private boolean isMenuHidden() {
        return menuRightLayout.getVisibility() == View.GONE;
    }

    /**
     * Toggles by the player's actual state, not by a local flag.
     */
    private void onPlayClick(View v) {
        if (isPlayingAudio()) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Replaces any previous panel content, then slides it in. The title bar becomes INVISIBLE
     * rather than GONE, so the layout keeps its space.
     */
    private void showMenuPanel(View view) {
        menuRightLayout.removeAllViews();
        menuRightLayout.addView(view);
        menuRightLayout.setVisibility(View.VISIBLE);
        Animation animLeftIn = AnimationUtils.makeInAnimation(this, false);
        menuRightLayout.startAnimation(animLeftIn);
        selectLayout.setVisibility(View.VISIBLE);
        titlebar.setVisibility(View.INVISIBLE);
    }

    private final int MSG_PROGRESS = 1;

    /**
     * progress is in seconds, so 2.5 becomes 2500 ms. Seeking always resumes playback and posts a
     * progress message.
     */
    private void seekTo(float progress) {
        AudioPlayer.getInstance().seekTo((int) (progress * 1000));
        AudioPlayer.getInstance().resume();
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
        controlIv.setImageResource(R.drawable.make_on_ico_pre);
    }

    /**
     * The handler is built during field initialisation, so it uses the looper of the thread
     * constructing the activity; the callback handles only MSG_PROGRESS.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                // Player position in ms becomes a fraction of the duration for the view: 1500 ms of
                // 3 s gives 0.5. The message posts itself again, so it keeps running until
                // callbacks are removed.
                editView.setMusicProgress(AudioPlayer.getInstance().getPosition() / (duration * 1000f));
                mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                return true;
            }
            return false;
        }
    });

    /**
     * Actions: 1 edits an item, 2 toggles its selection, 3 adds an item after it, and 4 deletes
     * it. The item, its index and the action are stored first for updateWord.
     */
    @Override
    public void onItemClicked(int action, int index, FrameTextWord word) {
        actionType = action;
        selectedIndex = index;
        selectedWord = word;
        switch (action) {
            case 1: {// 编辑
                showEditDialog(word);
                break;
            }
            case 2: {// 选中
                // The first selection opens the colour panel in text-colour mode. Clearing the
                // last selection closes the panel. While items stay selected, an open panel is
                // left as is.
                boolean selected = words.get(index).isSelect();
                words.get(index).setSelect(!selected);
                editView.setWords(words);
                if (hasSelectedWord()) {
                    if (isMenuHidden()) {
                        showColorPanel();
                        selectMenu(colorMenu);
                        currentMenu = KEY_TEXT_COLOR;
                    }
                } else {
                    hideMenuPanel();
                }
                break;
            }
            case 3: {// 新增
                showEditDialog(new FrameTextWord());
                break;
            }
            case 4: {// 删除
                // Index 0 cannot be deleted, so the list never becomes empty through this path.
                if (selectedIndex == 0) {
                    Toast.makeText(this, "第一条无法删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                words.remove(selectedIndex);
                editView.setWords(words);
                break;
            }
        }
    }

    /**
     * Changes the item's size by one step at once and shows the new value in both the counter and
     * the edit box.
     */
    private static void increaseTextSize(FrameTextWord word, TextView testSizeTv, EditText contentEdit, View v) {
        word.setTextSize(word.getTextSize() + 1);
        testSizeTv.setText("" + word.getTextSize());
        contentEdit.setTextSize(word.getTextSize());
    }

    /**
     * Highlights only the given menu view; passing null clears all of them.
     */
    private void selectMenu(View menu) {
        for (View view : menuViews) {
            view.setSelected(view == menu);
        }
    }

    /**
     * Sets the font file path on every selected item, then refreshes the view.
     */
    private void applyFont(TextFont font) {
        for (FrameTextWord word : words) {
            if (word.isSelect()) {
                word.setTypeFacePath(font.getPath());
            }
        }
        editView.setWords(words);
    }

    /**
     * Adaptive sizing and manual sizing exclude each other: while the box is checked, the smaller
     * and bigger buttons are disabled.
     */
    private static void onAdaptiveChanged(ImageView smallIv, ImageView bigIv, FrameTextWord word, CompoundButton b, boolean checked) {
        smallIv.setEnabled(!checked);
        bigIv.setEnabled(!checked);
        word.setAdaptive(checked);
    }

    /**
     * Trims the typed text before storing it, then merges the item into the list.
     */
    private void onWordConfirmed(StyledDialog dialog, EditText contentEdit, FrameTextWord word, View v) {
        dialog.dismiss();
        word.setText(contentEdit.getText().toString().trim());
        updateWord(word);
    }

    /**
     * Lowers the size by one per click and mirrors it into the counter and the edit box.
     */
    private static void decreaseTextSize(FrameTextWord word, TextView testSizeTv, EditText contentEdit, View v) {
        word.setTextSize(word.getTextSize() - 1);
        testSizeTv.setText("" + word.getTextSize());
        contentEdit.setTextSize(word.getTextSize());
    }

    /**
     * For an edit, text and size are copied into the item at selectedIndex. For an add, a new item
     * goes right after the clicked one and starts 500 ms after it: clicked at index 2 with a start
     * of 1200 ms gives a new item at index 3 starting at 1700 ms. Any other action only refreshes
     * the view.
     */
    private void updateWord(FrameTextWord word) {
        if (actionType == 1) {
            words.get(selectedIndex).setText(word.getText());
            words.get(selectedIndex).setTextSize(word.getTextSize());
        } else if (actionType == 3) {
            FrameTextWord w = new FrameTextWord();
            w.setText(word.getText());
            w.setTextSize(word.getTextSize());
            w.setAdaptive(word.isAdaptive());
            w.setStartTimeMs(selectedWord.getStartTimeMs() + 500);
            words.add(selectedIndex + 1, w);
        }
        editView.setWords(words);
    }

    /**
     * While dragging, the player seeks to half a second before the dragged time once that time
     * exceeds 0.5 s: 3.2 s seeks to 2.7 s, while 0.4 s stays 0.4 s. Releasing pauses any playback.
     */
    @Override
    public void onItemDragged(boolean dragging, float time, int index, FrameTextWord word) {
        if (dragging) {
            float prog = time > .5f ? time - .5f : time;
            seekTo(prog);
        } else {
            if (isPlayingAudio()) {
                stopPlayback();
            }
        }
    }

    /**
     * Scrolling the editor pauses playback, so the progress loop doesn't fight the user's scroll.
     */
    @Override
    public void onScrolled() {
        if (isPlayingAudio()) {
            stopPlayback();
        }
    }

    /**
     * Rejects an inserted chunk that contains any character in the pattern's ranges: returning ""
     * drops the whole chunk, and returning null accepts it unchanged.
     */
    private InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
}
