package com.lorlario.coincode;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app=0x7f020000;
        public static final int app_background=0x7f020001;
        public static final int bg_pattern=0x7f020002;
        public static final int btn_coincode=0x7f020003;
        public static final int btn_default_disabled_focused_holo_dark=0x7f020004;
        public static final int btn_default_disabled_holo_dark=0x7f020005;
        public static final int btn_default_focused_holo_dark=0x7f020006;
        public static final int btn_default_normal_holo_dark=0x7f020007;
        public static final int btn_default_pressed_holo_dark=0x7f020008;
        public static final int coincode_icon=0x7f020009;
        public static final int coincode_white=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int key_icon_48=0x7f02000c;
        public static final int log_1=0x7f02000d;
        public static final int log_1_48=0x7f02000e;
        public static final int log_2=0x7f02000f;
        public static final int log_2_48=0x7f020010;
        public static final int log_3=0x7f020011;
        public static final int log_3_48=0x7f020012;
        public static final int nfc_logo_64=0x7f020013;
        public static final int qr_icon_64=0x7f020014;
        public static final int qr_icon_invert_64=0x7f020015;
        public static final int tiled_view_background=0x7f020016;
    }
    public static final class color {
        public static final int background=0x7f060000;
        public static final int button_text=0x7f060001;
        public static final int coincode_green=0x7f060002;
        public static final int coincode_light_green=0x7f060003;
        public static final int row=0x7f060004;
        public static final int sega_blue=0x7f060005;
        public static final int lorlario_blue=0x7f060006;
        public static final int lorlario_gray=0x7f060007;
        public static final int lorlario_green=0x7f060008;
        public static final int lorlario_light_blue=0x7f060009;
        public static final int translucent_red=0x7f06000a;
    }
    public static final class id {
        public static final int DibsPayment=0x7f090000;
        public static final int MyListItem=0x7f090005;
        public static final int MyListItem1=0x7f090016;
        public static final int MyListItem123=0x7f09000c;
        public static final int amount=0x7f09000f;
        public static final int btnContinue=0x7f09002d;
        public static final int btnLogin=0x7f09001a;
        public static final int btnPayByCard=0x7f090026;
        public static final int btnPayByPhone=0x7f090027;
        public static final int btnPayment=0x7f09002e;
        public static final int btnRegister=0x7f09001c;
        public static final int btnSendSMS=0x7f090029;
        public static final int btnUseQR=0x7f09001e;
        public static final int code=0x7f090014;
        public static final int delete_log=0x7f090038;
        public static final int description=0x7f090008;
        public static final int end_date=0x7f090003;
        public static final int errorContext=0x7f090031;
        public static final int errorDetail=0x7f090030;
        public static final int errorText=0x7f09002f;
        public static final int image=0x7f090007;
        public static final int imageKey=0x7f090001;
        public static final int keyList=0x7f090004;
        public static final int lblAccountBalance=0x7f090021;
        public static final int lock_id=0x7f090006;
        public static final int lock_time=0x7f09000b;
        public static final int logList=0x7f090017;
        public static final int menu_delete_user=0x7f09003b;
        public static final int menu_deposit=0x7f09003d;
        public static final int menu_log=0x7f09003a;
        public static final int menu_update_user=0x7f09003c;
        public static final int operation=0x7f090009;
        public static final int order_id=0x7f090015;
        public static final int parent=0x7f09001d;
        public static final int phone_time=0x7f09000a;
        public static final int receipt=0x7f090010;
        public static final int regCardNumber=0x7f090037;
        public static final int regEmail=0x7f090018;
        public static final int regFirstName=0x7f09002a;
        public static final int regLastName=0x7f09002b;
        public static final int regPassword=0x7f090019;
        public static final int regRepeatPassword=0x7f09002c;
        public static final int sendSmsDescription=0x7f090028;
        public static final int start_date=0x7f090002;
        public static final int taglist=0x7f090024;
        public static final int terminal_id=0x7f090011;
        public static final int terminal_name=0x7f09000e;
        public static final int terminal_owner=0x7f090012;
        public static final int text=0x7f090032;
        public static final int textView1=0x7f09001b;
        public static final int timestamp=0x7f09000d;
        public static final int tos=0x7f090036;
        public static final int tosAgree=0x7f090035;
        public static final int tosText=0x7f090034;
        public static final int transaction_id=0x7f090013;
        public static final int txtBalanceAmount=0x7f090022;
        public static final int txtBalanceAuto=0x7f090023;
        public static final int txtLastGreeting=0x7f090020;
        public static final int txtLastUsedCode=0x7f09001f;
        public static final int txtMsg=0x7f090025;
        public static final int update_log=0x7f090039;
        public static final int versionName=0x7f090033;
    }
    public static final class layout {
        public static final int custom_dialog=0x7f030000;
        public static final int dibs=0x7f030001;
        public static final int key_item=0x7f030002;
        public static final int key_viewer=0x7f030003;
        public static final int lock_item=0x7f030004;
        public static final int log_item=0x7f030005;
        public static final int log_item_buy=0x7f030006;
        public static final int log_item_detail_buy=0x7f030007;
        public static final int log_item_detail_register=0x7f030008;
        public static final int log_item_detail_topup=0x7f030009;
        public static final int log_item_register=0x7f03000a;
        public static final int log_item_topup=0x7f03000b;
        public static final int log_viewer=0x7f03000c;
        public static final int login=0x7f03000d;
        public static final int main=0x7f03000e;
        public static final int nfc=0x7f03000f;
        public static final int payment=0x7f030010;
        public static final int phone_verification=0x7f030011;
        public static final int registration=0x7f030012;
        public static final int registration_completed=0x7f030013;
        public static final int rest_error=0x7f030014;
        public static final int tag_divider=0x7f030015;
        public static final int tag_text=0x7f030016;
        public static final int tag_viewer=0x7f030017;
        public static final int titlebar=0x7f030018;
        public static final int tos=0x7f030019;
        public static final int user_profile=0x7f03001a;
    }
    public static final class menu {
        public static final int log_menu=0x7f080000;
        public static final int main=0x7f080001;
    }
    public static final class raw {
        public static final int tos_sv=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int btn_continue=0x7f050001;
        public static final int btn_login=0x7f050002;
        public static final int btn_payment=0x7f050003;
        public static final int btn_register=0x7f050004;
        public static final int btn_send_SMS=0x7f050005;
        public static final int btn_send_sms=0x7f050006;
        public static final int btn_use_NFC=0x7f050007;
        public static final int btn_use_QR=0x7f050008;
        public static final int btn_use_net=0x7f050009;
        public static final int buy_accepted=0x7f05000a;
        public static final int buy_code_q=0x7f05000b;
        public static final int chd_cancel=0x7f05000c;
        public static final int chd_id=0x7f05000d;
        public static final int chd_name=0x7f05000e;
        public static final int chd_no=0x7f05000f;
        public static final int chd_ok=0x7f050010;
        public static final int chd_price=0x7f050011;
        public static final int chd_yes=0x7f050012;
        public static final int chk_tosAgree=0x7f050013;
        public static final int code_instruction=0x7f050014;
        public static final int err_loginFailed=0x7f050015;
        public static final int hello=0x7f050016;
        public static final int illegal_code=0x7f050017;
        public static final int input_terminal_id=0x7f050018;
        public static final int lblAccountBalance=0x7f050019;
        public static final int lbl_amount=0x7f05001a;
        public static final int lbl_cardNumber=0x7f05001b;
        public static final int lbl_code=0x7f05001c;
        public static final int lbl_dynamicAmount=0x7f05001d;
        public static final int lbl_email=0x7f05001e;
        public static final int lbl_firstName=0x7f05001f;
        public static final int lbl_lastName=0x7f050020;
        public static final int lbl_lastUsedCode=0x7f050021;
        public static final int lbl_password=0x7f050022;
        public static final int lbl_phone=0x7f050023;
        public static final int lbl_registered_card=0x7f050024;
        public static final int lbl_repeat_password=0x7f050025;
        public static final int lbl_terminal_id=0x7f050026;
        public static final int lbl_terminal_name=0x7f050027;
        public static final int lbl_terminal_owner=0x7f050028;
        public static final int lbl_transaction_id=0x7f050029;
        public static final int lbl_used_card=0x7f05002a;
        public static final int mnu_edit_profile=0x7f05002b;
        public static final int mnu_logout=0x7f05002c;
        public static final int mnu_register_card=0x7f05002d;
        public static final int mnu_show_log=0x7f05002e;
        public static final int mnu_verify_phone=0x7f05002f;
        public static final int nfc_got_code=0x7f050030;
        public static final int nfc_no_code=0x7f050031;
        public static final int receipt=0x7f050032;
        public static final int result_failed=0x7f050033;
        public static final int result_failed_why=0x7f050034;
        public static final int result_succeeded=0x7f050035;
        public static final int server=0x7f050040;
        public static final int txt_ccWarningQuestion=0x7f050036;
        public static final int txt_ccWarningText=0x7f050037;
        public static final int txt_ccWarningTitle=0x7f050038;
        public static final int txt_noCard=0x7f050039;
        public static final int txt_noCode=0x7f05003a;
        public static final int txt_register=0x7f05003b;
        public static final int txt_sendSmsDescription=0x7f05003c;
        public static final int txt_tos=0x7f05003d;
        public static final int virtual_code_instruction=0x7f05003e;
        public static final int your_code_is=0x7f05003f;
    }
    public static final class style {
        public static final int CCButton=0x7f070000;
        public static final int TransparentExpandableListView=0x7f070001;
        public static final int TransparentListView=0x7f070002;
        public static final int coincode_theme=0x7f070003;
    }
}
