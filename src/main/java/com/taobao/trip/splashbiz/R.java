package com.taobao.trip.splashbiz;

public final class R {
    public static final class id {
        public static final int body = 0x7f0f077b;
        public static final int click_view = 0x2d05004a;
        public static final int commonui_zenvelix_cancel_tv = 0x7f0f024b;
        public static final int commonui_zenvelix_content_tv = 0x7f0f0249;
        public static final int commonui_zenvelix_ok_tv = 0x7f0f024c;
        public static final int commonui_zenvelix_other_tv = 0x7f0f024a;
        public static final int commonui_zenvelix_title_tv = 0x7f0f0248;
        public static final int container = 0x7f0f0391;
        public static final int dialog_button_divider = 0x7f0f0208;
        public static final int dialog_button_panel = 0x7f0f0206;
        public static final int dialog_check_box = 0x7f0f0203;
        public static final int dialog_content = 0x7f0f01ff;
        public static final int dialog_layout_extra = 0x7f0f0202;
        public static final int dialog_message = 0x7f0f0200;
        public static final int dialog_negative_button = 0x7f0f0207;
        public static final int dialog_other_message = 0x7f0f0201;
        public static final int dialog_panel_divider = 0x7f0f0205;
        public static final int dialog_positive_button = 0x7f0f0209;
        public static final int dialog_text_extra = 0x7f0f0204;
        public static final int dialog_title = 0x7f0f01fe;
        public static final int divider = 0x7f0f01da;
        public static final int entry_home_ll = 0x2d05004b;
        public static final int entry_home_time_tv = 0x2d05004c;
        public static final int fragment_container = 0x7f0f000a;
        public static final int image_choice = 0x7f0f07ac;
        public static final int image_icon = 0x7f0f028a;
        public static final int progress = 0x7f0f077c;
        public static final int roundRectShape = 0x7f0f0071;
        public static final int roundShape = 0x7f0f0072;
        public static final int smart_banner_backview_tv = 0x7f0f0697;
        public static final int splash_bottom_image2 = 0x7f0f069a;
        public static final int splash_entry_home_ll = 0x7f0f069b;
        public static final int splash_entry_home_time_tv = 0x7f0f069c;
        public static final int splash_image = 0x7f0f0699;
        public static final int splash_otp_progress_text = 0x7f0f069d;
        public static final int splash_view = 0x7f0f0698;
        public static final int text_msg = 0x7f0f077d;
        public static final int text_submsg = 0x7f0f028b;
        public static final int trip_base_page_progress = 0x7f0f0771;
        public static final int video_tips = 0x2d05004d;
    }
    public static final class layout {
        public static final int common_dialog_layout = 0x7f030058;
        public static final int commonui_zenvelix_dialog = 0x7f030063;
        public static final int custom_toast_layout = 0x7f030078;
        public static final int main = 0x7f030115;
        public static final int smart_banner_backview = 0x7f0301c7;
        public static final int splash_image_layout = 0x2d030005;
        public static final int splash_video_layout = 0x2d030006;
        public static final int trip_page_progress_dialog = 0x7f030220;
        public static final int trip_progress_dialog = 0x7f030223;
        public static final int uik_choice_divider = 0x7f030232;
        public static final int uik_image_save_choice = 0x7f030233;
        public static final int uik_image_save_dialog = 0x7f030234;
    }
}
