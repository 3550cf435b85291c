package com.obvizo.v2.core.common.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout

/**
 * Shared by a detail screen and its pages: the page shown, the drag of the dismissable layout,
 * and whether the shown page's content is scrolled (which decides if a drag closes the screen).
 */
class DetailsViewModel : ViewModel() {

    val selectedItemIndex = MutableLiveData<Int>()
    val dragType = MutableLiveData<VerticalDragLayout.DragType>()
    val viewScrollState = MutableLiveData<VerticalDragLayout.ViewScrollState>()
    /** An ad banner is shown under the pages (pages keep their bottom content clear of it). */
    val adDisplayed = MutableLiveData<Boolean>()

    fun setSelectedItemIndex(index: Int) {
        selectedItemIndex.value = index
    }

    fun setScrollState(state: VerticalDragLayout.ViewScrollState) {
        viewScrollState.value = state
    }

    fun setAdDisplayed(displayed: Boolean) {
        adDisplayed.value = displayed
    }
}
