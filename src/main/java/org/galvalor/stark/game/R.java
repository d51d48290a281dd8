package org.galvalor.stark.game;

public final class R {
    public static final class layout {
        public static int layout_game_native_ad =com.machbird.library.R.layout.layout_game_native_ad;
    }
    public static final class string {
        public static int app_name       = com.machbird.library.R.string.app_name;
    }
    public static final class id {
        public static int add_banner_view = com.machbird.library.R.id.add_banner_view;
        public static int adchoice = com.machbird.library.R.id.adchoice;

        public static int button_install = com.machbird.library.R.id.button_install;

        public static int imageView_icon = com.machbird.library.R.id.imageView_icon;

        public static int mediaView_native = com.machbird.library.R.id.mediaView_native;

        public static int result_root_view = com.machbird.library.R.id.result_root_view;

        public static int textview_summary = com.machbird.library.R.id.textview_summary;

        public static int textview_title = com.machbird.library.R.id.textview_title;
    }
}
