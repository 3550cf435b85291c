/*
 * Abstract base for live section screens. It reads each section's on‑air schedule from Settings
 * and, while the fragment is resumed, checks once a minute whether the current time falls inside
 * that schedule, passing the result to the subclass's manageIsLiveUI. It also toggles playback of
 * the section's live playlist through the shared sound player manager. Only the plugin flag and
 * the live‑off description flag go into the arguments bundle. The schedule fields are always
 * reread from Settings.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.utils.ICommonSoundContainerInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the abstract class to instantiate live section fragments
 * 
 */
public abstract class LiveClassicFragment extends SimpleNavbarFragment implements ICommonSoundContainerInterface {

    private static final String TAG = LiveClassicFragment.class.getSimpleName();
    /**
     * Three capture groups: everything up to and including src=", then the image URL, then the
     * closing quote.
     */
    protected final String IMR_SRC_PATTERN = "(<img.*?src=\")(.+?)(\")";

    protected static int FADE_IN_TIME = 100;

    /**
     * A single Timer is shared for the whole life of the fragment. Every onResume adds a task to
     * it, which is cancelled in onPause.
     */
    private final Timer updateLiveTimer = new Timer();
    /**
     * The task for the current resumed period. It is replaced on each onResume and cleared in
     * onPause.
     */
    private TimerTask mUpdateLiveTask;
    /**
     * Created on the thread that builds the fragment, so the timer's work is posted back to that
     * thread's looper.
     */
    private final Handler updateLiveHandler = new Handler();

    // scheduling settings
    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    /**
     * Only read by checkIfLiveIsOn, and only when mSchedulingEnabled is true.
     */
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    /**
     * Compared against Calendar.DAY_OF_WEEK, so the values must use Calendar's numbering (SUNDAY=1
     * … SATURDAY=7).
     */
    private Integer[] mSchedulingDayweek;
    /**
     * Compared against Calendar.DATE, the day of the month, from 1 to 31.
     */
    private int mSchedulingDaymonth;
    private String mSchedulingTimezone;

    protected boolean mSchedulingEnabled;
    protected boolean mLiveOffDescriptionEnabled;
    protected boolean mIsFromPlugin = false;

    private boolean mShouldOverrideTransition;
    private boolean mIsCoverTransition;

    /**
     * Restores state from whatever arguments are attached at construction time.
     */
    public LiveClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);

        // With a null bundle, every field keeps its default, so scheduling stays disabled and the
        // live is treated as on air.
        if (savedInstanceState != null) {
            mIsFromPlugin = savedInstanceState.getBoolean("isFromPlugin", false);
            mLiveOffDescriptionEnabled = savedInstanceState.getBoolean("liveOffDescriptionHtmlEnabled", false);

            // Plugin‑opened sections skip the schedule entirely, leaving mSchedulingEnabled false.
            if (!mIsFromPlugin) {
                // Scheduler attributes
                mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
                mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
            }
        }
    }

    /**
     * The scheduling values are deliberately not stored here. recoverBundle reloads them from
     * Settings using the section id.
     */
    protected void saveBundle() {
        Bundle coverartBundle = createOrGetBundle();
        coverartBundle.putBoolean("isFromPlugin", mIsFromPlugin);
        coverartBundle.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        setArguments(coverartBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireActivity throws if the fragment is not attached, so this must stay in onCreate or
        // later.
        Intent intent = requireActivity().getIntent();
        mShouldOverrideTransition = intent.getBooleanExtra("IS_OPENED_FROM_TRANSVERSAL_PLAYER", false);
        mIsCoverTransition = intent.getBooleanExtra("IS_COVER_TRANSITION", false);
    }

    /**
     * Reloads every section setting from Settings, then persists the two flags so a later
     * recoverBundle sees the same values.
     */
    public void loadSettings() {

        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(mSectionId);

        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
        mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
        saveBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        showBackButton(mIsFromPlugin || mShowBackButton);
        return root;
    }

    // check if current time is between hour and minutes, day of week and day of
    // month are delivered by the Calendar object
    private boolean isDateBetween(Calendar now, int startHour, int startMinutes, int endHour, int endMinutes) {

        // Clones are changed so the caller's calendar is not altered. Both keep today's date in
        // now's time zone.
        Calendar startCalendar = (Calendar) now.clone();
        Calendar endCalendar = (Calendar) now.clone();

        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinutes);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinutes);
        endCalendar.set(Calendar.SECOND, 0);

        GBLog.d(TAG, String.format("Now %s Start %s End %s", now, startCalendar, endCalendar));

        // Handles windows that cross midnight. For example, with start 22:00 and end 02:00, the
        // end moves to 02:00 tomorrow, so now at 23:30 returns true.
        if (startCalendar.after(endCalendar)) {
            // add moves the date forward by one day, carrying into the next month when needed.
            endCalendar.add(Calendar.DATE, 1);
        }

        // Both bounds are exclusive.
        if (now.after(startCalendar) && now.before(endCalendar)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkIfLiveIsOn() // returns true if is On air
    {
        // With scheduling disabled, the live is always reported as on air.
        boolean result = true;
        if (mSchedulingEnabled) {

            Calendar currentCal = null;

            // Times are expected as "HH:mm". A missing colon or a non‑numeric part throws here.
            int startHour = Integer.valueOf(mStartTime.split(":")[0]);
            int startMinutes = Integer.valueOf(mStartTime.split(":")[1]);
            int endHour = Integer.valueOf(mEndTime.split(":")[0]);
            int endMinutes = Integer.valueOf(mEndTime.split(":")[1]);

            // Get current time
            currentCal = Calendar.getInstance(TimeZone.getTimeZone(mSchedulingTimezone));

            // Switch depending on which frequency was chosen
            switch (mSchedulingFrequency) {
                case SINGLE: // SINGLE means only one time live (not repeated)
                    // The parsed text is built as "date time", so the dates must be in yyyy‑MM‑dd
                    // form.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
                    sdf.setTimeZone(TimeZone.getTimeZone(mSchedulingTimezone));

                    Calendar beginningCal = Calendar.getInstance();
                    Calendar endingCal = Calendar.getInstance();

                    // Convert from date/hour from string to calendar
                    try {
                        // If either parse fails, the error is logged and that calendar keeps the
                        // moment it was created.
                        beginningCal.setTime(sdf.parse(String.format("%s %s", mStartDate, mStartTime)));
                        endingCal.setTime(sdf.parse(String.format("%s %s", mEndDate, mEndTime)));
                    } catch (ParseException e) {
                        GBLog.e(TAG, "problem parsing date", e);
                    }

                    // An end earlier than the start is pushed forward one day, as in
                    // isDateBetween.
                    if (beginningCal.after(endingCal)) {
                        endingCal.add(Calendar.DATE, 1);
                    }

                    // after and before compare absolute instants, so these calendars having a
                    // different time zone from currentCal does not affect the result.
                    result = currentCal.after(beginningCal) && currentCal.before(endingCal);

                    break;

                case DAILY: // check only current time
                    result = isDateBetween(currentCal, startHour, startMinutes, endHour, endMinutes);
                    break;

                case WEEKLY: // check current time and day of week
                    // Stays false unless today appears in the configured days. The time window is
                    // checked only for the first match.
                    int today = currentCal.get(Calendar.DAY_OF_WEEK);
                    result = false;
                    for (int day : mSchedulingDayweek) {
                        GBLog.d(TAG, day + " " + today);
                        if (day == today) {
                            result = isDateBetween(currentCal, startHour, startMinutes, endHour, endMinutes);
                            break;
                        }
                    }
                    break;

                case MONTHLY: // check current time and day of month
                    int day = currentCal.get(Calendar.DATE);
                    result = false;
                    GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + day);

                    // Days of the month that don't exist in a given month, such as 31, simply
                    // never match.
                    if (day == mSchedulingDaymonth) {
                        result = isDateBetween(currentCal, startHour, startMinutes, endHour, endMinutes);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Acts as a play/stop toggle for the given live playlist id.
     */
    protected void handlePlayButton(String currentLivePlaylistId) {
        final GBSoundPlayerManager soundPlayerManager = GBSoundPlayerManager.INSTANCE;

        PlayerState currentPlayerState = soundPlayerManager.getPlayerStateLiveData().getValue();

        // If there is no known state, or another playlist owns the player, the player is stopped
        // and this live playlist starts fresh.
        if (currentPlayerState == null || !soundPlayerManager.isSectionCurrentPlaylist(currentLivePlaylistId)) {
            soundPlayerManager.stop();
            soundPlayerManager.playLivePlaylist(currentLivePlaylistId, currentLivePlaylistId);
            return;
        }

        switch (currentPlayerState.getStatus()) {
            case PLAYING:
                // A playing live stream is stopped, not paused.
                soundPlayerManager.stop();
                break;
            case PAUSED:
            case STOPPED:
                // An empty queue can't be resumed, so the playlist is reloaded instead.
                if (soundPlayerManager.getPlaylistSoundIds().isEmpty()) {
                    soundPlayerManager.playLivePlaylist(currentLivePlaylistId, currentLivePlaylistId);
                } else {
                    soundPlayerManager.resume();
                }
                break;
            default:
                break;
        }
    }

    // When fragment is resumed, check the scheduling settings every minute to
    // see if the live is On
    @Override
    public void onResume() {
        super.onResume();
        // TimerTask runs on the Timer's background thread. The check and the UI update are posted
        // to the handler so manageIsLiveUI runs on the handler's thread.
        mUpdateLiveTask = new TimerTask() {
            @Override
            public void run() {
                // Post the UI update to the handler's thread
                updateLiveHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = checkIfLiveIsOn();
                        manageIsLiveUI(result);

                    }

                });
            }
        };
        // First run is immediate, then every 60,000 ms (one minute).
        updateLiveTimer.schedule(mUpdateLiveTask, 0, 1000 * 60 * 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops future runs of this task. The Timer itself stays usable for the next
        // onResume.
        if (mUpdateLiveTask != null) {
            mUpdateLiveTask.cancel();
            mUpdateLiveTask = null;
        }
        // Drops cancelled tasks from the Timer's queue.
        updateLiveTimer.purge();
        // Discards any check that was already posted but has not run yet.
        updateLiveHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // After cancel the Timer can't schedule tasks again, so onResume must not run after
        // onDestroy.
        updateLiveTimer.cancel();
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Should be implemented in subclasses
    protected abstract void manageIsLiveUI(boolean result);

    @Override
    public String getPlaylistID() {
        return mSectionId;
    }

    @Override
    protected boolean isCoverTransition() {
        // The cover‑transition flag from the intent only counts when the screen was opened from
        // the transversal player. Otherwise the result is false.
        return (mShouldOverrideTransition) ? mIsCoverTransition : false;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Live screens always report a collapsed navbar.
        return true;
    }

}
