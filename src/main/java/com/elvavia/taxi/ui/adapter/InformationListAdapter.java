/*
 * RecyclerView adapter that shows info rows, each with a title, an optional subtitle, an icon and
 * a divider, and passes taps and long presses to a listener. setInfoList replaces the whole
 * backing list and refreshes every row. onBindViewHolder then picks each row's rounded background
 * from its position, so the rows read as one card. A row flagged red gets a fixed red title; the
 * others use the theme's dark text color.
 */
package com.elvavia.taxi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvavia.taxi.R;
import com.elvavia.taxi.extension.ContextExtensionKt;
import com.elvavia.taxi.model.InformationList;

import java.util.ArrayList;
import java.util.List;

public class InformationListAdapter extends RecyclerView.Adapter<InformationListAdapter.ViewHolder> {
	private final List<InformationList> mInfoList = new ArrayList<>();
	private final OnItemClickListener mListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
		
		/**
		 * Optional hook; the default of false leaves the long press unconsumed.
		 */
		default boolean onLongItemClick(View view, int position) {
			return false;
		}
	}

	public InformationListAdapter(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list show
	 * only after another call; every row is then rebound.
	 */
	public void setInfoList(List<InformationList> infoList) {
		mInfoList.clear();
		mInfoList.addAll(infoList);
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.activity_item_info, parent, false);
		return new ViewHolder(view);
	}

	@SuppressLint("RecyclerView")
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Context context = holder.itemView.getContext();
		InformationList item = mInfoList.get(position);
		holder.title.setText(item.getTitle());
		holder.subtitle.setText(item.getText());
		holder.imageView.setImageResource(item.getDrawableResource());
		// The subtitle is collapsed with GONE, not just hidden, when the item has no text.
		boolean isText = !TextUtils.isEmpty(item.getText());
		holder.subtitle.setVisibility(isText?View.VISIBLE:View.GONE);
		// Every row except the last gets a divider; with 3 rows, positions 0 and 1 show it and
		// position 2 hides it.
		boolean divider = position != (getItemCount()-1);
		holder.divider.setVisibility(divider ? View.VISIBLE : View.GONE);
		// A lone row gets all corners rounded; otherwise the first row gets top corners, the last
		// gets bottom corners, and middle rows get the flat surface color.
		if (getItemCount() == 1){
			holder.layout.setBackgroundResource(R.drawable.bkg_white_corner_12);
		} else if (position == 0){
			holder.layout.setBackgroundResource(R.drawable.bkg_white_top_corner_12);
		} else if (position == getItemCount() - 1) {
			holder.layout.setBackgroundResource(R.drawable.bkg_white_bottom_corner_12);
		} else {
			holder.layout.setBackgroundColor(ContextExtensionKt.getAttrColor(context, R.attr.app_color_surface));
		}
		// The listener receives the position captured at bind time.
		holder.layout.setOnClickListener(v -> mListener.onItemClick(v, position));
		// The long press counts as handled only when the listener returns true.
		holder.layout.setOnLongClickListener(v -> mListener.onLongItemClick(v, position));
		holder.title.setTextColor(item.isRed() ?
				Color.parseColor("#DB4437")
				: ContextExtensionKt.getAttrColor(context, R.attr.app_color_dark_text));
	}

	@Override
	public int getItemCount() {
		return mInfoList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageView imageView;
		public View divider;
		public View layout;

		public ViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			subtitle = itemView.findViewById(R.id.subtitle);
			imageView = itemView.findViewById(R.id.image);
			divider = itemView.findViewById(R.id.divider);
			layout = itemView.findViewById(R.id.layout);
		}
	}
}
