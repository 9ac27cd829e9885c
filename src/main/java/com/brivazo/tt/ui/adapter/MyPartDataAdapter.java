/*
 * Builds a list of department rows from the JSON array in login.jsonPart and renders them with
 * cached view holders. update() initializes SystemConfigSp and calls LoadPart, which rebuilds
 * datalist from the array and notifies the list. getView then lays out each row: the right-side
 * label and icon appear only for entries whose UserCount was -1. The entry at index 0 gets the
 * "组织架构" label and a wider divider indent, and later ones get "我的部门".
 */
package com.brivazo.tt.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.tt.DB.sp.SystemConfigSp;
import com.brivazo.tt.R;
import com.brivazo.tt.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.Utils;

public class MyPartDataAdapter extends BaseAdapter{

	private Context ctx = null;
	private List<partItem> datalist = new ArrayList<partItem>();
	private Logger logger = Logger.getLogger(ChatAdapter.class);
	/**
	 * Resolves image resource ids by name for the labelled rows in LoadPart.
	 */
	public Utils tUtils = new Utils();
	public MyPartDataAdapter(Context context)
	{
		this.ctx = context;
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public partItem getItem(int position) {

		logger.d("recent#getItem position:%d", position);
		// An out-of-range position returns null instead of throwing.
		if(position < datalist.size() && position >= 0)
			return datalist.get(position);
		else
			return null;
	}
	

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across reloads.
		return position;
	}

	/**
	 * Caches a row's child views as the tag of the inflated view, so a recycled row skips the
	 * findViewById lookups.
	 */
	public static class ViewHoler
	{
		public View vvline;
		public ImageView image1;
		public RelativeLayout relapart;
		public ImageView imageView;
		public TextView title;
		public TextView titleask;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any exception, such as a bad position or a view missing from the layout, is logged and
		// null is returned.
		try
		{
			ViewHoler holder = null;
			MyPartDataAdapter.partItem info = datalist.get(position);
			if(convertView == null)
			{				
					convertView = LayoutInflater.from(ctx).inflate(R.layout.tt_item_partitem, parent, false);
					holder = new ViewHoler();
					holder.vvline = (View)convertView.findViewById(R.id.vvline);
					holder.image1 = (ImageView)convertView.findViewById(R.id.image1);
					holder.relapart = (RelativeLayout)convertView.findViewById(R.id.relapart);
	
					holder.imageView = (ImageView)convertView.findViewById(R.id.image);
					holder.title = (TextView) convertView.findViewById(R.id.tt_internal_item_title);

					holder.titleask = (TextView) convertView.findViewById(R.id.tt_internal_item_ask);

					convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHoler) convertView.getTag();
			}

			holder.title.setText(info.getItemName());

			// 处理不同部门 如:我的部门
			
			String part_ask = info.getItemAsk();
			// Margins are reset on every bind because a recycled row may still carry the wider
			// indent or the top margin of a labelled row.
			RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) holder.vvline.getLayoutParams(); //取控件vvline当前的布局参数
			linearParams.setMargins(20, 0, 0, 0);
			RelativeLayout.LayoutParams linearParams1 =(RelativeLayout.LayoutParams) holder.image1.getLayoutParams();
			linearParams1.setMargins(0, 0, 15, 0);
			holder.vvline.setLayoutParams(linearParams);//使设置好的布局参数应用到控件holder.vvline          
			// part_ask must not be null; LoadPart always sets it, either to a label or to "".
			if(!part_ask.equals("")){
				holder.titleask.setText(part_ask);

				holder.titleask.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.relapart.setGravity(Gravity.CENTER_VERTICAL);
				// The 25-pixel top margin on image1 is applied only to labelled rows.
				linearParams1.setMargins(0, 25, 15, 0);
				
				holder.image1.setLayoutParams(linearParams1);
				
				// For example, an entry at index 0 with UserCount -1 is labelled 组织架构, so its
				// divider indent becomes 100 instead of 20.
				if(part_ask.equals("组织架构")){
					linearParams.setMargins(100, 0, 0, 0);
					holder.vvline.setLayoutParams(linearParams);
				}		
			}else{
				// 隐藏右边
				holder.titleask.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.relapart.setGravity(Gravity.CENTER_VERTICAL);
			}

			// For unlabelled rows ItemImage was never set, so it is 0.
			holder.imageView.setImageResource(info.getItemImage());
			return convertView;
		}
		catch(Exception ex)
		{
			logger.e(ex.toString());
		}

		return null;
	}

    /**
     * Changes only views whose layout params support margins, then calls requestLayout so the new
     * margins take effect.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
	
	public void update()
	{
		// SystemConfigSp is initialized with the application context before the departments are
		// loaded.
		SystemConfigSp.instance().init(ctx.getApplicationContext());
		LoadPart();
	}
	
	// 加載部門
	private void LoadPart()
	{
		try
		{
			// A null or empty array clears the list.
			if((login.jsonPart != null) && (login.jsonPart.length() > 0))
			{				
				int i = 0;
				String strName = "";
				String strCode = "";
				int UserCount = 0;
				List<MyPartDataAdapter.partItem> items = new ArrayList<MyPartDataAdapter.partItem>();
				datalist.clear();
				
				for(i = 0; i < login.jsonPart.length(); i++)
				{
					// A missing GID, Name or UserCount throws. The outer catch then logs it and
					// shows only the items added so far.
					JSONObject objMainMenu = (JSONObject) (login.jsonPart.getJSONObject(i));
					
					strCode = objMainMenu.getString("GID");
					strName = objMainMenu.getString("Name");	
					UserCount = objMainMenu.getInt("UserCount");

					HashMap<String, String> mapList = new HashMap<String, String>();		
					MyPartDataAdapter.partItem item = new MyPartDataAdapter.partItem();
					
					item.setItemCode(strCode);
					item.setItemName(strName);
					// For example, UserCount values [-1, -1, 5] give the labels 组织架构, 我的部门 and "".
					if(UserCount == -1)
					{
						if(i == 0){
							item.setItemAsk("组织架构");
							item.setItemImage(tUtils.getImageId("im_org"));
						}else{
							item.setItemAsk("我的部门");
							item.setItemImage(tUtils.getImageId("im_org_sub"));
						}						
					}else{
						item.setItemAsk("");
					}

					// Every item gets priority 100, so the comparator returns 0 for every pair,
					// and the stable Collections.sort keeps the JSON order.
					item.setItemPriority(100);							
					datalist.add(item);
				}
				
				Collections.sort(datalist, new SortByPriority()); 				
			}else{
				datalist.clear();
			}
			
			notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			logger.e(ex.toString());
			// The list is notified after a failure too, so it shows the rows added before the
			// exception.
			notifyDataSetChanged();
		}

	}	
	
	/**
	 * Returns 1 when the first priority is greater and 0 otherwise, never a negative value.
	 */
	class SortByPriority implements Comparator {
		public int compare(Object o1, Object o2) {
			partItem s1 = (partItem) o1;
			partItem s2 = (partItem) o2;

			return (s1.getItemPriority() > s2.getItemPriority())?1:0;
		}
	}	
	
	/**
	 * This is a non-static inner class, so each item needs an adapter instance. LoadPart sets only
	 * the code, name, label, image and priority; the other fields keep their defaults.
	 */
	public class partItem {

		
	    private int id;
	    private int partID;
	    private String ItemAsk;
	    private int ItemImage;
	    private int ItemTipImage;
	    private int IsNewCount;
	    private String ItemTipTxt;
	    private String ItemCode;
	    private String ItemText;
	    private String itemName;
	    private String itemUrl;
	    private int itemPriority;
	    private int status;
	    private int created;
	    private int updated;
	    
	    public String getItemAsk() {
			return ItemAsk;
		}

		public void setItemAsk(String itemAsk) {
			ItemAsk = itemAsk;
		}
		
	    public int getPartID() {
			return partID;
		}

		public void setPartID(int partID) {
			this.partID = partID;
		}
		
		public int getItemImage() {
			return ItemImage;
		}

		public void setItemImage(int itemImage) {
			ItemImage = itemImage;
		}
		
		public int getItemTipImage() {
			return ItemTipImage;
		}

		public void setItemTipImage(int itemTipImage) {
			ItemTipImage = itemTipImage;
		}
		
		public int getIsNewCount() {
			return IsNewCount;
		}

		public void setIsNewCount(int isNewCount) {
			IsNewCount = isNewCount;
		}
		
		public String getItemTipTxt() {
			return ItemTipTxt;
		}

		public void setItemTipTxt(String itemTipTxt) {
			ItemTipTxt = itemTipTxt;
		}	
		
		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	    
	    public String getItemCode() {
	        return ItemCode;
	    }
	    
	    public String getItemText() {
	        return ItemText;
	    }

	    public String getItemName() {
	        return itemName;
	    }

	    public void setItemName(String name) {
	        this.itemName = name;
	    }

	    public String getItemUrl() {
	        return itemUrl;
	    }

	    public void setItemUrl(String url) {
	        this.itemUrl = url;
	    }

	    public int getItemPriority() {
	        return itemPriority;
	    }
	    
	    public void setItemPriority(int priority) {
	        this.itemPriority = priority;
	    }
	    
	    public int getStatus() {
	        return status;
	    }

	    public void setStatus(int status) {
	        this.status = status;
	    }

	    public int getCreated() {
	        return created;
	    }

	    public void setCreated(int created) {
	        this.created = created;
	    }

	    public int getUpdated() {
	        return updated;
	    }

	    public void setUpdated(int updated) {
	        this.updated = updated;
	    }
	    
	    public void setItemText(String tItemText) {
	        this.ItemText = tItemText;
	    }

	    public void setItemCode(String tItemCode) {
	        this.ItemCode = tItemCode;
	    }
	}
}
