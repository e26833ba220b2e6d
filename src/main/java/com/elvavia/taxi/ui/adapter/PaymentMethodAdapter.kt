/*
 * Shows a list of payment methods in a RecyclerView and picks one of four layouts from each row's
 * position: single, header, body or footer. Data enters through setItems, which wraps each method
 * with a selection flag. selectElement, unselectAllElements and removeItem then change that list
 * and redraw every row. Card rows show a masked number, a remove button and swipe handling, and
 * obey cardEnabled and cardClickable; other rows show a fixed label and react through btnCard. The
 * adapter remembers the last swiped row so that swiping another row redraws, and so closes, the
 * previous one.
 */
package com.elvavia.taxi.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemCardBinding
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.TimeConverter

class PaymentMethodAdapter(
    private val onClick: (PaymentMethod) -> Unit,
    private val onRemoveClick: (PaymentMethod) -> Unit,
    private val layoutResHeader: Int = R.layout.item_card,
    private val layoutResFooter: Int = R.layout.item_card,
    private val layoutResSingle: Int = R.layout.item_card,
    private val layoutResBody: Int = R.layout.item_card,
    private val onCardsCountChanged: ((Int) -> Unit)?=null
) : RecyclerView.Adapter<PaymentMethodAdapter.CardViewHolder>() {

    private val timeConverter: TimeConverter
    /**
     * -1 means no row has been swiped yet; only the swipe listener of an enabled card row changes
     * it.
     */
    private var lastSwipedPosition = -1
    /**
     * Changing this rebinds every row; when false, card rows get grey text, a hidden check and a
     * toast instead of onClick.
     */
    var cardEnabled = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Only takes effect while cardEnabled is true; false makes card rows non-clickable and half
     * transparent.
     */
    var cardClickable = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val cards = mutableListOf<CardWrapper>()

    init {
        timeConverter = TimeConverter.UTCToLocal()
    }

    companion object {
        const val TYPE_HEADER_ITEM = 0
        const val TYPE_BODY_ITEM = 1
        const val TYPE_FOOTER_ITEM = 2
        const val TYPE_SINGLE_ITEM = 3
    }

    /**
     * The inflated layout is bound as ItemCardBinding whatever its viewType, so every supplied
     * layout must contain the views that binding expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder = CardViewHolder(
        ItemCardBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                when (viewType) {
                    TYPE_SINGLE_ITEM -> layoutResSingle
                    TYPE_BODY_ITEM -> layoutResBody
                    TYPE_HEADER_ITEM -> layoutResHeader
                    TYPE_FOOTER_ITEM -> layoutResFooter
                    else -> throw IllegalStateException("Unexpected viewType = $viewType")
                },
                parent,
                false
            )
        )
    )

    /**
     * The single case is checked first so a lone row is not treated as a header. With 3 items the
     * types are header, body, footer; with 2 they are header, footer.
     */
    override fun getItemViewType(position: Int): Int = when {
        itemCount == 1 -> TYPE_SINGLE_ITEM
        position == 0 -> TYPE_HEADER_ITEM
        position == itemCount - 1 -> TYPE_FOOTER_ITEM
        else -> TYPE_BODY_ITEM
    }

    override fun getItemCount(): Int = cards.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position].paymentMethod
        val context = holder.itemView.context

        // Holders are recycled, so the swipe state, text colour and alpha left by an earlier bind
        // are reset before the branch-specific binding runs.
        holder.binding.swipeLayout.reset()
        holder.binding.tvCard.setTextColor(holder.defaultTextColors)
        holder.itemView.alpha = 1f

        // For a disabled card, showCardInfo hides the check again even when the row is selected.
        if (cards[position].selected) {
            holder.binding.ivCheck.visibility = View.VISIBLE
        } else {
            holder.binding.ivCheck.visibility = View.GONE
        }

        if (card.type == PaymentWay.CARD) {
            showCardInfo(card, holder, context) {
                resetAnotherSwipedItems(position)
            }
        } else {
            showKyivStarInfo(holder, context, card)
        }

    }

    // Redraws the previously swiped item so only one item stays swiped open
    private fun resetAnotherSwipedItems(swipedPosition: Int) {
        val oldPos = lastSwipedPosition
        lastSwipedPosition = swipedPosition

        // The oldPos < itemCount test covers a list that shrank after the swipe. Swiping row 2 and
        // then row 0 redraws row 2, whose bind resets its swipeLayout.
        if (oldPos != -1 && oldPos < itemCount && oldPos != swipedPosition) {
            notifyItemChanged(oldPos)
        }
    }

    private fun showKyivStarInfo(
        holder: CardViewHolder,
        context: Context,
        card: PaymentMethod
    ) {
        holder.binding.tvCard.text = context.getString(R.string.kyiv_star)
        // Clicks on these rows go only through btnCard, and no swipe listener is attached here.
        holder.binding.swipeLayout.setOnClickListener(null)
        holder.binding.swipeLayout.isClickable = false

        holder.binding.tvSubtitle.visibility = View.VISIBLE
        holder.binding.tvSubtitle.text = context.getString(R.string.smart_money)

        holder.binding.clPayment.setImageResource(R.drawable.ic_kyiv_star)
        holder.binding.btnCard.setOnClickListener {
            onClick(card)
        }
    }

    private fun showCardInfo(
        card: PaymentMethod,
        holder: CardViewHolder,
        context: Context,
        onItemSwiped : ()->Unit
    ) {
        holder.binding.tvSubtitle.visibility = View.GONE

        if (card.mask.isEmpty()) {
            holder.binding.tvCard.text = context.getString(R.string.new_card)
        } else {
            // Keeps the last four characters, so a mask ending in "1234" shows as "**** 1234".
            holder.binding.tvCard.text = "**** ${card.mask.substring(card.mask.length - 4)}"
        }

        holder.binding.btnRemove.setOnClickListener {
            onRemoveClick(card)
        }

        holder.binding.clPayment.setImageResource(
            PaymentHelper.getIcon(
                PaymentWay.CARD,
                card.mask
            )
        )


        // A disabled card returns early, so it gets no onClick, clickable state or swipe listener;
        // its grey colour is undone in the next onBindViewHolder.
        if (!cardEnabled) {
            holder.binding.tvCard.setTextColor(
                context.resources.getColor(R.color.colorGrayLight7)
            )
            holder.binding.ivCheck.visibility = View.GONE
            holder.binding.swipeLayout.setOnClickListener {
                Toast.makeText(
                    context,
                    R.string.payment_card_not_available, Toast.LENGTH_SHORT
                ).show();
            }
            return
        }

        holder.binding.swipeLayout.setOnClickListener {
            onClick(card)
        }
        holder.binding.swipeLayout.isClickable = cardClickable
        holder.itemView.alpha = if (cardClickable) 1f else 0.5f
        // The callback from onBindViewHolder captures the position the row was bound at.
        holder.binding.swipeLayout.setOnSwipeListener(onItemSwiped)
    }

    fun selectElement(card: PaymentMethod) {
        // Matches by id rather than by object; when no id matches, selection and display stay
        // unchanged.
        val pos = cards.indexOfFirst { it.paymentMethod.id == card.id }
        if (pos > -1) {
            cards.forEachIndexed { index, itm ->
                itm.selected = index == pos
            }
            notifyDataSetChanged()
        }
    }

    fun unselectAllElements() {
        for (itm in cards){
            itm.selected = false
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces all content, and every item starts unselected, so any earlier selection is lost;
     * the count callback fires even if the size did not change.
     */
    fun setItems(list: List<PaymentMethod>) {
        cards.clear()
        for (method in list) {
            cards.add(CardWrapper(false, method))
        }
        notifyDataSetChanged()
        onCardsCountChanged?.invoke(cards.size)
    }

    fun removeItem(card: PaymentMethod) {
        // Looks the method up by id, removes it, rebinds all rows and reports the new count.
        val index = cards.indexOfFirst { card.id == it.paymentMethod.id }
        cards.removeAt(index)
        notifyDataSetChanged()
        onCardsCountChanged?.invoke(cards.size)
    }

    class CardViewHolder(val binding: ItemCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Captures the layout's original text colours at creation so each bind can restore them
         * after a grey disabled state.
         */
        val defaultTextColors = binding.tvCard.textColors
    }

    /**
     * Holds per-row selection separately from the PaymentMethod it wraps.
     */
    class CardWrapper(
        var selected: Boolean,
        val paymentMethod: PaymentMethod,
        var backgroundRes: Int? = null
    )
}
