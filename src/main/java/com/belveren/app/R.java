package com.belveren.app;

public final class R {
    public static final class array {
        public static final int rangeArray=0x7f040000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int about_software=0x7f020000;
        public static final int btn_bg=0x7f020001;
        public static final int da_traffic_dot_green=0x7f020002;
        public static final int down=0x7f020003;
        public static final int err_rpt=0x7f020004;
        public static final int go_back=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int logo_big=0x7f020007;
        public static final int marker=0x7f020008;
        public static final int menu_about=0x7f020009;
        public static final int menu_browse=0x7f02000a;
        public static final int menu_quit=0x7f02000b;
        public static final int menu_refresh=0x7f02000c;
        public static final int menu_update=0x7f02000d;
        public static final int pic_add=0x7f02000e;
        public static final int pop=0x7f02000f;
        public static final int splash=0x7f020010;
        public static final int tel_phone=0x7f020011;
        public static final int title_bg=0x7f020012;
        public static final int title_location_sel=0x7f020013;
    }
    public static final class id {
        public static final int ItemDist=0x7f070010;
        public static final int ItemImg=0x7f07000c;
        public static final int ItemInfo=0x7f07000f;
        public static final int ItemLat=0x7f07000e;
        public static final int ItemLng=0x7f07000d;
        public static final int ItemMeter=0x7f070011;
        public static final int ItemText=0x7f07000a;
        public static final int ItemTitle=0x7f070009;
        public static final int LinearLayout01=0x7f070003;
        public static final int ListView01=0x7f070007;
        public static final int RelativeLayout01=0x7f070008;
        public static final int about=0x7f070012;
        public static final int about_version=0x7f070016;
        public static final int about_web=0x7f070017;
        public static final int ad=0x7f070001;
        public static final int bmapsView=0x7f070023;
        public static final int btnRefresh=0x7f070026;
        public static final int btnShowMap=0x7f070005;
        public static final int btnTel=0x7f070006;
        public static final int checkUpdate=0x7f070014;
        public static final int currentLocation=0x7f07000b;
        public static final int drive=0x7f07001a;
        public static final int fromTxt=0x7f070019;
        public static final int splash=0x7f070018;
        public static final int transit=0x7f07001b;
        public static final int mainLayout=0x7f070024;
        
        public static final int mark_addr=0x7f07001e;
        public static final int mark_cancel=0x7f070022;
        public static final int mark_confirm=0x7f070021;
        
        public static final int mark_detail=0x7f07001f;
        public static final int mark_lng_lat=0x7f070020;
        public static final int mark_name=0x7f07001d;
        
        public static final int menu_about=0x7f07002c;
        public static final int menu_browse=0x7f070029;
        public static final int menu_exit=0x7f07002d;
        public static final int menu_mark=0x7f07002a;
        public static final int menu_refresh=0x7f070028;
        public static final int menu_update=0x7f07002b;
        public static final int myMapView=0x7f070000;
        public static final int progress=0x7f070025;
        public static final int quit=0x7f070015;
        public static final int settings=0x7f070013;
        public static final int spinner_1=0x7f070004;
        public static final int txtLocation=0x7f070002;
        public static final int walk=0x7f07001c;
        public static final int webview=0x7f070027;
    }
    public static final class layout {
        public static final int about_layout=0x7f030000;
        public static final int bmap_layout=0x7f030003;
        public static final int home_layout=0x7f030001;
        public static final int list_items=0x7f030002;
        public static final int popview=0x7f030004;
        public static final int progress=0x7f030005;
        public static final int splash=0x7f030006;
        public static final int titlebar=0x7f030007;
        public static final int titlebar_c=0x7f030008;
        public static final int update_layout=0x7f030009;
        public static final int webview_layout=0x7f03000a;
    }
    public static final class menu {
        public static final int menu=0x7f060001;
        public static final int options_menu=0x7f060000;
    }
    public static final class raw {
        public static final int stations=0x7f080000;
    }
    public static final class string {
        public static final int alertString=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int baidu_map_api_key=0x7f050002;
        public static final int btn_cancel=0x7f050017;
        public static final int btn_confirm=0x7f050016;
        public static final int dataDir=0x7f05000a;
        public static final int dataFile=0x7f05000b;
        public static final int data_loading=0x7f050014;
        public static final int email=0x7f05000c;
        
        public static final int email_setting_err_rpt_mail=0x7f050027;
        public static final int email_setting_err_rpt_subject=0x7f05002a;
        public static final int email_setting_from=0x7f050028;
        public static final int email_setting_mark_subject=0x7f050029;
        public static final int email_setting_port=0x7f050024;
        public static final int email_setting_pwd=0x7f050026;
        public static final int email_setting_smtp=0x7f050023;
        public static final int email_setting_username=0x7f050025;
        
        public static final int error_string=0x7f050001;
        public static final int gps=0x7f050005;
        public static final int item_info=0x7f050018;
        public static final int item_meter=0x7f050019;
        public static final int loading=0x7f05000e;
        public static final int menu_about=0x7f05001f;
        public static final int menu_back=0x7f050021;
        public static final int menu_browse_website=0x7f05001b;
        public static final int menu_exit=0x7f050020;
        public static final int menu_mark=0x7f05001c;
        public static final int menu_more=0x7f05001e;
        public static final int menu_refresh_location=0x7f05001a;
        public static final int menu_update=0x7f05001d;
        public static final int mobile_url=0x7f05000d;
        public static final int networkcheck=0x7f050004;
        public static final int no_net=0x7f050015;
        public static final int pls_wait=0x7f050013;
        public static final int refreshing=0x7f050022;
        public static final int rpt_err=0x7f050011;
        public static final int show_in_map=0x7f05000f;
        public static final int tel=0x7f050012;
        public static final int tel_serv=0x7f050010;
        public static final int updateApk=0x7f050007;
        public static final int updateSaveName=0x7f050009;
        public static final int updateUrl=0x7f050006;
        public static final int updateVerJson=0x7f050008;
    }
    public static final class style {
        public static final int CustomWindowTitleBackground=0x7f0a0000;
        public static final int activityTitlebar=0x7f0a0001;
    }
}
