/*
 * Shows one form section as a scrolling list of field rows and handles what happens when its
 * submit row fires: it validates the fields, then sends the form, asks for confirmation first, or
 * opens a preview screen, depending on the section's confirmation type. Field values live in a
 * view model that is shared with the list adapter. The fragment reads those values back into a
 * brace-wrapped string plus a map of files keyed by field id. File rows call back here to pick a
 * PDF or to pick or capture a photo or video, and the row waiting for a result is kept until the
 * returned URI is attached to it. A send result, whether it comes from the send task or from the
 * shared form-sent live value, clears the fields and may follow a configured redirection.
 */
package com.obvizo.v2.core.forms.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.MediaUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager;
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts;
import com.obvizo.v2.core.common.utils.activityresult.PickOrCaptureMediaRequest;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLink;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.FormListBackgroundItemDecoration;
import com.obvizo.v2.core.forms.FormViewModel;
import com.obvizo.v2.core.forms.GBFormFieldPreviewData;
import com.obvizo.v2.core.forms.GBFormPreviewData;
import com.obvizo.v2.core.forms.GBFormRecyclerAdapter;
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator;
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator;
import com.obvizo.v2.core.forms.models.GBFieldDataCommon;
import com.obvizo.v2.core.forms.models.GBFieldFileData;
import com.obvizo.v2.core.forms.preview.activity.FormPreviewClassicActivity;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the file-row listener, so rows can ask it to open a picker, and the send-task
 * listener, so the upload result comes back to onSendFormFinished.
 */
public class FormsListClassicFragment extends SimpleNavbarFragment implements GBFieldFileIndicator.FormFileFieldListener, FormSendAsyncTask.OnSendFormListener {
    private static final String TAG = FormsListClassicFragment.class.getSimpleName();
    private static final int ID = R.layout.form_list_classic;

    /**
     * Preview entries for every field. The list is cleared and refilled on each getFormFieldsData
     * call, and its initial capacity is the number of configured fields.
     */
    private ArrayList<GBFormFieldPreviewData> mFieldsContent;
    private GBRecyclerView mRecyclerView;
    private GBFormRecyclerAdapter mAdapter;
    /**
     * Kept for the life of the fragment instance, so the list and its adapter are built only once
     * even when onCreateView runs again.
     */
    private ViewGroup containerView;
    /**
     * Set in startActivityPicker and read by the picker, permission and media callbacks. Only one
     * field can be pending at a time, so a second picker request replaces the first.
     */
    private GBFieldFileIndicator tempGBFileFieldIndicator; //Temporarily holds file field indicator waiting for action
    private FormViewModel mFormViewModel;
    /**
     * The configured bottom margin, stored so that later inset changes can rebuild the bottom
     * padding from it instead of adding to the current padding.
     */
    private int mMarginBottom;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean mHasMargin = false;


    /**
     * The section id is the key for every Settings lookup this fragment makes, from margins to
     * field order and confirmation type.
     */
    public static FormsListClassicFragment newInstance(String sectionId) {
        FormsListClassicFragment fragment = new FormsListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, and the same instance is handed to the
        // adapter, so rows and fragment read and write the same field data.
        mFormViewModel = new ViewModelProvider(this).get(FormViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view tree. Later calls return the same container with its
        // adapter and entered values intact. The observers below are still registered on every
        // call, against the current view lifecycle owner.
        if (containerView== null) {
            /**initialize the view.**/
            containerView= (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            final View view = inflater.inflate(ID, getContentView(), true);

            final int listMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            final int listMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            final int listMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            final int listMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            final int listBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            // The top padding also makes room for the navbar. For example, a top margin of 10 and
            // a navbar height of 56 give 66, and the gutter is added on top of that.
            final int listMarginTopWithOffset = listMarginTop + NavbarUtils.getNavbarHeight(mSectionId);

            mMarginBottom = listMarginBottom;
            // Only side margins decide how the background is drawn; top and bottom margins do not
            // count here.
            mHasMargin = listMarginLeft > 0 || listMarginRight > 0;


            int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

            mRecyclerView = view.findViewById(R.id.form_field_list);

            /** handle entry margins customization and keep some normal space to the view**/
            final int normalMargin = getResources().getDimensionPixelOffset(R.dimen.common_gutter);
            // Each side gets its configured margin plus one gutter. For example, a left margin of
            // 0 with a 16 px gutter gives a left padding of 16.
            mRecyclerView.setPadding(
                    listMarginLeft + normalMargin,
                    listMarginTopWithOffset + normalMargin,
                    listMarginRight + normalMargin,
                    listMarginBottom + normalMargin);

            // With side margins, an item decoration paints the background and border behind the
            // rows, so the margin area keeps the screen behind it. Without them, the whole list
            // view is filled with the color.
            if (mHasMargin) {
                /** there's a list margin so we draw a background**/
                mRecyclerView.addItemDecoration(new FormListBackgroundItemDecoration(backgroundColor, listBorderColor));
            } else{
                /** no list margin so we color the background simply.**/
                mRecyclerView.setBackgroundColor(backgroundColor);
            }

            attachNavbarToScroll(mRecyclerView);

            final String[] fields = Settings.getGbsettingsSectionsFieldsorder(mSectionId);
            mFieldsContent = new ArrayList<>(fields.length);

            // The view model is reset before the adapter receives it and the field ids, so the new
            // list starts from fresh field data.
            mFormViewModel.resetViewModel();
            mAdapter = new GBFormRecyclerAdapter(getContext(),
                    mSectionId,
                    mFormViewModel,
                    this,
                    (view1) -> {
                        // A submit only goes ahead after validation passes. A POPUP confirmation
                        // type asks first, PREVIEW opens the preview screen, and any other type
                        // sends the form straight away.
                        if (checkAllFields()) {
                            switch (Settings.getGbsettingsSectionsConfirmationtype(mSectionId)) {
                                case POPUP:
                                    showConfirmationDialog();
                                    break;
                                case PREVIEW:
                                    startPreview();
                                    break;
                                default:
                                    sendForm();
                            }
                        }
                    },
                    (toScroll) -> {
                        /** scroll to position 1 with the given offset**/
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Posting to the main looper runs the scroll after the current layout
                        // pass. A negative offset places the top of item 1 above the list's top
                        // edge; for example, a toScroll of 200 moves it 200 px up.
                        handler.post(() -> {
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(1, -toScroll);
                        });
                    }
            );
            // Field ids are passed in their configured order.
            mAdapter.addListData(Arrays.asList(fields), true);

            mRecyclerView.setGBAdapter(mAdapter);
        }

        // Because LiveData replays its latest value to each new observer, the value is reset to
        // null after it is handled. Without that reset, a recreated view would react to the same
        // result again.
        FormFieldsDataManager.INSTANCE.getMFormSentLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean sent) {
                if (sent != null) {
                    handleFormFinished(sent);
                    FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
                }
            }
        });


        // The bottom inset is recomputed on every keyboard visibility change. The second argument
        // is true whenever the keyboard is not shown.
        InsetsManager.INSTANCE.getKeyboardVisibility().observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenVisibility>() {
            @Override
            public void onChanged(InsetsManager.OnScreenVisibility keyboardVisibility) {
                applyTemplateBottomPadding(InsetsManager.INSTANCE.getInsetValue(mSectionId, keyboardVisibility != InsetsManager.OnScreenVisibility.VISIBLE, true,false, true));
            }
        });


        return containerView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // This uses the same inset computation when the screen state changes. A null keyboard
        // value counts as not visible, because it is not equal to VISIBLE.
        applyTemplateBottomPadding(InsetsManager.INSTANCE.getInsetValue(mSectionId, InsetsManager.INSTANCE.getKeyboardVisibility().getValue() != InsetsManager.OnScreenVisibility.VISIBLE, true,false, true));
    }

    /**
     * Only the bottom padding changes; the other sides keep their current values. The bottom is
     * margin plus gutter plus inset, for example 10 + 16 + 48 = 74, and because it is rebuilt from
     * the stored margin, repeated calls do not add up.
     */
    private void applyTemplateBottomPadding(int templateBottomPadding) {
        final int normalMargin = getResources().getDimensionPixelOffset(R.dimen.common_gutter);
        mRecyclerView.setPadding(
                mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                mMarginBottom + normalMargin + templateBottomPadding);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the fragment pauses, while the activity's focused view is
        // still available to supply a window token.
        hideSoftKeyboard();
        super.onPause();
    }

    /**
     * Hide keyboard for all field.
     **/
    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done. The method expects the fragment to be attached, because getActivity is used
        // without a null check.
        if (getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * This method check if all the filed are ok, and display an error message in the list view for each wrong fiels
     *
     * @return true if all fields are correct
     */
    private boolean checkAllFields() {
        // The scan stops at the first field that is not ready, so only that field gets its error
        // state. Rows with no object data or no valid id are skipped, and ids the view model has
        // no data for pass.
        boolean allCorrect = true;
        int positionOfWrongField = -1;
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            for (int currentPosition = 0; currentPosition < mAdapter.getItemCount(); currentPosition++) {
                GBFieldCommonIndicator fieldIndicator = (GBFieldCommonIndicator) mAdapter.getGBRecycleViewIndicator(currentPosition);
                if (fieldIndicator.getObjectData() != null) {
                    String fieldID = fieldIndicator.getFieldId();
                    if (Utils.isStringValid(fieldID)) {
                        GBFieldDataCommon field = mFormViewModel.getFieldDataObject(fieldID);
                        if (field != null && !field.isFieldReadyToBeSent()) {
                            field.setErrorState(true);
                            allCorrect = false;
                            positionOfWrongField = currentPosition;
                            break;
                        }
                    }

                }

            }
        }
        // The failing row is redrawn so its error state shows, and then the list scrolls to it.
        // When every field passes, nothing is redrawn.
        if (positionOfWrongField != -1) {
            mAdapter.notifyItemChanged(positionOfWrongField);
            mRecyclerView.smoothScrollToPosition(positionOfWrongField);
        }
        return allCorrect;
    }


    /**
     * This method displays a dialog asking the user to really send the form
     */
    private void showConfirmationDialog() {
        // "Yes" dismisses the dialog and then sends. "No" only dismisses. Backing out of the
        // dialog sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
        builder.setPositiveButton(Languages.getYes(), (dialog, which) -> {
            dialog.dismiss();
            sendForm();
        });
        builder.setNegativeButton(Languages.getNo(), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * This method gets all the field objects in the view, fetch their content and upload it
     */
    private void sendForm() {
        // Values of non-file fields are joined with commas inside braces. For example, two fields
        // returning A and B give "{A,B}", and with no such fields the result is "{}". File fields
        // go into the map under their field id and never into the string. UNKNOWN and SECTIONBREAK
        // fields are skipped.
        Map<String, GBFileToUpload> files = new HashMap<>();
        StringBuilder data = new StringBuilder("{");
        boolean hasAlreadyData = false;
        for (GBFieldDataCommon fieldData : mFormViewModel.getFieldsDataList()) {
            //if field is not a file, don't hold the file into the data field.
            SettingsConstants.FormsFieldType fieldType = fieldData.getFieldObjectSettings().getFieldType();
            switch (fieldType) {
                case UNKNOWN:
                case SECTIONBREAK:
                    break;
                case FILES:
                    // Fields of type FILES are expected to carry GBFieldFileData; any other data
                    // class would make this cast throw.
                    GBFieldFileData fileData = (GBFieldFileData) fieldData;
                    GBFileToUpload fileToUpload = fileData.getFieldDataToUpload();
                    if (fileToUpload != null) {
                        files.put(fieldData.getFieldObjectSettings().getFieldId(), fileToUpload);
                    }
                    break;
                default:
                    if (hasAlreadyData) {
                        data.append(",");
                    } else {
                        hasAlreadyData=true;
                    }
                    String fieldDataContent = fieldData.getFieldData();
                    data.append(fieldDataContent);
                    break;
            }
        }
        data.append("}");
        // Every raw line break in the whole string becomes the two characters backslash and n
        // before it is handed to the send task. The files travel separately in the map.
        new FormSendAsyncTask(getActivity(), mSectionId, files, this).execute(data.toString().replace("\n", "\\n")); //escape line breaks
    }

    /**
     * This method resets all the fields.
     */
    private void cleanAllFields() {
        // The view model is cleared first and the rows are redrawn afterwards, so every row shows
        // empty data.
        mFormViewModel.cleanFieldsData();
        notifyDataChangedForDisplayedFields();
    }

    /**
     * Notify the recycler about changes for all item displayed
     */
    private void notifyDataChangedForDisplayedFields() {
        // Every row is redrawn, whether or not its data changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Start an activity to select a file
     *
     * @param fileToUpload field ready to be updated
     */
    @Override
    public void startActivityPicker(GBFieldFileIndicator fileToUpload) {
        // The field is stored before any permission or picker step, so a result that arrives
        // later, even after a permission prompt, can still find it.
        tempGBFileFieldIndicator = fileToUpload;
        // PDF and any other non-media type always pass this check. Photo and video pass only when
        // camera permission is already granted.
        if (hasPermissionByType(fileToUpload.getFileType(), true)) {
            switch (fileToUpload.getFileType()) {
                case PHOTO:
                case VIDEO:
                    startGetPickOrCaptureMediaChooser(fileToUpload.getFileType());
                    break;
                case PDF:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The same request code is matched in onActivityResult to take the chosen
                    // document.
                    startActivityForResult(intent, 1003);
                    break;
                default:
                    break;
            }
        } else {
            // This branch is reached only for photo and video, since other types always pass the
            // check. The user picks a source; camera without permission triggers a permission
            // request that is answered in onRequestPermissionsResult, and any other source opens
            // the chooser right away.
            switch (fileToUpload.getFileType()) {
                case PHOTO:
                case VIDEO:
                    MediaUtils.INSTANCE.showMediaTypeChoicePopup(requireContext(), MediaUtils.MediaType.PICTURE, new MediaUtils.MediaGetterListener() {
                        @Override
                        public void onMediaGetterSelected(MediaUtils.MediaGetterType pickedMediaType) {
                            if (pickedMediaType == MediaUtils.MediaGetterType.CAMERA) {
                                if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                                    startGetPickOrCaptureMediaChooser(fileToUpload.getFileType());
                                } else {
                                    PermissionsUtils.requestCameraPermissionFromFragment(FormsListClassicFragment.this);
                                }
                            } else {
                                startGetPickOrCaptureMediaChooser(fileToUpload.getFileType());
                            }
                        }

                        // Dismissing the popup does nothing, so the pending field stays set.
                        @Override
                        public void onMediaGetterDismissed() {

                        }
                    });

                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file is attached only when the result is OK, a field is pending, the request code
        // matches the document picker and the intent carries a URI. If the upload object cannot be
        // built, a toast is shown, the error is logged and the field is left unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (tempGBFileFieldIndicator != null) {
                if (data != null && requestCode == 1003 && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        GBFileToUpload fileToUpload = new GBFileToUpload(uri);
                        tempGBFileFieldIndicator.setFileToUpload(fileToUpload);
                        refreshTempFileFieldView();
                    }catch (Exception e){
                        Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * This method is called by the uploaded asynctask
     * At the end of sending the form data, it will give the result
     *
     * @param successful true if the sending was successfull
     */
    @Override
    public void onSendFormFinished(boolean successful, String message) {
        // On success, the toast shows the section's ending message. On failure, it shows the
        // max-answers text only when the server message matches that exact sentence, and the
        // section error message otherwise. The application context keeps the toast working if the
        // fragment has been detached.
        String toastMessage;
        if (successful) {
            toastMessage = Settings.getGbsettingsSectionsEndingmessage(mSectionId);
        } else {
            //if the message is about maximum of answer for this form, display a specified one.
            if (Utils.isStringValid(message) && message.equals("You have already answered several times")) {
                toastMessage = Languages.getFormUserMaxAnswers();
            } else {
                toastMessage = Settings.getGbsettingsSectionsErrormessage(mSectionId);
            }
        }
        Toast.makeText(GBApplication.getAppContext(), toastMessage, Toast.LENGTH_SHORT).show();

        handleFormFinished(successful);
    }

    /**
     * Only a success acts here; after a failure the entered data stays for another try. The fields
     * are cleared first. A valid redirection link is preferred. Otherwise a non-empty ending URL
     * is tried as an internal link, and the internal browser opens it when it is not handled.
     * Errors are only logged.
     */
    private void handleFormFinished(boolean successful) {
        if (successful) {
            cleanAllFields();
            String redirection = Settings.getGbsettingsSectionEndingurl(mSectionId);
            GBLink linkAfterForm = Settings.getGbsettingsSectionRedirectionlink(mSectionId);

            /** user has a link/navigation set as a redirection after an form sending. **/
            if (linkAfterForm.getLinkNavigation() != null && linkAfterForm.getLinkNavigation().isLinkValid()) {
                GBLinkNavigationController.openLinkNavigation(getContext(), linkAfterForm.getLinkNavigation());
            } else if (Utils.isStringNonNull(redirection)) {
                try {
                    if (!GBLinksManager.instance().processInternalLink(redirection, GBLinkContextBundle.createWebviewContext(getActivity(), redirection, mSectionId))) {
                        IntentUtils.startInternalBrowser(getActivity(), redirection, mSectionId);
                    }
                }catch (Exception e){
                    GBLog.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Sets the received media as the file to upload of the pending file field
     *
     * @param mediaURI uri of the media picked by user
     */
    private void processMediaReceived(@Nullable Uri mediaURI) {
        // If no field is pending, calling setFileToUpload on null throws inside the try block. The
        // catch then shows the generic toast, the same as any other failure.
        try {
            GBFileToUpload fileToUpload = new GBFileToUpload(mediaURI);
            tempGBFileFieldIndicator.setFileToUpload(fileToUpload);
            refreshTempFileFieldView();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * called to refresh information onscreen which has been changed due to file setting or error
     */
    private void refreshTempFileFieldView() {
        // The pending field is found by equals, and only the first matching row is redrawn. If
        // that field is no longer in the adapter, nothing happens.
        if (tempGBFileFieldIndicator != null) {
            for (int i = 0; i < mAdapter.getGBItemsCount(); i++) {
                if (tempGBFileFieldIndicator.equals(mAdapter.getGBRecycleViewIndicator(i))) {
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This handles only request code 0 with a pending file field. Any other request goes to
        // the superclass.
        if (requestCode == 0) {
            if (tempGBFileFieldIndicator != null && tempGBFileFieldIndicator.getFileType() != null) {
                // Once permission is granted, the picker that was waiting is started. If
                // permission is still denied, a popup may point the user to the app settings. Both
                // popup callbacks do nothing.
                if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                    switch (tempGBFileFieldIndicator.getFileType()) {
                        case PHOTO:
                        case VIDEO:
                            startGetPickOrCaptureMediaChooser(tempGBFileFieldIndicator.getFileType());
                            break;
                        case PDF:
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/pdf");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 1003);
                            break;
                        default:
                            break;
                    }
                } else {
                    PermissionsUtils.CameraPermissionSettingsPopupListener permissionPopupListener = new PermissionsUtils.CameraPermissionSettingsPopupListener() {
                        @Override
                        public void onSettingsRedirectionClicked() {
                            //Do nothing
                        }

                        @Override
                        public void onCancel() {
                            //Do nothing
                        }
                    };
                    PermissionsUtils.showPermissionCameraOnSettingsPopupIfNeeded(getActivity(), permissionPopupListener);
                }
                // Returning here skips the superclass, so the handled request is not processed
                // twice.
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only photo and video depend on camera permission, and only when mayCheckPermission is true.
     * A null type or any other type returns true. For example, PDF gives true, and VIDEO without
     * camera permission gives false.
     */
    private boolean hasPermissionByType(SettingsConstants.FormsFieldFileType fileType, boolean mayCheckPermission) {
        if (fileType != null) {
            switch (fileType) {
                case PHOTO:
                case VIDEO:
                    return mayCheckPermission ? PermissionsUtils.isCameraPermissionForCaptureMediaGranted() : true;
            }
        }
        return true;
    }

    /**
     * Launch the pickOrCaptureMediaRequest.
     **/
    private void startGetPickOrCaptureMediaChooser(@Nullable SettingsConstants.FormsFieldFileType fileType) {
        // The media type is PICTURE unless the field asks for VIDEO, so both null and PHOTO pick
        // pictures.
        GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType visualMediaType = GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.PICTURE;
        if (fileType == SettingsConstants.FormsFieldFileType.VIDEO) {
            visualMediaType = GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.VIDEO;
        }

        ActivityResultManager.INSTANCE.launchPickOrCaptureMedia(
                new PickOrCaptureMediaRequest.Builder()
                        .setProvideCaptureUri(PermissionsUtils.isCameraPermissionForCaptureMediaGranted())
                        .setMediaType(visualMediaType)
                        .build(),
                mediaURI -> {
                    if (mediaURI != null) {
                        processMediaReceived(mediaURI);
                    }
                    return null;
                }
        );
    }

    private void startPreview() {
        // The old send result is cleared and the snapshot is stored in the shared manager before
        // the preview screen starts, so the preview reads current data and this fragment reacts
        // only to a new result.
        FormFieldsDataManager.INSTANCE.getMFormSentLiveData().setValue(null);
        FormFieldsDataManager.INSTANCE.setMCurrentFormData(getFormFieldsData());
        FormPreviewClassicActivity.Companion.startActivity(getContext(), mSectionId);
    }

    /**
     * This method gets all the field objects in the view and collects their content and files for the preview
     */
    public GBFormPreviewData getFormFieldsData() {
        // The same list object is cleared and refilled on every call, and it is then passed into
        // the returned preview data.
        if (!mFieldsContent.isEmpty()) {
            mFieldsContent.clear();
        }

        Map<String, GBFileToUpload> files = new HashMap<>();
        StringBuilder data = new StringBuilder("{");
        boolean hasAlreadyData = false;
        for (GBFieldDataCommon fieldData : mFormViewModel.getFieldsDataList()) {
            // Every field gets a preview entry, including section breaks and unknown fields, with
            // its data wrapped in braces; for example, data X becomes "{X}". The string and file
            // map below follow the same rules as sendForm.
            mFieldsContent.add(new GBFormFieldPreviewData(mSectionId, fieldData.getFieldObjectSettings().getFieldType(), "{"+fieldData.getFieldData()+"}"));
            //if field is not a file, don't hold the file into the data field.
            SettingsConstants.FormsFieldType fieldType = fieldData.getFieldObjectSettings().getFieldType();
            switch (fieldType) {
                case UNKNOWN:
                case SECTIONBREAK:
                    break;
                case FILES:
                    GBFieldFileData fileData = (GBFieldFileData) fieldData;
                    GBFileToUpload fileToUpload = fileData.getFieldDataToUpload();
                    if (fileToUpload != null) {
                        files.put(fieldData.getFieldObjectSettings().getFieldId(), fileToUpload);
                    }
                    break;
                default:
                    if (hasAlreadyData) {
                        data.append(",");
                    } else {
                        hasAlreadyData=true;
                    }
                    String fieldDataContent = fieldData.getFieldData();
                    data.append(fieldDataContent);
                    break;
            }
        }
        data.append("}");
        // As in sendForm, line breaks are escaped across the whole string, while files stay in the
        // map.
        return new GBFormPreviewData(mFieldsContent, files, data.toString().replace("\n", "\\n")); //escape line breaks
    }
}
