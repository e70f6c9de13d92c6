package org.vv.cell.hlm;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fog=0x7f040000;
        public static final int scale_big=0x7f040001;
        public static final int scale_small=0x7f040002;
        public static final int view_move_left_hide=0x7f040003;
        public static final int view_move_left_show=0x7f040004;
        public static final int view_move_right_hide=0x7f040005;
        public static final int view_move_right_show=0x7f040006;
        public static final int vv_alpha_in=0x7f040007;
        public static final int vv_cycle=0x7f040008;
        public static final int vv_shake=0x7f040009;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg1=0x7f020000;
        public static final int bg_photo_frame=0x7f020001;
        public static final int bg_wood_1=0x7f020002;
        public static final int bg_wood_2=0x7f020003;
        public static final int btn=0x7f020004;
        public static final int btn_back=0x7f020005;
        public static final int btn_camera=0x7f020006;
        public static final int btn_left=0x7f020007;
        public static final int btn_rotate_left=0x7f020008;
        public static final int btn_rotate_right=0x7f020009;
        public static final int btn_step_crazy=0x7f02000a;
        public static final int btn_step_easy=0x7f02000b;
        public static final int btn_step_hard=0x7f02000c;
        public static final int btn_step_normal=0x7f02000d;
        public static final int btn_testing=0x7f02000e;
        public static final int button=0x7f02000f;
        public static final int camera=0x7f020010;
        public static final int cloud1=0x7f020011;
        public static final int dialog_bg1=0x7f020012;
        public static final int error=0x7f020013;
        public static final int good_or_tick=0x7f020014;
        public static final int ic0=0x7f020015;
        public static final int ic1=0x7f020016;
        public static final int ic10=0x7f020017;
        public static final int ic11=0x7f020018;
        public static final int ic12=0x7f020019;
        public static final int ic13=0x7f02001a;
        public static final int ic14=0x7f02001b;
        public static final int ic15=0x7f02001c;
        public static final int ic16=0x7f02001d;
        public static final int ic17=0x7f02001e;
        public static final int ic18=0x7f02001f;
        public static final int ic19=0x7f020020;
        public static final int ic2=0x7f020021;
        public static final int ic20=0x7f020022;
        public static final int ic21=0x7f020023;
        public static final int ic22=0x7f020024;
        public static final int ic3=0x7f020025;
        public static final int ic4=0x7f020026;
        public static final int ic5=0x7f020027;
        public static final int ic6=0x7f020028;
        public static final int ic7=0x7f020029;
        public static final int ic8=0x7f02002a;
        public static final int ic9=0x7f02002b;
        public static final int ic_back0=0x7f02002c;
        public static final int ic_back_disable=0x7f02002d;
        public static final int ic_back_normal=0x7f02002e;
        public static final int ic_back_press=0x7f02002f;
        public static final int ic_btn_disabled=0x7f020030;
        public static final int ic_btn_normal=0x7f020031;
        public static final int ic_btn_press=0x7f020032;
        public static final int ic_camera=0x7f020033;
        public static final int ic_camera_press=0x7f020034;
        public static final int ic_continue=0x7f020035;
        public static final int ic_crazy=0x7f020036;
        public static final int ic_crazy_disable=0x7f020037;
        public static final int ic_crazy_press=0x7f020038;
        public static final int ic_easy=0x7f020039;
        public static final int ic_easy_disable=0x7f02003a;
        public static final int ic_easy_press=0x7f02003b;
        public static final int ic_hard=0x7f02003c;
        public static final int ic_hard_disable=0x7f02003d;
        public static final int ic_hard_press=0x7f02003e;
        public static final int ic_install=0x7f02003f;
        public static final int ic_launcher=0x7f020040;
        public static final int ic_left_disabled=0x7f020041;
        public static final int ic_left_normal=0x7f020042;
        public static final int ic_left_press=0x7f020043;
        public static final int ic_noinstall=0x7f020044;
        public static final int ic_normal=0x7f020045;
        public static final int ic_normal_disable=0x7f020046;
        public static final int ic_normal_press=0x7f020047;
        public static final int ic_rotate_left=0x7f020048;
        public static final int ic_rotate_left_press=0x7f020049;
        public static final int ic_rotate_right=0x7f02004a;
        public static final int ic_rotate_right_press=0x7f02004b;
        public static final int ic_star=0x7f02004c;
        public static final int ic_star_big=0x7f02004d;
        public static final int ic_star_big_press=0x7f02004e;
        public static final int ic_star_gray=0x7f02004f;
        public static final int ic_switch_off=0x7f020050;
        public static final int ic_switch_on=0x7f020051;
        public static final int ic_testing=0x7f020052;
        public static final int ic_testing_press=0x7f020053;
        public static final int ic_toggle_pause=0x7f020054;
        public static final int ic_toggle_start=0x7f020055;
        public static final int item_bg=0x7f020056;
        public static final int pictures=0x7f020057;
        public static final int round_blue_btn=0x7f020058;
        public static final int round_red_btn=0x7f020059;
        public static final int star_click=0x7f02005a;
        public static final int toolbar=0x7f02005b;
        public static final int welcome=0x7f02005c;
    }
    public static final class id {
        public static final int adView=0x7f07000a;
        public static final int btn_back=0x7f07000c;
        public static final int btn_camera=0x7f070012;
        public static final int btn_continue=0x7f070020;
        public static final int btn_crazy=0x7f070010;
        public static final int btn_easy=0x7f07000d;
        public static final int btn_hard=0x7f07000f;
        public static final int btn_normal=0x7f07000e;
        public static final int btn_pic=0x7f070011;
        public static final int btn_rotate_left=0x7f070017;
        public static final int btn_rotate_right=0x7f070016;
        public static final int btn_testing=0x7f07001b;
        public static final int exitGameBackground=0x7f07001f;
        public static final int gv_catelog=0x7f07001c;
        public static final int gv_more=0x7f07001e;
        public static final int iv_back=0x7f070001;
        public static final int iv_main=0x7f070019;
        public static final int iv_mode=0x7f070013;
        public static final int iv_start_game=0x7f070018;
        public static final int iv_win=0x7f07001a;
        public static final int linearLayout1=0x7f07000b;
        public static final int ll_ad=0x7f070009;
        public static final int ll_control=0x7f070014;
        public static final int ll_subject=0x7f070002;
        public static final int pb_time=0x7f070003;
        public static final int radio0=0x7f070008;
        public static final int rdg_option=0x7f070007;
        public static final int scrollView1=0x7f070006;
        public static final int tv_app_title=0x7f070000;
        public static final int tv_help=0x7f07001d;
        public static final int tv_result=0x7f070021;
        public static final int tv_score=0x7f070004;
        public static final int tv_title=0x7f070005;
        public static final int tv_xy=0x7f070015;
        public static final int verifyGameBackground=0x7f070022;
    }
    public static final class layout {
        public static final int activity_study=0x7f030000;
        public static final int ad=0x7f030001;
        public static final int alert_difficult=0x7f030002;
        public static final int camera_alert=0x7f030003;
        public static final int game=0x7f030004;
        public static final int main=0x7f030005;
        public static final int more=0x7f030006;
        public static final int study_end_dialog=0x7f030007;
        public static final int study_verify_dialog=0x7f030008;
        public static final int welcome=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int black_bold=0x7f060000;
        public static final int black_normal=0x7f060001;
        public static final int white_bold=0x7f060002;
        public static final int white_noraml=0x7f060003;
    }
}
