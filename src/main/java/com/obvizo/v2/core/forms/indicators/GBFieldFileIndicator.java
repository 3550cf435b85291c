/*
 * Makes a file field of a form into a row whose button asks the screen to pick a file, and whose
 * preview follows the file picked. A click in initCell calls startActivityPicker with this row;
 * the screen picks and hands the file back to setFileToUpload, which stores it in the
 * GBFieldFileData holder and decodes its picture once. refreshCell then shows the file name for a
 * PDF, or the decoded picture otherwise. The base view building and binding are replaced entirely,
 * so no text watcher or focus scroll applies here.
 */
package com.obvizo.v2.core.forms.indicators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.forms.FormViewModel;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.models.GBFieldDataCommon;
import com.obvizo.v2.core.forms.models.GBFieldFileData;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType;

import java.io.InputStream;
import java.util.Locale;

/**
 * A file field of a form: its button asks the screen to pick a photo, a video or a PDF (the
 * field's "filetype"), and the picked file shows as a preview (the picture, or the PDF's name).
 */
public class GBFieldFileIndicator extends GBFieldCommonIndicator {

    private static final String TAG = GBFieldFileIndicator.class.getSimpleName();
    /**
     * Longest side, in pixels, of a preview; decodePreview shrinks larger pictures to this size.
     */
    private static final int PREVIEW_SIZE_PX = 512;

    /** The screen picks the file a field asks for, then hands it back with setFileToUpload. */
    public interface FormFileFieldListener {
        void startActivityPicker(GBFieldFileIndicator fileToUpload);
    }

    private final FormsFieldFileType mFileType;
    private final FormFileFieldListener mListener;
    /**
     * Written only by setFileToUpload and read in refreshCell; null for a PDF or for a picture
     * that could not be decoded.
     */
    private Bitmap mPreview;

    public GBFieldFileIndicator(String sectionId, String fieldId, FormViewModel viewModel, FormFileFieldListener listener) {
        // No scroll listener is passed, since file fields do not track focus. createFieldData runs
        // inside this super call, before mFileType and mListener are set.
        super(sectionId, fieldId, viewModel, null);
        mFileType = fileType(Settings.getString(fieldNode(sectionId, fieldId), "filetype", ""));
        mListener = listener;
    }

    /** "photo", "video" or "pdf" (any case, with or without a "GB…Type" prefix); a photo by default. */
    static FormsFieldFileType fileType(String value) {
        String name = value == null ? "" : value;
        int typeWord = name.lastIndexOf("Type");
        if (typeWord >= 0) name = name.substring(typeWord + 4);
        // Unlike fieldType, non-letters are kept, so "GBFormsFieldFileTypePdf" gives "PDF" but
        // "p_d_f" matches nothing and falls back to a photo.
        name = name.toUpperCase(Locale.ROOT);
        for (FormsFieldFileType type : FormsFieldFileType.values()) {
            if (type.name().equals(name)) return type;
        }
        return FormsFieldFileType.PHOTO;
    }

    @Override
    protected GBFieldDataCommon createFieldData(GBFieldObjectSettings settings) {
        return new GBFieldFileData(settings);
    }

    public FormsFieldFileType getFileType() {
        return mFileType;
    }

    /** The file picked for this field: kept as its answer, previewed at the next refresh. */
    public void setFileToUpload(GBFileToUpload fileToUpload) {
        ((GBFieldFileData) mFieldData).setFieldDataToUpload(fileToUpload);
        // The picture is decoded here, on the calling thread, once per pick instead of on each
        // refresh.
        mPreview = mFileType == FormsFieldFileType.PDF ? null : decodePreview(fileToUpload);
    }

    private static Bitmap decodePreview(GBFileToUpload file) {
        try (InputStream in = GBApplication.getAppContext().getContentResolver().openInputStream(file.getUri())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the full image; the shrink to the preview size happens
            // after decoding.
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) return null;
            // The scale is capped at 1, so small pictures stay as they are. A 2048×1536 image
            // gives 512/2048 = 0.25 and a 512×384 preview, while a 300×200 image is kept whole.
            float scale = Math.min(1f, (float) PREVIEW_SIZE_PX / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            return scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true) : bitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "No preview for " + file.getUri() + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new GBFieldFile(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, FormFieldUIParameters uiParameters) {
        GBFieldFile field = (GBFieldFile) holder.itemView;
        field.initField(mFieldSettings, uiParameters.mFormUIParameters);
        field.setButtonClickListener(v -> {
            // With a null listener the button does nothing. The row passes itself so that the
            // screen can hand the file back through setFileToUpload.
            if (mListener != null) mListener.startActivityPicker(this);
        });
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, FormFieldUIParameters uiParameters,
                            int position, int columnPosition) {
        GBFieldFile field = (GBFieldFile) holder.itemView;
        GBFileToUpload file = ((GBFieldFileData) mFieldData).getFieldDataToUpload();
        // A null file means nothing has been picked yet or the data was cleaned, so any old
        // preview is removed.
        if (file == null) {
            field.cleanFieldPreview();
        } else if (mFileType == FormsFieldFileType.PDF) {
            field.refreshPdfPreview(file.getFileName());
        } else {
            // mPreview is null here when decoding failed.
            field.refreshMediaPreview(mPreview);
        }
        field.setIsLastField(position == adapter.getItemCount() - 2);
        if (mFieldData.isErrorState()) {
            field.setErrorState();
            field.animateFieldError();
        } else {
            field.setNormalState();
        }
    }
}
