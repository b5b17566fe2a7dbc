package com.melrelix.playwiremobile;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ad_icon = 2131230809;

        public static int close_icon = 2131230875;

        public static int fullscreen_icon = 2131230977;

        public static int loading_dot = 2131231023;

        public static int volume_low_icon = 2131231142;

        public static int volume_low_icon_mini = 2131231143;

        public static int volume_mute_icon = 2131231144;

        public static int volume_mute_icon_mini = 2131231145;

        private drawable() {}
    }
}
