package com.obvizo.redux.companionapp.store;

import com.obvizo.redux.BaseStoreManagement;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the companion app has recorded: every action in dispatch order, the stores they were
 * dispatched on, and each store's actions. Reducers build a new state instead of changing one.
 */
public class CompanionAppState {

    private final ArrayList<GlobalActionEntity> actionList;
    private final GlobalStores globalStores;
    private final GlobalStoreActions globalStoreActions;

    public CompanionAppState() {
        this(new ArrayList<>(), new GlobalStores(new HashMap<>()), new GlobalStoreActions(new HashMap<>()));
    }

    public CompanionAppState(ArrayList<GlobalActionEntity> actionList, GlobalStores globalStores,
                             GlobalStoreActions globalStoreActions) {
        this.actionList = actionList;
        this.globalStores = globalStores;
        this.globalStoreActions = globalStoreActions;
    }

    public ArrayList<GlobalActionEntity> getActionList() {
        return actionList;
    }

    public GlobalStores getGlobalStores() {
        return globalStores;
    }

    public GlobalStoreActions getGlobalStoreActions() {
        return globalStoreActions;
    }

    /** The stores seen so far, by store id. */
    public static class GlobalStores {
        public final HashMap<String, BaseStoreManagement<?, ?>> mBaseStoresMap;

        public GlobalStores(HashMap<String, BaseStoreManagement<?, ?>> baseStoresMap) {
            mBaseStoresMap = baseStoresMap;
        }
    }

    /** The actions recorded for each store, by store id. */
    public static class GlobalStoreActions {
        public final HashMap<String, ArrayList<GlobalActionEntity>> mBaseStoreActionsMap;

        public GlobalStoreActions(HashMap<String, ArrayList<GlobalActionEntity>> baseStoreActionsMap) {
            mBaseStoreActionsMap = baseStoreActionsMap;
        }
    }
}
