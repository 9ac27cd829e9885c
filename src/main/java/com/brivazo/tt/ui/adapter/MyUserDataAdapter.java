/*
 * Fills a list of user rows from the JSON array held in login.jsonUser. Calling update prepares
 * SystemConfigSp and then LoadUser, which rebuilds datalist from the JSON, sorts it and tells the
 * attached view to refresh. The adapter methods then read that same datalist, and getView reuses
 * row views through a ViewHoler stored in each view's tag. Nothing is shown until update has run
 * at least once, because the list starts empty.
 */
package com.brivazo.tt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.tt.DB.sp.SystemConfigSp;
import com.brivazo.tt.R;
import com.brivazo.tt.ui.widget.IMBaseImageView;
import com.brivazo.tt.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.Utils;

/**
 * 用户列表的适配器
 */
public class MyUserDataAdapter extends BaseAdapter
{
	private Context ctx = null;

	/**
	 * Only store behind the adapter: LoadUser clears and refills this same list in place, and
	 * getCount, getItem and getView read it, so the rows shown are whatever the last LoadUser left
	 * here.
	 */
	private List<userItem> datalist = new ArrayList<userItem>();
	private Logger logger = Logger.getLogger(ChatAdapter.class);
	
	public Utils tUtils = new Utils();  	//数据接口
	/**
	 * The context is kept for inflating rows in getView and for its application context in update;
	 * no rows are loaded here.
	 */
	public MyUserDataAdapter(Context _ctx) {
		ctx = _ctx;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public userItem getItem(int position) {
		logger.d("recent#getItem position:%d", position);
		// A position outside the list yields null instead of an exception; with 5 rows, position 5
		// or -1 returns null.
		return position < datalist.size() && position >= 0 ? datalist.get(position) : null;
	}
	
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a user across a reload that reorders
        // or removes rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while building the row, such as a position past the list's end, is logged
        // and the method falls through to return null.
        try {
        	ViewHoler holder;
        	
        	userItem info = datalist.get(position);

            // A row is inflated only when there is no recycled view; its holder is saved in the
            // tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.tt_item_part_user, parent, false);
                holder = new ViewHoler();
                
                holder.avatar = (IMBaseImageView)convertView.findViewById(R.id.contact_portrait);
                holder.title = (TextView) convertView.findViewById(R.id.tt_internal_item_title);
                
                // The default portrait is set only when the row is first inflated; getView never
                // reads the item's image, so a reused row keeps the avatar it already had.
                holder.avatar.setImageResource(R.drawable.tt_default_user_portrait_corner);
            	convertView.setTag(holder);
            } else {
            	holder = (ViewHoler) convertView.getTag();
            }

            // The title is the only per-position data bound to the row.
            holder.title.setText(info.getItemName());
            holder.title.setVisibility(View.VISIBLE);
        

            return convertView;
        } catch(Exception e) {
            logger.e(e.toString());
        }
        return null;
    }

    /**
     * SystemConfigSp is initialised with the application context before LoadUser reads the user
     * list.
     */
    public void update() {
        SystemConfigSp.instance().init(this.ctx.getApplicationContext());
        
    	LoadUser();
    }
    
    /*************************相关方法*************************/
    
    //用户表初使化
    private void LoadUser() {
    	
    	try {
        	
            // A null or empty array goes to the else branch, which empties the list so no old
            // users stay visible.
            if ((login.jsonUser != null)&&(login.jsonUser.length() > 0)) {
               List<userItem> GridData = new ArrayList<userItem>();
               if (!datalist.isEmpty()) {
            	   // The list is emptied before the rows are read, so any exception partway
            	   // through leaves only the rows read so far, and the catch below then calls
            	   // notifyDataSetChanged.
            	   datalist.clear();
               }
               // getString and getInt throw when a key is missing or of the wrong type, which
               // jumps to the catch with only the rows added before the bad one.
               for (int iRow = 0; iRow < login.jsonUser.length(); iRow++){
                    JSONObject ObjUser = login.jsonUser.getJSONObject(iRow); //获得单条数据
                    
                    userItem info = new userItem();
                    info.setCode(ObjUser.getString("Code"));
                    info.setItemName(ObjUser.getString("Name"));
                    info.setPartGID(ObjUser.getString("PartGID"));
                    info.setPartName(ObjUser.getString("PartName"));
                    info.setDutyName(ObjUser.getString("DutyName"));
                    info.setMobile(ObjUser.getString("Mobile"));
                    info.setEmail(ObjUser.getString("Email"));
                    info.setIMPartID(ObjUser.getInt("IMPartID"));
                    info.setIMID(ObjUser.getInt("IMUserID"));
                    // Every row gets the same priority of 100, so the sort below compares equal
                    // values only.
                    info.setItemPriority(100);
                    // Each load picks a new random avatar resource per user, so the choice can
                    // differ between calls to update.
                    info.setItemImage(randData());

                    // The short name is the last two characters of the name: "abcd" becomes "cd",
                    // while a name of two or fewer characters is kept whole.
                    String newchar= info.getItemName();
                    if (newchar.length() > 2) {
                    	newchar = newchar.substring(newchar.length() - 2, newchar.length());
                    }
                    info.setItemShortName(newchar);

                    datalist.add(info);
                }
                // With every priority at 100, compare returns 0 for each pair, and because
                // Collections.sort is stable the rows keep their JSON order.
                Collections.sort(datalist, new SortByPriority());

                notifyDataSetChanged();
            } else {
                datalist.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            logger.e(e.toString());
            // The view is refreshed even after a failure, so it matches the partly rebuilt list.
            notifyDataSetChanged();
        }
        
    }
    
    /**
     * Math.random is in [0, 1), so d * 3 cast to int is 0, 1 or 2, each with about one third
     * chance; for example d = 0.7 gives 2.1, then 2, then im_user2.
     */
    private int randData()
    {
    	int i = R.drawable.im_user0;
    	
    	double d = Math.random();

    	int n = (int)(d * 3);
    	
    	if (n == 0) {
    		i = R.drawable.im_user0;
    	}else if (n == 1) {
    		i = R.drawable.im_user1;
    	}else if (n == 2) {
    		i = R.drawable.im_user2;
    	}else if (n == 3) {
    		i = R.drawable.im_user3;
    	}
    	
    	
    	return i;
    }
    
    
    /**
     ** 实体类
     ** Data Sheet
     */
    public class userItem {
    	
		public String getItemShortName() {
			return itemShortName;
		}

		public void setItemShortName(String itemShortName) {
			this.itemShortName = itemShortName;
		}

		//编号
    	private int id;
    	/**
    	 * IMID through PartName are filled by LoadUser from the JSON keys of the same names,
    	 * except IMID, which is read from the key IMUserID.
    	 */
    	private int IMID;
    	private String Code;
    	private String PartGID;
    	private String DutyName;
    	private String Mobile;
    	private String Email;
    	private int IMPartID;
    	private String PartName;
    	
    	/**
    	 * Holds a drawable resource id chosen by randData, not image data.
    	 */
    	private int  ItemImage;
    	private int  ItemTipImage;

    	private int  IsNewCount;
    	
    	private String   ItemTipTxt;
    	//项目编号
    	private String ItemCode;
    	//可点项目名称
	    private String ItemText;
	    //项目文字
	    private String itemName;
	    //项目地址
	    private String itemUrl;
	    //项目优先级
	    private int itemPriority;
	    //项目缩写
	    private String itemShortName;
	    //显示状态
	    private int status;
	    //创建时间
	    private int created;
	    //更新时间
	    private int updated;
	    
	    
	    
		public int getIMID() {
			return IMID;
		}
		public void setIMID(int iMID) {
			IMID = iMID;
		}
		public String getCode() {
			return Code;
		}
		public void setCode(String code) {
			Code = code;
		}
		public String getPartGID() {
			return PartGID;
		}
		public void setPartGID(String partGID) {
			PartGID = partGID;
		}
		public String getDutyName() {
			return DutyName;
		}
		public void setDutyName(String dutyName) {
			DutyName = dutyName;
		}
		public String getMobile() {
			return Mobile;
		}
		public void setMobile(String mobile) {
			Mobile = mobile;
		}
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public int getIMPartID() {
			return IMPartID;
		}
		public void setIMPartID(int iMPartID) {
			IMPartID = iMPartID;
		}
		public String getPartName() {
			return PartName;
		}
		public void setPartName(String partName) {
			PartName = partName;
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

		public void setItemText(String tItemText)
		{
			this.ItemText = tItemText;
		}
		
		public void setItemCode(String tItemCode)
		{
			this.ItemCode = tItemCode;
		}
    }

    /**
     * Cached in each row view's tag; getView fills avatar and title.
     */
    public static class ViewHoler {
    	//头像
        public IMBaseImageView avatar;
        //主题
        public TextView title;
        //图片
        public TextView pic_txt;
    }

    /**
     * 名称 :SortByPriority(优先级)
     * 功能 :重写排序方法，根据Priority排序序号
     * 	数值大排在后面
     * 描述 :
     */
    class SortByPriority implements Comparator {
    	
        /**
         * Returns 1 when the first item has the larger priority and 0 otherwise, so larger
         * priorities are placed after smaller ones.
         */
        @Override
        public int compare(Object o1, Object o2) {
            //升序,降序是s2.priorityInt-s1.priorityInt
        	userItem s1 = (userItem) o1;
            userItem s2 = (userItem) o2;
            
            if (s1.getItemPriority() > s2.getItemPriority())
            	return 1;
            else
            	return 0;
        }
    }  
}
