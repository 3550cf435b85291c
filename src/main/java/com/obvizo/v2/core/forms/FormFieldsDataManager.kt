/*
 * Process-wide holder for the previewed form and a form-sent flag.
 */
package com.obvizo.v2.core.forms

import androidx.lifecycle.MutableLiveData

object FormFieldsDataManager {
    var mCurrentFormData: GBFormPreviewData? = null
    val mFormSentLiveData: MutableLiveData<Boolean> = MutableLiveData()
}
