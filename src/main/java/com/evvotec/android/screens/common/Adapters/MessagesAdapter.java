/*
 * Shows a list of Message beans in a list view, reusing recycled rows, showing each of the two
 * text fields only when it is non-null, and giving each row a delete icon. The adapter works on
 * the list object the caller passed in. Tapping a row's delete icon removes that Message from this
 * list, reports the new size to the optional listener and redraws the list.
 */
package com.evvotec.android.screens.common.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.android.R;
import com.evvotec.android.screens.common.beans.Message;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter{
	
	/**
	 * Holds the caller's own list reference, so a delete here also shrinks the caller's list.
	 */
	ArrayList<Message> mMessages;
	private Context mContext;
	/**
	 * May be null, so it is checked before each use.
	 */
	private OnMessageListener mMessageLisetner;
	
	public MessagesAdapter(Context context, ArrayList<Message> messages, OnMessageListener listener) {
		mContext = context;
		mMessages = messages;
		mMessageLisetner = listener;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {		
		// The id is just the position, so a row's id changes after an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View item;
		// A recycled row is reused as is, so every view state set below must be set again on each
		// bind.
		if(convertView == null) {
			item = View.inflate(mContext, R.layout.message_box_item_layout, null);
		} else {
			item = convertView;
		}
		
		TextView tvMessage1 = (TextView) item.findViewById(R.id.message_box_item_message1_tv);
		TextView tvMessage2 = (TextView) item.findViewById(R.id.message_box_item_message2_tv);
		
		ImageView ivDelete = (ImageView) item.findViewById(R.id.message_box_item_delete_iv);
		// The listener is replaced on every bind and finds its Message through the view's tag, so
		// a recycled row deletes the message it shows now, not the one it first showed.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is typed Object, so remove(Object) is chosen, not remove(int). Message
				// has no equals of its own, so the match is by identity and only the first
				// occurrence is removed.
				mMessages.remove(v.getTag());
				// Reports the size after removal; for example, deleting one of 3 messages reports
				// 2.
				if(mMessageLisetner != null) mMessageLisetner.onMessageRemove(mMessages.size());								
				notifyDataSetChanged();
			}
		});
		
		final Message msg = mMessages.get(position);		
		ivDelete.setTag(msg);
		
		// VISIBLE is set again because a recycled row may still be GONE from an earlier message;
		// GONE, not INVISIBLE, makes an empty line take no space.
		if(msg.message1!=null) {
			tvMessage1.setText(msg.message1);
			tvMessage1.setVisibility(View.VISIBLE);
		}else {
			tvMessage1.setVisibility(View.GONE);
		}
		if(msg.message2 != null) {
			tvMessage2.setText(msg.message2);
			tvMessage2.setVisibility(View.VISIBLE);
		}else {
			tvMessage2.setVisibility(View.GONE);
		}
		
		return item;
	}	
	
	/**
	 * Receives the number of messages left after each delete.
	 */
	public interface OnMessageListener {
		void onMessageRemove(int size);
	}

}
