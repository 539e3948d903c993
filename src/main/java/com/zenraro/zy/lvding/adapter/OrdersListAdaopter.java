/*
 * Feeds a list of order entities into an AdapterView, one row per order. The constructor stores
 * the list, a caller-supplied order state string, the context and an image loader, and builds
 * display options and a load listener. getView inflates a row and caches its child views in a
 * holder set as the tag, or reuses a recycled row through that tag, then fills in the order id, a
 * shortened applicant name, the submit time and the submitter. A private helper maps a status
 * string plus a numeric audit id to a label. The nested listener fades in an image only on the
 * first completed load of its URI.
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
import com.zenraro.zy.lvding.entity.OrdersEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单列表适配器
 * 
 */
public class OrdersListAdaopter extends BaseAdapter
{

	/**
	 * Kept by reference, so the caller's list and the adapter's rows are the same data.
	 */
	private ArrayList<OrdersEntity> mArrayList;

	private Context mContext;

	private DisplayImageOptions mDisplayImageOptions;

	private ImageLoadingListenerImpl mImageLoadingListenerImpl;

	private ImageLoader mImageLoader;
	private String orderState;


	public OrdersListAdaopter(ArrayList<OrdersEntity> mArrayList, String orderState, Context mContext,
			ImageLoader mImageLoader)
	{

		this.orderState = orderState;
		this.mArrayList = mArrayList;
		this.mContext = mContext;
		this.mImageLoader = mImageLoader;
		// Placeholder, empty-URI and failure cases all use one drawable; resetViewBeforeLoading
		// clears a reused ImageView before the new load.
		this.mDisplayImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_empty_img)
				.showImageForEmptyUri(R.drawable.ic_empty_img).showImageOnFail(R.drawable.ic_empty_img)
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading().build();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
	}

	@Override
	public int getCount()
	{
		// A null list means zero rows, and getItem returns null.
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
		// Ids equal positions and change whenever the list changes.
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
			// Inflated with no parent and not attached, as the AdapterView attaches each returned
			// row itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.lvding_ordersfragment_listview_items, null, false);
			viewHolder.orderId = view.findViewById(R.id.orderId);
			viewHolder.orderImg = view.findViewById(R.id.cover);

			viewHolder.nameCn = view.findViewById(R.id.applicantCn);
			viewHolder.addTime = view.findViewById(R.id.addTime);
			viewHolder.tv_orderId = view.findViewById(R.id.tv_orderId);
			viewHolder.addUser = view.findViewById(R.id.addUser);

			// The else branch casts this tag back, so every newly inflated row must get its holder
			// here.
			view.setTag(viewHolder);

		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		if (mArrayList != null)
		{

			OrdersEntity temp = mArrayList.get(position);

			// Each field is null-checked so a layout missing an id still fills the others.
			if (viewHolder.orderId != null)
			{
				// The same id also appears, after a label, in tv_orderId below.
				viewHolder.orderId.setText(temp.getOrderId());
			}
			if (viewHolder.nameCn != null)
			{
				// Applicant names over 12 characters show the first 12 and three dots; for example
				// 14 characters become 15 on screen.
				if (temp.getApplicantNameCn() != null && temp.getApplicantNameCn().length() > 12)
				{
					viewHolder.nameCn.setText(temp.getApplicantNameCn().substring(0, 12) + "...");
				} else
				{
					viewHolder.nameCn.setText(temp.getApplicantNameCn());
				}
			}
			if (viewHolder.orderType != null)
			{
				// Combines the order type and the submitter's real name into one line with fixed
				// labels.
				viewHolder.orderType.setText("订单类型：" + temp.getOrderType() + "，提交人：" + temp.getCreateRealName());
			}
			if (viewHolder.addTime != null)
			{
				viewHolder.addTime.setText("提交时间：" + temp.getAddTime());
			}
			if (viewHolder.tv_orderId != null)
			{
				// A null id would print as the text null, since Java string concatenation renders
				// null that way.
				viewHolder.tv_orderId.setText("编号：" + temp.getOrderId());
			}
			if (viewHolder.addUser != null)
			{
				viewHolder.addUser.setText("提交人：" + temp.getCreateRealName());
			}
		}
		return view;
	}

	/**
	 * The draft check comes first and overrides any audit id; it uses the form
	 * "state_draft".equals(status), so a null status falls through to the id checks instead of
	 * throwing. Ids 1, 0, -1, -2, 2, -3 and -4 each map to their own label, and any other id, such
	 * as 3, gives the unknown-state label.
	 */
	private String GetOrderState(String status, long auditStatusId)
	{
		if("state_draft".equals(status))
		{
			return "草稿订单";
		}
		if (auditStatusId == 1)
		{
			return "已发货";
		}
		if (auditStatusId == 0)
		{
			return "待审核";
		}
		if (auditStatusId == -1)
		{
			return "被退回";
		}
		if (auditStatusId == -2)
		{
			return "已作废";
		}
		if (auditStatusId == 2)
		{
			return "待第三方仓库发货";
		}
		if (auditStatusId == -3)
		{
			return "退货";
		}
		if (auditStatusId == -4)
		{
			return "部分退货";
		}
		return "未知状态";
	}

	private class ViewHolder
	{
		TextView orderId;
		ImageView orderImg;

		TextView nameCn;
		TextView orderType;
		TextView orderState;
		TextView addTime;
		TextView tv_orderId;
		TextView addUser;
	}

	public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener
	{
		/**
		 * Static, so every instance of this listener class shares one record of faded-in URIs; the
		 * synchronized wrapper guards each single call.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap)
		{
			if (loadedBitmap != null)
			{
				ImageView imageView = (ImageView) view;
				// The key is a fixed host prefix plus imageUri; the view must be an ImageView or
				// the cast throws.
				boolean firstDisplay = !displayedImages.contains("http://www.server.example/" + imageUri);
				if (firstDisplay)
				{
					// Runs a 500-millisecond fade, then records the key so later loads of that URI
					// appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add("http://www.server.example/" + imageUri);
				}
			}

		}

	}

}
