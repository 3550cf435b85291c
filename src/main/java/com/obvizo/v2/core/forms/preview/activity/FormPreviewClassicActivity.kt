/*
 * Hosts the classic form preview fragment for one section and relies on the form held in
 * FormFieldsDataManager. Callers must set mCurrentFormData before calling startActivity, because
 * onCreate closes the screen when it is null. finish clears it again, so a later launch never sees
 * a stale form.
 */
package com.obvizo.v2.core.forms.preview.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.R
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.preview.fragment.FormsPreviewClassicFragment

class FormPreviewClassicActivity : AppCompatActivity() {

    lateinit var mSectionId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.form_preview_classic_activity)

        // finish() does not stop onCreate, so return here to keep the fragment below from being
        // created and committed when no form data is present.
        if (FormFieldsDataManager.mCurrentFormData == null) {
            finish()
            return
        }

        // A missing extra gives an empty mSectionId, while the fragment receives the raw extra,
        // which may be null.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        val fragment = FormsPreviewClassicFragment.newInstance(intent.getStringExtra(EXTRA_SECTION_ID))
        supportFragmentManager.beginTransaction()
            .replace(R.id.preview_fragment_container, fragment)
            .commit()
    }

    /**
     * Clearing here covers the early exit in onCreate as well as every other call to finish.
     */
    override fun finish() {
        FormFieldsDataManager.mCurrentFormData = null
        super.finish()
    }

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, FormPreviewClassicActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
        }
    }
}
