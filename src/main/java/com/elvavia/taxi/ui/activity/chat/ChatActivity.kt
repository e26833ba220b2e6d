/*
 * Chat screen for one request, built from the request id, driver id, driver name and deaf flag
 * that newIntent puts into the launch intent. The activity binds itself to a ChatPresenter in
 * onCreate and forwards user actions to it: sending, suggestion taps, typing state, calling and
 * hiding the deaf notice. The presenter calls back through the ChatView methods to refresh the
 * message list, toolbar, loading and empty states, and banners. The presenter is started and
 * stopped with onStart and onStop, and in onDestroy it is unbound and the typing subscription is
 * disposed.
 */
package com.elvavia.taxi.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import androidx.lifecycle.Lifecycle
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityChatBinding
import com.elvavia.taxi.extension.addOnTypingChangeListener
import com.elvavia.taxi.extension.animateShowOrGone
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.presenter.chat.ChatPresenter
import com.elvavia.taxi.presenter.chat.ChatView
import com.elvavia.taxi.storage.room.entity.chat.ChatMessageUI
import com.elvavia.taxi.ui.activity.BaseActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil
import io.reactivex.disposables.CompositeDisposable

class ChatActivity : BaseActivity(), ChatView {

    val binding by lazy { ActivityChatBinding.inflate(layoutInflater) }
    /**
     * Lazy, so the intent extras are read on first access, which happens at presenter.bind in
     * onCreate. Missing string extras become empty strings, and the deaf flag defaults to false.
     */
    private val presenter by lazy {
        ChatPresenter(
            intent.getStringExtra(EXTRA_REQUEST_ID).orEmpty(),
            intent.getStringExtra(EXTRA_DRIVER_ID).orEmpty(),
            intent.getStringExtra(EXTRA_DRIVER_NAME).orEmpty(),
            intent.getBooleanExtra(EXTRA_DRIVER_DEAF, false)
        )
    }
    /**
     * The adapter needs the current user id from the presenter, so accessing it also creates the
     * presenter if that has not happened yet.
     */
    private val adapter by lazy { ChatAdapter(presenter.getUserId()) }
    /**
     * Holds the typing-listener subscription so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        presenter.bind(this)

        binding.etMessage.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty, so the button is enabled only while the field
                // contains at least one character.
                setSendButtonEnabled(s.isNullOrEmpty().not())
            }
        })
        binding.ivSend.setOnClickListener {
            val text = binding.etMessage.text?.toString().orEmpty()
            presenter.sendMessage(text)
            // Clearing the field fires afterTextChanged with empty text, which disables the send
            // button again.
            binding.etMessage.setText("")
        }
        // This runs after setOnClickListener, because setting a listener makes the view clickable
        // again. The button therefore starts disabled and dimmed until text is typed.
        setSendButtonEnabled(false)

        binding.csvSuggestions.setOnSuggestionClickListener { suggestion -> presenter.sendMessage(suggestion) }

        KeyboardUtil.openKeyboard(binding.etMessage)
        // Typing state changes go to presenter.sendTyping. The returned disposable is kept so the
        // listener can be stopped in onDestroy.
        val disposable = binding.etMessage.addOnTypingChangeListener(presenter::sendTyping)
        disposables.add(disposable)

        binding.ivPhone.setOnClickListener { presenter.callPassenger() }

        binding.ivActionBack.setOnClickListener {
            onBackPressed()
        }

        binding.llDeafDriverNotification.setOnClickListener {
            presenter.hideDriverDeafNotification()
        }

        binding.rvChat.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    private fun setSendButtonEnabled(isEnabled: Boolean) {
        binding.ivSend.isClickable = isEnabled
        binding.ivSend.alpha = if (isEnabled) 1f else 0.5f
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
        disposables.dispose()
    }

    override fun updateChat(updates: List<ChatMessageUI>) {
        // Once the adapter has applied the updates, its callback scrolls the list to position 0
        // after a 350 ms delay.
        adapter.setChatUpdates(updates) { safePostDelayed(350L) { binding.rvChat.smoothScrollToPosition(0) } }
    }

    override fun showChatLoading(show: Boolean) {
        binding.llLoadingChat.showOrGone(show)
    }

    override fun showEmptyChatMessage(show: Boolean) {
        binding.llEmptyChat.showOrGone(show)
    }

    override fun showToolbarInfo(title: String, subtitle: String) {
        binding.tvDriverName.text = title
        binding.tvCarNumber.text = subtitle
        // The avatar letter is the first character of the title, uppercased. For example, "anna"
        // gives "A", and an empty title gives an empty string.
        binding.tvDriverIcon.text = title.firstOrNull()?.toString()?.uppercase().orEmpty()
    }

    override fun setDriverName(name: String) {
        binding.tvDriverName.text = name
        binding.tvDriverIcon.text = name.firstOrNull()?.toString()?.uppercase().orEmpty()
    }

    override fun setDriverPhoto(bitmap: Bitmap?) {
        binding.ivDriverIcon.setImageBitmap(bitmap)
        // The photo and the letter avatar are mutually exclusive: a null bitmap hides the image
        // and shows the letter instead.
        binding.ivDriverIcon.showOrGone(bitmap != null)
        binding.tvDriverIcon.showOrGone(bitmap == null)
    }

    override fun closeChat() {
        onBackPressed()
    }

    override fun setDriverDeafState(deaf: Boolean) {
        binding.ivPhone.setImageResource(if (deaf) R.drawable.ic_call_disabled else R.drawable.ic_chat_phone)
    }

    override fun isScreenResumed(): Boolean {
        // Returns true only in the RESUMED state, so it is false while the activity is started but
        // paused.
        return lifecycle.currentState == Lifecycle.State.RESUMED
    }

    override fun showDriverDeaf(show: Boolean) {
        binding.llDeafDriverNotification.showOrGone(show)
        binding.llDeafDriverNotification.animateShowOrGone(show, 300)
    }

    override fun setSuggestions(suggestions: List<String>) {
        binding.csvSuggestions.setSuggestions(suggestions)
    }

    override fun showPersonalNotifications(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // When the chat is the only activity in its task, back opens MainOrderActivity and
        // finishes this activity, rather than closing the task.
        if (isTaskRoot) {
            startActivity(Intent(this, MainOrderActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_REQUEST_ID = "request-id"
        private const val EXTRA_DRIVER_ID = "driver-id"
        private const val EXTRA_DRIVER_NAME = "driver-name"
        private const val EXTRA_DRIVER_DEAF = "driver-deaf"

        fun newIntent(packageContext: Context, requestId: String, driverId: String, driverName: String, driverDeaf: Boolean): Intent {
            return Intent(packageContext, ChatActivity::class.java).apply {
                // The action includes the request id, so intents for different requests do not
                // compare equal under Intent.filterEquals. With CLEAR_TOP, an existing
                // ChatActivity in the task is brought forward and any activities above it are
                // cleared.
                action = "chat-$requestId"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra(EXTRA_REQUEST_ID, requestId)
                putExtra(EXTRA_DRIVER_ID, driverId)
                putExtra(EXTRA_DRIVER_NAME, driverName)
                putExtra(EXTRA_DRIVER_DEAF, driverDeaf)
            }
        }
    }
}
