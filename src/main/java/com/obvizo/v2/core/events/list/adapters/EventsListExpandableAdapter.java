/*
 * Splits an ordered list of events into dated groups for an expandable list, and draws each group
 * header and event row with styling that the constructor reads once from the section's settings.
 * refreshDateGroups rebuilds two parallel lists, mGroupLists and mGroupDates, and every count and
 * view method reads them by group position. Until refreshDateGroups runs there are no groups. When
 * the repeat-events setting is on, timed events that run past their group's day are carried into
 * the following groups, including filler groups for days that have no event of their own.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListExpandableAdapter extends BaseExpandableListAdapter
{
    private Context                         mContext;
    /**
     * Set only when getChildView builds a new cell (true when a border color is configured), but
     * read by getGroupView too, so it stays false until the first child cell exists.
     */
    private boolean                         showBorder;
    protected String                        mSectionId;
    private boolean                         mIsRtl = false;
    private boolean                         mRepeatEvents = false;
    /**
     * Kept the same length as mGroupDates: group i takes its events from here and its header text
     * from there.
     */
    private List<List<GBEvent>>             mGroupLists = new ArrayList<List<GBEvent>>();
    private List<String>                    mGroupDates = new ArrayList<String>();

    //cell
    private boolean                         mShowInfos, mShowSummary, mShowThumb;
    private GBSettingsFont                  mTitleFont, mSubtitleFont;
    private SettingsConstants.ThumbFormat   mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap                          mDefaultIcon;
    private int                             mCesureOffset, mCellBackgroundColor;

    //dividers and borders
    private int                             mBorderColor, mDividerColor;
    private SettingsConstants.SeparatorType mDividerType;

    //time-line
    private int                             mTimelineBackgroundSelectedColor, mTimelineSelectedColor, mTimelineInfosSelectedColor;
    private GBSettingsFont                  mTimelineFont, mTimelineInfosFont;

    /**
     * The caller's list is held by reference, so changes to it appear only after the next
     * refreshDateGroups call.
     */
    private List<GBEvent>                   mEventsList;

    public EventsListExpandableAdapter(Context pContext, String pSectionId, List<GBEvent> pElementsList)
    {
        //fetch common settings attributes
        mContext = pContext;
        mSectionId = pSectionId;

        //parent and related props
        mShowInfos =                 Settings.getGbsettingsSectionsShowinfos(pSectionId);
        mShowSummary  =              Settings.getGbsettingsSectionsShowsummary(pSectionId);
        mShowThumb =                 Settings.getGbsettingsSectionsShowthumb(pSectionId);
        //cell props
        mTitleFont =                 Settings.getGbsettingsSectionsTitlefont(pSectionId);
        mSubtitleFont =              Settings.getGbsettingsSectionsSubtitlefont(pSectionId);
        mCellBackgroundColor =       Settings.getGbsettingsSectionsListbackgroundcolor(pSectionId);
        float opacity =              Settings.getGbsettingsSectionsListbackgroundopacity(pSectionId);
        mCellBackgroundColor =       UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mThumbFormat =               Settings.getGbsettingsSectionsThumbformat(pSectionId);
        mThumbPosition =             Settings.getGbsettingsSectionsThumbposition(pSectionId);
        mDefaultIcon =               DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
        mCesureOffset =              Settings.getGbsettingsSectionsCesuresummary(pSectionId);
        mBorderColor =               Settings.getGbsettingsSectionsBordercolor(pSectionId);
        //dividers props
        mDividerType =               Settings.getGbsettingsSectionsSeparatortype(pSectionId);
        mDividerColor =              Settings.getGbsettingsSectionsSeparatorcolor(pSectionId);
        //time-line props
        mTimelineBackgroundSelectedColor = Settings.getGbsettingsSectionsCellselectedcolor(pSectionId);
        mTimelineBackgroundSelectedColor = UiUtils.addOpacity(mTimelineBackgroundSelectedColor, opacity);
        mTimelineFont =              Settings.getGbsettingsSectionsTimelinefont(pSectionId);
        mTimelineInfosSelectedColor =Settings.getGbsettingsSectionsInfostimelineoncolor(pSectionId);
        mTimelineInfosFont =         Settings.getGbsettingsSectionsInfostimelinefont(pSectionId);
        mTimelineSelectedColor =     Settings.getGbsettingsSectionsTimelineoncolor(pSectionId);

        mRepeatEvents =              Settings.getGbsettingsSectionsRepeatevents(pSectionId);
        mIsRtl =                     Settings.getGbsettingsSectionsIsrtl(pSectionId);

        mEventsList = pElementsList;
    }

    /**
     * Walks mEventsList in order and compares each event only with the last event of the open
     * group, so the list order decides the grouping; an empty list leaves no groups.
     */
    public void refreshDateGroups()
    {
        mGroupLists.clear();
        mGroupDates.clear();

        if (mEventsList.size() == 0) return;
        List<GBEvent> currentDateGroup = new ArrayList<>();
        List<GBEvent> eventsToRepeat = new ArrayList<>();

        Date now = new Date();

        for (GBEvent currentEvent : mEventsList)
        {
            // Only the first event reaches this branch, because each closed group is immediately
            // restarted with the current event.
            if (currentDateGroup.isEmpty())
            {
                currentDateGroup.add(currentEvent);
            }
            else
            {
                GBEvent previousEvent = currentDateGroup.get(currentDateGroup.size()-1);
                // A past event, or one dated today, never closes the open group; a later event
                // joins only while its when string matches the previous event's, ignoring case.
                Date currentEventDate = currentEvent.getDateObject(currentEvent.getSortDate());

                //If the current event still belongs to the current group, keep adding to it
                if(currentEventDate.before(now)
                        || DateUtils.isToday(currentEventDate.getTime())
                        || previousEvent.getWhenString().equalsIgnoreCase(currentEvent.getWhenString()))
                {
                    currentDateGroup.add(currentEvent);
                    continue;
                }

                // A future event with a different when string closes the open group under the
                // previous event's group date, and the current event starts the next group.
                if (mRepeatEvents)
                {
                    //Add the current events that need to be repeated first
                    currentDateGroup.addAll(0, eventsToRepeat);
                    // Events carried from the last close go first; a copy is stored because
                    // currentDateGroup is cleared and reused below.
                    mGroupLists.add(new ArrayList<GBEvent>(currentDateGroup));
                    mGroupDates.add(previousEvent.getGroupDate());

                    // The stored date string is parsed back into a Date, and closed-group events
                    // (carried ones included) that end on a later calendar day are kept to repeat.
                    Date lastGroupDate = currentEvent.getDateObject(mGroupDates.get(mGroupDates.size() - 1));
                    eventsToRepeat = getEventsToRepeat(currentDateGroup, lastGroupDate);

                    // Get the following date
                    lastGroupDate.setTime(lastGroupDate.getTime() + 86400000L);

                    //Check if there is no more dates until the newer date. If there is, create groups until the newer date.
                    Date endDate = currentEvent.getDateObject(currentEvent.getSortDate());
                    // Starting one day (86400000 ms) after the group date, each pass adds a filler
                    // group of the carried events and moves on a day. Example: group day D, event
                    // e ends on D+2, next event on D+3: filler D+1 holds e, then on D+2 e ends the
                    // same day, the list empties and the loop stops.
                    while(!eventsToRepeat.isEmpty() && !org.apache.commons.lang3.time.DateUtils.isSameDay(endDate, lastGroupDate))
                    {
                        // The carried list is stored as it is; eventsToRepeat is then replaced by
                        // a new list, so this group does not change later.
                        mGroupLists.add(eventsToRepeat);
                        mGroupDates.add(CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(lastGroupDate));

                        //Update the loop variables and the current eventsToRepeat and lastGroupDate.
                        lastGroupDate.setTime(lastGroupDate.getTime() + 86400000L);
                        eventsToRepeat = getEventsToRepeat(eventsToRepeat, lastGroupDate);
                    }
                }
                else
                {
                    mGroupLists.add(new ArrayList<GBEvent>(currentDateGroup));
                    mGroupDates.add(previousEvent.getGroupDate());
                }

                // Events still carried after the loop are put in front of the next group when it
                // closes, or of the last group below.
                currentDateGroup.clear();
                currentDateGroup.add(currentEvent);
            }
        }

        //Final adding of the last group if it exists
        if (!currentDateGroup.isEmpty())
        {
            // Unlike closed groups, the last header uses the last event's sort date, not
            // getGroupDate.
            if (mRepeatEvents && !eventsToRepeat.isEmpty()) currentDateGroup.addAll(0, eventsToRepeat);
            mGroupLists.add(currentDateGroup);
            mGroupDates.add(currentDateGroup.get(currentDateGroup.size()-1).getSortDate());
        }
    }

    private ArrayList<GBEvent> getEventsToRepeat(List<GBEvent> events, Date currentDate)
    {
        ArrayList<GBEvent> eventsToRepeat = new ArrayList<>();

        for (GBEvent event : events)
        {
            if(weHaveToRepeatThisEvent(event, currentDate)) eventsToRepeat.add(event);
        }

        return eventsToRepeat;
    }

    /**
     * An event repeats only when it is not all-day and its end falls after currentDate on a
     * different calendar day, using commons-lang isSameDay.
     */
    private boolean weHaveToRepeatThisEvent(GBEvent event, Date currentDate)
    {
        // All day doesn't need to be repeated
        if (event.isAllDay()) return false;

        Date endDate = event.getDateObject(event.getEndDate());
        return endDate.after(currentDate) && !org.apache.commons.lang3.time.DateUtils.isSameDay(endDate, currentDate);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A new cell gets the section styling once; recycled cells keep it and are only refreshed
        // with their event below.
        if (convertView == null)
        {
            EventListClassicCell eventListClassicCell = new EventListClassicCell(mContext);
            eventListClassicCell.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleFont, mSubtitleFont, mCellBackgroundColor,
                    mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, 0, null, mTimelineFont, 0, mIsRtl);
            convertView = eventListClassicCell;
            showBorder = mBorderColor != 0;
        }

        EventListClassicCell eventListClassicCell = ((EventListClassicCell)convertView);
        GBEvent event = mGroupLists.get(groupPosition).get(childPosition);
        eventListClassicCell.refresh(event, mDefaultIcon, false);
        // The fourth flag is true only for the last child of the last group, which closes the
        // outline of the list.
        if (showBorder) eventListClassicCell.showBorders(true, false, true, isLastChild && (groupPosition == mGroupLists.size() - 1));
        eventListClassicCell.showDivider(true);

        return convertView;
    }

    /**
     * Same lookup as getChildView; positions outside the current groups throw from List.get.
     */
    public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition)
    {
        return mGroupLists.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return mGroupLists.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Combines both positions, for example group 2 child 5 gives 205; ids stay distinct only
        // while every group has fewer than 100 children.
        return groupPosition*100 + childPosition;
    }

    @Override
    public int getGroupCount()
    {
        return mGroupLists.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GBLog.d("EXPANDABLE_ADAPTER", "gettingGROUPE VIEW " + groupPosition);
        View dateGroup = null;
        if(convertView == null)
        {
            EventListExpandableDateCell eventListExpandableDateCell = null;
            dateGroup = eventListExpandableDateCell = new EventListExpandableDateCell(mContext);
            eventListExpandableDateCell.initUI(mTimelineFont, mTimelineSelectedColor, mTimelineInfosFont, mTimelineInfosSelectedColor,
                    mCellBackgroundColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor);

        }
        else
        {
            dateGroup = convertView;
        }

        EventListExpandableDateCell eventListExpandableDateCell = ((EventListExpandableDateCell)dateGroup);
        eventListExpandableDateCell.refresh(mGroupDates.get(groupPosition), isExpanded);
        // The second flag is true for the first header. The fourth is true only for the last
        // header while it is collapsed, so once expanded its last child draws the bottom edge.
        if(showBorder) eventListExpandableDateCell.showBorders(true, (groupPosition == 0), true, (groupPosition == mGroupLists.size()-1) && !isExpanded);
        eventListExpandableDateCell.showDivider(!isExpanded);
        return dateGroup;
    }

    @Override
    public int getGroupType(int groupPosition)
    {
        // The first header is given its own view type, so recycling never swaps it with the
        // others; this matches the count of 2 below.
        return ((groupPosition == 0) ? 0 : 1);
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
