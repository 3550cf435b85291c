/*
 * Checks AppStateStoreManagement, a process-wide store. Dispatching display and dismiss loading
 * actions changes the loading type in its state, shows and closes a ProgressDialog, and notifies
 * observers with both the previous and the current state. dispatch runs the suspending
 * dispatchSynchAction to completion with runBlocking, so every assertion sees the state the action
 * produced.
 */
package com.obvizo.v2.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.obvizo.redux.BaseActionStore;
import com.obvizo.redux.BaseStoreManagement;
import com.obvizo.redux.ObserverStateChanges;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.store.data.models.LoadingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(AppTestRunner.class)
public class AppStateStoreManagementTest {

    /** Runs a dispatch to its end, the way the app's coroutines do. */
    public static void dispatch(BaseStoreManagement<?, ?> store, BaseActionStore action) throws InterruptedException {
        // The Java lambda receives the coroutine scope and continuation, and passing that
        // continuation on is how Java calls the suspend function inside runBlocking.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> store.dispatchSynchAction(action, continuation));
    }

    @Test
    public void loadingActionsChangeTheStateShowAndCloseTheDialog() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // the app holds it weakly
        AppStateStoreManagement store = AppStateStoreManagement.INSTANCE;
        dispatch(store, new LoadingActions.DismissLoadingAction()); // a process-wide object: known start
        List<String> transitions = new ArrayList<>();
        // LiveData delivers its current value as soon as observeForever registers, which gives the
        // first transition with a null previous state, "null>NOT_LOADING".
        store.getStateLiveData().observeForever(new ObserverStateChanges<AppState>() {
            @Override
            public void onChanged(AppState previousState, AppState currentState) {
                transitions.add((previousState == null ? null : previousState.getLoadingState().getMLoadingType())
                        + ">" + currentState.getLoadingState().getMLoadingType());
            }
        });

        dispatch(store, new LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, "Sending"));
        // Idling the main looper lets the dialog shown in response to the new state actually
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadingType.PROGRESS_DIALOG, store.getStateData().getLoadingState().getMLoadingType());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());

        dispatch(store, new LoadingActions.DismissLoadingAction());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadingType.NOT_LOADING, store.getStateData().getLoadingState().getMLoadingType());
        assertFalse(dialog.isShowing());
        // Exactly three transitions are expected: one on registration and one per dispatch.
        assertEquals(List.of("null>NOT_LOADING", "NOT_LOADING>PROGRESS_DIALOG", "PROGRESS_DIALOG>NOT_LOADING"), transitions);
        // The activity stays strongly reachable up to here, so it cannot be collected while the
        // dialog is shown and dismissed.
        java.lang.ref.Reference.reachabilityFence(activity);
    }
}
