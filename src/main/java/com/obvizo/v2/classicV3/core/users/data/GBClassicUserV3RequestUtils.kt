/*
 * Builds the endpoint URLs and JSON request bodies for the v3 user API. Every URL formats
 * Settings.webzineid into the first %s of the same base path. User-scoped URLs are computed
 * getters that read GBAppUser.instance().getUserId() on each access, so they follow whoever is the
 * current user at call time; the reset and change password URLs take userId as an argument
 * instead. Each body builder creates a fresh JSONObject on every call.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

object GBClassicUserV3RequestUtils {

    /**
     * With webzineid 12 and user id 34 this yields .../front/12/user/34/; getUserUrl,
     * updateUserUrl and deleteUserUrl build this identical string.
     */
    val getUserUrl: String
        get() {
            // String.format renders a null user id as the text "null", so reading this before a
            // user id is set still produces a URL instead of throwing.
            return  String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/", Settings.webzineid, GBAppUser.instance().getUserId())
        }

    val updateUserUrl: String
        get() {
            return  String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/", Settings.webzineid, GBAppUser.instance().getUserId())
        }

    val deleteUserUrl: String
        get() {
            return  String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/", Settings.webzineid, GBAppUser.instance().getUserId())
        }

    /**
     * setUserPictureUrl and deleteUserPictureUrl share this same picture/ path.
     */
    val setUserPictureUrl: String
        get() {
            return  String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/picture/", Settings.webzineid, GBAppUser.instance().getUserId())
        }

    val deleteUserPictureUrl: String
        get() {
            return  String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/picture/", Settings.webzineid, GBAppUser.instance().getUserId())
        }

    /**
     * Login, logout and register URLs embed only webzineid, so they can be built before any user
     * id exists.
     */
    val loginUrl: String
        get() {
            return String.format("https://users.example/userapi/v3/front/%s/" + "user/login/", Settings.webzineid)
        }

    /**
     * The login value is sent under the key "email". A null argument leaves its key out of the
     * body, and if a JSONException is caught, the object built so far is returned.
     */
    fun getLoginJsonParams(login: String?, password: String?): JSONObject {
        val params = JSONObject()
        try {
            params.put("email", login)
            params.put("password", password)
        } catch (e: JSONException) {
        }

        return params
    }

    val logoutUrl: String
        get() {
            return String.format("https://users.example/userapi/v3/front/%s/" + "user/logout/", Settings.webzineid)
        }
    val registerUrl: String
        get() {
            return String.format("https://users.example/userapi/v3/front/%s/" + "user/register/", Settings.webzineid)
        }

    /**
     * Keys map to the server's names: userName goes to "username", phoneNumber to "phone",
     * acceptedTerms to "accept_terms".
     */
    fun getRegisterJsonParams(email: String?, password: String?, userName: String?, phoneNumber: String?, acceptedTerms: Boolean): JSONObject {
        val params = JSONObject()
        try {
            params.put("email", email)
            params.put("password", password)
            params.put("username", userName)
            params.put("phone", phoneNumber)
            params.put("accept_terms", acceptedTerms)
        } catch (e: JSONException) {
        }

        return params
    }

    val startResetPasswordUrl: String
        get() {
            return String.format("https://users.example/userapi/v3/front/%s/" + "mail/pwd-reset/", Settings.webzineid)
        }

    fun getStartResetPasswordJsonParams(email: String?): JSONObject {
        val params = JSONObject()
        try {
            params.put("email", email)
        } catch (e: JSONException) {
        }

        return params
    }

    /**
     * The user id is passed in rather than read from GBAppUser, so the URL can be built for a user
     * who is not signed in.
     */
    fun getResetPasswordUrl(userId: String): String {
        return String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/reset-pwd/", Settings.webzineid, userId)
    }

    /**
     * The token goes under the key "token", next to the new password.
     */
    fun getResetPasswordJsonParams(token: String?, password: String?): JSONObject {
        val params = JSONObject()
        try {
            params.put("token", token)
            params.put("password", password)
        } catch (e: JSONException) {
        }

        return params
    }

    /**
     * Unlike getResetPasswordUrl, this call sits beside an old password check, but it still takes
     * userId explicitly instead of reading GBAppUser.
     */
    fun getChangePasswordUrl(userId: String): String {
        return String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/pwdchange/", Settings.webzineid, userId)
    }

    fun getChangePasswordJsonParams(oldPassword: String?, newPassword: String?): JSONObject {
        val params = JSONObject()
        try {
            params.put("old_password", oldPassword)
            params.put("new_password", newPassword)
        } catch (e: JSONException) {
        }

        return params
    }

    val refreshTokenUrl: String
        get() {
            return String.format("https://users.example/userapi/v3/front/%s/" + "user/refresh/", Settings.webzineid)
        }

    /**
     * userId is a nullable Int and is stored boxed, so the body carries "user_id" as a JSON
     * number, not a string.
     */
    fun getRefreshTokenJsonParams(token: String?, userId: Int?): JSONObject {
        val params = JSONObject()
        try {
            params.put("refresh_token", token)
            params.put("user_id", userId)
        } catch (e: JSONException) {
        }

        return params
    }

    val addCommunicationMeanUrl: String
        get() {
            return String.format("https://users.example/userapi/v3/front/%s/" + "user/%s/communication/", Settings.webzineid, GBAppUser.instance().getUserId())
        }

    /**
     * The builder's name says token, but it fills the communication body for
     * addCommunicationMeanUrl, with the fields "comtype", "value" and "enabled".
     */
    fun getAddTokenJsonParams(communicationType: String?, value: String?, enabled: Boolean): JSONObject {
        val params = JSONObject()
        try {
            params.put("comtype", communicationType)
            params.put("value", value)
            params.put("enabled", enabled)
        } catch (e: JSONException) {
        }

        return params
    }

}
