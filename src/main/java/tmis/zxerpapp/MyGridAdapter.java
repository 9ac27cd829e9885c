/*
 * Builds the cells of a sticky-header grid from the static menu arrays in login and hands them to
 * the grid through the BaseAdapter and StickyGridHeadersSimpleAdapter callbacks. update() runs
 * LoadWork, which first turns each AppGridMenu entry into a cell. It then either copies those
 * cells into every group of AppMainMenuAndroid_Group whose code list names them, or, when that
 * array is null, puts all cells under one header greeting the user. Blank cells are appended so
 * each group's count (its CodeCount, or the cell total when there are no groups) reaches a
 * multiple of four. datalist is the one store read by getCount, getView, getHeaderId and
 * getHeaderView, and the grid learns of each rebuild through notifyDataSetChanged.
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

import com.tmsg.app.R;
import com.tonicartos.widget.stickygridheaders.MyImageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.Utils;

public class MyGridAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private List<mainWorkItem> datalist = new ArrayList<mainWorkItem>();
	private Context mContext;
	private Point mPoint = new Point(0, 0);
	public Utils tUtils = new Utils();
	private LayoutInflater mInflater;

	public MyGridAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Reads login.AppGridMenu, login.AppMainMenuAndroid_Group and login.UserName through the login
	 * type, so those must already hold the menu data; with no menu entries the grid is emptied.
	 */
	public void update() { // 提供了对外的update接口
		LoadWork();
	}

	/**
	 * Replaces the cell at index in place; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException, and the view is not notified here.
	 */
	public void updateWork(int index, mainWorkItem mw) {
		datalist.set(index, mw);
	}

	public mainWorkItem getItemAtPosition(int tindex) {
		return datalist.get(tindex);
	}

	/**
	 * Rebuilds in two passes: every menu entry becomes a cell in datalist_tmp first, and only the
	 * second pass, grouped or ungrouped, moves cells into datalist, which was cleared beforehand.
	 */
	private void LoadWork() {
		try {
			if (login.AppGridMenu != null&& login.AppGridMenu.length() > 0) {

				datalist.clear();
				List<mainWorkItem> datalist_tmp = new ArrayList<mainWorkItem>();
				datalist_tmp.clear();
				// 先Load 全部 AndroidMenu
				for (int iRow = 0; iRow < login.AppGridMenu.length(); iRow++) {
					JSONObject objMainMenu = login.AppGridMenu
							.getJSONObject(iRow);
					String strMainMenuCode = objMainMenu.getString("Code");
					String strMainMenuName = objMainMenu.getString("Name");
					int iMainMenuImgIndex = objMainMenu.getInt("ImgIndex");
					String strMainMenuImgName = objMainMenu.getString("ImgName");
					int iIsNewCount = objMainMenu.getInt("IsNewCount");
					// An ImgIndex of zero or below means no direct resource id, so the id is
					// looked up by ImgName, or by a default image name when ImgName is empty.
					if (iMainMenuImgIndex <= 0) {
						if (strMainMenuImgName.length() > 0) {
							iMainMenuImgIndex = tUtils
									.getImageId(strMainMenuImgName);
						} else {
							iMainMenuImgIndex = tUtils
									.getImageId("tmis_main_menu_button_00");
						}
					}

					String strTipTxt = "";
					int iTipImgIndex = tUtils.getImageId("no");

					HashMap<String, String> mData = new HashMap<String, String>();
					mainWorkItem info = new mainWorkItem();
					info.setItemImage(iMainMenuImgIndex);
					info.setItemTipImage(iTipImgIndex);
					info.setIsNewCount(iIsNewCount);
					info.setItemTipTxt(strTipTxt);
					info.setItemName(strMainMenuName);
					info.setItemCode(strMainMenuCode);
					info.setItemText(strMainMenuName);
					info.setItemPriority(100);
					datalist_tmp.add(info);
				}

				// 再载入分组菜单
				if (login.AppMainMenuAndroid_Group != null) {
					// Each group's index iRow becomes the section of the cells placed in it, so
					// getHeaderId yields one id per group.
					for (int iRow = 0; iRow < login.AppMainMenuAndroid_Group
							.length(); iRow++) {
						JSONObject objMainMenu = login.AppMainMenuAndroid_Group
								.getJSONObject(iRow);
						String tname = objMainMenu.getString("Name");
						// Both the list and the code are wrapped in commas so only whole codes
						// match: CodeList "01,0102" becomes ",01,0102,", which contains ",01," but
						// not ",010,".
						String tcodelist = ","
								+ objMainMenu.getString("CodeList") + ",";
						// CodeCount comes from the group's JSON and is used only for padding; it
						// is not checked against how many cells actually match.
						int ncount = objMainMenu.getInt("CodeCount");
						ListIterator<mainWorkItem> it = datalist_tmp
								.listIterator();
						while (it.hasNext()) {
							mainWorkItem mGridItem = it.next();
							String srccode = "," + mGridItem.getItemCode().toString() + ",";
							// A cell is added once for each group whose list holds its code, and
							// each time it is a separate copy.
							if( tcodelist.indexOf( srccode )>=0){
								//在其中
								mainWorkItem mCell = copyItem(mGridItem);
								// Section and group name are set on the copy only, so one source
								// cell can sit in several groups under different headers.
								mCell.setSection(iRow);
								mCell.setGroupName(tname);
								datalist.add(mCell);
							}
						}
						
						//补齐空格子，使每组数量为4的倍数
						int ys = 0 ;
						// The number of blanks is 4 minus CodeCount mod 4: CodeCount 6 gives 6 % 4
						// = 2 and two blanks, for 8 cells; CodeCount 8 or 0 gives none.
						if( ncount == 0 ) { ys =0; } else{ ys = ncount % 4; }
						if( ys !=0){
							for(int j=0;j<(4-ys);j++){
								mainWorkItem info = new mainWorkItem();							
								info.setItemImage(0);
								info.setItemTipImage(0);
								info.setIsNewCount(0);
								info.setItemTipTxt("");
								// Padding cells have image 0, empty text and code "-1", and take
								// the group's section and name so they sit under its header.
								info.setItemName("tmis_main_menu_button_No");
								info.setItemCode("-1");						
								info.setItemText("");
								info.setSection(iRow);
								info.setGroupName(tname);
								info.setItemPriority(10000); //设置为10000
								datalist.add(info);
							}
						}
						
						
					}
					
				} else { // 否则Load登录者名字
					String tTiltle = login.UserName + ",您好！";
					ListIterator<mainWorkItem> it = datalist_tmp.listIterator();
					while (it.hasNext()) {
						mainWorkItem mGridItem = it.next();
						// The original cells from datalist_tmp are used here, not copies, all
						// placed in section 1.
						mGridItem.setSection(1);
						mGridItem.setGroupName(tTiltle);
						datalist.add(mGridItem);
					}
					
					//补齐空格子，使数量为4的倍数
					int ys = 0 ;int ncount = datalist_tmp.size();
					// Here the padding count uses the real number of cells: 10 cells give 10 % 4 =
					// 2, so two blanks bring the total to 12.
					if( ncount == 0 ) { ys =0; } else{ ys = ncount % 4; }
					if( ys !=0){
						for(int j=0;j<(4-ys);j++){
							mainWorkItem info = new mainWorkItem();							
							info.setItemImage(0);
							info.setItemTipImage(0);
							info.setIsNewCount(0);
							info.setItemTipTxt("");
							info.setItemName("tmis_main_menu_button_No");
							info.setItemCode("0104");						
							info.setItemText("");
							info.setSection(1);
							info.setGroupName(tTiltle);
							info.setItemPriority(10000); //设置为10000
							datalist.add(info);
						}
					}
					
				}
				
				// Padding cells are already appended right after their own group's cells before
				// this sort, which compares itemPriority alone.
				Collections.sort(datalist, new SortByPriority());//按优先级排序
				notifyDataSetChanged();
			} else {
				datalist.clear();
				notifyDataSetChanged();
			}

		} catch (Exception e) {
			// A missing key or wrong type in the JSON lands here; datalist keeps whatever cells
			// were added before the failure, and the grid is still told to redraw.
			e.printStackTrace();
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies every field except section and groupName, which the caller sets; the copy is a new
	 * object, so changing it leaves the source untouched.
	 */
	private mainWorkItem copyItem(mainWorkItem src) {
		mainWorkItem dst = new mainWorkItem();
		dst.setItemImage(src.getItemImage());
		dst.setItemTipImage(src.getItemTipImage());
		dst.setIsNewCount(src.getIsNewCount());
		dst.setItemTipTxt(src.getItemTipTxt());
		dst.setItemName(src.getItemName());
		dst.setItemCode(src.getItemCode());
		dst.setItemText(src.getItemText());
		dst.setItemPriority(src.getItemPriority());
		dst.setId(src.getId());
		dst.setItemUrl(src.getItemUrl());
		dst.setStatus(src.getStatus());
		dst.setCreated(src.getCreated());
		dst.setUpdated(src.getUpdated());
		return dst;
	}

	@Override
	public int getCount() {// 这里返回需要显示数据的个数
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.main_grid_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		TextView tipTxt = BaseViewHolder.get(convertView, R.id.ItemTipTxt);

		mainWorkItem info = datalist.get(position);

		// The tip view is shown only when IsNewCount is nonzero and set to GONE otherwise, so a
		// recycled view never keeps the tip of its previous cell.
		if (info.getIsNewCount() != 0) {
			tipTxt.setVisibility(View.VISIBLE);
			tipTxt.setText(info.getItemTipTxt());

		} else {
			tipTxt.setVisibility(View.GONE);
		}
		// Padding cells hold image 0, and setBackgroundResource(0) removes the background, leaving
		// the blank cell empty.
		iv.setBackgroundResource((int) info.getItemImage());
		tv.setText(info.getItemText());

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
		 * MyGridAdapter; outside the adapter it is created as adapter.new mainWorkItem().
		 */
		private int section;
		private String groupName;
		/**
		 * LoadWork uses 100 for menu cells and 10000 for blank padding cells; SortByPriority reads
		 * only this field.
		 */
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

	@SuppressWarnings("rawtypes")
	class SortByPriority implements Comparator {
		/**
		 * Casts both arguments to mainWorkItem, so any other element type throws
		 * ClassCastException; returns 1 only when o1's priority is greater, and 0 in every other
		 * case.
		 */
		public int compare(Object o1, Object o2) {
			mainWorkItem s1 = (mainWorkItem) o1;
			mainWorkItem s2 = (mainWorkItem) o2;
			if (s1.getItemPriority() > s2.getItemPriority()) {
				return 1;
			}else {
				return 0;
			}
		}
	}

}
