package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderViewV2
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.FocusWillChangeListener
import com.obvizo.gbuikit.components.edittext.GBUIBaseEditText
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.components.textfield.parser.GBUITextFieldXMLParser
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.states.GBUIStatefulV2
import com.obvizo.gbuikit.styles.GBUIStylable
import com.obvizo.gbuikit.styles.GBUIXMLParser
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import java.util.ArrayList
import kotlin.math.max

/**
 * An input field allowing the user to type text.
 * It can display a title, a hint, a helper or error text, a character counter
 * and left / right indicators.
 * The look is set by attaching a [GBUITextFieldStyle] to the field.
 */
open class GBUITextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), GBUIStatefulV2<GBUITextField>, GBUIStylable<GBUITextField, GBUITextFieldStyle> {
    val borderBackgroundView: GBUIBorderBackgroundViewV2
    /**
     * [GBUITextField]'s title displayed outside the field.
     */
    val titleOutView: GBUITextView
    private val gbUIEditextContainer: RelativeLayout
    private val gbUIEditText: GBUIEditText
    val overlayView: View
    val bottomContainer: LinearLayout
    val helperView: GBUITextView
    val charCounterView: GBUICharacterCounterView

    /**
     * [GBUITextField]'s outer shadow.
     */
    val externalShadowView: GBUIExternalShadow

    /**
     * [GBUITextField]'s title displayed inside the field.
     */
    val titleInView: GBUITextView

    /**
     * The hint text view displayed over the inner edit text.
     */
    val hintView: GBUITextView

    var hasFocus: Boolean = false
        private set
    var hideHelperView = false
        set(value) {
            field = value
            manageHelperVisibility()
        }

    private var isCharCounterEnabled = false
    open var isError = false
        set(value) {
            field = value
            manageHelperVisibility()
            if (isError) {
                viewStyle?.applyErrorAnimation()
            }
            stateController.refreshCurrentState()
        }

    private var isRequired = false

    private var isSingleLine = false
    var originalBottomMargin: Int? = null
    var originalLeftMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalTopMargin: Int? = null

    /**
     * Sets view style for this field.
     */
    override var viewStyle: GBUITextFieldStyle? = null
        set(value) {
            field = value
            // The style is initialised before the state controller, so the controller can read the
            // style's states and transitions.
            field?.init()
            // Assigning null leaves the controller's current state as it is.
            if (field != null) {
                stateController.init()
            }
        }

    open val stateController: GBUIStateController<GBUITextField> by lazy { GBUIStateController(this) }

    /**
     * Returns the parser to use with this field when parsing XML data.
     */
    val xmlParser: GBUIXMLParser<GBUITextField> by lazy { GBUITextFieldXMLParser(this) }

    /**
     * The title for this field.
     * Applies the title to both the out title and the in title.
     */
    var title = ""
        set(value) {
            field = value
            titleOutText = field
            titleInText = field
        }

    /**
     * The visible (or out) title for this field.
     */
    var titleOutText: String = ""
        /**
         * Returns the text currently shown by [titleOutView].
         */
        get() = titleOutView.text.toString()
        set(title) {
            field = title
            titleOutView.text = field
            // The out title is shown only for a title-out style with a valid title. Setting a
            // title-out style afterwards does not show an already set title.
            if (Utils.isStringValid(field) && viewStyle is GBUITextFieldTitleOutStyle) {
                titleOutView.visibility = View.VISIBLE
            } else {
                titleOutView.visibility = View.GONE
            }
        }

    var titleInText: String = ""
        /**
         * Returns the in title for this field.
         */
        get() = titleInView.text.toString()
        /**
         * Sets the in title and the animated hint.
         */
        set(value) {
            field = value
            animatedHint.text = field
            titleInView.text = field
        }

    /**
     * Returns the inserted text.
     */
    /**
     * Sets the text of this field.
     */
    open var text: String = ""
        get() = editText.text ?: ""
        set(value) {
            field = value
            // Marks the coming text change as programmatic. afterTextChanged then skips the live
            // error clearing and resets the flag.
            isUserInput = false
            editText.text = field
        }
    /**
     * Returns the hint for this field.
     */
    /**
     * Sets the hint for this field.
     */
    var hint = ""
        set(value) {
            field = value
            viewStyle?.requestHintUpdate()
            hintView.text = field
        }
    /**
     * Returns the maxLength of this [GBUITextField] as an integer.
     * Or [Int.MAX_VALUE] by default
     */
    /**
     * Sets maxLength for this field.
     */
    var maxLength = Int.MAX_VALUE
        set(maxLength) {
            field = maxLength
            // Replaces every input filter on the inner edit text with just this length filter.
            simpleEditText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(field)))
            charCounterView.setMaxChar(field)
        }
    var lines: Int = 1
        get() = max(minLines, simpleEditText.lineCount)
        /**
         * Sets a value indicating the number of lines in this [GBUISimpleEditText].
         * Values below 1 are ignored.
         */
        set(lines) {
            // Zero or negative values leave both the field and the edit text unchanged.
            if (lines > 0) {
                field = lines
                simpleEditText.setLines(field)
                stateController.refreshCurrentState()
            }
        }

    /**
     * Returns the minimum line count.
     */
    /**
     * Sets minimum line count for this field.
     */
    var minLines = -1
        set(value) {
            // Values outside 1..maxLines are silently ignored. When maxLines is still
            // Int.MAX_VALUE, any positive value is accepted.
            if (value in 1..maxLines) {
                field = value
                simpleEditText.setMinLines(field)
                stateController.refreshCurrentState()
            }
        }
    /**
     * Returns the maximum line count.
     */
    /**
     * Sets the maximum line count for this field.
     */
    var maxLines = Int.MAX_VALUE
        set(value) {
            // Rejected when it is not positive or is below minLines. minLines is -1 until it is
            // set, so any positive value passes at first.
            if (value > 0 && value >= minLines) {
                field = value
                simpleEditText.setMaxLines(field)
                stateController.refreshCurrentState()
            }
        }
    var lineCount = 1
        private set
    /**
     * Returns the error text for this field.
     */
    /**
     * Sets error text for this field. Can be displayed if an error occurs (`isError= true`).
     */
    var errorText = ""
        set(errorText) {
            field = errorText
            manageHelperVisibility()
        }

    /**
     * Returns the helper text for this field. It is replaced by the error text if `isError=true`
     */
    /**
     * Sets helper text for this field. It is replaced by the error text if `isError=true`.
     */
    var helperText = ""
        set(helperText) {
            field = helperText
            manageHelperVisibility()
        }
    val textWatcherQueue = ArrayList<TextWatcher>()
    val inputValidators = GBUIInputValidatorHandler()
    private var isUserInput = true
    private var lastInputValidatorResponse = GBUIValidatorResponse()

    init {
        LayoutInflater.from(context).inflate(R.layout.gb_textfield, this, true)

        borderBackgroundView = findViewById(R.id.tf_borderBackgroundView)
        titleOutView = findViewById(R.id.tf_titleOut)
        gbUIEditextContainer = findViewById(R.id.tf_editText_layout)
        gbUIEditText = findViewById(R.id.tf_editText)
        overlayView = findViewById(R.id.tf_overlay_view)
        bottomContainer = findViewById(R.id.tf_bottomContainer)
        helperView = findViewById(R.id.tf_helper)
        charCounterView = findViewById(R.id.tf_charCounter)
        externalShadowView = findViewById(R.id.tf_outerShadowView)

        // Runs before the dynamic views are created. It only needs the views inflated above.
        setCharCounterEnabled(false)
        translationZ = 1f

        // Create dynamic views
        titleInView = GBUITextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            visibility = View.GONE
        }
        // params is reused below only as a new object, so the bottom margin set after addView
        // applies to titleInView's own params.
        var params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        baseEditText.addView(titleInView, params)
        params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

        hintView = GBUITextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        }
        params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_TOP, simpleEditText.id)
        params.addRule(ALIGN_BOTTOM, simpleEditText.id)
        baseEditText.addView(hintView, params)

        // Position dynamic views
        (simpleEditText.layoutParams as LayoutParams).addRule(BELOW, titleInView.id)
        (animatedHint.layoutParams as LayoutParams).addRule(ALIGN_TOP, simpleEditText.id)

        // Parsing runs after every child view exists, because the attribute setters reach into
        // them.
        xmlParser.parseXML(attrs)
        initTextWatcherQueue()

        borderBackgroundView.setOnClickListener(View.OnClickListener { simpleEditText.requestFocus() })

        // Fires before the focus change, so hasFocus() answers with the new value at once.
        // Validation runs only when focus is lost, so the user is not flagged as wrong while still
        // typing.
        simpleEditText.setOnFocusWillChangeListener(object : FocusWillChangeListener {
            override fun onFocusWillChange(hasFocus: Boolean) {
                this@GBUITextField.hasFocus = hasFocus
                if (!this@GBUITextField.hasFocus) {
                    lastInputValidatorResponse = checkInputErrors()
                }
                // Posted so the state switch runs after the inner edit text has finished its own
                // focus change, rather than in the middle of it.
                this@GBUITextField.post(object : Runnable {
                    override fun run() {
                        manageFieldStates()
                    }
                })
            }
        })
        animatedHint.setIncludeFontPadding(false)
        titleInView.setIncludeFontPadding(false)
        simpleEditText.setIncludeFontPadding(false)
        hintView.setIncludeFontPadding(false)
    }

    /**
     * Sets the layout params, keeping the original margins once they have been stored.
     */
    override fun setLayoutParams(params: android.view.ViewGroup.LayoutParams?) {
        setLayoutParams(params, false)
    }

    /**
     * Shadow the default setLayoutParams to add params for internal components node desired.
     * Adjust the bottom container layout in function of width to handle properly the two internal header parts
     * (titleOut, charCounter) for the alignment RTL | LTR
     */
    fun setLayoutParams(params: android.view.ViewGroup.LayoutParams?, resetMargins: Boolean) {
        // The original margins are captured only on the first call, or when reset is asked for, so
        // that later calls made with style-adjusted margins do not overwrite them.
        if (resetMargins || (originalLeftMargin == null)) {
            // Throws if the first params are null or are not MarginLayoutParams.
            originalLeftMargin = (params as MarginLayoutParams).leftMargin
            originalTopMargin = params.topMargin
            originalRightMargin = params.rightMargin
            originalBottomMargin = params.bottomMargin
        }
        // If the style has a margin override, it must be done again after which we rely on
        // [originalLeftMargin] and al. to set margins
        if (resetMargins) {
            // A style margin override is applied again from the stored original margins.
            viewStyle?.updateViewMargins()
        }
        //Handle layout Margins to adjust properly TitleOut and CharCount, if set in the XML root node
        //Readapt view children dimensions to their parent
        params?.let {
            val width = it.width
            // A fixed width moves from the root onto the border background and the bottom
            // container, and the root becomes WRAP_CONTENT. For example, width 300 with bottom
            // container margins start 8 and end 8 gives the border 300 and the bottom container
            // 284. Match or wrap widths (which are not above 0) are passed through as they are.
            if (width > 0) {
                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                externalShadowView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                borderBackgroundView.layoutParams.width = width
                bottomContainer.layoutParams.width = width - ((bottomContainer.layoutParams as? MarginLayoutParams)?.getMarginStart() ?: 0) -
                        ((bottomContainer.layoutParams as? MarginLayoutParams)?.getMarginEnd() ?: 0)
            }
        }
        super.setLayoutParams(params)
    }

    fun setCharCounterEnabled(charCounterEnabled: Boolean) {
        isCharCounterEnabled = charCounterEnabled
        // INVISIBLE instead of GONE keeps the counter's space in the bottom row.
        charCounterView.visibility = (if (isCharCounterEnabled) View.VISIBLE else View.INVISIBLE)
        charCounterView.setCounterEnabled(isCharCounterEnabled)
        manageBottomContainerVisibility()
    }

    /**
     * Sets whether this field requires some text or not.
     */
    fun setRequired(required: Boolean) {
        isRequired = required
        editText.setIsRequired(isRequired)
    }

    /**
     * Sets whether this field is single lined or not.
     */
    fun setSingleLine(singleLine: Boolean) {
        isSingleLine = singleLine
        simpleEditText.setSingleLine(isSingleLine)
        stateController.refreshCurrentState()
    }

    /**
     * Returns this field's inner GBUISimpleEditText.
     */
    val simpleEditText: GBUISimpleEditText
        get() = gbUIEditText.simpleEditText

    /**
     * Returns this field's inner GBUI base editText.
     */
    val baseEditText: GBUIBaseEditText
        get() = gbUIEditText.baseEditText

    /**
     * Returns this field's hint when displayed below the in title.
     */
    val animatedHint: GBUITextView
        get() = editText.hintView

    /**
     * Returns this [GBUITextField]'s [RelativeLayout] containing its [GBUIEditText].
     */
    val editTextContainer: RelativeLayout
        get() = gbUIEditextContainer

    /**
     * Returns this field's inner [GBUIEditText].
     */
    val editText: GBUIEditText
        get() = gbUIEditText

    /**
     * Returns this field's [GBUIBorderViewV2].
     */
    val borderView: GBUIBorderViewV2
        get() = borderBackgroundView.borderView

    /**
     * Returns this field's [GBUIBackgroundViewV2].
     */
    val backgroundView: GBUIBackgroundViewV2
        get() = borderBackgroundView.backgroundView

    /**
     * Returns this field's [GBUIInnerShadow].
     */
    val innerShadowView: GBUIInnerShadow
        get() = borderBackgroundView.innerShadow

    /**
     * Returns this field's left [GBUIIndicator].
     */
    val leftIndicator: GBUIIndicator
        get() = editText.leftIndicator

    /**
     * Returns this field's right [GBUIIndicator].
     */
    val rightIndicator: GBUIIndicator
        get() = editText.rightIndicator

    interface OnStateChangeListener

    /**
     * Always null; the setter ignores the given listener.
     */
    var onStateChangeListener: OnStateChangeListener?
        get() = null
        set(listener) {
        }


    private fun initTextWatcherQueue() {
        simpleEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                for (watcher in textWatcherQueue) {
                    watcher.beforeTextChanged(charSequence, start, count, after)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                val text = java.lang.String.valueOf(editable)
                viewStyle?.requestHintUpdate()

                val errorResponse = inputValidators.getError(text)
                // While typing, a validator result can only clear an existing error, never raise
                // one. Errors are raised on focus loss or through forceInputValidation(). Text set
                // through the text property (isUserInput false) never touches the error here.
                if (isUserInput && !errorResponse.isError) {
                    manageErrorResponse(errorResponse)
                }

                // The Boolean result of setState is used below to skip a second state refresh when
                // this call has already changed the state.
                val stateChanged: Boolean = this@GBUITextField.manageFieldStates()

                val nbLines = lineCount
                val newNbLines = simpleEditText.lineCount
                if (newNbLines != lineCount) {
                    // A line count of 0 means the edit text has not been laid out yet. The real
                    // count is read on the next pre-draw, and the listener removes itself so it
                    // runs only once.
                    if (newNbLines == 0) {
                        // The line count is only known once the edit text has been laid out
                        val viewTreeObserver = simpleEditText.viewTreeObserver
                        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                // The observer captured earlier may have been replaced when the
                                // view was reattached. In that case the listener is removed from
                                // the current observer instead.
                                if (viewTreeObserver.isAlive) {
                                    viewTreeObserver.removeOnPreDrawListener(this)
                                } else {
                                    simpleEditText.viewTreeObserver.removeOnPreDrawListener(this)
                                }
                                lineCount = simpleEditText.lineCount
                                stateController.refreshCurrentState()
                                return true
                            }
                        })
                    } else {
                        lineCount = newNbLines
                        // A refresh is only needed when the display crosses between one line and
                        // several lines, for example 1 to 2 or 3 to 1, and only if
                        // manageFieldStates has not already changed the state. Going from 2 to 3
                        // lines triggers no refresh.
                        if (!stateChanged &&
                                ((nbLines <= 1 && newNbLines > 1) ||
                                        (nbLines > 1 && newNbLines <= 1))
                        )
                            stateController.refreshCurrentState()
                    }
                }
                charCounterView.setCharCount(editable?.length ?: 0)
                for (watcher in textWatcherQueue) {
                    watcher.afterTextChanged(editable)
                }
                // Resets the flag set by the text setter, so later edits count as user input
                // again.
                if (!isUserInput) {
                    isUserInput = true
                }
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                for (watcher in textWatcherQueue) {
                    watcher.onTextChanged(charSequence, start, before, count)
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turns off clipping on the ancestors so the outer shadow can draw past the field's
        // bounds.
        GBUiUtils.setAllParentsClips(externalShadowView, false)
    }

    /**
     * Updates the last input validation response and calls [.checkInputErrors]
     */
    open fun forceInputValidation(): Boolean {
        GBUILog.d(TAG, "Checking for input error")
        lastInputValidatorResponse = checkInputErrors()
        return lastInputValidatorResponse.isError
    }

    /**
     * If at least one validator is set, checks the field's text against them.
     * @return [GBUIValidatorResponse] - ensures that the field's content is legit
     */
    fun checkInputErrors(): GBUIValidatorResponse {
        // With no validators the result is always no error, and the current error state is left
        // untouched.
        if (inputValidators.isNotEmpty()) {
            val errorResponse: GBUIValidatorResponse = inputValidators.getError(text)
            manageErrorResponse(errorResponse)
            GBUILog.d(TAG, "Field has an input error: " + errorResponse.isError)
            return errorResponse
        }
        GBUILog.d(TAG, "Field has an input error: false")
        return GBUIValidatorResponse()
    }

    /**
     * Without a style there are no states, and the transition map is empty.
     */
    override val states: List<GBUIStateV2<GBUITextField>>
        get() = viewStyle?.states ?: ArrayList()

    override val transitions: GBUIStateTransitionMap<GBUITextField>
        get() = viewStyle?.transitions ?: GBUIStateTransitionMap()

    override fun onStateChanged(oldState: Int, newState: Int) {
    }

    private fun manageErrorResponse(errorResponse: GBUIValidatorResponse) {
        // Error and errorText are only written when the error flag changes, or when the message
        // changes while already in error. This avoids replaying the error animation through the
        // isError setter.
        if (isError != errorResponse.isError || (isError && errorResponse.message != errorText)) {
            isError = errorResponse.isError
            errorText = errorResponse.message
        }
    }

    /**
     * Hides or shows this field's helper text.
     * A helper text is shown if the field is not in error and has a helper text.
     * An error text is shown if the field is in error and has an error text.
     */
    private fun manageHelperVisibility() {
        // A GONE or INVISIBLE helper is used only when there is nothing to show. INVISIBLE keeps
        // the bottom space reserved so the layout does not jump when a message appears.
        helperView.visibility =
                if ((isError && errorText.length > 0) || (!isError && helperText.length > 0)) {
                    View.VISIBLE
                } else {
                    if (hideHelperView) {
                        View.GONE
                    } else {
                        View.INVISIBLE
                    }
                }
        manageBottomContainerVisibility()
        if(isError) {
            helperView.text = errorText
        } else {
            helperView.text = helperText
        }
    }

    private fun manageBottomContainerVisibility() {
        // The container collapses or keeps its space by the same hideHelperView rule, and only
        // when neither the helper nor the counter is visible.
        bottomContainer.visibility = if((helperView.visibility != View.VISIBLE) && (charCounterView.visibility != View.VISIBLE)) {
            if (hideHelperView) View.GONE else View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * From the [GBUITextFieldState.States] map, defines a set of conditions to be met
     * in order to be in any of the states
     */
    open fun manageFieldStates(): Boolean {
        // A disabled field always reports DISABLED, whatever its focus or text. A focused field is
        // FOCUS even when it is empty.
        if (isEnabled) {
            if (hasFocus()) {
                return stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)
            } else if (simpleEditText.text?.length != 0) {
                return stateController.setState(GBUITextFieldState.States.COMPLETE.ordinal)
            } else {
                return stateController.setState(GBUITextFieldState.States.INACTIVE.ordinal)
            }
        } else {
            return stateController.setState(GBUITextFieldState.States.DISABLED.ordinal)
        }

    }

    /**
     * Sets enabled state on this field, its inner edit text and its overlay,
     * then updates the field state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        simpleEditText.isEnabled = enabled
        overlayView.isEnabled = enabled
        manageFieldStates()
    }

    /**
     * Disables this field's inner [GBUISimpleEditText] and shows the overlay, without disabling
     * the whole field. The field state remains unchanged.
     */
    fun disableSimpleEditText() {
        // The state controller is not informed, so the field keeps its current state while the
        // overlay is shown.
        simpleEditText.isEnabled = false
        overlayView.visibility = View.VISIBLE
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus always goes to the inner edit text. The direction and the rectangle are ignored.
        return simpleEditText.requestFocus()
    }

    override fun hasFocus(): Boolean {
        return hasFocus
    }

    /**
     * Returns whether this field is currently presenting one line of text only or not.
     */
    open fun hasOneLineDisplay(): Boolean {
        // One line only when the measured count, minLines and the lines getter are all at most 1.
        return lineCount <= 1 && minLines <= 1 && lines <= 1
    }

    companion object {
        val TAG = GBUITextField::class.java.simpleName
    }
}
