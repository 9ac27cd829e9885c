package com.brivazo.im.libs;

/**
 * 统一管理Android相关资源ID便于使用
 */
public final class R {


	public static final class anim {
		public static final int slide_in_from_bottom = 0x7f01002f;
		public static final int slide_in_from_top = 0x7f010032;
		public static final int slide_out_to_bottom = 0x7f010037;
		public static final int slide_out_to_top = 0x7f01003a;
	}

	public static final class attr {

        public static final int cornerSize = 0x7f040072;

        public static final int cover = 0x7f040077;

        public static final int fixedProportion = 0x7f04009c;
        public static final int heightBased = 0x7f0400aa;
        public static final int maskedColor = 0x7f040108;
        public static final int needColorMask = 0x7f040111;

        public static final int item_bottom_margin = 0x7f0400bd;
        public static final int item_left_margin = 0x7f0400be;
        public static final int item_right_margin = 0x7f0400bf;
        public static final int item_top_margin = 0x7f0400c0;


        public static final int row_count_limited = 0x7f040220;

        public static final int shape = 0x7f04022c;

        public static final int ptrAdapterViewBackground = 0x7f040127;
        public static final int ptrAnimationStyle = 0x7f040128;
        public static final int ptrDrawable = 0x7f040129;
        public static final int ptrDrawableBottom = 0x7f04012a;
        public static final int ptrDrawableEnd = 0x7f04012b;
        public static final int ptrDrawableStart = 0x7f04012c;
        public static final int ptrDrawableTop = 0x7f04012d;
        public static final int ptrHeaderBackground = 0x7f04012e;
        public static final int ptrHeaderSubTextColor = 0x7f04012f;
        public static final int ptrHeaderTextAppearance = 0x7f040130;
        public static final int ptrHeaderTextColor = 0x7f040131;
        public static final int ptrListViewExtrasEnabled = 0x7f040132;
        public static final int ptrMode = 0x7f040133;
        public static final int ptrOverScroll = 0x7f040134;
        public static final int ptrRefreshableViewBackground = 0x7f040135;
        public static final int ptrRotateDrawableWhilePulling = 0x7f040136;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f040137;
        public static final int ptrShowIndicator = 0x7f040138;
        public static final int ptrSubHeaderTextAppearance = 0x7f040139;
    }

    public static final class dimen {

        public static final int indicator_corner_radius = 0x7f0700a8;

        public static final int indicator_internal_padding = 0x7f0700a9;

        public static final int indicator_right_padding = 0x7f0700aa;

        public static final int head_view_height = 0x7f070099;
        public static final int header_footer_left_right_padding = 0x7f07009a;
        public static final int header_footer_top_bottom_padding = 0x7f07009b;
        public static final int need_refresh_delta = 0x7f0700c0;
    }

    public static final class drawable {

        public static final int captcha_lib_image_layout_shape = 0x7f0800b3;
        public static final int ic_launcher = 0x7f080191;

        public static final int indicator_arrow = 0x7f0801ac;

        public static final int default_ptr_flip = 0x7f080103;
        public static final int default_ptr_rotate = 0x7f080104;
        public static final int indicator_bg_bottom = 0x7f0801ad;
        public static final int indicator_bg_top = 0x7f0801ae;

        public static final int pull_to_refresh_indicator = 0x7f080218;
        public static final int pull_to_refresh_indicator_bg = 0x7f080219;
        public static final int pull_to_refresh_indicatorbak = 0x7f08021a;
        public static final int shadow_bottom = 0x7f080273;
        public static final int shadow_left = 0x7f080274;
        public static final int shadow_right = 0x7f080275;
    }

    public static final class layout {

        public static final int picutre_borad = 0x7f0b0119;
        public static final int pull_refresh_scroll_view = 0x7f0b0123;

        public static final int pull_to_refresh_header_horizontal = 0x7f0b0125;
        public static final int pull_to_refresh_header_vertical = 0x7f0b0126;
    }

    public static final class id {
        public static final int circle = 0x7f0900b7;
        public static final int fl_inner = 0x7f090141;
        public static final int foot_ly = 0x7f090144;


        public static final int gridview = 0x7f09014d;

        public static final int head_ly = 0x7f090158;
        public static final int image1 = 0x7f09016a;
        public static final int image2 = 0x7f09016b;
        public static final int image3 = 0x7f09016c;
        public static final int image4 = 0x7f09016d;
        public static final int pull_to_refresh_image = 0x7f09031f;
        public static final int pull_to_refresh_progress = 0x7f090320;
        public static final int pull_to_refresh_sub_text = 0x7f090321;
        public static final int pull_to_refresh_text = 0x7f090322;
        public static final int round_corner = 0x7f090370;
        public static final int scroll_layout = 0x7f090379;
        public static final int scrollview = 0x7f09037b;
        public static final int text_layout = 0x7f0903da;
        public static final int webview = 0x7f09051a;
    }

    public static final class string {

        public static final int call_phone = 0x7f0e00af;
        public static final int cancel_forbid_group_message = 0x7f0e00b2;
        public static final int cancel_forbid_message = 0x7f0e00b3;
        public static final int cancel_top_message = 0x7f0e00b4;
        public static final int change_temp_group_failed = 0x7f0e00b6;
        public static final int check_profile = 0x7f0e00bf;
        public static final int clear_cache_tip = 0x7f0e00c2;
        public static final int confirm_dial = 0x7f0e00c5;
        public static final int confirm_send_email = 0x7f0e00c8;
        public static final int connect_login_server_failed = 0x7f0e00cd;
        public static final int connect_msg_server_failed = 0x7f0e00ce;
        public static final int contact = 0x7f0e00d0;
        public static final int create_temp_group_dialog_title = 0x7f0e00d7;
        public static final int create_temp_group_failed = 0x7f0e00d8;
        public static final int delete_session = 0x7f0e00dc;
        public static final int department = 0x7f0e00e0;
        public static final int disconnect_kickout = 0x7f0e00e4;
        public static final int downloading = 0x7f0e00e7;
        public static final int empty_phone_no = 0x7f0e00ea;
        public static final int empty_prompt = 0x7f0e00eb;
        public static final int error_code_name = 0x7f0e00ec;
        public static final int error_group_info = 0x7f0e00ed;
        public static final int exit_teamtalk = 0x7f0e00f1;
        public static final int exit_teamtalk_tip = 0x7f0e00f2;
        public static final int fixed_group_name = 0x7f0e00f7;
        public static final int fixed_group_or_temp_group = 0x7f0e00f8;
        public static final int forbid_group_message = 0x7f0e00f9;
        public static final int forbid_message = 0x7f0e00fa;
        public static final int image_downloading_setting_name = 0x7f0e0108;
        public static final int kick_pc_failed = 0x7f0e010e;
        public static final int last_update = 0x7f0e0110;
        public static final int login_error_fetch_login_server_addrs_failed = 0x7f0e0119;
        public static final int login_error_general_failed = 0x7f0e011a;
        public static final int login_error_no_config_msg = 0x7f0e011b;
        public static final int login_error_unexpected = 0x7f0e011c;
        public static final int login_msg_server_failed = 0x7f0e011e;
        public static final int msg_cnt_unit = 0x7f0e0126;
        public static final int new_msg_notify_got_sound = 0x7f0e012c;
        public static final int new_msg_notify_got_vibration = 0x7f0e012d;
        public static final int no_chat = 0x7f0e0130;
        public static final int no_disturb = 0x7f0e0132;
        public static final int no_more = 0x7f0e0133;
        public static final int no_network = 0x7f0e0134;
        public static final int no_network_notification = 0x7f0e0135;
        public static final int no_network_toast = 0x7f0e0136;
        public static final int no_search_result = 0x7f0e0139;
        public static final int pc_status_notify = 0x7f0e0149;
        public static final int pull_to_refresh = 0x7f0e0151;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0e0152;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0e0153;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0e0154;
        public static final int pull_to_refresh_last_refresh = 0x7f0e0155;
        public static final int pull_to_refresh_pull_label = 0x7f0e0156;
        public static final int pull_to_refresh_refreshing_label = 0x7f0e0157;
        public static final int pull_to_refresh_release_label = 0x7f0e0158;
        public static final int pull_up_to_get_more = 0x7f0e0159;
        public static final int refreshing = 0x7f0e015e;
        public static final int release_to_get_more = 0x7f0e0162;
        public static final int release_to_refresh = 0x7f0e0163;
        public static final int req_msg_failed = 0x7f0e0165;
        public static final int req_msg_server_addrs_failed = 0x7f0e0166;
        public static final int save_traffic = 0x7f0e016c;
        public static final int select_group_member_empty = 0x7f0e0174;
        public static final int setting_notificaton_name = 0x7f0e017e;
        public static final int setting_page_name = 0x7f0e017f;
        public static final int setting_version = 0x7f0e0180;
        public static final int sex_female_name = 0x7f0e0181;
        public static final int sex_male_name = 0x7f0e0182;
        public static final int start_session = 0x7f0e018c;
        public static final int top_message = 0x7f0e019f;
        public static final int tt_cancel = 0x7f0e01a0;
        public static final int tt_ok = 0x7f0e01a1;
        public static final int wait_moment = 0x7f0e01aa;
    }

	public static final class styleable {

        public static final int[] MGWebImageView = { 0x7f040072, 0x7f04022c };


        public static final int[] MGWebImageViewWithCover = { 0x7f040077 };
        public static final int MGWebImageView_cornerSize = 0;
        public static final int MGWebImageView_shape = 1;
        public static final int MGWebImageViewWithCover_cover = 0;

        public static final int[] HorizontalScattered = {
			0x7f0400bd, 0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f040220
		};
		public static final int HorizontalScattered_item_bottom_margin = 0;
		public static final int HorizontalScattered_item_left_margin = 1;
		public static final int HorizontalScattered_item_right_margin = 2;
		public static final int HorizontalScattered_item_top_margin = 3;
		public static final int HorizontalScattered_row_count_limited = 4;
		public static final int[] FixedProportionImageView = {
				0x7f04009c, 0x7f0400aa, 0x7f040108, 0x7f040111 };
		public static final int FixedProportionImageView_fixedProportion = 0;
		public static final int FixedProportionImageView_heightBased = 1;
		public static final int FixedProportionImageView_maskedColor = 2;
		public static final int FixedProportionImageView_needColorMask = 3;

        public static final int[] PullToRefresh = {
                0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012b, 0x7f04012c,
                0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040132,
                0x7f040133, 0x7f040134, 0x7f040135, 0x7f040136, 0x7f040137, 0x7f040138,
                0x7f040139 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
    }
}
