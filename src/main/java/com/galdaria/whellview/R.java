package com.galdaria.whellview;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080015;
        public static final int activity_vertical_margin=0x7f080016;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020092;
        public static final int wheel_bg1=0x7f02013c;
        public static final int wheel_val=0x7f02013d;
    }
    public static final class id {
        public static final int pop_layout=0x7f0500aa;
        public static final int tv_left=0x7f0500ac;
        public static final int tv_right=0x7f0500ad;
        public static final int wheel_data=0x7f0500ab;
    }
    public static final class layout {
        public static final int dialog=0x7f030030;
    }
    public static final class string {
        public static final int action_settings=0x7f0a000f;
        public static final int app_name=0x7f0a000d;
        public static final int hello_world=0x7f0a000e;
    }
    public static final class style {
        public static final int Transparent=0x7f0b008e;
    }
}
