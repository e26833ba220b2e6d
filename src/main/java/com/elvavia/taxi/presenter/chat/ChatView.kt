/*
 * ChatPresenter drives the chat screen through these callbacks, pushing toolbar, photo, message
 * list, loading, suggestions and deaf-driver state. It asks isScreenResumed before sending read
 * confirmations.
 */
package com.elvavia.taxi.presenter.chat

import android.graphics.Bitmap
import com.elvavia.taxi.storage.room.entity.chat.ChatMessageUI

interface ChatView {
    fun showToolbarInfo(driverName: String, title: String)
    fun setDriverPhoto(photo: Bitmap?)
    fun closeChat()
    fun isScreenResumed(): Boolean
    fun updateChat(messages: List<ChatMessageUI>)
    fun showEmptyChatMessage(isEmpty: Boolean)
    fun showDriverDeaf(isDeaf: Boolean)
    fun setDriverDeafState(isDeaf: Boolean)
    fun showChatLoading(show: Boolean)
    fun setDriverName(driverName: String)
    fun setSuggestions(suggestions: List<String>)
}
