package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What a punch card or gift rewards, as the loyalty API describes it:
 * {"type": "gift" | "happy_hour_gift", "title": "…", "description": "…", "qrcode_validation_url": "https://…",
 *  "happy_hour_time_frames": [{"day": 1, "start": "17:00", "end": "19:00"}]}
 * (day: 1 Monday … 7 Sunday). A happy hour gift can only be used during one of its time frames.
 */
public class GBReward implements Serializable {

    public enum GBRewardType {
        GIFT,
        HAPPY_HOUR_GIFT
    }

    private final GBRewardType type;
    private final String qrcodeValidationUrl;
    private final String title;
    private final String description;
    private final List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames = new ArrayList<>();

    public GBReward(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        type = "happy_hour_gift".equalsIgnoreCase(json.optString("type")) ? GBRewardType.HAPPY_HOUR_GIFT : GBRewardType.GIFT;
        qrcodeValidationUrl = json.optString("qrcode_validation_url", null);
        title = json.optString("title", "");
        description = json.optString("description", "");
        JSONArray frames = json.optJSONArray("happy_hour_time_frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            JSONObject frame = frames.optJSONObject(i);
            if (frame != null) {
                listHappyHourRewardTimeFrames.add(new HappyHourRewardTimeFrame(frame));
            }
        }
    }

    public GBRewardType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    public List<HappyHourRewardTimeFrame> getListHappyHourRewardTimeFrames() {
        return listHappyHourRewardTimeFrames;
    }

    /** One weekly time frame of a happy hour: a day and a start and end time ("HH:mm"). */
    public static class HappyHourRewardTimeFrame implements Serializable {

        private final int day;
        private final int startMinutes;
        private final int endMinutes;

        HappyHourRewardTimeFrame(JSONObject json) {
            day = json.optInt("day");
            startMinutes = minutesOfDay(json.optString("start", "00:00"));
            endMinutes = minutesOfDay(json.optString("end", "00:00"));
        }

        private static int minutesOfDay(String time) {
            String[] parts = time.split(":");
            try {
                return Integer.parseInt(parts[0].trim()) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Whether the moment falls on this frame's day, from its start (included) to its end (excluded). */
        public boolean isOnTimeFrame(Calendar calendar) {
            // Calendar counts Sunday as 1; frames count Monday as 1.
            int isoDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            return isoDay == day && minutes >= startMinutes && minutes < endMinutes;
        }
    }
}
