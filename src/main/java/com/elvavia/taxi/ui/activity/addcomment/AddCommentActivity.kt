/*
 * Edits the comment for a ride. OptionsRideData comes from the "options_ride_objects" extra and
 * goes to OptionsRidePresenterImpl. The presenter answers through the View methods: it fills the
 * text field, lists recent comments, returns the result or asks to confirm discarding. Every way
 * of leaving the screen, toolbar or back key, goes through the presenter first. The text watcher
 * is attached only after showComment has seeded the field.
 */
package com.elvavia.taxi.ui.activity.addcomment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.elvavia.taxi.databinding.ActivityAddCommentBinding
import com.elvavia.taxi.extension.setTextWithSelection
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.presenter.OptionsRidePresenterImpl
import com.elvavia.taxi.ui.activity.BaseActivity
import com.elvavia.taxi.ui.dialog.UndoChangesDialog
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil

class AddCommentActivity : BaseActivity(),
                           OptionsRidePresenterImpl.View,
                           UndoChangesDialog.Callback {

    private val binding by lazy { ActivityAddCommentBinding.inflate(layoutInflater) }

    /**
     * Assigned in initPresenter during onCreate. The adapter and watcher lambdas read it only on
     * user events, which come after that.
     */
    private lateinit var presenter: OptionsRidePresenterImpl

    /**
     * Passes the tapped comment together with the current field text, or "" when the text is null.
     */
    private val adapter = RecentCommentsAdapter {
        presenter.onRecentCommentClick(it, binding.etComment.text?.toString().orEmpty())
    }

    private val commentTextWatcher = object : AbstractTextWatcher() {

        override fun afterTextChanged(s: Editable) {
            presenter.onCommentChanged()
            // Any edit enables the save button.
            binding.bvSave.isEnabled = true
            adjustClearAndCommentLength(s)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        KeyboardUtil.openKeyboard(binding.etComment)
        addClickListener()
        // Runs after the click listeners are in place; the watcher itself is attached later,
        // inside showComment.
        initPresenter()

        binding.rvComments.adapter = adapter
    }

    private fun addClickListener() {
        addBackClickListener()
        addReadyClickListener()
        addClearClickListener()
    }

    private fun addCommentChangeListener() {
        binding.etComment.addTextChangedListener(commentTextWatcher)
    }

    private fun addReadyClickListener() {
        binding.bvSave.setOnClickListener {
            presenter.onReadyClick(binding.etComment.text.toString())
        }
    }

    private fun addClearClickListener() {
        binding.ivClear.setOnClickListener {
            binding.etComment.setText("")
        }
    }

    private fun addBackClickListener() {
        binding.toolbarView.setOnNavigationBackIconClickListener {
            presenter.onCloseScreenWithoutSavingsIntent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The watcher is detached before the presenter is torn down, so late text events don't
        // reach it.
        binding.etComment.removeTextChangedListener(commentTextWatcher)
        presenter.onDestroy()
    }

    private fun initPresenter() {
        val optionsRideObjects =
            intent.getSerializableExtra(
                "options_ride_objects"
            ) as OptionsRideData
        presenter = OptionsRidePresenterImpl(
            this
        ).also {
            it.initialize(optionsRideObjects)
        }
    }

    /**
     * Sent back under the same "options_ride_objects" key that initPresenter reads.
     */
    override fun returnResult(optionsRideObject: OptionsRideData) {
        val intent = Intent()
        intent.putExtra("options_ride_objects", optionsRideObject)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showComment(comment: String) {
        // The counter and clear icon are set by hand here, because the watcher is not attached
        // yet. It is added only after the text is set, so the seeded comment does not count as an
        // edit.
        adjustClearAndCommentLength(comment)
        binding.etComment.setText(comment)
        binding.etComment.setSelection(comment.length)
        addCommentChangeListener()
    }

    override fun showUndoChangesDialog() {
        UndoChangesDialog
            .newInstance()
            .show(supportFragmentManager, "UndoChangesDialog")
    }

    override fun closeScreenWithoutSavings() {
        finish()
    }

    override fun showRecentComments(comments: List<String>) {
        binding.rvComments.showOrGone(true)
        adapter.setItems(comments)
    }

    override fun updateCurrentComment(comment: String) {
        binding.etComment.setTextWithSelection(comment)
    }

    /**
     * Back behaves like the toolbar's back icon.
     */
    override fun onBackPressed() {
        presenter.onCloseScreenWithoutSavingsIntent()
    }

    private fun adjustClearAndCommentLength(input: CharSequence?) {
        // For "hello" the counter reads "5/200"; empty input hides the clear icon but keeps its
        // space (invisible, not gone).
        val length = input?.length ?: 0
        binding.ivClear.showOrInvisible(length > 0)
        binding.tvCommentLength.text = "$length/200"
    }

    /**
     * Dismissing the dialog leaves the screen open with the edits kept.
     */
    override fun onCloseClicked() {
    }

    /**
     * Undo discards the edits and closes the screen without a result.
     */
    override fun onUndoClicked() {
        closeScreenWithoutSavings()
    }
}
