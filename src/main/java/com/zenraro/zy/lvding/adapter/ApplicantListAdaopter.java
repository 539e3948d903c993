/*
 * Feeds a list of applicant entities into an AdapterView, turning each entity into one row of text
 * fields. The constructor keeps the caller's list, context and image loader and prepares display
 * options and a load listener. getCount and getItem treat a null list as empty. getView either
 * inflates a row and caches its child views in a holder set as the row's tag, or reuses a recycled
 * row through that tag, then fills the text from the entity at that position.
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
import com.zenraro.zy.lvding.entity.ApplicantEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 申请人列表适配器
 * 
 */
public class ApplicantListAdaopter extends BaseAdapter
{

	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once the
	 * adapter is told to refresh.
	 */
	private ArrayList<ApplicantEntity> mArrayList;

	private Context mContext;

	private DisplayImageOptions mDisplayImageOptions;

	private ImageLoadingListenerImpl mImageLoadingListenerImpl;

	private ImageLoader mImageLoader;

	public ApplicantListAdaopter(ArrayList<ApplicantEntity> mArrayList, Context mContext,ImageLoader mImageLoader)
	{
		this.mArrayList = mArrayList;
		this.mContext = mContext;
		this.mImageLoader=mImageLoader;
		// One empty-image drawable serves as the placeholder while loading, for an empty URI and
		// on failure; resetViewBeforeLoading clears a recycled ImageView first so a previous row's
		// picture does not linger.
		this.mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty_img).showImageForEmptyUri(R.drawable.ic_empty_img)
				.showImageOnFail(R.drawable.ic_empty_img).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading().build();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows instead of failing.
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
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
			// Inflated with no parent and not attached, because the AdapterView adds the returned
			// row itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.lvding_applicantfragment_listview_items, null, false);
			viewHolder.applicantId = view.findViewById(R.id.applicantId);
			viewHolder.applicantImg= view.findViewById(R.id.cover);
			
			viewHolder.nameCn = view.findViewById(R.id.applicantCn);
			viewHolder.addTime = view.findViewById(R.id.addtime);
			viewHolder.applicantAddress = view.findViewById(R.id.applicantAddress);
			// The else branch below depends on every inflated row carrying this holder as its tag;
			// a recycled row then skips the findViewById lookups.
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		if (mArrayList != null)
		{

			ApplicantEntity temp = mArrayList.get(position);

			// Each field is null-checked so a layout lacking one of these ids still fills the
			// rest.
			if (viewHolder.applicantId != null)
			{
				// Concatenating with an empty string produces a String, so the text overload of
				// setText is the one chosen.
				viewHolder.applicantId.setText(""+temp.getApplicantId());
			}
			if (viewHolder.nameCn != null)
			{
				// Names over 12 characters are cut: a 15-character name shows its first 12
				// followed by three dots, while 12 or fewer pass through unchanged.
				if (temp.getNameCn() != null && temp.getNameCn().length() > 12)
				{
					viewHolder.nameCn.setText(temp.getNameCn().substring(0, 12) + "...");
				} else
				{
					viewHolder.nameCn.setText(temp.getNameCn());
				}
			}
			
			if (viewHolder.addTime != null)
			{
				viewHolder.addTime.setText(temp.getAddTime());
			}

			if (viewHolder.applicantAddress != null)
			{
				// Province and city are joined with no separator; a null part prints as the text
				// null.
				viewHolder.applicantAddress.setText(temp.getProvince() + temp.getCity());
			}
		}
		return view;
	}

	private class ViewHolder
	{
		TextView applicantId;
		ImageView applicantImg;


		TextView nameCn;
		TextView contactPersonCn;
		TextView addTime;
		TextView applicantAddress;
	}

	public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener
	{
		/**
		 * Static, so one record of faded-in URIs is shared by every instance of this listener
		 * class.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap)
		{
			if (loadedBitmap != null)
			{
				ImageView imageView = (ImageView) view;
				// The key is a fixed host prefix plus imageUri, so later loads of the same URI
				// skip the fade; the cast requires the target view to be an ImageView.
				boolean firstDisplay = !displayedImages
						.contains("http://www.server.example/" + imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add("http://www.server.example/" + imageUri);
				}
			}

		}

	}

}
