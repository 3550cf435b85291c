package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * Player bar of a sound detail page: play/pause (selected while playing), previous and next
 * buttons, the seek bar with its buffering bar, and the elapsed and total times. The screen finds
 * the controls by id (player_play, player_seekbar, player_progress, player_start, player_end,
 * player_rewind, player_forward) and drives them; initUI paints them in the section's tint.
 */
public class SoundPodcastPlayer extends LinearLayout {

    public SoundPodcastPlayer(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /** The layout holding the controls; the SoundCloud player has its own. */
    protected int getLayoutId() {
        return R.layout.sound_podcast_player_view;
    }

    private void inflateLayout(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    /**
     * Paints the controls in tintColor: the play button shows pause while selected, pressed and
     * disabled buttons are drawn at half opacity, the seek bar, buffering bar and times follow.
     */
    public void initUI(Context context, int tintColor) {
        ImageButton play = findViewById(R.id.player_play);
        play.setBackground(null);
        play.setImageDrawable(createButtonStates(R.drawable.ic_play_arrow_white_24dp, R.drawable.ic_pause_white_24dp, tintColor));

        ImageButton rewind = findViewById(R.id.player_rewind);
        rewind.setBackground(null);
        rewind.setImageDrawable(createButtonStates(R.drawable.ic_skip_previous_white_24dp, 0, tintColor));

        ImageButton forward = findViewById(R.id.player_forward);
        forward.setBackground(null);
        forward.setImageDrawable(createButtonStates(R.drawable.ic_skip_next_white_24dp, 0, tintColor));

        SeekBar seekBar = findViewById(R.id.player_seekbar);
        seekBar.setProgressTintList(ColorStateList.valueOf(tintColor));
        seekBar.setThumbTintList(ColorStateList.valueOf(tintColor));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(UiUtils.addOpacity(tintColor, 0.2f)));

        ProgressBar progress = findViewById(R.id.player_progress);
        progress.setIndeterminateTintList(ColorStateList.valueOf(tintColor));

        ((TextView) findViewById(R.id.player_start)).setTextColor(tintColor);
        ((TextView) findViewById(R.id.player_end)).setTextColor(tintColor);
    }

    private Drawable createButtonStates(int iconRes, int selectedIconRes, int tintColor) {
        int faded = UiUtils.addOpacity(tintColor, 0.5f);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, colored(iconRes, faded));
        if (selectedIconRes != 0) {
            states.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, colored(selectedIconRes, faded));
            states.addState(new int[]{android.R.attr.state_selected}, colored(selectedIconRes, tintColor));
        }
        states.addState(new int[]{android.R.attr.state_pressed}, colored(iconRes, faded));
        states.addState(new int[]{}, colored(iconRes, tintColor));
        return states;
    }

    private static Drawable colored(int res, int color) {
        return UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(res), color);
    }
}
