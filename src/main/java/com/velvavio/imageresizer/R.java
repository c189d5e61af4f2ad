package com.velvavio.imageresizer;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020049;
    }
    public static final class id {
        public static final int menu_settings=0x7f0800c4;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f0d0000;
    }
    public static final class string {
        public static final int hello_world=0x7f0b0067;
        public static final int menu_settings=0x7f0b007c;
    }
    public static final class style {
        public static final int AppTheme=0x7f0c0000;
    }
}
