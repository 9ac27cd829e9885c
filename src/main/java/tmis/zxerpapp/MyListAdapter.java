/*
 * Turns a JSON array of rows, each with optional SubRows, into cells of a list with sticky section
 * headers and serves them through the BaseAdapter and StickyGridHeadersSimpleAdapter callbacks.
 * update() initializes SystemConfigSp with the application context and then runs LoadWork, which
 * clears datalist and adds one cell per sub-row, or the row itself when it has none. Each
 * top-level row's index becomes the section of its cells and its Name their header text. getView
 * shows a cell's name, number and text, mainWorkItem holds the cell fields, and SortByPriority
 * orders datalist by itemPriority.
 */
package tmis.zxerpapp;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.tt.DB.sp.SystemConfigSp;
import com.tmsg.app.R;
import com.tonicartos.widget.stickygridheaders.MyImageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tmis.utility.common.Utils;

public class MyListAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private List<mainWorkItem> datalist = new ArrayList<mainWorkItem>();
	private Context mContext;
	private Point mPoint = new Point(0, 0);
	public Utils tUtils = new Utils();
	private LayoutInflater mInflater;

	public MyListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null or empty array clears the list instead of keeping the old cells.
	 */
	public void update(JSONArray _JsonData ) { // 提供了对外的update接口
		//对DB文件操作，注意先后次序顺序
		SystemConfigSp.instance().init(mContext.getApplicationContext());
		LoadWork(_JsonData);
	}

	/**
	 * Replaces the cell at index in place; an out-of-range index throws, and the view is not
	 * notified here.
	 */
	public void updateWork(int index, mainWorkItem mw) {
		datalist.set(index, mw);
	}

	public mainWorkItem getItemAtPosition(int tindex) {
		return datalist.get(tindex);
	}

	/**
	 * datalist is cleared first, then each row adds its cells in row order, so a rebuild never
	 * mixes old and new cells unless it fails midway.
	 */
	private void LoadWork( JSONArray _JsonData ) {
		try {
			if (_JsonData != null && _JsonData.length() > 0) {

				datalist.clear();
				List<mainWorkItem> datalist_tmp = new ArrayList<mainWorkItem>();
				datalist_tmp.clear();
				// 逐行载入数据及其子行
				for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
					JSONObject objMainMenu = _JsonData
							.getJSONObject(iRow);
					// Each cell's code is the top-level row's GID, including every cell made from
					// that row's sub-rows.
					String strMainMenuCode = objMainMenu.getString("GID");
					String strMainMenuName = objMainMenu.getString("Name");
					String strNumber = objMainMenu.getString("Number");
					String strTxt = objMainMenu.getString("Txt");
					HashMap<String, String> mData = new HashMap<String, String>();
					mainWorkItem info = new mainWorkItem();
					info.setItemCode(strMainMenuCode);
					info.setItemName(strMainMenuName);
					info.setItemText(strTxt);
					info.setItemTipTxt(strNumber);
					info.setItemPriority(100);
					// The row index is the section, so all cells from one row share a header id.
					info.setSection(iRow);
					// isNull covers both a missing key and JSON null, and the string compare also
					// skips a SubRows value that is the text "null"; any other value that is not
					// an array makes getJSONArray throw, ending the load in the catch.
					if (!objMainMenu.isNull("SubRows")&& !"null".equals(objMainMenu.getString("SubRows"))) {
						JSONArray objSub = objMainMenu.getJSONArray("SubRows");
						for (int tRow = 0; tRow < objSub.length(); tRow++) {
							JSONObject tsub = objSub.getJSONObject(tRow);
							String subGID = tsub.getString("GID");
							String subName = tsub.getString("Name");
							String subNumber = tsub.getString("Number");
							String subTxt = tsub.getString("Txt");
							mainWorkItem info1 = new mainWorkItem();
							// The parent's name, text and tip set here are overwritten below by
							// the sub-row's values; only code, priority, section and group name
							// stay from the parent.
							info1.setItemCode(strMainMenuCode);
							info1.setItemName(strMainMenuName);
							info1.setItemText(strTxt);
							info1.setItemTipTxt(strNumber);
							info1.setItemPriority(100);
							info1.setItemName(subName);
							info1.setItemNumber("数量 " + subNumber);
							info1.setItemText(subTxt);
							// The tip joins three lines: the sub-row name, then "数量 " with its
							// Number, then its Txt.
							info1.setItemTipTxt(subName + "  \n "
									+ "数量 "+ subNumber + "  \n" + subTxt);
							info1.setSection(iRow);
							info1.setGroupName(strMainMenuName);											
							datalist.add(info1);				
						}
						// An empty SubRows array still adds the parent row as a single cell, so no
						// row is dropped.
						if( objSub.length() <=0){
							info.setGroupName(strMainMenuName);
							datalist.add(info);
						}
					} else { 
						  // Without sub-rows the parent cell itself is added, headed by its own
						  // name.
						  info.setGroupName(strMainMenuName);
							datalist.add(info);
					}
				}
				// Every cell built above has priority 100, so SortByPriority returns 0 for every
				// pair here.
				Collections.sort(datalist, new SortByPriority());// 按优先级排序
				notifyDataSetChanged();
			} else {
							datalist.clear();
							notifyDataSetChanged();
			}

		} catch (Exception e) {
			// A missing key or wrong type lands here; cells added before the failure stay in
			// datalist, and the list is still told to redraw.
			e.printStackTrace();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {// 这里返回需要显示数据的个数
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position < datalist.size() && position >= 0) {
			return datalist.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the top-level row index stored in section; the position is not
		// range-checked.
		return datalist.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView
					.findViewById(R.id.header);
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		mHeaderHolder.mTextView.setText(datalist.get(position).getGroupName());
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_list_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		TextView tv2 = BaseViewHolder.get(convertView, R.id.tv_item2);
		TextView tv3 = BaseViewHolder.get(convertView, R.id.tv_item3);
		TextView tipTxt = BaseViewHolder.get(convertView, R.id.ItemTipTxt);

		mainWorkItem info = datalist.get(position);

		// LoadWork never sets IsNewCount, so it stays 0 and the tip is GONE for every cell built
		// there; a nonzero value can only come from outside LoadWork, such as through updateWork.
		if (info.getIsNewCount() != 0) {
			tipTxt.setVisibility(View.VISIBLE);
			tipTxt.setText(info.getItemTipTxt());

		} else {
			tipTxt.setVisibility(View.GONE);
		}
		// LoadWork never sets ItemImage either, and setBackgroundResource(0) removes the
		// background.
		iv.setBackgroundResource((int) info.getItemImage());
		// Name, number and text go to three separate views; a parent cell without sub-rows has no
		// ItemNumber set, so tv2 receives null.
		tv.setText(info.getItemName());
		tv2.setText(info.getItemNumber());
		tv3.setText(info.getItemText());

		return convertView;
	}

	public static class ViewHolder {
		public MyImageView mImageView;
	}

	public static class HeaderViewHolder {
		public TextView mTextView;
	}

	// 自定义的数据结构类。
	public class mainWorkItem {

		/**
		 * mainWorkItem is a non-static inner class, so each instance needs an enclosing
		 * MyListAdapter; outside the adapter it is created as adapter.new mainWorkItem().
		 */
		private int section;
		private String groupName;
		private int itemPriority;
		private int ItemImage;
		private int ItemTipImage;
		private int IsNewCount;
		private String ItemTipTxt;
		private int id;
		private String ItemText;
		private String itemName;
		/**
		 * Second-line text, which LoadWork sets only for sub-row cells, already prefixed with "数量
		 * ".
		 */
		private String ItemNumber;

		private int status;
		private int created;
		private int updated;

		private String itemUrl;
		private String ItemCode;

		public String getItemNumber() {
			return ItemNumber;
		}

		public void setItemNumber(String itemNumber) {
			ItemNumber = itemNumber;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getSection() {
			return section;
		}

		public void setSection(int section) {
			this.section = section;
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
			ItemText = tItemText;
		}

		public void setItemCode(String tItemCode) {
			ItemCode = tItemCode;
		}
	}

	@SuppressWarnings("rawtypes")
	class SortByPriority implements Comparator {
		public int compare(Object o1, Object o2) {
			mainWorkItem s1 = (mainWorkItem) o1;
			mainWorkItem s2 = (mainWorkItem) o2;
			// Returns 1 only when o1's priority is greater, and 0 otherwise; arguments that are
			// not mainWorkItem throw ClassCastException.
			if (s1.getItemPriority() > s2.getItemPriority()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Holds the same fields as mainWorkItem except ItemNumber, and like it is a non-static inner
	 * class that needs an enclosing adapter.
	 */
	public class mainWorkItemNew {

		private int section;
		private String groupName;
		private int itemPriority;
		private int ItemImage;
		private int ItemTipImage;
		private int IsNewCount;
		private String ItemTipTxt;
		private int id;
		private String ItemText;
		private String itemName;

		private int status;
		private int created;
		private int updated;

		private String itemUrl;
		private String ItemCode;

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getSection() {
			return section;
		}

		public void setSection(int section) {
			this.section = section;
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
			ItemText = tItemText;
		}

		public void setItemCode(String tItemCode) {
			ItemCode = tItemCode;
		}
	}

}
