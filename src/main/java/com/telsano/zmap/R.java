package com.telsano.zmap;

public final class R {

    private R() {
    }

    public static final class color {
        public static int zmap_on_primary = 2131034885;
        public static int zmap_primary = 2131034886;
        public static int zmap_secondary = 2131034887;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_car = 2131165328;
        public static int ic_dest_marker = 2131165331;
        public static int ic_logo = 2131165333;
        public static int ic_nav_arrow = 2131165345;
        public static int ic_route_station = 2131165346;
        public static int ic_settings = 2131165348;
        public static int ic_station_closed = 2131165349;
        public static int ic_station_marker = 2131165350;
        public static int ic_station_private = 2131165351;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_clear_cache = 2131230821;
        public static int btn_settings_close = 2131230822;
        public static int fab_car = 2131230913;
        public static int fab_location = 2131230914;
        public static int fab_navigate = 2131230915;
        public static int fab_settings = 2131230916;
        public static int item_subtitle = 2131230964;
        public static int item_title = 2131230965;
        public static int lbl_minfast = 2131230971;
        public static int lbl_radius = 2131230972;
        public static int map = 2131230982;
        public static int nav_eta = 2131231042;
        public static int nav_kmh = 2131231043;
        public static int nav_maneuver = 2131231044;
        public static int nav_next_dist = 2131231045;
        public static int nav_panel = 2131231046;
        public static int nav_progress = 2131231047;
        public static int nav_speed = 2131231048;
        public static int nav_speedlimit = 2131231049;
        public static int nav_stop = 2131231050;
        public static int offline_banner = 2131231070;
        public static int progress = 2131231106;
        public static int rb_theme_dark = 2131231111;
        public static int rb_theme_light = 2131231112;
        public static int rb_theme_system = 2131231113;
        public static int rg_theme = 2131231117;
        public static int route_card = 2131231123;
        public static int route_close = 2131231124;
        public static int route_info = 2131231125;
        public static int route_start = 2131231126;
        public static int search_card = 2131231141;
        public static int search_clear = 2131231142;
        public static int search_input = 2131231146;
        public static int search_results = 2131231149;
        public static int sheet_access = 2131231157;
        public static int sheet_address = 2131231158;
        public static int sheet_capacity_badge = 2131231159;
        public static int sheet_compat = 2131231160;
        public static int sheet_connectors = 2131231161;
        public static int sheet_fee_badge = 2131231162;
        public static int sheet_hours = 2131231163;
        public static int sheet_name = 2131231164;
        public static int sheet_navigate = 2131231165;
        public static int sheet_operator = 2131231166;
        public static int sheet_phone = 2131231167;
        public static int sheet_power_badge = 2131231168;
        public static int sheet_website = 2131231169;
        public static int slider_minfast = 2131231178;
        public static int slider_radius = 2131231179;
        public static int splash = 2131231187;
        public static int sw_autoload = 2131231209;
        public static int sw_compat = 2131231210;
        public static int sw_dark = 2131231211;
        public static int sw_hide_private = 2131231212;
        public static int sw_ws = 2131231213;
        public static int toast_card = 2131231248;
        public static int toast_container = 2131231249;
        public static int toast_text = 2131231250;
        public static int tv_status = 2131231266;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int bottom_sheet_station = 2131427358;
        public static int dialog_settings = 2131427375;
        public static int item_place = 2131427378;
        public static int toast_item = 2131427440;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131623966;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_ZMap = 2131690100;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131820544;

        private xml() {
        }
    }
}
