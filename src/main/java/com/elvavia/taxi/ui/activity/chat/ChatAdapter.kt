/*
 * Shows a chat conversation in a RecyclerView with four layouts: own messages, other people's
 * messages, a typing indicator and unsent messages. The list lives in an AsyncListDiffer.
 * setChatUpdates submits a new list, the differ works out the changes and dispatches them to this
 * adapter, and then the caller's callback runs. getItemViewType picks a layout for each entry and
 * onCreateViewHolder inflates it. onBindViewHolder casts the entry to the type that layout
 * expects. Each holder then fits the message's last line into the space the row has left.
 */
package com.elvavia.taxi.ui.activity.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemChatMeBinding
import com.elvavia.taxi.databinding.ItemChatOtherBinding
import com.elvavia.taxi.databinding.ItemChatTypingBinding
import com.elvavia.taxi.databinding.ItemChatUnsentBinding
import com.elvavia.taxi.extension.fitLastLine
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toSp
import com.elvavia.taxi.storage.room.entity.chat.ChatMessageUI
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity
import com.elvavia.taxi.util.TimeConverter

class ChatAdapter(private val myUserId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One converter is shared by every own and other holder, and both use it to format the send
     * time.
     */
    private val timeConverter = TimeConverter.Timestamp(true)
    private val itemCallback = object : DiffUtil.ItemCallback<ChatMessageUI>() {
        override fun areItemsTheSame(
            oldItem: ChatMessageUI,
            newItem: ChatMessageUI
        ): Boolean {
            // Server updates match by id. Unsent entries match by hashCode, so two unsent entries
            // with equal hashes count as the same item. Mixed pairs never match.
            return if (oldItem is ChatUpdateEntity && newItem is ChatUpdateEntity) {
                oldItem.id == newItem.id
            } else if (oldItem is UnsentMessageEntity && newItem is UnsentMessageEntity) {
                oldItem.hashCode() == newItem.hashCode()
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItem: ChatMessageUI, newItem: ChatMessageUI): Boolean {
            return if (oldItem is ChatUpdateEntity && newItem is ChatUpdateEntity) {
                // The id, readAt, text and isPinned are compared, so a change to any of the shown
                // fields triggers a rebind.
                oldItem.id == newItem.id && oldItem.message.readAt == newItem.message.readAt &&
                    oldItem.message.text == newItem.message.text &&
                    oldItem.message.isPinned == newItem.message.isPinned
            } else if (oldItem is UnsentMessageEntity && newItem is UnsentMessageEntity) {
                // For unsent entries the same hashCode test serves for both identity and contents,
                // so any change that alters the hash is seen as a new item, not a rebind.
                oldItem.hashCode() == newItem.hashCode()
            } else {
                false
            }
        }
    }
    /**
     * Every read below goes through currentList, so positions always refer to the last committed
     * list, not to one still being diffed.
     */
    private val asyncDiffer by lazy {
        AsyncListDiffer(this@ChatAdapter, itemCallback)
    }

    override fun getItemViewType(position: Int): Int {
        val item = asyncDiffer.currentList[position]
        return when {
            item is UnsentMessageEntity -> TYPE_UNSENT
            // This typing test comes before the sender test, so a typing status from myUserId
            // still gets the typing row and not an own-message row.
            item is ChatUpdateEntity && item.messageType == "chat_status_updated" && item.message.chatAction == "start_typing" -> {
                TYPE_TYPING
            }

            // The rest is split by sender: for example, with myUserId 7, an update from user 7 is
            // TYPE_ME and one from user 9 is TYPE_OTHER.
            item is ChatUpdateEntity && item.user.userId == myUserId -> TYPE_ME
            else -> TYPE_OTHER
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ME -> {
                val binding = ItemChatMeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderMe(binding, timeConverter)
            }

            TYPE_TYPING -> {
                val binding = ItemChatTypingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderTyping(binding)
            }

            TYPE_UNSENT -> {
                val binding = ItemChatUnsentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderUnsent(binding)
            }

            else -> {
                val binding =
                    ItemChatOtherBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolderOther(
                    binding,
                    timeConverter
                )
            }
        }
    }

    override fun getItemCount(): Int = asyncDiffer.currentList.size

    /**
     * Each cast relies on getItemViewType having chosen the layout from the same entry. The typing
     * row has nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderTyping -> Unit
            is ViewHolderMe -> {
                val item = asyncDiffer.currentList[position]
                holder.bind(item as ChatUpdateEntity)
            }

            is ViewHolderOther -> {
                val item = asyncDiffer.currentList[position]
                holder.bind(item as ChatUpdateEntity)
            }

            is ViewHolderUnsent -> {
                val item = asyncDiffer.currentList[position]
                holder.bind(item as UnsentMessageEntity)
            }
        }
    }

    /**
     * The new list replaces the old one as a whole. onCommit runs only after the differ has made
     * it the current list.
     */
    fun setChatUpdates(updates: List<ChatMessageUI>, onCommit: () -> Unit) {
        asyncDiffer.submitList(updates) {
            // Failures in the commit callback are swallowed
            runCatching {
                onCommit()
            }
        }
    }

    companion object {
        /**
         * Each layout needs its own distinct value, since onCreateViewHolder chooses the holder
         * from it.
         */
        private const val TYPE_ME = 1
        private const val TYPE_OTHER = 2
        private const val TYPE_TYPING = 3
        private const val TYPE_UNSENT = 4
    }

    class ViewHolderMe(val binding: ItemChatMeBinding, private val timeConverter: TimeConverter) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(update: ChatUpdateEntity) {
            // The pinned title is shown only when isPinned is exactly true, so null counts as not
            // pinned.
            binding.tvTitle.showOrGone(update.message.isPinned == true)
            binding.tvMessage.text = update.message.text
            binding.ivSeen.setImageResource(
                if (update.message.readAt == null) {
                    R.drawable.ic_new_message
                } else {
                    R.drawable.ic_seen_message
                }
            )
            binding.tvTime.text = timeConverter.createString(update.message.createdAt.toString(), "HH:mm")
            // Through safePost, the widths are read after bind has returned and not during it.
            // Example: with a 600 px container, 36 px from 24.toSp(), a 40 px icon and an 80 px
            // time, the last line gets 444 px.
            safePost {
                binding.tvMessage.fitLastLine(
                    binding.clContainer.width - 24.toSp() - binding.ivSeen.width - binding.tvTime.width
                )
            }
        }
    }

    class ViewHolderOther(
        val binding: ItemChatOtherBinding,
        private val timeConverter: TimeConverter
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(update: ChatUpdateEntity) {
            binding.tvMessage.text = update.message.text
            binding.tvTime.text = timeConverter.createString(update.message.createdAt.toString(), "HH:mm")
            // Other people's rows have no seen icon, so only the time and a 12 sp margin are taken
            // from the container width.
            safePost {
                binding.tvMessage.fitLastLine(
                    binding.clContainer.width - 12.toSp() - binding.tvTime.width
                )
            }
        }
    }

    class ViewHolderTyping(val binding: ItemChatTypingBinding) :
        RecyclerView.ViewHolder(binding.root)

    class ViewHolderUnsent(val binding: ItemChatUnsentBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(message: UnsentMessageEntity) {
            binding.tvMessage.text = message.message
            // Unsent rows keep room for the sending progress view instead of a time stamp, with a
            // 20 sp margin.
            safePost {
                binding.tvMessage.fitLastLine(
                    binding.clContainer.width - 20.toSp() - binding.pgSending.width
                )
            }
        }
    }
}
