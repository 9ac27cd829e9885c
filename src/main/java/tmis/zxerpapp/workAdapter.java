/*
 * Turns the menu entries in the shared login.AppListMenu JSON array into workItem rows and shows
 * each one as an icon with a title in an Android list or grid. Callers call update(), which
 * rebuilds the list through LoadWork, sorts it with SortByPriority and tells the attached view to
 * redraw. getView then binds each row, reusing recycled views through the ViewHoler tag. The list
 * stays empty until update() first runs, and it changes only when update() is called again.
 */
package tmis.zxerpapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmsg.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.Utils;

public class workAdapter extends BaseAdapter {
	private Context ctx = null;
	private List<workItem> datalist = new ArrayList<workItem>();
	public Utils tUtils = new Utils();
	public workAdapter(Context ctx) {
		this.ctx = ctx;
	}
 
	/**
	 * The count follows datalist, so it is zero until update() has loaded menu entries.
	 */
	public int getCount() {
		// 返回数组的长度
		return datalist.size();
	}
	/**
	 * Returns null rather than throwing for any position outside 0..size-1.
	 */
	public workItem getItem(int position) {
		if (position < datalist.size() && position>=0) {
			return datalist.get(position);
		}else{
			return null;
		}
	}
 
	public long getItemId(int position) {
		return position;
	}
 
	/**
	 * Any exception while binding, such as a position past the end of datalist, is caught here and
	 * null is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			workItem info = datalist.get(position);
			ViewHoler holer = null;
			// A view is inflated only when no recycled one is offered. Its holder is stored as the
			// tag, so later reuse skips the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.tt_item_internalitem, parent, false);
				holer = new ViewHoler();
				holer.imageView = (ImageView) convertView.findViewById(R.id.image);
				holer.title = (TextView) convertView
						.findViewById(R.id.tt_internal_item_title);
				convertView.setTag(holer);
			} else {
				holer = (ViewHoler) convertView.getTag();
			}
			holer.title.setText(info.getItemName());
			holer.imageView.setImageResource(info.getItemImage()); 

			return convertView;
		} catch (Exception ex) {
			return null;
		}
	}
	/**
	 * Holds the two child views of one row so that getView can rebind a recycled row directly.
	 */
	public static class ViewHoler {
		public ImageView imageView;
		public TextView title;
	}
	
	public void update() {
		LoadWork();
	}
 
	/**
	 * Rebuilds datalist from login.AppListMenu. A null or empty array just clears the list and
	 * refreshes the view.
	 */
	private void LoadWork(){
		
			try{
				if(login.AppListMenu!=null && login.AppListMenu.length()>0){
					List<workItem>  tList=new ArrayList<workItem>();
					// The list is cleared before parsing starts, so if a later entry throws, the
					// view shows only the entries added before it.
					datalist.clear();
					for (int iRow = 0; iRow < login.AppListMenu.length(); iRow++) {
						JSONObject objMainMenu = login.AppListMenu.getJSONObject(iRow);
						String strMainMenuCode = objMainMenu.getString("Code");
						String strMainMenuName = objMainMenu.getString("Name");
						int iMainMenuImgIndex = objMainMenu.getInt("ImgIndex");
						String strMainMenuImgName = objMainMenu.getString("ImgName");
						int iIsNewCount = objMainMenu.getInt("IsNewCount");
						
						// An icon index of zero or less falls back to the id that
						// tUtils.getImageId gives for ImgName. When ImgName is empty, it uses the
						// id for the default button name.
						if (iMainMenuImgIndex <= 0) {
				        	if (strMainMenuImgName.length() > 0) {
				        		iMainMenuImgIndex = tUtils.getImageId(strMainMenuImgName);
				        	} else {
				        		iMainMenuImgIndex = tUtils.getImageId("tmis_main_menu_button_00");
				        	}
				        }
					    int iTipImgIndex=tUtils.getImageId("no");
						String strTipTxt="";
						 
						Map<String, String> tmp = new HashMap<String, String>();
						workItem info = new workItem();
						info.setItemImage(iMainMenuImgIndex);
						info.setItemTipImage(iTipImgIndex);
						info.setIsNewCount(iIsNewCount);
						info.setItemTipTxt(strTipTxt);
						info.setItemName(strMainMenuName);
						info.setItemCode(strMainMenuCode);
						info.setItemText(strMainMenuName);
						// Every entry gets the same priority of 100, so compare returns 0 for each
						// pair and the stable Collections.sort keeps the JSON order.
						info.setItemPriority(  100);
						datalist.add(info);
					}
					Collections.sort(datalist, new SortByPriority());
					notifyDataSetChanged();
		        } else {
		        	datalist.clear();
		        	notifyDataSetChanged();
		        }
			}catch(Exception er){
				// A missing key or a wrong value type in any entry lands here, and the view is
				// still told to refresh with whatever datalist holds.
				notifyDataSetChanged();
			}

		}
		

	/**
	 * Compares two workItems by priority: it returns 1 when the first priority is greater and 0 in
	 * every other case.
	 */
	class SortByPriority implements Comparator{
		public int compare(Object o1, Object o2) {
			workItem s1 = (workItem) o1;
			workItem s2 = (workItem) o2;
			return s1.getItemPriority() > s2.getItemPriority() ? 1 : 0;
		}
	}
	/**
	 * Holds one menu entry. LoadWork fills the image, tip image, new count, tip text, name, code,
	 * text and priority, while id, url, status, created and updated keep their defaults.
	 */
	public class workItem {
		private int id,itemPriority,status,created,updated;
		private String itemName,itemUrl,ItemText,ItemCode;
		private int ItemImage;
		private int ItemTipImage;
		private String ItemTipTxt;
		private int IsNewCount;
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
			return this.id;
		}
		public String getItemCode(){
			return ItemCode;
		}
		public String getItemText(){
			return ItemText;
		}
		public String getItemName() {
			return itemName;
		}

		public void setItemName(String name) {
			itemName = name;
		}

		public String getItemUrl() {
			return itemUrl;
		}

		public void setItemUrl(String url) {
			itemUrl = url;
		}

		public int getItemPriority() {
			return itemPriority;
		}

		public void setItemPriority(int priority) {
			itemPriority = priority;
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
		public void setItemText(String tItemText){
			this.ItemText=tItemText;
		}
		public void setItemCode(String tItemCode){
			this.ItemCode=tItemCode;
		}
	}

}
