/*
 * Each method wraps its arguments in one Actions object and hands it to
 * UserV3StoreManagement.dispatchAsyncAction, so user login, logout, registration, deletion, photo,
 * password and details requests all flow through the store. The object keeps no state and every
 * method returns Unit, so outcomes must be read from the store rather than from these calls.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONObject

object ClassicUserAuthenticationManager {

    /**
     * isOptionalLogin is forwarded unchanged so the Login action can tell an optional sign-in from
     * a required one.
     */
    fun doLogin(login: String, password: String, isOptionalLogin: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Login(login, password, isOptionalLogin))
    }

    fun doLogout() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Logout())
    }

    /**
     * Register takes its values by position, and name, email and password are all Strings, so
     * swapping them here would still compile but send the wrong fields.
     */
    fun doCreate(
        name: String,
        email: String,
        password: String,
        acceptedTerms: Boolean,
        isOptionalLogin: Boolean
    ) {
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.Register(
                name,
                email,
                password,
                acceptedTerms,
                isOptionalLogin
            )
        )
    }

    fun doDelete() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Delete())
    }

    fun doUpdatePhoto(photoFile: GBFileToUpload) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserPhoto(photoFile))
    }

    fun doStartResetPassword(email: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.StartResetPassword(email))
    }

    /**
     * password, userId and jwt are all Strings passed positionally to ResetPassword, so their
     * order must match the action's constructor.
     */
    fun doResetPassword(password: String, userId: String, jwt: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetPassword(password, userId, jwt))
    }

    /**
     * Like ResetPassword, both password Strings and userId are positional, so swapping oldPassword
     * and newPassword would compile without complaint.
     */
    fun doChangePassword(oldPassword: String, newPassword: String, userId: String) {
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.ChangePassword(
                oldPassword,
                newPassword,
                userId
            )
        )
    }

    /**
     * Both true and false are dispatched, so this call can set the skipped-login flag and also
     * clear it.
     */
    fun userHasSkippedLogin(hasSkippedLogin: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.UpdateUserHasSkippedLogin(
                hasSkippedLogin
            )
        )
    }

    //Need to be called when an auth token is considered unauthorized by the server.
    fun handleUserUnauthorized() {
        // Dispatches ResetUserAccess rather than Logout, which is what separates a server
        // rejection of the token from a sign-out the user asked for.
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetUserAccess())
    }

    fun doUpdateUserDetails(userDetails: JSONObject) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserDetails(userDetails))
    }

    /**
     * Nothing is returned here; the fetched details have to be observed through the store once the
     * async action completes.
     */
    fun getUserDetails() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.GetUserDetails())
    }

}
