package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.network.GBFileToUpload;

import java.util.ArrayList;
import java.util.Map;

/**
 * A form ready to be confirmed: one preview entry per field, the files by field id and the JSON body
 * FormSendAsyncTask sends.
 */
public class GBFormPreviewData {

    private final ArrayList<GBFormFieldPreviewData> mFieldsContent;
    private final Map<String, GBFileToUpload> mFieldsMap;
    private final String mJsonDataString;

    public GBFormPreviewData(ArrayList<GBFormFieldPreviewData> fieldsContent, Map<String, GBFileToUpload> fieldsMap, String jsonDataString) {
        mFieldsContent = new ArrayList<>(fieldsContent);
        mFieldsMap = fieldsMap;
        mJsonDataString = jsonDataString;
    }

    public ArrayList<GBFormFieldPreviewData> getFieldsContent() {
        return mFieldsContent;
    }

    public Map<String, GBFileToUpload> getFieldsMap() {
        return mFieldsMap;
    }

    public String getJsonDataString() {
        return mJsonDataString;
    }
}
