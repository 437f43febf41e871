package com.prilanor.jingaobluetooth;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int gif=0x7f010002;
        public static final int gifViewStyle=0x7f010000;
        public static final int paused=0x7f010003;
        public static final int src=0x7f010001;
    }
    public static final class drawable {
        public static final int add_timing_switch=0x7f020000;
        public static final int add_timing_switch_hl=0x7f020001;
        public static final int add_timing_switch_n=0x7f020002;
        public static final int antenna=0x7f020003;
        public static final int antenna_floating=0x7f020004;
        public static final int bg_default_item=0x7f020005;
        public static final int bg_default_item_hl=0x7f020006;
        public static final int bg_default_item_n=0x7f020007;
        public static final int btn_discovery_bt=0x7f020008;
        public static final int buy_device=0x7f020009;
        public static final int cancel=0x7f02000a;
        public static final int circle=0x7f02000b;
        public static final int close_floating=0x7f02000c;
        public static final int company_chat=0x7f02000d;
        public static final int confirm=0x7f02000e;
        public static final int device_icon=0x7f02000f;
        public static final int device_info_floating=0x7f020010;
        public static final int device_synchronization=0x7f020011;
        public static final int disconnect_device_icon=0x7f020012;
        public static final int discovery_bt_hl=0x7f020013;
        public static final int discovery_bt_n=0x7f020014;
        public static final int discovery_device_icon=0x7f020015;
        public static final int divider=0x7f020016;
        public static final int gain_animation=0x7f020017;
        public static final int green_number_0=0x7f020018;
        public static final int green_number_1=0x7f020019;
        public static final int green_number_2=0x7f02001a;
        public static final int green_number_3=0x7f02001b;
        public static final int green_number_4=0x7f02001c;
        public static final int green_number_5=0x7f02001d;
        public static final int green_number_6=0x7f02001e;
        public static final int green_number_7=0x7f02001f;
        public static final int green_number_8=0x7f020020;
        public static final int green_number_9=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int icon_back=0x7f020023;
        public static final int light_gray=0x7f020024;
        public static final int light_green=0x7f020025;
        public static final int light_orange=0x7f020026;
        public static final int list_right_arrow=0x7f020027;
        public static final int loading_01=0x7f020028;
        public static final int loading_02=0x7f020029;
        public static final int loading_03=0x7f02002a;
        public static final int loading_04=0x7f02002b;
        public static final int loading_05=0x7f02002c;
        public static final int loading_06=0x7f02002d;
        public static final int loading_07=0x7f02002e;
        public static final int loading_08=0x7f02002f;
        public static final int loading_09=0x7f020030;
        public static final int loading_10=0x7f020031;
        public static final int loading_11=0x7f020032;
        public static final int loading_12=0x7f020033;
        public static final int orange_number_0=0x7f020034;
        public static final int orange_number_1=0x7f020035;
        public static final int orange_number_2=0x7f020036;
        public static final int orange_number_3=0x7f020037;
        public static final int orange_number_4=0x7f020038;
        public static final int orange_number_5=0x7f020039;
        public static final int orange_number_6=0x7f02003a;
        public static final int orange_number_7=0x7f02003b;
        public static final int orange_number_8=0x7f02003c;
        public static final int orange_number_9=0x7f02003d;
        public static final int orange_number_negative=0x7f02003e;
        public static final int page_background=0x7f02003f;
        public static final int progress_bar_states=0x7f020040;
        public static final int radiation_rank_green_deep=0x7f020041;
        public static final int radiation_rank_green_shallow=0x7f020042;
        public static final int radiation_rank_orange_deep=0x7f020043;
        public static final int radiation_rank_orange_shallow=0x7f020044;
        public static final int radio_icon1=0x7f020045;
        public static final int radio_icon1_check=0x7f020046;
        public static final int radio_icon2=0x7f020047;
        public static final int radio_icon2_check=0x7f020048;
        public static final int radio_icon3=0x7f020049;
        public static final int radio_icon3_check=0x7f02004a;
        public static final int signal_wave_01=0x7f02004b;
        public static final int signal_wave_02=0x7f02004c;
        public static final int signal_wave_03=0x7f02004d;
        public static final int telephone=0x7f02004e;
        public static final int timing_switch=0x7f02004f;
        public static final int timing_switch_close=0x7f020050;
        public static final int timing_switch_open=0x7f020051;
        public static final int top_back=0x7f020052;
        public static final int top_back_hl=0x7f020053;
        public static final int top_back_n=0x7f020054;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class string {
        public static final int about_us=0x7f070000;
        public static final int add_device_time=0x7f070001;
        public static final int add_fail=0x7f070002;
        public static final int add_success=0x7f070003;
        public static final int add_timing_switch=0x7f070004;
    
		public static final int antenna_frequency=0x7f070005;
        public static final int antenna_info=0x7f070006;
        public static final int ap_version=0x7f070007;
        public static final int app_name=0x7f070008;
        public static final int arm_version=0x7f070009;
        public static final int assist_syn_code=0x7f07000a;
        public static final int buy_device=0x7f07000b;
        public static final int cancel=0x7f07000c;
        public static final int ch1=0x7f07000d;
        public static final int ch2=0x7f07000e;
        public static final int ch3=0x7f07000f;
        public static final int ch4=0x7f070010;
        public static final int ch5=0x7f070011;
        public static final int channel=0x7f070012;
        public static final int close_device=0x7f070013;
        public static final int company=0x7f070014;
        public static final int company_name=0x7f070015;
        public static final int company_url=0x7f070016;
        public static final int confirm=0x7f070017;
        public static final int confirm_delete_timing_switch=0x7f070018;
    
        public static final int connect_bt_fail=0x7f070019;
        public static final int connect_bt_success=0x7f07001a;
        public static final int connect_device_hint=0x7f07001b;
        public static final int connecting_device=0x7f07001c;
    
        public static final int cp_select=0x7f07001d;
        public static final int current_signal=0x7f07001e;
        public static final int current_temp=0x7f07001f;
        public static final int dbm=0x7f070020;
        public static final int default_device_end_time=0x7f070021;
        public static final int default_device_start_time=0x7f070022;
        public static final int delete=0x7f070023;
        public static final int delete_fail=0x7f070024;
        public static final int delete_success=0x7f070025;
        public static final int device_closed=0x7f070026;
        public static final int device_closed_fail=0x7f070027;
        public static final int device_closed_success=0x7f070028;
        public static final int device_closed_time=0x7f070029;
        public static final int device_end_time=0x7f07002a;
        public static final int device_info=0x7f07002b;
        public static final int device_open_fail=0x7f07002c;
        public static final int device_open_success=0x7f07002d;
       
        public static final int device_start_time=0x7f07002e;
        public static final int device_switch=0x7f07002f;
        public static final int discovery_bt_hint1=0x7f070030;
        public static final int discovery_bt_hint2=0x7f070031;
        public static final int down_att=0x7f070032;
        public static final int down_input_power=0x7f070033;
        public static final int down_open=0x7f070034;
        public static final int down_ouput_power=0x7f070035;
    
        public static final int enter_company_url=0x7f070036;
        public static final int exit_app=0x7f070037;
        public static final int extended_cp=0x7f070038;
        public static final int fpga_connect_fail=0x7f070039;
   
        public static final int fpga_loading_fail=0x7f07003a;
        public static final int fpga_version=0x7f07003b;
        public static final int hardware_info=0x7f07003c;
        public static final int high_temp_warn=0x7f07003d;
        public static final int inner_antenna=0x7f07003e;
        public static final int isolation=0x7f07003f;
        public static final int prilanor=0x7f070040;
        public static final int loading_data=0x7f070041;
        public static final int lose_lock_warn=0x7f070042;
        public static final int low_temp_warn=0x7f070043;
        public static final int main_param=0x7f070044;
        public static final int main_syn_code=0x7f070045;
        public static final int main_warn_text1=0x7f070046;
        public static final int main_warn_text2=0x7f070047;
        public static final int modify=0x7f070048;
        public static final int more_setting=0x7f070049;
        public static final int no_connect=0x7f07004a;
        public static final int no_lte=0x7f07004b;
        public static final int no_message=0x7f07004c;
        public static final int normal_cp=0x7f07004d;
        public static final int open_device=0x7f07004e;
        public static final int outer_antenna=0x7f07004f;
        public static final int over_power_warn=0x7f070050;
        
        public static final int plus=0x7f070051;
        public static final int product_model=0x7f070052;
        public static final int radiation=0x7f070053;
        public static final int radiation_rank_bad=0x7f070054;
        public static final int radiation_rank_best=0x7f070055;
        public static final int radiation_rank_better=0x7f070056;
        public static final int radiation_rank_big=0x7f070057;
        public static final int radiation_rank_excellent=0x7f070058;
        public static final int radiation_rank_good=0x7f070059;
        public static final int radiation_rank_great=0x7f07005a;
        public static final int radiation_rank_minimum=0x7f07005b;
        public static final int radiation_rank_normal=0x7f07005c;
        public static final int radiation_rank_small=0x7f07005d;
        public static final int radiation_rank_smaller=0x7f07005e;
        public static final int radiation_rank_very_large=0x7f07005f;
        public static final int radiation_rank_very_small=0x7f070060;
        public static final int radiation_rank_worse=0x7f070061;
        public static final int radiation_rank_worst=0x7f070062;
        public static final int restore=0x7f070063;
        public static final int restore_fail=0x7f070064;
        public static final int restore_success=0x7f070065;
        public static final int rssi=0x7f070066;
        public static final int save=0x7f070067;
        public static final int select_device_hint=0x7f070068;
        public static final int serial_number=0x7f070069;
        public static final int shutdown=0x7f07006a;
        public static final int startup=0x7f07006b;
        public static final int subframe_configure=0x7f07006c;
        public static final int sync_module=0x7f07006d;
        public static final int syning=0x7f07006e;
        public static final int time_slot_ratio=0x7f07006f;
    
        public static final int timing_switch=0x7f070070;
        public static final int toast_cannot_open_device=0x7f070071;
        public static final int toast_confirm_restore=0x7f070072;
        public static final int toast_end_conflict_have=0x7f070073;
        public static final int toast_end_less_than_start=0x7f070074;
        public static final int toast_start_conflict_have=0x7f070075;
        public static final int toast_start_more_than_end=0x7f070076;
        public static final int toast_time_most_three=0x7f070077;
        public static final int toast_time_no_change=0x7f070078;
        public static final int toast_time_overlap=0x7f070079;
        public static final int toast_time_switch_close=0x7f07007a;
        public static final int toast_time_switch_open=0x7f07007b;
        public static final int toast_wait_loading_data=0x7f07007c;
        public static final int unknow_device=0x7f07007d;
        public static final int up_att=0x7f07007e;
        public static final int up_down_close=0x7f07007f;
        public static final int up_input_power=0x7f070080;
        public static final int up_open=0x7f070081;
        public static final int up_ouput_power=0x7f070082;
        public static final int update_device_time=0x7f070083;
        public static final int update_fail=0x7f070084;
        public static final int update_success=0x7f070085;
        public static final int update_timing_switch=0x7f070086;
        public static final int vco_lose_lock=0x7f070087;
        public static final int warn_down_att=0x7f070088;
        public static final int warn_down_att_empty=0x7f070089;
        public static final int warn_one_ch1=0x7f07008a;
        public static final int warn_one_ch1_empty=0x7f07008b;
        public static final int warn_one_ch2=0x7f07008c;
        public static final int warn_one_ch2_empty=0x7f07008d;
        public static final int warn_one_ch3=0x7f07008e;
        public static final int warn_one_ch3_empty=0x7f07008f;
        public static final int warn_one_ch4=0x7f070090;
        public static final int warn_one_ch4_empty=0x7f070091;
        public static final int warn_one_ch5=0x7f070092;
        public static final int warn_one_ch5_empty=0x7f070093;
        public static final int warn_text=0x7f070094;
        public static final int warn_two_ch1=0x7f070095;
        public static final int warn_two_ch1_empty=0x7f070096;
        public static final int warn_two_ch2=0x7f070097;
        public static final int warn_two_ch2_empty=0x7f070098;
        public static final int warn_two_ch3=0x7f070099;
        public static final int warn_two_ch3_empty=0x7f07009a;
        public static final int warn_two_ch4=0x7f07009b;
        public static final int warn_two_ch4_empty=0x7f07009c;
        public static final int warn_two_ch5=0x7f07009d;
        public static final int warn_two_ch5_empty=0x7f07009e;
        public static final int warn_up_att=0x7f07009f;
        public static final int warn_up_att_empty=0x7f0700a0;
        public static final int work_band_one=0x7f0700a1;
        public static final int work_band_two=0x7f0700a2;
        
        /**
         * 输入信号强度
         */
        public static final int input_field_strength = 0x7f0700a3;
        
        
    }
    public static final class style {
	public static final int AppTheme = 0x7f080000;    

        public static final int myHomePageVerticlItem = 0x7f080001;    
	    
    }
    public static final class raw {
        public static final int device_synchronization=0x7f050000;
        public static final int gain_animation=0x7f050001;
    }
    public static final class anim {
        public static final int connecting_bt_image=0x7f040000;
        public static final int loading=0x7f040001;
    }
    public static final class layout {
        public static final int activity_about_us=0x7f030000;
        public static final int activity_add_device_time=0x7f030001;
        public static final int activity_bt_connected=0x7f030002;
        public static final int activity_bt_disconnect=0x7f030003;
        public static final int activity_buy_device=0x7f030004;
        public static final int activity_device_param=0x7f030005;
        public static final int activity_hardware_info=0x7f030006;
        public static final int antenna_info_poppup=0x7f030007;
        public static final int device_info_poppup=0x7f030008;
        public static final int device_time_cell=0x7f030009;
        public static final int discovery_device_cell=0x7f03000a;
        public static final int fragment_my_device=0x7f03000b;
        public static final int fragment_setting=0x7f03000c;
        public static final int fragment_timing_switch=0x7f03000d;
        public static final int item_time=0x7f03000e;
        public static final int page_view=0x7f03000f;
        public static final int time_poppup=0x7f030010;
    }
    public static final class id {
        public static final int about=0x7f090083;
        public static final int about_us=0x7f090084;
        public static final int add_confirm=0x7f090006;
        public static final int add_timing_switch=0x7f090085;
        public static final int antenna=0x7f09007a;
        public static final int antenna_frequency=0x7f090062;
        public static final int ap_version=0x7f09005d;
        public static final int arm_version=0x7f090059;
        public static final int assist_syn_code=0x7f09006b;
        public static final int back=0x7f090089;
        public static final int cancel=0x7f09008d;
        public static final int channel=0x7f090067;
        public static final int close_antenna_info_float=0x7f090063;
        public static final int close_device_info_float=0x7f090065;
        public static final int company_name=0x7f090055;
        public static final int confirm=0x7f09008e;
        public static final int connect=0x7f090021;
        public static final int connect_layout=0x7f090025;
        public static final int connect_sub_layout=0x7f090026;
        public static final int connecting=0x7f090028;
        public static final int content=0x7f090007;
        public static final int cp_select_spinner=0x7f090036;
        public static final int current_signal_layout=0x7f090014;
        public static final int current_temp=0x7f090077;
        public static final int dbm_value_bai=0x7f090016;
        public static final int dbm_value_fu=0x7f090015;
        public static final int dbm_value_ge=0x7f090018;
        public static final int dbm_value_shi=0x7f090017;
        public static final int device_closed=0x7f09007f;
        public static final int device_icon=0x7f090010;
        public static final int device_info=0x7f090064;
        public static final int device_list=0x7f090023;
        public static final int device_name=0x7f090029;
        public static final int device_switch=0x7f09002e;
        public static final int discovery_bt_hint=0x7f09000f;
        public static final int discovery_layout=0x7f090022;
        public static final int down_att=0x7f090032;
        public static final int down_input_power=0x7f090071;
        public static final int down_light=0x7f09007c;
        public static final int down_ouput_power=0x7f090073;
        public static final int end_time=0x7f090005;
        public static final int end_time_layout=0x7f090004;
        public static final int enter_company_url=0x7f090001;
        public static final int fpga_version=0x7f09005b;
        public static final int gif_view=0x7f090079;
        public static final int hardware_info=0x7f090082;
        public static final int info=0x7f090081;
        public static final int layout_ap_version=0x7f09005c;
        public static final int layout_arm_version=0x7f090058;
        public static final int layout_assist_syn_code=0x7f09006a;
        public static final int layout_channel=0x7f090066;
        public static final int layout_company_name=0x7f090054;
        public static final int layout_cp_select=0x7f090035;
        public static final int layout_current_temp=0x7f090076;
        public static final int layout_device_main_param=0x7f09002c;
        public static final int layout_device_param=0x7f09002d;
        public static final int layout_down_att=0x7f090031;
        public static final int layout_down_input_power=0x7f090070;
        public static final int layout_down_ouput_power=0x7f090072;
        public static final int layout_fpga_version=0x7f09005a;
        public static final int layout_main_syn_code=0x7f090068;
        public static final int layout_one_ch1=0x7f090039;
        public static final int layout_one_ch2=0x7f09003b;
        public static final int layout_one_ch3=0x7f09003d;
        public static final int layout_one_ch4=0x7f09003f;
        public static final int layout_one_ch5=0x7f090041;
        public static final int layout_plus=0x7f090074;
        public static final int layout_product_model=0x7f090056;
        public static final int layout_serial_number=0x7f09005e;
        public static final int layout_subframe_configure=0x7f090037;
        public static final int layout_time_slot_ratio=0x7f090033;
        public static final int layout_two_ch1=0x7f090049;
        public static final int layout_two_ch2=0x7f09004b;
        public static final int layout_two_ch3=0x7f09004d;
     public static final int layout_two_ch4=0x7f09004f;
        public static final int layout_two_ch5=0x7f090051;
        public static final int layout_two_cp_select=0x7f090045;
        public static final int layout_two_subframe_configure=0x7f090047;
        public static final int layout_two_time_slot_ratio=0x7f090043;
        public static final int layout_up_att=0x7f09002f;
        public static final int layout_up_input_power=0x7f09006c;
        public static final int layout_up_ouput_power=0x7f09006e;
        public static final int loading=0x7f090024;
        public static final int main_param=0x7f090080;
        public static final int main_syn_code=0x7f090069;
        public static final int main_warn_text=0x7f09007d;
        public static final int my_device_image=0x7f090009;
        public static final int my_device_layout=0x7f090008;
        public static final int no_lte=0x7f090012;
        public static final int normal_layout=0x7f090011;
        public static final int normal_sub_layout=0x7f090013;
        public static final int one_ch1=0x7f09003a;
        public static final int one_ch2=0x7f09003c;
        public static final int one_ch3=0x7f09003e;
        public static final int one_ch4=0x7f090040;
        public static final int one_ch5=0x7f090042;
        public static final int option=0x7f09008b;
        public static final int param=0x7f090060;
        public static final int pb=0x7f09002a;
        public static final int plus=0x7f090075;
        public static final int product_model=0x7f090057;
        public static final int pull_scroll_view=0x7f09000e;
        public static final int radiation=0x7f09001a;
        public static final int radiation_rank_icon1=0x7f09001b;
        public static final int radiation_rank_icon2=0x7f09001c;
        public static final int radiation_rank_icon3=0x7f09001d;
        public static final int radiation_rank_icon4=0x7f09001e;
        public static final int radiation_rank_icon5=0x7f09001f;
        public static final int radiation_text=0x7f090020;
        public static final int restore_factory_settings=0x7f090061;
        public static final int serial_number=0x7f09005f;
        public static final int setting_image=0x7f09000d;
        public static final int setting_layout=0x7f09000c;
        public static final int signal_layout=0x7f09007e;
        public static final int signal_wave=0x7f090027;
        public static final int signl_quality_text=0x7f090019;
        public static final int start_time=0x7f090003;
        public static final int start_time_layout=0x7f090002;
        public static final int subframe_configure_spinner=0x7f090038;
        public static final int switch1=0x7f090053;
        public static final int time_picker=0x7f09008c;
        public static final int time_slot_ratio_spinner=0x7f090034;
        public static final int timing_list=0x7f090086;
        public static final int timing_switch=0x7f090087;
        public static final int timing_switch_image=0x7f09000b;
        public static final int timing_switch_layout=0x7f09000a;
        public static final int title=0x7f09008a;
        public static final int top_view=0x7f090088;
        public static final int two_ch1=0x7f09004a;
        public static final int two_ch2=0x7f09004c;
        public static final int two_ch3=0x7f09004e;
        public static final int two_ch4=0x7f090050;
        public static final int two_ch5=0x7f090052;
        public static final int two_cp_select_spinner=0x7f090046;
        public static final int two_subframe_configure_spinner=0x7f090048;
        public static final int two_time_slot_ratio_spinner=0x7f090044;
        public static final int up_att=0x7f090030;
        public static final int up_input_power=0x7f09006d;
        public static final int up_light=0x7f09007b;
        public static final int up_ouput_power=0x7f09006f;
        public static final int version=0x7f090000;
        public static final int warn_text=0x7f090078;
        public static final int webview=0x7f09002b;
    }
    public static final class styleable {
        /** Attributes that can be used with a GifView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #GifView_src com.prilanor.jingaobluetooth:src}</code></td><td>Android -  自定义属性    自定义资源文件</td></tr>
           </table>
           @see #GifView_src
         */
        public static final int[] GifView = {
            0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.prilanor.jingaobluetooth.R.attr#src}
          attribute's value can be found in the {@link #GifView} array.
         @attr name com.prilanor.jingaobluetooth:src
        */
        public static final int GifView_src = 0;
        /** Attributes that can be used with a GifView1.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #GifView1_gif com.prilanor.jingaobluetooth:gif}</code></td><td>string 值</td></tr>
           <tr><td><code>{@link #GifView1_paused com.prilanor.jingaobluetooth:paused}</code></td><td>Boolean 值</td></tr>
           </table>
           @see #GifView1_gif
           @see #GifView1_paused
         */
        public static final int[] GifView1 = {
            0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.prilanor.jingaobluetooth.R.attr#gif}
          attribute's value can be found in the {@link #GifView1} array.
         @attr name com.prilanor.jingaobluetooth:gif
        */
        public static final int GifView1_gif = 0;
        /**
          <p>This symbol is the offset where the {@link com.prilanor.jingaobluetooth.R.attr#paused}
          attribute's value can be found in the {@link #GifView1} array.
         @attr name com.prilanor.jingaobluetooth:paused
        */
        public static final int GifView1_paused = 1;
        /** Attributes that can be used with a CustomTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CustomTheme_gifViewStyle com.prilanor.jingaobluetooth:gifViewStyle}</code></td><td></td></tr>
           </table>
           @see #CustomTheme_gifViewStyle
         */
        public static final int[] CustomTheme = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.prilanor.jingaobluetooth.R.attr#gifViewStyle}
          attribute's value can be found in the {@link #CustomTheme} array.
         @attr name com.prilanor.jingaobluetooth:gifViewStyle
        */
        public static final int CustomTheme_gifViewStyle = 0;
    }
}
