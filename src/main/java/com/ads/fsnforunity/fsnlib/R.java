package com.ads.fsnforunity.fsnlib;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int fsn_ad_choice_size = 2131165323;
        public static int fsn_close_btn_size = 2131165324;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int fsn_ad_close_bg = 2131230998;
        public static int fsn_ad_close_ic = 2131230999;
        public static int fsn_ad_label_bg = 2131231000;
        public static int fsn_bottom_container_bg = 2131231001;
        public static int fsn_cta_background = 2131231002;
        public static int fsn_cta_background_2 = 2131231003;
        public static int ic_arrow = 2131231035;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_label = 2131361865;
        public static int body = 2131361923;
        public static int btnClose = 2131361934;
        public static int cta = 2131361962;
        public static int headline = 2131362065;
        public static int icon = 2131362114;
        public static int iv_close = 2131362144;
        public static int media_view = 2131362348;
        public static int native_ad_view = 2131362360;
        public static int safeRootView = 2131362414;
        public static int tv_countdown = 2131362506;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_fsn = 2131558482;
        public static int layout_fsn_2 = 2131558483;

        private layout() {
        }
    }

    public static final class raw {
        public static int keep = 2131820550;

        private raw() {
        }
    }
}
