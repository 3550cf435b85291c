package com.obvizo.v2.core.widgets.content.events.indicators;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the event widget indicators. On each bind it works out the texts of the event's date
 * bullet from the widget's bullet display: the day and month (of the start, or of today for an
 * event going on with CURRENT_DATE), a mention in place of the date (the start hour with HOUR,
 * "now" for an event going on with NOW_MENTION), and the event's time line under its title (its
 * hours, or its date when the bullet shows the hour).
 */
public abstract class WidgetEventBaseIndicator extends WidgetBaseIndicator {

    /** Day of the month in the bullet, e.g. "04"; null when the bullet shows a mention. */
    protected String dayEvent;
    /** Short month in the bullet, e.g. "JUL"; null when the bullet shows a mention. */
    protected String monthEvent;
    /** Mention shown in the bullet instead of the day and month, or null. */
    protected String timeText;
    /** Time line of the event under its title, or null. */
    protected String eventTime;
    protected SettingsConstants.BulletDisplayType mBulletDisplay;

    public WidgetEventBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetItem.getWidgetId());
        computeDateTexts(getObjectData().getGbEvent(), new Date());
    }

    private void computeDateTexts(GBEvent event, Date now) {
        dayEvent = null;
        monthEvent = null;
        timeText = null;
        eventTime = null;

        Date start = event.getDateObject();
        if (start == null) {
            return;
        }
        Date end = event.getEndDateObject();
        boolean goingOn = !start.after(now) && end != null && !end.before(now);
        String hours = event.isAllDay() ? null : formatHours(start, end);

        SettingsConstants.BulletDisplayType display = mBulletDisplay != null ? mBulletDisplay : SettingsConstants.BulletDisplayType.START_DATE;
        switch (display) {
            case HOUR:
                timeText = event.isAllDay() ? null : format("HH:mm", start);
                eventTime = event.getFormattedDate();
                return;
            case NOW_MENTION:
                if (goingOn) {
                    timeText = Languages.getLanguageByKey("eventNow", "Now");
                } else {
                    setDayAndMonth(start);
                }
                break;
            case CURRENT_DATE:
                setDayAndMonth(goingOn ? now : start);
                break;
            case START_DATE:
            default:
                setDayAndMonth(start);
                break;
        }
        eventTime = hours;
    }

    private void setDayAndMonth(Date date) {
        dayEvent = format("dd", date);
        monthEvent = format("MMM", date).replace(".", "").toUpperCase(Locale.getDefault());
    }

    /** "HH:mm" of the start, with " - HH:mm" of the end when it ends another time the same day. */
    private static String formatHours(Date start, Date end) {
        String startHour = format("HH:mm", start);
        if (end == null || !isSameDay(start, end)) {
            return startHour;
        }
        String endHour = format("HH:mm", end);
        return endHour.equals(startHour) ? startHour : startHour + " - " + endHour;
    }

    private static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
