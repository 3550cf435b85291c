/*
 * The constants carry no data, so a listener of OnAPIResponse tells requests apart by comparing
 * apiRequestType with them.
 */
package com.obvizo.v2.classicV3.core.users.data.store

/**
 * The user API request an Actions.OnAPIResponse answers.
 */
enum class APIRequestType {
    ChangePassword,
    Delete,
    DeletePushToken,
    DeleteUserPhoto,
    GetUserDetails,
    Login,
    Logout,
    Register,
    ResetPassword,
    StartResetPassword,
    UpdatePushToken,
    UpdatedUserDetails,
    UpdateUserPhoto
}
