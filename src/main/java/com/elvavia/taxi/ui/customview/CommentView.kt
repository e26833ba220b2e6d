/*
 * A bottom sheet with a text field that hands its text to a save callback and then hides itself.
 * XML attributes are read once in init and set the hint, title, length limits, regex filter, icon,
 * save-button visibility, icon mode and whether the sheet lifts above the keyboard. The trailing
 * icon has two modes: in clear mode it empties the field, in send mode it submits like the save
 * button. Showing the sheet opens the keyboard after a delay, and hiding closes the keyboard
 * first.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewCommentBinding
import com.elvavia.taxi.extension.observeKeyboardHeight
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.RegexInputFilter

class CommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr, hideSlideDuration = 0L) {

    private val binding = ViewCommentBinding.inflate(LayoutInflater.from(context), this, false)
    private var onSaveClickListener: ((String?) -> Unit)? = null
    /**
     * Either ICON_TYPE_CLEAR or ICON_TYPE_SEND. Any other value from the iconType attribute leaves
     * the icon with no text-driven visibility and makes a click on it do nothing.
     */
    private var iconType: Int = ICON_TYPE_CLEAR
    /**
     * Save is disabled while the text is shorter than this. With the default 0, an empty field can
     * still be saved.
     */
    private var minLength: Int = 0
    private var bottomMarginFromKeyboard: Boolean = false

    /**
     * Order matters: setUpAttrs must run before observeInsets, which reads
     * bottomMarginFromKeyboard. The watcher added in setUpListeners also reads minLength and
     * iconType on every edit.
     */
    init {
        bindView()
        setUpAttrs(attrs)
        setUpListeners()
        observeInsets()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // With no attributes every default stays: no length or regex filter is installed, and the
        // save button keeps its layout state.
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommentView)

        setHint(a.getString(R.styleable.CommentView_hint))

        minLength = a.getInt(R.styleable.CommentView_minLength, 0)
        // Example: empty text with minLength 3 gives 0 >= 3, which is false, so save starts
        // disabled.
        binding.btnSave.isEnabled = (binding.etComment.text?.length ?: 0) >= minLength

        val title = a.getString(R.styleable.CommentView_title)
        binding.tvTitle.text = title
        binding.tvTitle.showOrGone(!title.isNullOrEmpty())

        val maxLength = a.getInt(R.styleable.CommentView_maxLength, 255)
        // These filters replace any declared in the layout. The length filter caps input at 255
        // characters unless maxLength is set.
        val inputFilters = mutableListOf<InputFilter>(InputFilter.LengthFilter(maxLength))

        bottomMarginFromKeyboard = a.getBoolean(R.styleable.CommentView_bottomMarginFromKeyboard, false)

        val regexPatters = a.getString(R.styleable.CommentView_regexPatterns)
        if (regexPatters.isNullOrEmpty().not()) {
            inputFilters.add(RegexInputFilter(regexPatters!!))
        }
        binding.etComment.filters = inputFilters.toTypedArray()

        val clearIcon = a.getDrawable(R.styleable.CommentView_clearIcon)
        if (clearIcon != null) {
            binding.ivClear.setImageDrawable(clearIcon)
        }

        val showSaveButton = a.getBoolean(R.styleable.CommentView_showSaveButton, true)
        binding.btnSave.showOrGone(showSaveButton)

        iconType = a.getInt(R.styleable.CommentView_iconType, iconType)

        a.recycle()
    }

    private fun setUpListeners() {
        binding.etComment.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (iconType == ICON_TYPE_CLEAR) {
                    // Whitespace-only text hides the clear icon but still counts toward minLength.
                    // For example, three spaces enable save when minLength is 3.
                    val showClear = s != null && s.isBlank().not()
                    binding.ivClear.showOrGone(showClear)
                    binding.btnSave.isEnabled = (s?.length ?: 0) >= minLength
                } else if (iconType == ICON_TYPE_SEND) {
                    // In send mode the icon stays visible even when the field is empty.
                    binding.ivClear.showOrGone(true)
                }
            }
        })

        binding.ivClear.setOnClickListener {
            if (iconType == ICON_TYPE_CLEAR) {
                binding.etComment.setText(null)
            } else if (iconType == ICON_TYPE_SEND) {
                onSaveClickListener?.invoke(binding.etComment.text?.toString())
                hide()
            }
        }

        binding.btnSave.setOnClickListener {
            onSaveClickListener?.invoke(binding.etComment.text?.toString())
            hide()
        }
    }

    private fun observeInsets() {
        // Checked only once, at construction, and the flag is set only from attributes, so
        // keyboard tracking is either wired up for the view's lifetime or never.
        if (bottomMarginFromKeyboard.not()) return
        observeKeyboardHeight { keyboardHeight, _ ->
            setBottomMargin(keyboardHeight)
        }
    }

    fun setComment(comment: String?) {
        binding.etComment.setText(comment)
        // Recomputed here as well as in the watcher, because in send mode the watcher does not
        // touch the save button.
        binding.btnSave.isEnabled = (binding.etComment.text?.length ?: 0) >= minLength
        if (iconType == ICON_TYPE_CLEAR) {
            binding.ivClear.showOrGone(comment.isNullOrEmpty().not())
        } else if (iconType == ICON_TYPE_SEND) {
            binding.ivClear.showOrGone(true)
        }
    }

    fun setHint(hint: String?) {
        binding.etComment.hint = hint
    }

    override fun show() {
        super.show()
        // The keyboard opens 350 ms after showing. The caret is moved to the end right away, so
        // typing continues after any preset comment.
        safePostDelayed(350L) {
            KeyboardUtil.openKeyboard(binding.etComment)
        }
        binding.etComment.setSelection(binding.etComment.text.length)
    }

    override fun hide() {
        // The keyboard is closed before the base hide runs.
        KeyboardUtil.hideKeyboard(binding.etComment)
        super.hide()
    }

    fun setOnSaveClickListener(listener: ((String?) -> Unit)?) {
        onSaveClickListener = listener
    }

    companion object {
        private const val ICON_TYPE_CLEAR = 1
        private const val ICON_TYPE_SEND = 2
    }

}
