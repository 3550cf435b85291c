package com.obvizo.v2.core.forms.models;

import com.obvizo.v2.core.common.utils.network.GBFileToUpload;

/**
 * The answer of a file field (photo, video or PDF): the picked file, sent apart from the text answers.
 * Its field data names the file.
 */
public class GBFieldFileData extends GBFieldDataCommon {

    private GBFileToUpload mFieldDataToUpload;

    public GBFieldFileData(GBFieldObjectSettings fieldObjectSettings) {
        super(fieldObjectSettings);
    }

    public GBFileToUpload getFieldDataToUpload() {
        return mFieldDataToUpload;
    }

    public void setFieldDataToUpload(GBFileToUpload fileToUpload) {
        mFieldDataToUpload = fileToUpload;
        setFieldValue(fileToUpload != null ? fileToUpload.getFileName() : "");
    }

    @Override
    public void cleanData() {
        super.cleanData();
        mFieldDataToUpload = null;
    }

    @Override
    protected boolean hasAnswer() {
        return mFieldDataToUpload != null;
    }
}
