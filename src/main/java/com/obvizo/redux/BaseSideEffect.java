package com.obvizo.redux;

import kotlin.coroutines.Continuation;

/**
 * Work an action asks for beyond its reduction (disk, network, timers, other stores). A store maps
 * an action to its side effect in mapSideEffects and runs it after the reducer, with the state the
 * action was dispatched on. Kotlin subclasses override run as a suspend function; the state is handed over as it is,
 * so an effect may declare it nullable or not. The action it returns is dispatched on the same
 * store when it is another action than the one received.
 */
public abstract class BaseSideEffect<A extends BaseActionStore, S> {

    public abstract Object run(A action, S storeState, Continuation<? super BaseActionStore> continuation);
}
