package com.melvirex.activity;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int backup=0x7f020001;
        public static final int del=0x7f020002;
        public static final int delete=0x7f020003;
        public static final int devices=0x7f020004;
        public static final int devices_on=0x7f020005;
        public static final int devicesync=0x7f020006;
        public static final int gateways=0x7f020007;
        public static final int gateways_on=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int morechev=0x7f02000a;
        public static final int optionsmenubg=0x7f02000b;
        public static final int panels=0x7f02000c;
        public static final int panels_on=0x7f02000d;
        public static final int restore=0x7f02000e;
        public static final int rounded_edges=0x7f02000f;
        public static final int settings=0x7f020010;
        public static final int settings_on=0x7f020011;
        public static final int settingsbg=0x7f020012;
        public static final int splash_bkgnd=0x7f020013;
        public static final int splash_large=0x7f020014;
        public static final int splash_large_pot=0x7f020015;
        public static final int splash_normal=0x7f020016;
        public static final int splash_normal_pot=0x7f020017;
        public static final int splash_small=0x7f020018;
        public static final int splash_small_pot=0x7f020019;
        public static final int splash_xlarge=0x7f02001a;
        public static final int splash_xlarge_pot=0x7f02001b;
        public static final int status_gateway_black=0x7f02001c;
        public static final int status_gateway_green=0x7f02001d;
        public static final int status_gateway_red=0x7f02001e;
        public static final int status_gateway_white=0x7f02001f;
        public static final int status_gateway_yellow=0x7f020020;
        public static final int status_ir=0x7f020021;
        public static final int status_ir_black=0x7f020022;
        public static final int status_ir_failed=0x7f020023;
        public static final int sync=0x7f020024;
        public static final int sync_on=0x7f020025;
        public static final int textlines=0x7f020026;
        public static final int tick=0x7f020027;
        public static final int tick_on=0x7f020028;
        public static final int windowheader=0x7f020029;
    }
    public static final class id {
        public static final int OkButton=0x7f07001d;
        public static final int TableLayout03=0x7f070016;
        public static final int TableRow01=0x7f070017;
        public static final int TableRow02=0x7f07001c;
        public static final int ViewFlipper=0x7f070013;
        public static final int cancelButton=0x7f07001e;
        public static final int commandStatusImage=0x7f070010;
        public static final int done=0x7f070002;
        public static final int edit=0x7f070001;
        public static final int expandableviewwrapperlayout=0x7f070005;
        public static final int expandableviewwrapperlayoutphone=0x7f070003;
        public static final int footer=0x7f07000f;
        public static final int gridview=0x7f070009;
        public static final int icon=0x7f070014;
        public static final int image=0x7f070008;
        public static final int imageHolder=0x7f070012;
        public static final int layout=0x7f07000e;
        public static final int list=0x7f070006;
        public static final int listeviewwrapperlayouttablet=0x7f07000c;
        public static final int listphone=0x7f070004;
        public static final int listviewphone=0x7f07000b;
        public static final int listviewtab=0x7f07000d;
        public static final int listviewwrapperlayoutphone=0x7f07000a;
        public static final int myTitle=0x7f070027;
        public static final int options_menu_holder=0x7f070015;
        public static final int pageNumber=0x7f070011;
        public static final int radiobutton1=0x7f070021;
        public static final int radiobutton2=0x7f070022;
        public static final int radiobutton3=0x7f070023;
        public static final int radiogroup=0x7f070020;
        public static final int radiolinlayout=0x7f07001f;
        public static final int splashforeground=0x7f070025;
        public static final int splashlayout=0x7f070024;
        public static final int text=0x7f070007;
        public static final int text1=0x7f070018;
        public static final int text2=0x7f070019;
        public static final int text3=0x7f07001a;
        public static final int text4=0x7f07001b;
        public static final int textview=0x7f070000;
        public static final int title=0x7f070026;
    }
    public static final class layout {
        public static final int edit_config=0x7f030000;
        public static final int expandablelistviewphone=0x7f030001;
        public static final int expandablelistviewtablet=0x7f030002;
        public static final int genericlistview=0x7f030003;
        public static final int grid_view_layout=0x7f030004;
        public static final int listviewphone=0x7f030005;
        public static final int listviewtablet=0x7f030006;
        public static final int main=0x7f030007;
        public static final int optionitem=0x7f030008;
        public static final int optionmenu=0x7f030009;
        public static final int panel_list_view=0x7f03000a;
        public static final int pinlock=0x7f03000b;
        public static final int radiobuttonview=0x7f03000c;
        public static final int splashscreen=0x7f03000d;
        public static final int titlebar=0x7f03000e;
    }
    public static final class raw {
        public static final int button=0x7f040000;
        public static final int gateways=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int company_address=0x7f06000d;
        public static final int company_email=0x7f06000f;
        public static final int company_name=0x7f06000c;
        public static final int company_phone=0x7f06000e;
        public static final int company_website=0x7f060010;
        public static final int host_name=0x7f060013;
        public static final int irule_device=0x7f060003;
        public static final int irule_devices=0x7f060004;
        public static final int irule_feedback=0x7f060007;
        public static final int irule_feedbacks=0x7f060008;
        public static final int irule_gateway=0x7f060005;
        public static final int irule_gateway_backup=0x7f060006;
        public static final int irule_handsets=0x7f06000b;
        public static final int irule_images=0x7f060009;
        public static final int irule_panel=0x7f060001;
        public static final int irule_panels=0x7f060002;
        public static final int irule_settings=0x7f06000a;
        public static final int isWhiteLabel=0x7f060011;
        public static final int server_name=0x7f060012;
    }
    public static final class style {
        public static final int CustomTheme=0x7f050001;
        public static final int CustomWindowTitleBackground=0x7f050000;
    }
}
