/*
 * Abstract base for content items that are built from a JSON object or restored from a Parcel. It
 * holds their common fields and turns them into display text. The JSON constructor fills the
 * fields and keeps the raw JSON text. writeToParcel and getFromParcel must move the same fields in
 * the same order. Date strings stay as text and are parsed on each use, then formatted per
 * language, turned into relative "ago" phrases, or put into templates by replaceTagsInString.
 * Thumbnail getters fall back from larger sizes to smaller ones and choose a size from the screen
 * density.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBItem implements Parcelable {

	/**
	 * id is the type joined to the raw id (type "article", id "42" gives "article42");
	 * unformattedId keeps the raw "42".
	 */
	protected String id ,unformattedId;
	protected String title;
	protected String url;
	/**
	 * Kept as text; getDateObject and getEndDateObject parse them again on every call.
	 */
	protected String date, endDate;
	protected String author,authorAvatarUrl;
	protected String extendedAttributes;
	protected String subtype;
	protected String type;
	protected String[] categories;
	protected String parentSectionId;
	protected String thumbnail;
	protected String smallThumbnail;
	protected String largeThumbnail;
	protected String xLargeThumbnail;
	protected String xxLargeThumbnail;
	/**
	 * Written to the parcel, so the raw JSON text survives parceling; itemJson is set only by the
	 * JSON constructor.
	 */
	private String itemJsonString;
	private JSONObject itemJson;
	/**
	 * Defaults to true when the JSON has no isFullVersion key.
	 */
	protected boolean isFullVersion;
	/**
	 * Null when the JSON has no such array; getAvailableSubscriptions hides that by returning an
	 * empty array.
	 */
	protected String[] availableForSubscriptions;

	private static final String TAG = GBItem.class.getSimpleName();

	public GBItem(Parcel in) {
		getFromParcel(in);
	}

	@Override
	public int describeContents() { return 0;}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(url);
		// A null array is written as null, and createStringArray gives null back, so a missing
		// categories list stays null.
		dest.writeStringArray(categories);
		dest.writeString(date);
		dest.writeString(author);
		dest.writeString(authorAvatarUrl);
		dest.writeString(subtype);
		dest.writeString(unformattedId);
		dest.writeString(extendedAttributes);
		dest.writeString(parentSectionId);
		dest.writeString(itemJsonString);
		// The boolean travels as one byte, 1 or 0, and is read back by comparing with 1.
		dest.writeByte((byte) (isFullVersion ? 1 : 0));
		dest.writeStringArray(availableForSubscriptions);
		dest.writeString(endDate);

	}
	
	public void getFromParcel(Parcel in) {
		id = in.readString();
		type = in.readString();
		title = in.readString();
		url = in.readString();
		categories = in.createStringArray();
		date = in.readString();
		author = in.readString();
		authorAvatarUrl = in.readString();
		subtype = in.readString();
		unformattedId = in.readString();
		extendedAttributes = in.readString();
		parentSectionId = in.readString();
		itemJsonString = in.readString();
		isFullVersion = in.readByte() == (byte) 1;
		availableForSubscriptions = in.createStringArray();
		endDate = in.readString();
	}

	public abstract GBItemType getItemType();

	/**
	 * "id" and "type" are required through getString. Any JSONException is swallowed and leaves
	 * every field after the failing line unset; for example, with "type" missing, unformattedId is
	 * set but id, type and the rest stay null.
	 */
	public GBItem(JSONObject json) {

		try {
			itemJson = json;
			itemJsonString = json.toString();

			this.unformattedId = json.getString("id");
			this.id = json.getString("type")
					+ json.getString("id");
			this.type = json.getString("type");
			// The isNull check makes a JSON null give a Java null instead of the text "null" that
			// optString would return.
			this.title = json.isNull("title") ? null : json
					.optString("title", null);
			GBLog.d(TAG, "Title " + title);
			this.url = json.optString("url", "");

			JSONArray jarray = json.optJSONArray("categories");
			if (jarray != null) {
				categories = new String[jarray.length()];
				for (int i = 0; i < jarray.length(); i++) {
					categories[i] = jarray.getString(i);
				}
			}

			this.date = json.optString("date", null);
			this.endDate = json.optString("endDate", null);
			this.author = json.optString("author", "");
			this.authorAvatarUrl = json.optString("authorAvatarUrl","");
			this.subtype = json.optString("subtype", null);
			
			this.extendedAttributes = json.optString("extendedAttributes", "");
			// Without a fallback, optString gives "" for a missing key.
			this.parentSectionId = json.optString("parentSectionId");

			this.isFullVersion = json.optBoolean("isFullVersion", true);

			JSONArray subscriptionsJArray = json.optJSONArray("availableForSubscriptions");
			if (subscriptionsJArray != null) {
				availableForSubscriptions = new String[subscriptionsJArray.length()];
				for (int i = 0; i < subscriptionsJArray.length(); i++) {
					availableForSubscriptions[i] = subscriptionsJArray.getString(i);
				}
			}
		} catch (JSONException e) {
		}

	}

	public GBItem() {
	}

	public String getId() {
		return id;
	}

	public String getUnformattedId() {
		return unformattedId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Date getDateObject() {

		return getDateObject(getDate());

	}

	public String getEndDate() {
		return endDate;
	}

	public Date getEndDateObject() {

		return getDateObject(getEndDate());

	}

	public Date getDateObject(final String date) {
		return Utils.parseDate(date, CommonConstants.FORMATERS);

	}

	/**
	 * "jp" picks the yyyyMMdd formatter and "de" the ddMMMMyyyy_HHmmUhr one. Every other language
	 * uses ddMMyyyy.
	 */
	public String getFormattedDate() {
		return getFormattedDate("jp".contentEquals(Settings.getLang()) ?
						CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd :
						"de".contentEquals(Settings.getLang()) ?
								CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr : CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy
				, getDate());
	}


	/**
	 * Returns "" rather than null when the date does not parse or formatting throws, so callers
	 * can test the length.
	 */
	public String getFormattedDate(CommonConstants.CommonFormater formater ,final String date) {
		Date dateObject = getDateObject(date);
		String formattedDate = "";
		if (dateObject != null) {
			try {
				formattedDate = formater.getDateFormat().format(dateObject);
			} catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);

			}
		} else {
			GBLog.e(TAG, "Date object doesn't exist");
		}
		return formattedDate;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubtype() {
		return subtype;
	}

	/**
	 * An empty formatted date gives "". Otherwise the date is formatted a second time and put into
	 * the localized [DATE] template.
	 */
	public String getPostedOnString() {
		String date = getFormattedDate();

		if (date == null || date.length() == 0)
			return "";

		return Languages.getPostedOn().replace("[DATE]", getFormattedDate());
	}

	public String getExtendedAttributes() {
		return extendedAttributes;
	}

	/**
	 * Picks a localized phrase by elapsed seconds, and [X] becomes seconds/divide. For example,
	 * 600 s gives getAgoMinutes with divide 60 and "10", and 5400 s gives getAgoOneHour with [X] =
	 * 5400. A future date gives getAgoNow. Months count as 31 days and years as 372 days, so 800
	 * days gives 800/372 = 2 years.
	 */
	public String getAgoString() {

		if (getDateObject() == null)
			return "";

		long seconds = (new Date().getTime() - getDateObject().getTime()) / 1000;
		long divide = 0;
		String agoString = "";
		if (seconds < 0) {
			agoString = Languages.getAgoNow();
			divide = 1;
		} else if (seconds < DateUtils.MINUTE_IN_MILLIS / 1000) {
			agoString = Languages.getAgoSeconds();
			divide = 1;
		} else if (seconds < DateUtils.MINUTE_IN_MILLIS / 1000 * 2) {
			agoString = Languages.getAgoOneMinute();
			divide = 1;
		} else if (seconds < DateUtils.HOUR_IN_MILLIS / 1000) {
			agoString = Languages.getAgoMinutes();
			divide = DateUtils.MINUTE_IN_MILLIS / 1000;
		} else if (seconds < DateUtils.HOUR_IN_MILLIS / 1000 * 2) {
			agoString = Languages.getAgoOneHour();
			divide = 1;
		} else if (seconds < DateUtils.DAY_IN_MILLIS / 1000) {
			agoString = Languages.getAgoHours();
			divide = DateUtils.HOUR_IN_MILLIS / 1000;
		} else if (seconds < DateUtils.DAY_IN_MILLIS / 1000 * 2) {
			agoString = Languages.getAgoYesterday();
			divide = 1;
		} else if (seconds < DateUtils.WEEK_IN_MILLIS / 1000) {
			// Between two days and a week, the weekday name of the date is returned and no [X] is
			// present.
			agoString = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(getDateObject());
			divide = 1;
		} else if (seconds < DateUtils.DAY_IN_MILLIS / 1000 * 31) {
			agoString = Languages.getAgoDays();
			divide = DateUtils.DAY_IN_MILLIS / 1000;
		} else if (seconds < DateUtils.DAY_IN_MILLIS / 1000 * 62) {
			agoString = Languages.getAgoOneMonth();
			divide = 1;
		} else if (seconds < DateUtils.DAY_IN_MILLIS / 1000 * 31 * 12) {
			agoString = Languages.getAgoMonths();
			divide = DateUtils.DAY_IN_MILLIS / 1000 * 31;
		} else if (seconds < DateUtils.DAY_IN_MILLIS / 1000 * 365 * 2) {
			agoString = Languages.getAgoOneYear();
			divide = 1;
		} else {
			agoString = Languages.getAgoYears();
			divide = DateUtils.DAY_IN_MILLIS / 1000 * 31 * 12;
		}

		// Pattern.quote stops the brackets of [X] from being read as a regex character class.
		return agoString.replaceAll(Pattern.quote("[X]"),
				String.valueOf((int) (seconds / divide)));

	}

	/**
	 * string must not be null. Tags are replaced in a fixed order: id and title, date tags,
	 * end-date tags, ago, author, URL, then category.
	 */
	public String replaceTagsInString(String string) {

		string = string.replace("[ID]", id == null ? "" : getUnformattedId());
		string = string.replace("[TITLE]", title == null ? "" : title);

		// The outer loop only checks whether any date tag is present. The first hit runs one pass
		// over all tags and then breaks, so the date is parsed once.
		dates : for (CommonConstants.DateTag tag : CommonConstants.DateTag.values()) {
			if (string.contains(tag.tag)) {
			/* Dates */
				Date date = getDateObject();
				if (date != null) {
					for (CommonConstants.DateTag tag1 : CommonConstants.DateTag.values()) {
						try {
							if (string.contains(tag1.tag)) {
								// With language keys enabled, the tag is replaced by the
								// formatter's pattern text instead of a formatted date. A
								// formatting exception is logged and leaves that tag in place.
								if (Languages.isLanguagueKeyEnabled() && tag1.formater != null) {
									string = string.replaceAll(Pattern.quote(tag1.tag), tag1.formater.mPattern);
								} else {
									string = string.replaceAll(Pattern.quote(tag1.tag), tag1.formater.getDateFormat().format(date));
								}
							}
						} catch (Exception e) {
							GBLog.e(TAG, "Date impossible to format", e);
						}
					}

					// US only: [GBTH] becomes the ordinal suffix for the day of the month, or ""
					// when the day cannot be read.
					if (Settings.getLang().contentEquals("us")) {
						if (string.indexOf("[GBTH]") != -1) {
							String day = Utils.getDayOfMonth(date);
							if (day != null) {
								string = string.replace("[GBTH]", Utils.getSuffixDateStringForUs(Integer
										.parseInt(day)));
							} else {
								string = string.replace("[GBTH]", "");
							}
						}
					}
				} else {
					// When the date does not parse, every date tag is removed so no raw tag shows.
					for (CommonConstants.DateTag tag2 : CommonConstants.DateTag.values()) {
						if (string.contains(tag2.tag)) {
							string = string.replace(tag2.tag, "");
						}
					}
				}
			break dates;
			}
		}

		// Only the first END-type tag found triggers replacement. Utils then replaces all END
		// tokens for the parsed end date. In every other case, cleanEndDateTokens strips them.
		if (Utils.isStringValid(endDate)) {
			boolean endDateTagFound = false;
			endDates : for (CommonConstants.DateTagFormatter tag : CommonConstants.DateTagFormatter.values()) {
				if (tag.dateType == CommonConstants.DATE_TYPE.END && string.contains(tag.tag)) {
					Date date = getEndDateObject();
					if (date != null) {
						string = string.replace("[EXPIRATION_DATE]", Languages.getContentPublicationEnd());
						string = Utils.replaceTokensWithFormattedDate(string, date, CommonConstants.DATE_TYPE.END);
					} else {
						string = cleanEndDateTokens(string);
					}
					endDateTagFound = true;
					break endDates;
				}
			}
			if (!endDateTagFound) {
				string = cleanEndDateTokens(string);
			}
		} else {
			string = cleanEndDateTokens(string);
		}

		/*AGO*/
		if (string.contains("[AGO]") || string.contains("[ILYA]")) {
			String agoString = getAgoString();
			string = string.replace("[AGO]", "" + agoString);
			string = string.replace("[ILYA]", "" + agoString);
		}

		// [AUTHOR] and [AUTEUR] are aliases.
		string = string.replace("[AUTHOR]", getAuthor() != null ? getAuthor() : "");
		string = string.replace("[AUTEUR]", getAuthor() != null ? getAuthor() : "");

		string = string.replace("[URL_ITEM]", getUrl() + "");
		string = string.replace("[URL]", getUrl() + "");

		// [CATEGORY] always becomes one space, whatever the categories are.
		string = string.replace("[CATEGORY]", " ");

		return string;
	}

	private String cleanEndDateTokens(String string) {
		string = string.replace("[EXPIRATION_DATE]", "");
		// Passing a null date asks Utils to clear the END-type date tokens.
		string = Utils.replaceTokensWithFormattedDate(string, null, CommonConstants.DATE_TYPE.END);
		return string;
	}

	public String getAuthorAvatarUrl() { return authorAvatarUrl;	}

	public  String getParentSectionId(){
		// Never returns null, even for a parceled item whose parentSectionId was null.
		return Utils.isStringNonNull(parentSectionId)?parentSectionId:"";
	}

	@Override
	public String toString() {
		String toString = "ID " + id + "," + "TYPE " + type + "," + "TITLE "
				+ title + "," + "URL " + url + "," + "CATEGORIES "
				+ Arrays.toString(categories) + "," + "DATE " + date + ","
				+ "AUTHOR " + author + "," + "SUBTYPE " + subtype + " ";

		return toString;
	}

	protected static String retrieveStringValueFromJsonObject(JSONObject jsonObject, String key,
															  String defaultValue) {
		// Returns defaultValue for both a missing key and a JSON null, where optString alone would
		// give the text "null" for a null.
		return (!jsonObject.isNull(key)) ? jsonObject.optString(key, defaultValue) : defaultValue;
	}

	public String getItemJsonString() {
		return itemJsonString;
	}

	/**
	 * extractItemTypeFromId matches the lowercase form of these names.
	 */
	public enum GBItemType {
		ARTICLE, PHOTO, VIDEO, SOUND, COMMENT, EVENT, LINK, SOUNDCLOUD, STATUS, TWITTER, LIVE, MAPS, USER, MESSAGE
	}

	/**
	 * Matching is by substring; when several lowercase type names appear anywhere in Id, the
	 * longest one wins. Id must not be null.
	 */
	public static String extractItemTypeFromId(String Id) {
		// For example, "soundcloud123" contains "sound" and "soundcloud", so SOUNDCLOUD wins. The
		// result is the uppercase enum name, or null when nothing matches. With equal lengths, the
		// earlier enum constant stays because the test is strictly greater.
		GBItemType[] values = GBItemType.values();
		String match = null;
		for (GBItemType type : values) {
			if (Id.contains(type.name().toLowerCase())
					&& (match == null || type.name().length() > match.length())) {
				match = type.name();
			}

		}

		return match;
	}

	public String[] getAvailableSubscriptions(){
		return availableForSubscriptions == null ? new String[]{} : availableForSubscriptions;
	}

	public boolean isPremium(){
		// Reads the field directly rather than isFullVersion(), so the user-helper check plays no
		// part here.
		return isFullVersion && isAvailableForSubscription();
	}

	public boolean isFullVersion(){
		// True when the item is marked full, or when GBApiUserHelper reports isClassicV3 as false.
		return isFullVersion || !GBApiUserHelper.INSTANCE.isClassicV3();
	}

	public boolean isAvailableForSubscription() {
		return availableForSubscriptions != null && availableForSubscriptions.length != 0;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getSmallThumbnail() {
		// Fallback chains: small and large fall back to thumbnail; xLarge falls back to large,
		// then thumbnail; xxLarge to xLarge; original to xxLarge.
		return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
	}

	public String getLargeThumbnail() {
		return Utils.isStringValid(largeThumbnail) ? largeThumbnail : thumbnail;
	}

	public String getxLargeThumbnail() {
		return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
	}

	public String getXxLargeThumbnail() {
		return Utils.isStringValid(xxLargeThumbnail) ? xxLargeThumbnail : getxLargeThumbnail();

	}

	protected String originalThumbnail;

	public String getOriginalThumbnail() {
		return Utils.isStringValid(originalThumbnail) ? originalThumbnail : getXxLargeThumbnail();
	}

	/**
	 * Method to display medium thumbnail regarding density.
	 */
	public String getMediumThumbnailByDensity(){
		// At DENSITY_HIGH (240 dpi) or below, the small thumbnail is used; denser screens get the
		// standard one.
		int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		return density <=  DisplayMetrics.DENSITY_HIGH? getSmallThumbnail() : getThumbnail();
	}

	/**
	 * Method to display large thumbnail regarding density.
	 */
	public String getLargeThumbnailByDensity() {
		int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		// Up to DENSITY_XHIGH (320 dpi) the standard thumbnail is enough; above it, the large one
		// is used.
		return density <= DisplayMetrics.DENSITY_XHIGH ? getThumbnail() : getLargeThumbnail();
	}

	/**
	 * Method to display xLarge thumbnail regarding density.
	 */
	public String getXLargeThumbnailByDensity() {
		int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		// Up to 400 dpi the large thumbnail is used, above it the xLarge one.
		return density <= DisplayMetrics.DENSITY_400 ? getLargeThumbnail() : getxLargeThumbnail();
	}

	/**
	 * Method to display xxLarge thumbnail regarding density.
	 */
	public String getXXLargeThumbnailByDensity() {
		int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		// DENSITY_MEDIUM * 3 is 480 dpi. For example, a 420 dpi screen stays under it, goes to
		// getXLargeThumbnailByDensity and, being above 400, gets the xLarge thumbnail.
		return density <= DisplayMetrics.DENSITY_MEDIUM * 3 ? getXLargeThumbnailByDensity() : getXxLargeThumbnail();
	}


}
