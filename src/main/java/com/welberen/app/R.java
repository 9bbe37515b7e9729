package com.welberen.app;

public final class R {
    private R() {
    }

    public static final class color {
        public static int accent = 2131034137;
        public static int accent_bg = 2131034138;
        public static int background = 2131034143;
        public static int border = 2131034148;
        public static int green = 2131034209;
        public static int green_bg = 2131034210;
        public static int ic_launcher_background = 2131034213;
        public static int orange = 2131034870;
        public static int orange_bg = 2131034871;
        public static int purple = 2131034880;
        public static int purple_bg = 2131034881;
        public static int red = 2131034882;
        public static int red_bg = 2131034883;
        public static int surface = 2131034890;
        public static int surface2 = 2131034891;
        public static int text_primary = 2131034898;
        public static int text_secondary = 2131034899;
        public static int text_tertiary = 2131034900;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_badge_ok = 2131165305;
        public static int bg_badge_warn = 2131165306;
        public static int bg_card = 2131165307;
        public static int bg_card_sm = 2131165308;
        public static int bg_dial_status = 2131165309;
        public static int bg_indicator_connected = 2131165310;
        public static int bg_indicator_dialing = 2131165311;
        public static int bg_indicator_idle = 2131165312;
        public static int bg_notice = 2131165313;
        public static int bg_progress_bar = 2131165314;
        public static int bg_progress_track = 2131165315;
        public static int bg_slide_start = 2131165316;
        public static int bg_slide_stop = 2131165317;
        public static int bg_slide_thumb_start = 2131165318;
        public static int bg_slide_thumb_stop = 2131165319;
        public static int bg_status = 2131165320;
        public static int bg_tag_accent = 2131165321;
        public static int ic_arrow_back = 2131165335;
        public static int ic_check_circle = 2131165343;
        public static int ic_company = 2131165346;
        public static int ic_key = 2131165347;
        public static int ic_launcher_foreground = 2131165349;
        public static int ic_lock = 2131165350;
        public static int ic_logout = 2131165351;
        public static int ic_phone = 2131165359;
        public static int ic_phone_hangup = 2131165360;
        public static int ic_warn_circle = 2131165362;

        private drawable() {
        }
    }

    public static final class dimen {
        public static int card_radius = 2131099730;
        public static int card_radius_sm = 2131099731;
        public static int page_margin = 2131100445;
        public static int slide_height = 2131100446;
        public static int slide_radius = 2131100447;
        public static int slide_thumb_size = 2131100448;

        private dimen() {
        }
    }

    public static final class style {
        public static int Theme_Welberen = 2131755553;

        private style() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class id {
        public static int btnAddGroup = 2131230821;
        public static int btnBack = 2131230822;
        public static int btnEmptyFile = 2131230823;
        public static int btnEmptyManual = 2131230824;
        public static int btnHelp = 2131230825;
        public static int btnLogout = 2131230826;
        public static int btn_login = 2131230827;
        public static int cb_remember = 2131230833;
        public static int dialIndicator = 2131230880;
        public static int dialProgress = 2131230881;
        public static int emptyState = 2131230908;
        public static int et_company = 2131230914;
        public static int et_password = 2131230915;
        public static int et_serial = 2131230916;
        public static int groupDot = 2131230942;
        public static int numberBar = 2131231058;
        public static int rowFailStop = 2131231106;
        public static int rowForward = 2131231107;
        public static int rowMaxWait = 2131231108;
        public static int rowRingMode = 2131231109;
        public static int rowVoice = 2131231110;
        public static int rvGroups = 2131231112;
        public static int sheetContent = 2131231138;
        public static int sheetTitle = 2131231139;
        public static int simListContainer = 2131231144;
        public static int slideFooter = 2131231149;
        public static int slideTextStart = 2131231150;
        public static int slideThumbStart = 2131231151;
        public static int slideThumbStop = 2131231152;
        public static int slideTrackStart = 2131231153;
        public static int slideTrackStop = 2131231154;
        public static int systemBadgeIcon = 2131231183;
        public static int systemBadgeLayout = 2131231184;
        public static int systemBody = 2131231185;
        public static int systemHeader = 2131231186;
        public static int til_company = 2131231217;
        public static int til_password = 2131231218;
        public static int til_serial = 2131231219;
        public static int tvAccountId = 2131231239;
        public static int tvAccountTag = 2131231240;
        public static int tvDialDetail = 2131231241;
        public static int tvDialState = 2131231242;
        public static int tvDialTimer = 2131231243;
        public static int tvExpire = 2131231244;
        public static int tvFailStopValue = 2131231245;
        public static int tvForwardValue = 2131231246;
        public static int tvGroupBadge = 2131231247;
        public static int tvGroupMeta = 2131231248;
        public static int tvGroupName = 2131231249;
        public static int tvGroupProgress = 2131231250;
        public static int tvLogDay = 2131231260;
        public static int tvLogDur = 2131231261;
        public static int tvLogNumber = 2131231262;
        public static int tvLogStatus = 2131231263;
        public static int tvLogTime = 2131231264;
        public static int tvMaxWaitValue = 2131231251;
        public static int tvNumberBarSub = 2131231252;
        public static int tvNumberBarTitle = 2131231253;
        public static int tvRingValue = 2131231254;
        public static int tvStatConnected = 2131231255;
        public static int tvStatDuration = 2131231256;
        public static int tvStatForwarded = 2131231257;
        public static int tvSystemBadge = 2131231258;
        public static int tvVoiceValue = 2131231259;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_groups = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int item_group = 2131427377;
        public static int item_log_row = 2131427378;
        public static int sheet_setting = 2131427438;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }
}
