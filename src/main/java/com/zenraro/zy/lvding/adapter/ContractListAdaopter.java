/*
 * Feeds a list of contract entities into an AdapterView, one row per entity. The constructor keeps
 * the caller's list, context and image loader and prepares display options and a load listener.
 * getView inflates a row and stores a holder of its child views as the tag, or reuses a recycled
 * row through that tag, then writes the id, a shortened applicant name, a contract number line and
 * a submit time. A private helper turns a status code into a display label. The nested listener
 * fades in a loaded bitmap the first time its URI completes.
 */
package com.zenraro.zy.lvding.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.zy.R;
import com.zenraro.zy.lvding.entity.ContractEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 合同列表适配器
 * 
 */
public class ContractListAdaopter extends BaseAdapter
{

	/**
	 * Held by reference, not copied, so the caller's later edits show after a refresh.
	 */
	private ArrayList<ContractEntity> mArrayList;

	private Context mContext;

	private DisplayImageOptions mDisplayImageOptions;

	private ImageLoadingListenerImpl mImageLoadingListenerImpl;

	private ImageLoader mImageLoader;

	public ContractListAdaopter(ArrayList<ContractEntity> mArrayList, Context mContext,ImageLoader mImageLoader)
	{
		this.mArrayList = mArrayList;
		this.mContext = mContext;
		this.mImageLoader=mImageLoader;
		// Placeholder, empty-URI and failure images are all the same drawable;
		// resetViewBeforeLoading stops a recycled row from briefly showing an older image.
		this.mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty_img).showImageForEmptyUri(R.drawable.ic_empty_img)
				.showImageOnFail(R.drawable.ic_empty_img).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading().build();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, and getItem returns null for it.
		if (mArrayList == null)
		{
			return 0;
		}
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (mArrayList == null)
		{
			return null;
		}
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Position is the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent)
	{
		View view = cView;
		ViewHolder viewHolder;
		if (cView == null)
		{
			viewHolder = new ViewHolder();
			// No parent and not attached, since the AdapterView attaches each returned row.
			view = LayoutInflater.from(mContext).inflate(R.layout.lvding_contractfragment_listview_items, null, false);
			viewHolder.contractId = view.findViewById(R.id.contractId);
			viewHolder.contractImg= view.findViewById(R.id.cover);
			
			viewHolder.nameCn = view.findViewById(R.id.applicantCn);
			viewHolder.contractNum = view.findViewById(R.id.contractNum);
			viewHolder.addTime = view.findViewById(R.id.addTime);
			// Every inflated row gets this tag, which the else branch relies on when a row is
			// recycled.
			view.setTag(viewHolder);

		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		if (mArrayList != null)
		{

			ContractEntity temp = mArrayList.get(position);

			if (viewHolder.contractId != null)
			{
				// The empty-string concatenation yields a String, selecting the text overload of
				// setText.
				viewHolder.contractId.setText("" + temp.getContractId());
			}
			if (viewHolder.nameCn != null)
			{
				// Names longer than 12 characters become the first 12 plus three dots, so a
				// 20-character name displays as 15 characters.
				if (temp.getNameCn() != null && temp.getNameCn().length() > 12)
				{
					viewHolder.nameCn.setText(temp.getNameCn().substring(0, 12) + "...");
				} else
				{
					viewHolder.nameCn.setText(temp.getNameCn());
				}
			}
			if (viewHolder.contractNum != null)
			{
				// Prefix and number are joined directly, then the type name goes in brackets:
				// prefix A, number 15 and type B give the label followed by A15 [B].
				viewHolder.contractNum.setText("合同编号：" + temp.getPrefix() + temp.getContractNum() + " ["
						+ temp.getContractTypeName() + "]");
			}
			if (viewHolder.addTime != null)
			{
				// The time is shown as returned by the entity, after a fixed label.
				viewHolder.addTime.setText("提交时间：" + temp.getAddTime());
			}
		}
		return view;
	}

	private String GetState(String status)
	{
		// Matches four known codes exactly and case-sensitively, returning the unknown-state label
		// for anything else; equals is called on status, so a null status throws
		// NullPointerException.
		if (status.equals("state_waiteFirst"))
		{
			return "待初审";
		}
		if (status.equals("state_waiteFinal"))
		{
			return "待终审";
		}
		if (status.equals("state_finish"))
		{
			return "通过";
		}
		if (status.equals("state_back"))
		{
			return "退回";
		}
		return "未知状态";
	}

	private class ViewHolder
	{
		TextView contractId;
		ImageView contractImg;

		

		TextView nameCn;

		TextView contractNum;
		TextView contractState;
		TextView addTime;
	}

	public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener
	{
		/**
		 * Static and synchronized, so individual contains and add calls on this shared record are
		 * thread-safe.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap)
		{
			if (loadedBitmap != null)
			{
				ImageView imageView = (ImageView) view;
				// Keyed by a fixed host prefix plus imageUri; the view must be an ImageView or the
				// cast throws.
				boolean firstDisplay = !displayedImages
						.contains("http://www.server.example/" + imageUri);
				if (firstDisplay)
				{
					// Fades in over 500 milliseconds, once per key.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add("http://www.server.example/" + imageUri);
				}
			}

		}

	}

}
