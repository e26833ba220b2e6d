/*
 * Edits the comment of a ride's options and returns the options object to the view. initialize
 * must run first because it sets the options object that onReadyClick changes. The changed flag
 * decides whether closing asks the user to confirm, and recent comments are appended with a single
 * separating space.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.util.RecentComments

/**
 * Presenter for options ride.
 */
class OptionsRidePresenterImpl(private var view: View?) {

    private val recentComments: RecentComments = RecentComments.Default()
    private var isCommentChanged = false
    /**
     * Set only in initialize; calling onReadyClick before that throws.
     */
    private lateinit var optionsRideObject: OptionsRideData

    fun initialize(optionsRideData: OptionsRideData?) {
        // A null argument falls back to a new default options object.
        optionsRideObject = optionsRideData ?: OptionsRideData()
        view?.showComment(optionsRideObject.comment)
        val comments = recentComments.getAll()
        // The recent list is shown only when it holds at least one comment.
        if (!comments.isEmpty()) {
            view?.showRecentComments(comments)
        }
    }

    fun onDestroy() {
        view = null
    }

    fun onReadyClick(comment: String) {
        //сохраним комментарий к заказу
        optionsRideObject.comment = comment
        //и вернем выбранные параметры обратно
        view?.returnResult(optionsRideObject)
    }

    fun onCommentChanged() {
        isCommentChanged = true
    }

    fun onCloseScreenWithoutSavingsIntent() {
        // Any call to onCommentChanged makes closing show the undo dialog; the flag is never
        // reset.
        if (isCommentChanged)
            view?.showUndoChangesDialog()
        else
            view?.closeScreenWithoutSavings()
    }

    fun onRecentCommentClick(recentComment: String, currentComment: String) {
        // Example: "Near gate" plus "Call me" gives "Near gate Call me"; "Near gate " or an empty
        // comment gets no extra space.
        val updatedComment = if (currentComment.isNotEmpty() && currentComment.last() != ' ') {
            "$currentComment $recentComment"
        } else {
            "$currentComment$recentComment"
        }
        view?.updateCurrentComment(updatedComment)
    }

    interface View {

        fun closeScreenWithoutSavings()

        fun returnResult(optionsRideData: OptionsRideData)

        fun showComment(comment: String)

        fun showRecentComments(comments: List<String>)

        fun showUndoChangesDialog()

        fun updateCurrentComment(comment: String)
    }
}
