/*
 * Reads UserV3StoreManagement's UserInfoState in two ways. The observables map the store's state
 * LiveData with Transformations.map, and most are wrapped in distinctUntilChanged. The getters
 * read getStateData() once and return null while the store has no state. Login status in both
 * comes from isLoggedIn, which needs a non-null user whose id passes Utils.isStringValid.
 * onGetUserDetailsResponseDispatched watches dispatched actions rather than state, and every
 * observable call builds a new LiveData chain.
 */
package com.obvizo.v2.classicV3.core.users.data.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.obvizo.redux.BaseStoreSelector;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.GBMedia;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

import java.util.ArrayList;

/**
 * Selectors of UserV3StoreManagement: LiveData views of parts of its UserInfoState (each emits
 * only when its part changes), and direct reads of the current state.
 */
public class UserV3AppStoreSelector extends BaseStoreSelector<UserV3StoreManagement> {

    public UserV3AppStoreSelector(UserV3StoreManagement store) {
        super(store);
    }

    // region Observables

    public LiveData<Boolean> selectorIsLoggedIn() {
        // State updates that only touch other fields, such as the subscriptions, do not re-emit
        // while the login status stays the same.
        return Transformations.distinctUntilChanged(Transformations.map(getStore().getStateLiveData(),
                state -> isLoggedIn(state.getUser())));
    }

    public LiveData<GBClassicUserV3> selectorUser() {
        // Repeats are filtered by GBClassicUserV3's own equality.
        return Transformations.distinctUntilChanged(Transformations.map(getStore().getStateLiveData(), UserInfoState::getUser));
    }

    public LiveData<GBMedia> selectorUserAvatar() {
        // Without distinctUntilChanged this emits on every state update, even when the picture is
        // unchanged, and emits null while logged out.
        return Transformations.map(getStore().getStateLiveData(),
                state -> state.getUser() == null ? null : state.getUser().getPicture());
    }

    public LiveData<GBApiUserHelper.UserEventType> selectorUserEventType() {
        return Transformations.distinctUntilChanged(Transformations.map(getStore().getStateLiveData(), UserInfoState::getUserEventType));
    }

    public LiveData<Boolean> selectorHasSkippedLogin() {
        return Transformations.distinctUntilChanged(Transformations.map(getStore().getStateLiveData(), UserInfoState::getHasSkippedLogin));
    }

    public LiveData<ArrayList<String>> selectorGetUserSubscriptions() {
        // ArrayList equality compares contents, so a new list holding the same ids in the same
        // order does not emit.
        return Transformations.distinctUntilChanged(Transformations.map(getStore().getStateLiveData(), UserInfoState::getSubscriptions));
    }

    public LiveData<Boolean> selectorIsUserSubscribed() {
        // True for any non-empty list, whatever ids it holds.
        return Transformations.distinctUntilChanged(Transformations.map(getStore().getStateLiveData(),
                state -> !state.getSubscriptions().isEmpty()));
    }

    /**
     * Emits whether each user details request (Actions.GetUserDetails) succeeded, as its answer
     * arrives.
     */
    public LiveData<Boolean> onGetUserDetailsResponseDispatched() {
        // Each call creates its own mediator. Its source is observed only while that mediator has
        // an active observer, and a new observer can receive the last matching answer still held
        // by the action LiveData.
        MediatorLiveData<Boolean> response = new MediatorLiveData<>();
        response.addSource(getStore().onActionDispatched(), action -> {
            // Other actions are ignored, so the last emitted value stays in place.
            if (action instanceof Actions.OnAPIResponse
                    && ((Actions.OnAPIResponse) action).getApiRequestType() == APIRequestType.GetUserDetails) {
                response.setValue(((Actions.OnAPIResponse) action).getRequestSuccess());
            }
        });
        return response;
    }

    // endregion

    // region Current state

    public GBClassicUserV3 getUser() {
        // Returns null before the store has a state as well as when logged out.
        UserInfoState state = getStore().getStateData();
        return state == null ? null : state.getUser();
    }

    public Boolean getIsLoggedIn() {
        // Never null, because isLoggedIn returns a primitive that is false when there is no state.
        return isLoggedIn(getUser());
    }

    public Boolean getHasSkippedLogin() {
        UserInfoState state = getStore().getStateData();
        // Returns null when the store has no state, like the getters below.
        return state == null ? null : state.getHasSkippedLogin();
    }

    public GBApiUserHelper.UserEventType getUserEventType() {
        UserInfoState state = getStore().getStateData();
        return state == null ? null : state.getUserEventType();
    }

    public ArrayList<String> getUserSubscriptions() {
        UserInfoState state = getStore().getStateData();
        return state == null ? null : state.getSubscriptions();
    }

    public boolean isUserSubscribed() {
        ArrayList<String> subscriptions = getUserSubscriptions();
        // A null list (no state) and an empty list both count as not subscribed.
        return subscriptions != null && !subscriptions.isEmpty();
    }

    /** Whether the subscriptions saved on disk (read before the store loads them) are not empty. */
    public boolean isCachedUserSubscribed() {
        // Reads the cache directly, not the store state. A missing entry, a non-ArrayList value or
        // the empty list ResetStoreEffect saves all give false.
        Object cached = UserV3StoreManagement.INSTANCE.getMUserInfoCache().getObject(UserV3StoreManagement.INSTANCE.getUSER_SUBS_INFO());
        return cached instanceof ArrayList && !((ArrayList<?>) cached).isEmpty();
    }

    /** Whether one of the user's subscriptions is among those the item is available for. */
    public boolean getHasPremiumAccess(GBItem item) {
        // A null item or no state gives false. Example: the user has ["gold"] and the item offers
        // ["silver","gold"]; the loop returns true on "gold", while an item offering nothing gives
        // false.
        ArrayList<String> subscriptions = getUserSubscriptions();
        if (item == null || subscriptions == null) {
            return false;
        }
        for (String subscription : item.getAvailableSubscriptions()) {
            if (subscriptions.contains(subscription)) {
                return true;
            }
        }
        return false;
    }

    // endregion

    private static boolean isLoggedIn(GBClassicUserV3 user) {
        // This is the same id rule LoadUserFromCacheEffect uses to accept a cached user.
        return user != null && Utils.isStringValid(user.getId());
    }
}
