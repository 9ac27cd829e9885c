/*
 * Shows a list of project categories and opens the matching screen when a row is tapped. onCreate
 * reads MenuCode and MenuName from the launching Intent, calls LoadInit to rebuild five parallel
 * String arrays, then hands those arrays to ListViewAdapter. LoadInit fills either three rows
 * (GIDs 02, 03, 04) or none, depending on what login.chkMenuCode returns. The click listener reads
 * the tapped row's GID text, starts the activity for that GID with MenuCode and MenuName
 * forwarded, and then finishes this screen. getView reads the activity's arrays directly, so
 * LoadInit must run before the adapter is set.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tmsg.app.R;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;

/**
 * 我的项目
 * 
 */
public class PrjMyProjectActivity extends ActionActivity {
    /**
     * Both are filled from Intent extras in onCreate, where getStringExtra gives null if the extra
     * is absent, and are forwarded unchanged to whichever screen a click opens.
     */
    private String MenuCode = ""; //当前菜单号
    private String MenuName = ""; //当前菜单名称
	
	ListView listView;

	/**
	 * One placeholder row indexed by position across all five arrays; LoadInit replaces every
	 * array before the adapter is built, and the five must always keep the same length.
	 */
	String[] lstItemGID = { "" };
	String[] lstItemTitle = { "数据加载中..." };
	String[] lstItemText = { "" };
	String[] lstItemText2 = { "" };
	String[] lstItemImg = { "" };

	/**
	 * Codes passed to login.chkMenuCode in LoadInit to decide which rows appear.
	 */
	private String strMenuCodeMgr_Doing = "350501"; //我的项目
	private String strMenuCodeMgr_DoingV2 = "3502"; //我的项目V2
	private String strMenuCodeMgr_Log = "350505"; //工程日志
	private String strMenuCodeMgr_XJ = "350510"; //工程巡检
	private String strMenuCode_KG = "350515"; //开工条件审核
	private String strMenuCodeMgr_DoingEdit = "350520"; //我的项目编辑
	private String strMenuCode_Doing_KG = "350516"; //开工审批

	private String strMenuCode_Doing_KG_My = "35051601"; //我申请的
	private String strMenuCode_Doing_KG_Prj = "35051602"; //工程申请的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prj_my_project);
		// 接收菜单编号和菜单名称
        Intent intent = getIntent();
        // These overwrite the "" defaults, possibly with null.
        this.MenuCode = intent.getStringExtra("MenuCode");
        this.MenuName = intent.getStringExtra("MenuName");
		
		setTitle(MenuName);

		listView = (ListView) findViewById(R.id.listView1);

		// 初始化显示信息
		LoadInit();

		// The constructor copies the arrays into itemViews now, while getView reads the activity
		// fields on each call, so both see what LoadInit just built.
		listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg));

		listView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// 加上返回键
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes on ACTION_DOWN and consumes the event, so the default back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化显示信息
	private void LoadInit() {
		// Works in two passes: first count the rows to size the arrays, then fill them. Example:
		// if only 350505 checks true, iCount becomes 3, the arrays get length 3 and indexes 0 to 2
		// get GIDs 02, 03, 04; if all five check false, the arrays are length 0 and the list is
		// empty.
		int iCount = 0;

		boolean bol_strMenuCodeMgr_DoingV2 = login.chkMenuCode(strMenuCodeMgr_DoingV2);
		if (bol_strMenuCodeMgr_DoingV2) {
		}

		boolean bol_strMenuCodeMgr_Log = login.chkMenuCode(strMenuCodeMgr_Log); //工程日志
		boolean bol_strMenuCodeMgr_XJ = login.chkMenuCode(strMenuCodeMgr_XJ);
		boolean bol_strMenuCode_KG = login.chkMenuCode(strMenuCode_KG);

		boolean bol_strMenuCodeMgr_DoingEdit = login.chkMenuCode(strMenuCodeMgr_DoingEdit);
		boolean bol_MenuCode_Doing_KG = login.chkMenuCode(strMenuCode_Doing_KG);

		// Any one of the five codes is enough to add all three rows.
		if (bol_strMenuCodeMgr_Log || bol_strMenuCodeMgr_XJ || bol_strMenuCode_KG || bol_strMenuCodeMgr_DoingEdit || bol_MenuCode_Doing_KG) {
			iCount = iCount + 3;
		}

		lstItemGID = new String[iCount];
		lstItemTitle = new String[iCount];
		lstItemText = new String[iCount];
		lstItemText2 = new String[iCount];
		lstItemImg = new String[iCount];

		// iCount is reused as the write index for the fill pass.
		iCount = 0;
		if (bol_strMenuCodeMgr_DoingV2) {
		}
		// This condition must match the one used for counting; if they differ, the fill either
		// runs past the arrays or leaves null entries, and a null in lstItemImg throws in getView
		// when equals is called on it.
		if (bol_strMenuCodeMgr_Log || bol_strMenuCodeMgr_XJ || bol_strMenuCode_KG || bol_strMenuCodeMgr_DoingEdit || bol_MenuCode_Doing_KG) {
			lstItemGID[iCount] = "02";
			lstItemTitle[iCount] = "未开工";
			lstItemText[iCount] = "";
			lstItemText2[iCount] = "";
			lstItemImg[iCount] = "";
			iCount = iCount + 1;
			lstItemGID[iCount] = "03";
			lstItemTitle[iCount] = "在建工程";
			lstItemText[iCount] = "";
			lstItemText2[iCount] = "";
			lstItemImg[iCount] = "";

			iCount = iCount + 1;

			lstItemGID[iCount] = "04";
			lstItemTitle[iCount] = "竣工工程";
			lstItemText[iCount] = "";
			lstItemText2[iCount] = "";
			lstItemImg[iCount] = "";

		}
	}

	// ListView 中某项被选中后的逻辑
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The GID is read back from the row's view, so routing depends on getView having
			// written lstItemGID into that TextView.
			TextView txtGID = (TextView) view.findViewById(R.id.activity_oa_article_temple_itemGID);
			TextView txtTitle = (TextView) view.findViewById(R.id.activity_oa_article_temple_itemTitle);
			String strGID = txtGID.getText().toString();
			txtTitle.getText().toString();

			// A row with an empty GID does nothing when tapped.
			if (strGID.length() > 0) {
				// LoadInit never produces "01", so this branch is only taken if the rows are built
				// differently.
				if (strGID.equalsIgnoreCase("01")) {
					Intent intent = new Intent(PrjMyProjectActivity.this, PrjMyProject01Activity.class);
                    intent.putExtra("MenuCode", MenuCode);//传递当前的menucode
                    intent.putExtra("MenuName", MenuName);//传递当前的menuname
					startActivity(intent);
					// Finishing after starting the next screen removes this list from the back
					// stack.
					finish();
				} else if (strGID.equalsIgnoreCase("02")) {
					Intent intent = new Intent(PrjMyProjectActivity.this, PrjMyProject02Activity.class);
                    intent.putExtra("MenuCode", MenuCode);//传递当前的menucode
                    intent.putExtra("MenuName", MenuName);//传递当前的menuname
					startActivity(intent);
					finish();
				} else if (strGID.equalsIgnoreCase("03")) {
					Intent intent = new Intent(PrjMyProjectActivity.this, PrjMyProject03Activity.class);
                    intent.putExtra("MenuCode", MenuCode);//传递当前的menucode
                    intent.putExtra("MenuName", MenuName);//传递当前的menuname
					startActivity(intent);
					finish();
				} else if (strGID.equalsIgnoreCase("04")) {
					Intent intent = new Intent(PrjMyProjectActivity.this, PrjMyProject04Activity.class);
                    intent.putExtra("MenuCode", MenuCode);//传递当前的menucode
                    intent.putExtra("MenuName", MenuName);//传递当前的menuname
					startActivity(intent);
					finish();
				} else {
					// Any other non-empty GID calls tUtils.showDialog_NoOpen instead of
					// navigating.
					tUtils.showDialog_NoOpen(context);
				}
			}
		}
	}

	public class ListViewAdapter extends BaseAdapter {

		/**
		 * Built once in the constructor, one view per row; getCount and getItem read it, while
		 * getView inflates and recycles its own views.
		 */
		View[] itemViews;

		// 构造器函数
		public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemImg) {
			// Every input array must be at least as long as itemGID, or the loop throws.
			itemViews = new View[itemGID.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemImg[i]);
			}
		}

		// 获取 itemViews 大小函数
		public int getCount() {
			return itemViews.length;
		}

		// 获取每一项函数
		public View getItem(int position) {
			return itemViews[position];
		}

		// 获取ItemId 函数
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		// 单项集成后显示逻辑 不带图片
		private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strImg) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so layout parameters come from the ListView at attach
			// time.
			View itemView = inflater.inflate(R.layout.activity_oa_article_temple, null);

			// 序号
			TextView txtGID = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemGID);
			txtGID.setText(strGID);

			// 标题
			TextView title = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemTitle);
			title.setText(strTitle);

			// 文本
			TextView text = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText);
			text.setText(strText);

			// 文本2
			TextView text2 = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText2);
			text2.setText(strText2);

			// 是否新增
			ImageView image = (ImageView) itemView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
			// Only the exact string "1" selects the new-item image; anything else uses "no".
			if (strImg.equals("1")) {
				image.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
			} else {
				image.setImageResource(tUtils.getImageId("no"));
			}

			return itemView;
		}

		// 真正显示数据的地方
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 代码优化 convertView搭桥
			ViewHolder holder = null;
			// Rows are recycled: a fresh view gets a ViewHolder stored as its tag, and a reused
			// convertView returns that holder, so findViewById runs once per created view.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_oa_article_temple, null);
				holder = new ViewHolder();
				// 序号
				holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemGID);
				// 标题
				holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemTitle);
				// 文本
				holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemText);
				// 文本2
				holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemText2);
				// 是否新增
				holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
				// 将ViewHolder存储在View中
				// (即将标签放在Tag中，以便节省控件查找时间)
				convertView.setTag(holder);
			} else {
				// getTag()用于返回value， setTag()用于存储value
				holder = (ViewHolder) convertView.getTag();
			}

			// 序号
			holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
			// 标题
			holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
			// 文本
			holder.data_list_no_img_itemText.setText(lstItemText[position]);
			// 文本2
			holder.data_list_no_img_itemText2.setText(lstItemText2[position]);
			// 是否新增
			if (lstItemImg[position].equals("1")) {
				// Same "1" rule as makeItemView, read from lstItemImg at this position.
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
			} else {
				holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
			}

			// The recycled or newly inflated view is returned with every field overwritten, so no
			// stale text from an earlier row remains.
			return convertView;
		}

		// 存放控件
		class ViewHolder {
			// 序号
			public TextView data_list_no_img_itemGID;
			// 标题
			public TextView data_list_no_img_itemTitle;
			// 文本
			public TextView data_list_no_img_itemText;
			// 文本2
			public TextView data_list_no_img_itemText2;
			/**
			 * Shows the new-item image or the "no" image.
			 */
			public ImageView data_list_no_img_itemImgStar;
		}
	}
}
