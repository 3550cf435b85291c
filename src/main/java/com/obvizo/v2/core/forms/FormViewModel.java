package com.obvizo.v2.core.forms;

import androidx.lifecycle.ViewModel;

import com.obvizo.v2.core.forms.models.GBFieldDataCommon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the answers of the form on screen by field id, in the order the fields were added, so they
 * survive the field rows being recycled.
 */
public class FormViewModel extends ViewModel {

    private final Map<String, GBFieldDataCommon> mFieldsData = new LinkedHashMap<>();

    /** Adds a field's answer holder, or gives the one already held for that field id. */
    public GBFieldDataCommon addFieldData(GBFieldDataCommon fieldData) {
        String fieldId = fieldData.getFieldObjectSettings().getFieldId();
        GBFieldDataCommon held = mFieldsData.get(fieldId);
        if (held != null) {
            return held;
        }
        mFieldsData.put(fieldId, fieldData);
        return fieldData;
    }

    public GBFieldDataCommon getFieldDataObject(String fieldId) {
        return mFieldsData.get(fieldId);
    }

    public List<GBFieldDataCommon> getFieldsDataList() {
        return new ArrayList<>(mFieldsData.values());
    }

    /** Empties every answer, keeping the fields. */
    public void cleanFieldsData() {
        for (GBFieldDataCommon fieldData : mFieldsData.values()) {
            fieldData.cleanData();
        }
    }

    /** Forgets the fields, for a form built anew. */
    public void resetViewModel() {
        mFieldsData.clear();
    }
}
