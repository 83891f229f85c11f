// Stand-in for the Bytedance ad SDK's resource ids, which com.ss.android.downloadad.R reads
// (id_2 is the mangled name that file uses). The stand-in holds no resources: each id is 0.
package com.bytedance.sdk.openadsdk;

public final class R {
    public static final class style {
        public static final int AppDownloader_NotificationText = 0;
        public static final int AppDownloader_NotificationTitle = 0;
        public static final int appdownloader_detail_download_progress_bar = 0;
        public static final int appdownloader_progress_bar = 0;
    }

    public static final class string {
        public static final int appdownloader_button_cancel_download = 0;
        public static final int appdownloader_button_queue_for_wifi = 0;
        public static final int appdownloader_button_start_now = 0;
        public static final int appdownloader_download_percent = 0;
        public static final int appdownloader_download_remaining = 0;
        public static final int appdownloader_download_unknown_title = 0;
        public static final int appdownloader_duration_hours = 0;
        public static final int appdownloader_duration_minutes = 0;
        public static final int appdownloader_duration_seconds = 0;
        public static final int appdownloader_label_cancel = 0;
        public static final int appdownloader_label_ok = 0;
        public static final int appdownloader_notification_download = 0;
        public static final int appdownloader_notification_download_complete = 0;
        public static final int appdownloader_notification_download_complete_open = 0;
        public static final int appdownloader_notification_download_delete = 0;
        public static final int appdownloader_notification_download_failed = 0;
        public static final int appdownloader_notification_download_install = 0;
        public static final int appdownloader_notification_download_open = 0;
        public static final int appdownloader_notification_download_pause = 0;
        public static final int appdownloader_notification_download_restart = 0;
        public static final int appdownloader_notification_download_resume = 0;
        public static final int appdownloader_notification_download_space_failed = 0;
        public static final int appdownloader_notification_downloading = 0;
        public static final int appdownloader_notification_need_wifi_for_size = 0;
        public static final int appdownloader_notification_paused_in_background = 0;
        public static final int appdownloader_tip = 0;
        public static final int appdownloader_wifi_recommended_body = 0;
        public static final int appdownloader_wifi_recommended_title = 0;
        public static final int appdownloader_wifi_required_body = 0;
        public static final int appdownloader_wifi_required_title = 0;
    }

    public static final class layout {
        public static final int appdownloader_notification_layout = 0;
    }

    public static final class id_2 {
        public static final int appdownloader_action = 0;
        public static final int appdownloader_desc = 0;
        public static final int appdownloader_download_progress = 0;
        public static final int appdownloader_download_size = 0;
        public static final int appdownloader_download_status = 0;
        public static final int appdownloader_download_success = 0;
        public static final int appdownloader_download_success_size = 0;
        public static final int appdownloader_download_success_status = 0;
        public static final int appdownloader_download_text = 0;
        public static final int appdownloader_icon = 0;
        public static final int appdownloader_root = 0;
    }

    public static final class drawable {
        public static final int appdownloader_action_bg = 0;
        public static final int appdownloader_ad_detail_download_progress = 0;
        public static final int appdownloader_detail_download_bg = 0;
        public static final int appdownloader_detail_download_progress_bar_horizontal = 0;
        public static final int appdownloader_detail_download_success_bg = 0;
        public static final int appdownloader_download_progress_bar_horizontal = 0;
        public static final int appdownloader_download_progress_bar_horizontal_night = 0;
    }

    public static final class color {
        public static final int appdownloader_detail_download_bg = 0;
        public static final int appdownloader_detail_download_blue = 0;
        public static final int appdownloader_detail_download_blue_pressed = 0;
        public static final int appdownloader_detail_download_divider = 0;
        public static final int appdownloader_detail_download_gray = 0;
        public static final int appdownloader_detail_download_white = 0;
        public static final int appdownloader_detail_download_white_pressed = 0;
        public static final int appdownloader_notification_material_background_color = 0;
        public static final int appdownloader_notification_title = 0;
        public static final int appdownloader_s1 = 0;
        public static final int appdownloader_s13 = 0;
        public static final int appdownloader_s18 = 0;
        public static final int appdownloader_s4 = 0;
        public static final int appdownloader_s8 = 0;
    }
}
