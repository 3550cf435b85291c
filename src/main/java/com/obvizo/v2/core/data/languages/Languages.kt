/*
 * Every getter ends in getLanguageByKey, which asks Settings for the key inside the "languages"
 * object that getLanguages fetches from Settings.getDocument(). Nothing is cached here, so each
 * call looks the text up again in whatever document Settings returns at that moment. A missing,
 * null or empty translation yields the English text written in the getter. Markers are filled here
 * only by the getters taking a socialService, length or search argument, through String.replace of
 * every occurrence; every other marker such as "[X]", "[TOS]" or "[DATETXT4]" comes back
 * untouched. @JvmStatic lets Java code call Languages.getOk() directly, without INSTANCE.
 */
package com.obvizo.v2.core.data.languages

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * The app's translated texts: the "languages" object of the settings document, one text per key
 * in the document's language (its "lang"). Each named getter reads the key its name
 * spells with the first letter lower-cased (getSomethingWrongHappened → "somethingWrongHappened")
 * and falls back to its English text. Members are kept in alphabetical order.
 */
object Languages {

    /**
     * Unlike the other getters, the name starts upper-case and has no "get", yet the key still
     * starts lower-case: Languages.ContinueWithFacebook() reads "continueWithFacebook".
     */
    @JvmStatic
    fun ContinueWithFacebook(): String = getLanguageByKey("continueWithFacebook", "Continue with Facebook")

    /**
     * Same naming form as ContinueWithFacebook; the key is "continueWithTwitter", and the text has
     * no marker.
     */
    @JvmStatic
    fun ContinueWithTwitter(): String = getLanguageByKey("continueWithTwitter", "Continue with Twitter")

    /**
     * The accessibility getters share the "accessibility" key prefix; each one not taking an
     * argument returns a fixed sentence with no marker.
     */
    @JvmStatic
    fun getAccessibilityChatCreateConversationButton(): String =
        getLanguageByKey("accessibilityChatCreateConversationButton", "Start a new conversation")

    /**
     * The key string is written out, not derived from the name, so renaming the getter leaves the
     * key "accessibilityChatResentMessageButton" unchanged.
     */
    @JvmStatic
    fun getAccessibilityChatResentMessageButton(): String =
        getLanguageByKey("accessibilityChatResentMessageButton", "Message not sent, tap to resend")

    /**
     * The fallback is the single word "Buy"; an empty document value also gives "Buy", because
     * empty counts as missing.
     */
    @JvmStatic
    fun getAccessibilityLiveplusBuyButton(): String = getLanguageByKey("accessibilityLiveplusBuyButton", "Buy")

    @JvmStatic
    fun getAccessibilityLiveplusShareButton(): String = getLanguageByKey("accessibilityLiveplusShareButton", "Share")

    /**
     * Same English text as getAccessibilityLoginV3BoxCloseButton but its own key, so the document
     * can word the two differently.
     */
    @JvmStatic
    fun getAccessibilityLoginBoxCloseButton(): String =
        getLanguageByKey("accessibilityLoginBoxCloseButton", "Close the login screen")

    /**
     * Reads "accessibilityLoginV3BoxCloseButton" on its own and never falls back to the non-V3
     * key's translation.
     */
    @JvmStatic
    fun getAccessibilityLoginV3BoxCloseButton(): String =
        getLanguageByKey("accessibilityLoginV3BoxCloseButton", "Close the login screen")

    @JvmStatic
    fun getAccessibilityLoyaltyScanButton(): String =
        getLanguageByKey("accessibilityLoyaltyScanButton", "Scan a QR code")

    /**
     * Pairs with getAccessibilityMapMapButton: two keys, one per display mode, sharing nothing.
     */
    @JvmStatic
    fun getAccessibilityMapListButton(): String = getLanguageByKey("accessibilityMapListButton", "Show as a list")

    @JvmStatic
    fun getAccessibilityMapMapButton(): String = getLanguageByKey("accessibilityMapMapButton", "Show on a map")

    @JvmStatic
    fun getAccessibilityPlayerCloseButton(): String =
        getLanguageByKey("accessibilityPlayerCloseButton", "Close the player")

    /**
     * The open and close notification-settings labels come from two keys, and neither falls back
     * to the other.
     */
    @JvmStatic
    fun getAccessibilityProfileV3PushSettingsClose(): String =
        getLanguageByKey("accessibilityProfileV3PushSettingsClose", "Close the notification settings")

    @JvmStatic
    fun getAccessibilityProfileV3PushSettingsOpen(): String =
        getLanguageByKey("accessibilityProfileV3PushSettingsOpen", "Open the notification settings")

    @JvmStatic
    fun getAccessibilityProfileV3SettingsClose(): String =
        getLanguageByKey("accessibilityProfileV3SettingsClose", "Close the settings")

    /**
     * Same fallback as getAccessibilitySignupV3CloseButton under a different key, as with the
     * login close buttons.
     */
    @JvmStatic
    fun getAccessibilitySignupCloseButton(): String =
        getLanguageByKey("accessibilitySignupCloseButton", "Close the sign-up screen")

    @JvmStatic
    fun getAccessibilitySignupV3CloseButton(): String =
        getLanguageByKey("accessibilitySignupV3CloseButton", "Close the sign-up screen")

    /**
     * The four sound-player buttons each read their own "accessibilitySound" key; getPause and
     * getPlay further down read the plain "pause" and "play" keys instead.
     */
    @JvmStatic
    fun getAccessibilitySoundNextButton(): String = getLanguageByKey("accessibilitySoundNextButton", "Next")

    @JvmStatic
    fun getAccessibilitySoundPauseButton(): String = getLanguageByKey("accessibilitySoundPauseButton", "Pause")

    @JvmStatic
    fun getAccessibilitySoundPlayButton(): String = getLanguageByKey("accessibilitySoundPlayButton", "Play")

    @JvmStatic
    fun getAccessibilitySoundPreviousButton(): String = getLanguageByKey("accessibilitySoundPreviousButton", "Previous")

    @JvmStatic
    fun getAccessibilitySoundZoomImageButton(): String =
        getLanguageByKey("accessibilitySoundZoomImageButton", "Enlarge the image")

    @JvmStatic
    fun getAccessibilityUserListSearchButton(): String = getLanguageByKey("accessibilityUserListSearchButton", "Search")

    /** The text's "[X]" is replaced by socialService (the social network's name). */
    @JvmStatic
    fun getAccessibilityUserProfileAddSocialMediaButton(socialService: String?): String =
        getLanguageByKey("accessibilityUserProfileAddSocialMediaButton", "Add your [X] account")
            .replace("[X]", socialService.orEmpty())

    /** The text's "[X]" is replaced by socialService (the social network's name). */
    @JvmStatic
    fun getAccessibilityUserProfileOpenSocialMediaButton(socialService: String?): String =
        getLanguageByKey("accessibilityUserProfileOpenSocialMediaButton", "Open the [X] account")
            .replace("[X]", socialService.orEmpty())

    /** The text's "[X]" is replaced by socialService (the social network's name). */
    @JvmStatic
    fun getAccessibilityUserProfileRemoveSocialMediaButton(socialService: String?): String =
        getLanguageByKey("accessibilityUserProfileRemoveSocialMediaButton", "Remove your [X] account")
            .replace("[X]", socialService.orEmpty())

    /**
     * Unlike the three social-media getters above it, this one takes no argument and fills
     * nothing.
     */
    @JvmStatic
    fun getAccessibilityUserProfileShowAvatarButton(): String =
        getLanguageByKey("accessibilityUserProfileShowAvatarButton", "Show the profile picture")

    /**
     * Key "accessibilityUserSettingsOpenButton"; the close label lives under another prefix, in
     * getAccessibilityProfileV3SettingsClose.
     */
    @JvmStatic
    fun getAccessibilityUserSettingsOpenButton(): String =
        getLanguageByKey("accessibilityUserSettingsOpenButton", "Open the settings")

    /**
     * Returns the question alone; any answer labels come from separate getters such as getYes,
     * getNo or getCancel.
     */
    @JvmStatic
    fun getAccountWillBeDeleted(): String =
        getLanguageByKey("accountWillBeDeleted", "Your account will be deleted. Do you want to continue?")

    @JvmStatic
    fun getAddDescription(): String = getLanguageByKey("addDescription", "Add a description")

    /**
     * The "[X]" stays in the text because this getter takes no count: replacing it with 3 in "[X]
     * days ago" gives "3 days ago", and that replacement is not done here.
     */
    @JvmStatic
    fun getAgoDays(): String = getLanguageByKey("agoDays", "[X] days ago")

    /**
     * Same unfilled "[X]" as getAgoDays; the one-hour case has its own key, agoOneHour, with the
     * number written in.
     */
    @JvmStatic
    fun getAgoHours(): String = getLanguageByKey("agoHours", "[X] hours ago")

    /**
     * Minutes with an unfilled "[X]"; getAgoOneMinute covers a single minute.
     */
    @JvmStatic
    fun getAgoMinutes(): String = getLanguageByKey("agoMinutes", "[X] minutes ago")

    /**
     * Months with an unfilled "[X]"; getAgoOneMonth is the fixed singular.
     */
    @JvmStatic
    fun getAgoMonths(): String = getLanguageByKey("agoMonths", "[X] months ago")

    /**
     * Fixed text with no marker, read from "agoNow".
     */
    @JvmStatic
    fun getAgoNow(): String = getLanguageByKey("agoNow", "Just now")

    /**
     * The singular forms carry the number in their text, so "1 hour ago" needs no replacement.
     */
    @JvmStatic
    fun getAgoOneHour(): String = getLanguageByKey("agoOneHour", "1 hour ago")

    @JvmStatic
    fun getAgoOneMinute(): String = getLanguageByKey("agoOneMinute", "1 minute ago")

    @JvmStatic
    fun getAgoOneMonth(): String = getLanguageByKey("agoOneMonth", "1 month ago")

    /**
     * Fixed singular for one year; getAgoYears carries the "[X]" for more.
     */
    @JvmStatic
    fun getAgoOneYear(): String = getLanguageByKey("agoOneYear", "1 year ago")

    /**
     * Unlike the plural ago getters, there is no "[X]" to fill for seconds.
     */
    @JvmStatic
    fun getAgoSeconds(): String = getLanguageByKey("agoSeconds", "A few seconds ago")

    /**
     * Years with an unfilled "[X]", like getAgoDays.
     */
    @JvmStatic
    fun getAgoYears(): String = getLanguageByKey("agoYears", "[X] years ago")

    /**
     * Fixed text from "agoYesterday", no marker.
     */
    @JvmStatic
    fun getAgoYesterday(): String = getLanguageByKey("agoYesterday", "Yesterday")

    @JvmStatic
    fun getAllowUsersToContactMe(): String = getLanguageByKey("allowUsersToContactMe", "Allow users to contact me")

    /**
     * Two markers, "[DATETXT4]" and "[AUTHOR]", come back unfilled; nothing here depends on their
     * order, so a translation may swap them.
     */
    @JvmStatic
    fun getArticleSubtitle(): String = getLanguageByKey("articleSubtitle", "[DATETXT4] - [AUTHOR]")

    @JvmStatic
    fun getBuyTicket(): String = getLanguageByKey("buyTicket", "Buy a ticket")

    @JvmStatic
    fun getCacheFilesHaveBeenRemoved(): String =
        getLanguageByKey("cacheFilesHaveBeenRemoved", "Cache files have been removed")

    /**
     * Key "cancel"; getGenericCancel reads a separate "genericCancel" key with the same fallback,
     * so either can be translated alone.
     */
    @JvmStatic
    fun getCancel(): String = getLanguageByKey("cancel", "Cancel")

    @JvmStatic
    fun getCantOpenLink(): String = getLanguageByKey("cantOpenLink", "This link can't be opened")

    @JvmStatic
    fun getComeBackLater(): String = getLanguageByKey("comeBackLater", "Come back later")

    /**
     * Separate from getComeBackLater; the document may translate one without the other, and each
     * falls back on its own.
     */
    @JvmStatic
    fun getComeBackLaterCameraUnavailable(): String =
        getLanguageByKey("comeBackLaterCameraUnavailable", "The camera is unavailable, please come back later")

    /**
     * Lower-case fallback, unlike getProfileV3LinksPrivacy's "Privacy policy"; the key is
     * "commentPrivacy".
     */
    @JvmStatic
    fun getCommentPrivacy(): String = getLanguageByKey("commentPrivacy", "privacy policy")

    /**
     * "[TOS]" and "[PRIVACY]" come back unfilled; this getter takes no argument to put in them.
     */
    @JvmStatic
    fun getCommentTerms(): String =
        getLanguageByKey("commentTerms", "By submitting, you accept the [TOS] and the [PRIVACY].")

    /**
     * Only the first letter of "CommentTOS" is lowered, so the key is "commentTOS" with "TOS"
     * still upper-case.
     */
    @JvmStatic
    fun getCommentTOS(): String = getLanguageByKey("commentTOS", "terms of use")

    @JvmStatic
    fun getCommerceWidgetNewsLetterPlaceholder(): String =
        getLanguageByKey("commerceWidgetNewsLetterPlaceholder", "Enter your email address")

    @JvmStatic
    fun getComposeNow(): String = getLanguageByKey("composeNow", "Start a conversation now")

    @JvmStatic
    fun getContactRules(): String = getLanguageByKey("contactRules", "Contact settings")

    @JvmStatic
    fun getContentPublicationEnd(): String = getLanguageByKey("contentPublicationEnd", "Available until")

    /**
     * Singular and plural units come from separate keys (dateDay and dateDays, and so on);
     * choosing between them by a count is not done here.
     */
    @JvmStatic
    fun getDateDay(): String = getLanguageByKey("dateDay", "day")

    /**
     * Plural of getDateDay's unit, key "dateDays".
     */
    @JvmStatic
    fun getDateDays(): String = getLanguageByKey("dateDays", "days")

    @JvmStatic
    fun getDateMonth(): String = getLanguageByKey("dateMonth", "month")

    @JvmStatic
    fun getDateMonths(): String = getLanguageByKey("dateMonths", "months")

    /**
     * Week pair: keys "dateWeek" and "dateWeeks".
     */
    @JvmStatic
    fun getDateWeek(): String = getLanguageByKey("dateWeek", "week")

    @JvmStatic
    fun getDateWeeks(): String = getLanguageByKey("dateWeeks", "weeks")

    @JvmStatic
    fun getDateYear(): String = getLanguageByKey("dateYear", "year")

    @JvmStatic
    fun getDateYears(): String = getLanguageByKey("dateYears", "years")

    @JvmStatic
    fun getDeleteAccount(): String = getLanguageByKey("deleteAccount", "Delete my account")

    @JvmStatic
    fun getDoYouWantToDownloadFile(): String =
        getLanguageByKey("doYouWantToDownloadFile", "Do you want to download this file?")

    @JvmStatic
    fun getEditYourProfile(): String = getLanguageByKey("editYourProfile", "Edit your profile")

    @JvmStatic
    fun getEnterText(): String = getLanguageByKey("enterText", "Enter your text")

    /**
     * getErrorTitle, getGenericErrorMessage and getSomethingWrongHappened are three independent
     * keys.
     */
    @JvmStatic
    fun getErrorTitle(): String = getLanguageByKey("errorTitle", "Error")

    @JvmStatic
    fun getEventDescriptionTitle(): String = getLanguageByKey("eventDescriptionTitle", "Description")

    /**
     * The whole fallback is the marker "[ADDRESS]", so without a translation the result is only
     * that marker, unfilled.
     */
    @JvmStatic
    fun getEventSubtitlePatternAdressOnly(): String = getLanguageByKey("eventSubtitlePatternAdressOnly", "[ADDRESS]")

    @JvmStatic
    fun getFavorites(): String = getLanguageByKey("favorites", "Favorites")

    /**
     * Ends with a full stop, unlike getShopInvalidEmailError; the two keys are read separately.
     */
    @JvmStatic
    fun getFieldErrorEmail(): String = getLanguageByKey("fieldErrorEmail", "Please enter a valid email address.")

    @JvmStatic
    fun getFileInCache(): String = getLanguageByKey("fileInCache", "File in cache")

    /**
     * getFollow, getFollowers and getFollowing are three keys with no marker; any count is not put
     * in here.
     */
    @JvmStatic
    fun getFollow(): String = getLanguageByKey("follow", "Follow")

    @JvmStatic
    fun getFollowers(): String = getLanguageByKey("followers", "Followers")

    @JvmStatic
    fun getFollowing(): String = getLanguageByKey("following", "Following")

    /**
     * Key "forgotPassword"; getLoginV3ForgotPassword has the same fallback under
     * "loginV3ForgotPassword".
     */
    @JvmStatic
    fun getForgotPassword(): String = getLanguageByKey("forgotPassword", "Forgot password?")

    @JvmStatic
    fun getFormUserMaxAnswers(): String =
        getLanguageByKey("formUserMaxAnswers", "You have already answered this form the maximum number of times")

    /**
     * Key "genericCancel", independent of "cancel".
     */
    @JvmStatic
    fun getGenericCancel(): String = getLanguageByKey("genericCancel", "Cancel")

    @JvmStatic
    fun getGenericErrorMessage(): String = getLanguageByKey("genericErrorMessage", "Something went wrong, please try again.")

    /**
     * "Save" has several keys, "genericSave", "save", "profileV3EditSave" and
     * "profileV3PushSettingsSave", each translated on its own.
     */
    @JvmStatic
    fun getGenericSave(): String = getLanguageByKey("genericSave", "Save")

    @JvmStatic
    fun getHistorical(): String = getLanguageByKey("historical", "History")

    @JvmStatic
    fun getHistoricalCoupons(): String = getLanguageByKey("historicalCoupons", "Coupon history")

    @JvmStatic
    fun getInvalidUrl(): String = getLanguageByKey("invalidUrl", "Enter a valid web address")

    /** The translation of key, or defaultValue when the document has none. */
    @JvmStatic
    fun getLanguageByKey(key: String?, defaultValue: String): String {
        // A null default leaves the choice of fallback to the next line; the declared type of
        // getLanguages allows it to give null too.
        val text = Settings.getString<String?>(getLanguages(), key, null)
        // Null and empty are treated alike: with "ok" set to "" in the document, getOk still
        // returns "OK", while any other text, even a single space, is returned as is.
        return if (text.isNullOrEmpty()) defaultValue else text
    }

    /** The same as [getLanguageByKey]. */
    @JvmStatic
    fun getLanguageString(key: String?, defaultValue: String): String = getLanguageByKey(key, defaultValue)

    /**
     * Sleep-mode texts use the "livePlus" prefix, while the accessibility keys above use
     * "accessibilityLiveplus" with a lower-case p; each key is written out, not derived.
     */
    @JvmStatic
    fun getLivePlusSleepModeStop(): String = getLanguageByKey("livePlusSleepModeStop", "Stop the timer")

    @JvmStatic
    fun getLivePlusSleepModeText(): String = getLanguageByKey("livePlusSleepModeText", "Sleep mode")

    @JvmStatic
    fun getLocation(): String = getLanguageByKey("location", "Location")

    /**
     * Key "login"; getLoginV3Connect, getLoginV3Title and
     * getProfileV3BannerUnregisteredButtonTitle share its fallback "Log in" but read other keys.
     */
    @JvmStatic
    fun getLogin(): String = getLanguageByKey("login", "Log in")

    /**
     * The loginV3 getters read only "loginV3"-prefixed keys and never fall back on keys like
     * "password" or "forgotPassword", so an untranslated V3 key shows English even when the plain
     * key is translated.
     */
    @JvmStatic
    fun getLoginV3ChangePassword(): String = getLanguageByKey("loginV3ChangePassword", "Change password")

    @JvmStatic
    fun getLoginV3ConfirmPassword(): String = getLanguageByKey("loginV3ConfirmPassword", "Confirm password")

    @JvmStatic
    fun getLoginV3Connect(): String = getLanguageByKey("loginV3Connect", "Log in")

    @JvmStatic
    fun getLoginV3Email(): String = getLanguageByKey("loginV3Email", "Email")

    @JvmStatic
    fun getLoginV3ForgotPassword(): String = getLanguageByKey("loginV3ForgotPassword", "Forgot password?")

    /**
     * Fixed text with no marker; no email address is filled in.
     */
    @JvmStatic
    fun getLoginV3ForgotPasswordDescription(): String =
        getLanguageByKey("loginV3ForgotPasswordDescription", "Enter your email address and we'll send you a link to reset your password.")

    @JvmStatic
    fun getLoginV3MustAgreeWithTerms(): String =
        getLanguageByKey("loginV3MustAgreeWithTerms", "You must accept the terms of use to sign up")

    @JvmStatic
    fun getLoginV3NewPassword(): String = getLanguageByKey("loginV3NewPassword", "New password")

    /**
     * Same fallback as getProfileV3PasswordsDoNotMatch under a different key.
     */
    @JvmStatic
    fun getLoginV3NotTheSame(): String = getLanguageByKey("loginV3NotTheSame", "The passwords don't match")

    /**
     * Same fallback as getNotYetRegistred, from the key "loginV3NotYetRegistered".
     */
    @JvmStatic
    fun getLoginV3NotYetRegistered(): String = getLanguageByKey("loginV3NotYetRegistered", "Not registered yet?")

    @JvmStatic
    fun getLoginV3Password(): String = getLanguageByKey("loginV3Password", "Password")

    /**
     * Lower-case like getCommentPrivacy, but read from its own key.
     */
    @JvmStatic
    fun getLoginV3Privacy(): String = getLanguageByKey("loginV3Privacy", "privacy policy")

    /**
     * getLoginV3Register and getLoginV3Signup both fall back to "Sign up" but read
     * "loginV3Register" and "loginV3Signup".
     */
    @JvmStatic
    fun getLoginV3Register(): String = getLanguageByKey("loginV3Register", "Sign up")

    @JvmStatic
    fun getLoginV3SendLink(): String = getLanguageByKey("loginV3SendLink", "Send the link")

    /**
     * Key "loginV3Signup", independent of "signup" and "loginV3Register".
     */
    @JvmStatic
    fun getLoginV3Signup(): String = getLanguageByKey("loginV3Signup", "Sign up")

    @JvmStatic
    fun getLoginV3Skip(): String = getLanguageByKey("loginV3Skip", "Skip")

    /**
     * Returned with "[TOS]" and "[PRIVACY]" unfilled, as in getCommentTerms, but from its own key.
     */
    @JvmStatic
    fun getLoginV3Terms(): String =
        getLanguageByKey("loginV3Terms", "By continuing, you accept the [TOS] and the [PRIVACY].")

    @JvmStatic
    fun getLoginV3Title(): String = getLanguageByKey("loginV3Title", "Log in")

    /**
     * Key "loginV3TOS": only the "L" of "LoginV3TOS" is lowered.
     */
    @JvmStatic
    fun getLoginV3TOS(): String = getLanguageByKey("loginV3TOS", "terms of use")

    @JvmStatic
    fun getLoginV3WhitespacesError(): String =
        getLanguageByKey("loginV3WhitespacesError", "The password can't contain spaces")

    @JvmStatic
    fun getLogout(): String = getLanguageByKey("logout", "Log out")

    /**
     * Key "modify" with fallback "Change"; a key and its English text need not share a word.
     */
    @JvmStatic
    fun getModify(): String = getLanguageByKey("modify", "Change")

    /**
     * The getter name is "getMyaccount", so the key "myaccount" has no capital A.
     */
    @JvmStatic
    fun getMyaccount(): String = getLanguageByKey("myaccount", "My account")

    @JvmStatic
    fun getMyGifts(): String = getLanguageByKey("myGifts", "My gifts")

    /**
     * Likewise "myinfos" in lower case, with fallback "My information".
     */
    @JvmStatic
    fun getMyinfos(): String = getLanguageByKey("myinfos", "My information")

    /**
     * Key "name" with fallback "Name"; profileV3EditName is a separate key whose fallback is "Last
     * name".
     */
    @JvmStatic
    fun getName(): String = getLanguageByKey("name", "Name")

    /**
     * Three newsletter outcomes, three keys, none with a marker.
     */
    @JvmStatic
    fun getNewsletterAlreadySubscribed(): String =
        getLanguageByKey("newsletterAlreadySubscribed", "You are already subscribed to the newsletter")

    @JvmStatic
    fun getNewsletterSubscriptionFailed(): String =
        getLanguageByKey("newsletterSubscriptionFailed", "The subscription failed, please try again")

    @JvmStatic
    fun getNewsletterSubscriptionSuccess(): String =
        getLanguageByKey("newsletterSubscriptionSuccess", "You are now subscribed to the newsletter")

    /**
     * Key "no"; getYes is its counterpart under "yes".
     */
    @JvmStatic
    fun getNo(): String = getLanguageByKey("no", "No")

    /** The banner shown while the device has no connection. */
    @JvmStatic
    fun getNoConnection(): String = getLanguageByKey("noConnection", "No internet connection")

    /** Shown by a list that has no item to show. */
    @JvmStatic
    fun getNoContent(): String = getLanguageByKey("noContent", "No content yet")

    /**
     * The coupon texts for redeemed, available and saved coupons are separate keys, none falling
     * back to another.
     */
    @JvmStatic
    fun getNoCouponRedeemed(): String = getLanguageByKey("noCouponRedeemed", "No coupon redeemed")

    @JvmStatic
    fun getNoCouponsAvailable(): String = getLanguageByKey("noCouponsAvailable", "No coupons available")

    @JvmStatic
    fun getNoCouponSaved(): String = getLanguageByKey("noCouponSaved", "No coupon saved")

    @JvmStatic
    fun getNoGiftsComeBackLater(): String =
        getLanguageByKey("noGiftsComeBackLater", "No gifts available yet, come back later")

    @JvmStatic
    fun getNoGiftsRedeemed(): String = getLanguageByKey("noGiftsRedeemed", "No gifts redeemed")

    @JvmStatic
    fun getNoMessageYet(): String = getLanguageByKey("noMessageYet", "No messages yet")

    @JvmStatic
    fun getNoPunchCardAvailable(): String = getLanguageByKey("noPunchCardAvailable", "No punch card available")

    @JvmStatic
    fun getNoQrCodeFound(): String = getLanguageByKey("noQrCodeFound", "No QR code found")

    @JvmStatic
    fun getNoRedeemedForTheMoment(): String =
        getLanguageByKey("noRedeemedForTheMoment", "You haven't redeemed anything yet")

    /**
     * getSpacesNotAllowed is a separate, narrower key; neither falls back to the other.
     */
    @JvmStatic
    fun getNoSpecialCharactersAndSpacesAllowed(): String =
        getLanguageByKey("noSpecialCharactersAndSpacesAllowed", "Special characters and spaces are not allowed")

    @JvmStatic
    fun getNothingToRedeem(): String = getLanguageByKey("nothingToRedeem", "Nothing to redeem")

    /**
     * Key "notYetRegistred", as the name spells it; the document must use exactly that key.
     */
    @JvmStatic
    fun getNotYetRegistred(): String = getLanguageByKey("notYetRegistred", "Not registered yet?")

    /**
     * Lower-case key "ok" with upper-case fallback "OK".
     */
    @JvmStatic
    fun getOk(): String = getLanguageByKey("ok", "OK")

    /**
     * Fallback "or" in lower case.
     */
    @JvmStatic
    fun getOr(): String = getLanguageByKey("or", "or")

    /**
     * Key "password"; getLoginV3Password reads "loginV3Password" separately.
     */
    @JvmStatic
    fun getPassword(): String = getLanguageByKey("password", "Password")

    /** The text's "%d" is replaced by the minimum length. */
    @JvmStatic
    fun getPasswordLengthError(length: Int): String =
        getLanguageByKey("passwordLengthError", "The password must contain at least %d characters")
            .replace("%d", length.toString())

    /**
     * Key "pause"; the sound player's accessibility label reads "accessibilitySoundPauseButton"
     * instead.
     */
    @JvmStatic
    fun getPause(): String = getLanguageByKey("pause", "Pause")

    /**
     * The name keeps "reader" lower-case, so the key is "pdfreaderAppNotFound".
     */
    @JvmStatic
    fun getPdfreaderAppNotFound(): String = getLanguageByKey("pdfreaderAppNotFound", "No application can open this PDF.")

    @JvmStatic
    fun getPlay(): String = getLanguageByKey("play", "Play")

    @JvmStatic
    fun getPleaseLogin(): String = getLanguageByKey("pleaseLogin", "Please log in")

    /**
     * "[DATE]" comes back unfilled; it is a different marker from the "[DATETXT4]" of
     * getArticleSubtitle and getSoundSubtitle.
     */
    @JvmStatic
    fun getPostedOn(): String = getLanguageByKey("postedOn", "Posted on [DATE]")

    /** The text's "[X]" is replaced by socialService (the social network's name). */
    @JvmStatic
    fun getProfileAccountWithType(socialService: String?): String =
        getLanguageByKey("profileAccountWithType", "Enter your [X] username")
            .replace("[X]", socialService.orEmpty())

    /**
     * Fixed text naming one network; getProfileAccountWithType is the variant that fills "[X]"
     * with a given name.
     */
    @JvmStatic
    fun getProfileSnapchat(): String = getLanguageByKey("profileSnapchat", "Enter your Snapchat username")

    @JvmStatic
    fun getProfileTiktok(): String = getLanguageByKey("profileTiktok", "Enter your TikTok username")

    /**
     * Here "Accessibility" follows "profileV3" in the key, the reverse of the
     * "accessibilityProfileV3" keys above.
     */
    @JvmStatic
    fun getProfileV3AccessibilityClosePasswordEditScreen(): String =
        getLanguageByKey("profileV3AccessibilityClosePasswordEditScreen", "Close the password screen")

    @JvmStatic
    fun getProfileV3AccessibilityEditClose(): String =
        getLanguageByKey("profileV3AccessibilityEditClose", "Close the profile editing screen")

    @JvmStatic
    fun getProfileV3BannerRegisteredEdit(): String = getLanguageByKey("profileV3BannerRegisteredEdit", "Edit profile")

    @JvmStatic
    fun getProfileV3BannerSubscribedLabel(): String = getLanguageByKey("profileV3BannerSubscribedLabel", "Subscribed")

    /**
     * Same fallback "Log in" as getLogin, from the key "profileV3BannerUnregisteredButtonTitle".
     */
    @JvmStatic
    fun getProfileV3BannerUnregisteredButtonTitle(): String =
        getLanguageByKey("profileV3BannerUnregisteredButtonTitle", "Log in")

    @JvmStatic
    fun getProfileV3BannerUnregisteredSubtitle(): String =
        getLanguageByKey("profileV3BannerUnregisteredSubtitle", "Log in or sign up to access your account")

    /**
     * Changing and uploading a photo use two keys, neither with a marker.
     */
    @JvmStatic
    fun getProfileV3EditChangePhoto(): String = getLanguageByKey("profileV3EditChangePhoto", "Change photo")

    @JvmStatic
    fun getProfileV3EditCurrentPassword(): String = getLanguageByKey("profileV3EditCurrentPassword", "Current password")

    @JvmStatic
    fun getProfileV3EditEmail(): String = getLanguageByKey("profileV3EditEmail", "Email")

    /**
     * Same fallback as getShopErrorFieldRequired under a different key.
     */
    @JvmStatic
    fun getProfileV3EditFieldRequiredError(): String =
        getLanguageByKey("profileV3EditFieldRequiredError", "This field is required")

    /**
     * First name; the last name comes from getProfileV3EditName.
     */
    @JvmStatic
    fun getProfileV3EditFirstName(): String = getLanguageByKey("profileV3EditFirstName", "First name")

    /**
     * Key "profileV3EditName" falls back to "Last name", not "Name".
     */
    @JvmStatic
    fun getProfileV3EditName(): String = getLanguageByKey("profileV3EditName", "Last name")

    @JvmStatic
    fun getProfileV3EditNewPassword(): String = getLanguageByKey("profileV3EditNewPassword", "New password")

    @JvmStatic
    fun getProfileV3EditPasswordConfirm(): String =
        getLanguageByKey("profileV3EditPasswordConfirm", "Confirm new password")

    @JvmStatic
    fun getProfileV3EditPasswordTitle(): String = getLanguageByKey("profileV3EditPasswordTitle", "Change password")

    @JvmStatic
    fun getProfileV3EditSave(): String = getLanguageByKey("profileV3EditSave", "Save")

    @JvmStatic
    fun getProfileV3EditUploadPhoto(): String = getLanguageByKey("profileV3EditUploadPhoto", "Upload a photo")

    @JvmStatic
    fun getProfileV3EditYourProfile(): String = getLanguageByKey("profileV3EditYourProfile", "Edit your profile")

    /**
     * Each profileV3Links getter reads one "profileV3Links" key, and none fills a marker.
     */
    @JvmStatic
    fun getProfileV3LinksContact(): String = getLanguageByKey("profileV3LinksContact", "Contact us")

    @JvmStatic
    fun getProfileV3LinksLogout(): String = getLanguageByKey("profileV3LinksLogout", "Log out")

    /**
     * Capitalised fallback, unlike getCommentPrivacy and getLoginV3Privacy.
     */
    @JvmStatic
    fun getProfileV3LinksPrivacy(): String = getLanguageByKey("profileV3LinksPrivacy", "Privacy policy")

    @JvmStatic
    fun getProfileV3LinksPush(): String = getLanguageByKey("profileV3LinksPush", "Notifications")

    @JvmStatic
    fun getProfileV3LinksRestore(): String = getLanguageByKey("profileV3LinksRestore", "Restore purchases")

    @JvmStatic
    fun getProfileV3LinksSettings(): String = getLanguageByKey("profileV3LinksSettings", "Settings")

    @JvmStatic
    fun getProfileV3LinksShare(): String = getLanguageByKey("profileV3LinksShare", "Share the app")

    @JvmStatic
    fun getProfileV3LinksSubscribe(): String = getLanguageByKey("profileV3LinksSubscribe", "Subscribe")

    /**
     * The text for a subscription that cannot be managed here is a separate key, read by
     * getProfileV3LinksSubscriptionPopup.
     */
    @JvmStatic
    fun getProfileV3LinksSubscription(): String =
        getLanguageByKey("profileV3LinksSubscription", "Manage my subscription")

    @JvmStatic
    fun getProfileV3LinksSubscriptionPopup(): String =
        getLanguageByKey("profileV3LinksSubscriptionPopup", "Your subscription can't be managed from this device.")

    /**
     * Key "profileV3LinksTos", with "Tos" in mixed case, not the "TOS" of getCommentTOS.
     */
    @JvmStatic
    fun getProfileV3LinksTos(): String = getLanguageByKey("profileV3LinksTos", "Terms of use")

    /** The text's "%d" is replaced by the minimum length. */
    @JvmStatic
    fun getProfileV3PasswordLengthError(length: Int): String =
        getLanguageByKey("profileV3PasswordLengthError", "The password must contain at least %d characters")
            .replace("%d", length.toString())

    @JvmStatic
    fun getProfileV3PasswordsDoNotMatch(): String =
        getLanguageByKey("profileV3PasswordsDoNotMatch", "The passwords don't match")

    @JvmStatic
    fun getProfileV3PasswordsMustBeDifferent(): String =
        getLanguageByKey("profileV3PasswordsMustBeDifferent", "The new password must be different from the current one")

    @JvmStatic
    fun getProfileV3PushHistoryEmpty(): String = getLanguageByKey("profileV3PushHistoryEmpty", "No notifications yet")

    @JvmStatic
    fun getProfileV3PushSettingsNavbarTitle(): String =
        getLanguageByKey("profileV3PushSettingsNavbarTitle", "Notifications")

    @JvmStatic
    fun getProfileV3PushSettingsSave(): String = getLanguageByKey("profileV3PushSettingsSave", "Save")

    @JvmStatic
    fun getProfileV3PushSettingsSubtitle(): String =
        getLanguageByKey("profileV3PushSettingsSubtitle", "Choose the notifications you want to receive")

    /**
     * The clear and delete cache labels are separate keys, neither falling back on the other.
     */
    @JvmStatic
    fun getProfileV3SettingsCacheClear(): String = getLanguageByKey("profileV3SettingsCacheClear", "Clear the cache")

    @JvmStatic
    fun getProfileV3SettingsCacheDelete(): String = getLanguageByKey("profileV3SettingsCacheDelete", "Delete the cache")

    @JvmStatic
    fun getProfileV3SettingsConsent(): String = getLanguageByKey("profileV3SettingsConsent", "Privacy settings")

    /**
     * Distance labels use one key per unit plus a title key, read by
     * getProfileV3SettingsDistanceUnits.
     */
    @JvmStatic
    fun getProfileV3SettingsDistanceKm(): String = getLanguageByKey("profileV3SettingsDistanceKm", "Kilometers")

    @JvmStatic
    fun getProfileV3SettingsDistanceMiles(): String = getLanguageByKey("profileV3SettingsDistanceMiles", "Miles")

    @JvmStatic
    fun getProfileV3SettingsDistanceUnits(): String =
        getLanguageByKey("profileV3SettingsDistanceUnits", "Distance units")

    /**
     * The text asks for an international number; no check of the number happens here.
     */
    @JvmStatic
    fun getProfileWhatsapp(): String =
        getLanguageByKey("profileWhatsapp", "Enter your WhatsApp number, starting with + and the country code")

    @JvmStatic
    fun getProfileWhatsappError(): String =
        getLanguageByKey("profileWhatsappError", "Enter a valid phone number, starting with + and the country code")

    @JvmStatic
    fun getProfileYoutube(): String = getLanguageByKey("profileYoutube", "Enter your YouTube channel name")

    /**
     * The fallback ends with the single ellipsis character "…", not three dots.
     */
    @JvmStatic
    fun getPullToRefreshLoading(): String = getLanguageByKey("pullToRefreshLoading", "Loading…")

    /**
     * Only the first letter of "QRCodeIsInvalid" is lowered, so the key is "qRCodeIsInvalid".
     */
    @JvmStatic
    fun getQRCodeIsInvalid(): String = getLanguageByKey("qRCodeIsInvalid", "This QR code is invalid")

    /**
     * Same "qRCode" prefix: key "qRCodeNoCamera".
     */
    @JvmStatic
    fun getQRCodeNoCamera(): String = getLanguageByKey("qRCodeNoCamera", "No camera available")

    @JvmStatic
    fun getQRCodeNoCameraAuthorization(): String =
        getLanguageByKey("qRCodeNoCameraAuthorization", "Allow camera access to scan QR codes")

    /**
     * Key "qRCodeScan"; getAccessibilityLoyaltyScanButton has the same fallback under another key.
     */
    @JvmStatic
    fun getQRCodeScan(): String = getLanguageByKey("qRCodeScan", "Scan a QR code")

    @JvmStatic
    fun getRefineResults(): String = getLanguageByKey("refineResults", "Refine results")

    @JvmStatic
    fun getRegister(): String = getLanguageByKey("register", "Register")

    /**
     * Returns a question naming two choices; the labels of those choices are not part of it.
     */
    @JvmStatic
    fun getRemoveFileOrFavorite(): String =
        getLanguageByKey("removeFileOrFavorite", "Do you want to remove it from your favorites or only delete the file in cache?")

    @JvmStatic
    fun getReturnToHomePage(): String = getLanguageByKey("returnToHomePage", "Back to the home page")

    @JvmStatic
    fun getSave(): String = getLanguageByKey("save", "Save")

    @JvmStatic
    fun getSavedCoupons(): String = getLanguageByKey("savedCoupons", "Saved coupons")

    /** The text's "[X]" is replaced by the searched text (nothing when there is none). */
    @JvmStatic
    fun getSearchNoResults(search: String?): String =
        getLanguageByKey("searchNoResults", "No results for \"[X]\"")
            .replace("[X]", search.orEmpty())

    @JvmStatic
    fun getSendAMessage(): String = getLanguageByKey("sendAMessage", "Send a message")

    @JvmStatic
    fun getSettings(): String = getLanguageByKey("settings", "Settings")

    @JvmStatic
    fun getShopErrorFieldRequired(): String = getLanguageByKey("shopErrorFieldRequired", "This field is required")

    /**
     * No final full stop, unlike getFieldErrorEmail.
     */
    @JvmStatic
    fun getShopInvalidEmailError(): String = getLanguageByKey("shopInvalidEmailError", "Enter a valid email address")

    /**
     * Lower-case fallback like getCommentTOS, from the key "shopLoginTos".
     */
    @JvmStatic
    fun getShopLoginTos(): String = getLanguageByKey("shopLoginTos", "terms of use")

    /**
     * The key "signup" is all lower-case, as the name "getSignup" gives.
     */
    @JvmStatic
    fun getSignup(): String = getLanguageByKey("signup", "Sign up")

    /**
     * Key "skip"; getLoginV3Skip reads "loginV3Skip".
     */
    @JvmStatic
    fun getSkip(): String = getLanguageByKey("skip", "Skip")

    /**
     * Shorter than getGenericErrorMessage and without its full stop; a separate key.
     */
    @JvmStatic
    fun getSomethingWrongHappened(): String = getLanguageByKey("somethingWrongHappened", "Something went wrong")

    /**
     * The fallback is only the marker "[DATETXT4]", returned unfilled; getArticleSubtitle adds
     * "[AUTHOR]" to it.
     */
    @JvmStatic
    fun getSoundSubtitle(): String = getLanguageByKey("soundSubtitle", "[DATETXT4]")

    @JvmStatic
    fun getSpacesNotAllowed(): String = getLanguageByKey("spacesNotAllowed", "Spaces are not allowed")

    @JvmStatic
    fun getSubmitPhoto(): String = getLanguageByKey("submitPhoto", "Submit a photo")

    @JvmStatic
    fun getSubmitText(): String = getLanguageByKey("submitText", "Submit a text")

    @JvmStatic
    fun getSubmitVideo(): String = getLanguageByKey("submitVideo", "Submit a video")

    /**
     * The text of the sorting tab of target (a sorting target's name): the key "tabText" followed by
     * target with its first letter upper-cased (tabTextDate for "date"); target itself by default.
     */
    @JvmStatic
    fun getTabText(target: String?): String {
        // A null target becomes "", which gives the key "tabText" and an empty fallback, so a
        // missing entry returns "".
        val name = target.orEmpty()
        // Only the first character is upper-cased: "date" reads "tabTextDate" and falls back to
        // "date", while "DATE" reads "tabTextDATE".
        return getLanguageByKey("tabText" + name.replaceFirstChar { it.uppercaseChar() }, name)
    }

    @JvmStatic
    fun getTweetsString(): String = getLanguageByKey("tweetsString", "Tweets")

    /**
     * Photo and video instructions are two keys with no marker.
     */
    @JvmStatic
    fun getUsePhotoInstructions(): String =
        getLanguageByKey("usePhotoInstructions", "Take a photo or choose one from your gallery")

    @JvmStatic
    fun getUserDoNeeded(): String =
        getLanguageByKey("userDoNeeded", "Please confirm your account with the link sent to your email address")

    @JvmStatic
    fun getUserNameOrEmail(): String = getLanguageByKey("userNameOrEmail", "Username or email")

    @JvmStatic
    fun getUserSearchApply(): String = getLanguageByKey("userSearchApply", "Apply")

    @JvmStatic
    fun getUserSearchClear(): String = getLanguageByKey("userSearchClear", "Clear")

    @JvmStatic
    fun getUseVideoInstructions(): String =
        getLanguageByKey("useVideoInstructions", "Record a video or choose one from your gallery")

    /**
     * Key "widgetNewsLetterPlaceholder" has a capital L, while getWidgetNewsletterTerms reads
     * "widgetNewsletterTerms"; keys are matched exactly.
     */
    @JvmStatic
    fun getWidgetNewsLetterPlaceholder(): String = getLanguageByKey("widgetNewsLetterPlaceholder", "Your email address")

    /**
     * Only "[TOS]" comes back unfilled; there is no "[PRIVACY]" here.
     */
    @JvmStatic
    fun getWidgetNewsletterTerms(): String =
        getLanguageByKey("widgetNewsletterTerms", "By subscribing, you accept the [TOS].")

    @JvmStatic
    fun getWriteTextInApp(): String = getLanguageByKey("writeTextInApp", "Write your text in the app")

    /**
     * "[X]" is left unfilled for the count; choosing between the singular "xComment" and the
     * plural "xComments" is not done here.
     */
    @JvmStatic
    fun getXComment(): String = getLanguageByKey("xComment", "[X] comment")

    @JvmStatic
    fun getXComments(): String = getLanguageByKey("xComments", "[X] comments")

    @JvmStatic
    fun getYes(): String = getLanguageByKey("yes", "Yes")

    @JvmStatic
    fun getYourAppWillUpdate(): String = getLanguageByKey("yourAppWillUpdate", "Your app will update")

    /** Whether templates show their date patterns instead of dates (to check the language keys). */
    @JvmStatic
    fun isLanguagueKeyEnabled(): Boolean = Settings.getBool(getLanguages(), "languagueKeyEnabled", false)

    /**
     * Fetched again on each call and passed as the parent node to Settings.getString and
     * Settings.getBool.
     */
    private fun getLanguages(): JsonNode? = Settings.getObject(Settings.getDocument(), "languages")
}
