package org.osmdroid.wms;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int bonuspack_bubble = 2131165305;
        public static int btn_moreinfo = 2131165310;
        public static int center = 2131165315;
        public static int ic_menu_compass = 2131165337;
        public static int ic_menu_mapmode = 2131165338;
        public static int ic_menu_mylocation = 2131165339;
        public static int ic_menu_offline = 2131165340;
        public static int marker_default = 2131165364;
        public static int marker_default_focused_base = 2131165365;
        public static int moreinfo_arrow = 2131165376;
        public static int moreinfo_arrow_pressed = 2131165377;
        public static int navto_small = 2131165416;
        public static int next = 2131165417;
        public static int osm_ic_center_map = 2131165431;
        public static int osm_ic_follow_me = 2131165432;
        public static int osm_ic_follow_me_on = 2131165433;
        public static int osm_ic_ic_map_ortho = 2131165434;
        public static int person = 2131165435;
        public static int previous = 2131165436;
        public static int round_navigation_white_48 = 2131165437;
        public static int sharp_add_black_36 = 2131165438;
        public static int sharp_remove_black_36 = 2131165439;
        public static int twotone_navigation_black_48 = 2131165443;
        public static int zoom_in = 2131165444;
        public static int zoom_out = 2131165445;

        private drawable() {
        }
    }

    public static final class layout {
        public static int bonuspack_bubble = 2131427357;

        private layout() {
        }
    }

    public static final class id {
        public static int bubble_description = 2131230823;
        public static int bubble_image = 2131230824;
        public static int bubble_moreinfo = 2131230825;
        public static int bubble_subdescription = 2131230826;
        public static int bubble_title = 2131230827;

        private id() {
        }
    }

    public static final class string {
        public static int about = 2131623963;
        public static int about_message = 2131623964;
        public static int base = 2131623968;
        public static int base_nl = 2131623969;
        public static int bing = 2131623970;
        public static int cacheManagerCancelBody = 2131623977;
        public static int cacheManagerCancelTitle = 2131623978;
        public static int cacheManagerCleanFailed = 2131623979;
        public static int cacheManagerCleaningTitle = 2131623980;
        public static int cacheManagerDownloadingTitle = 2131623981;
        public static int cacheManagerFailed = 2131623982;
        public static int cacheManagerHandlingMessage = 2131623983;
        public static int cacheManagerNo = 2131623984;
        public static int cacheManagerUnsupportedSource = 2131623985;
        public static int cacheManagerYes = 2131623986;
        public static int compass = 2131623998;
        public static int cyclemap = 2131623999;
        public static int fiets_nl = 2131624005;
        public static int first_fix_message = 2131624006;
        public static int format_distance_feet = 2131624007;
        public static int format_distance_kilometers = 2131624008;
        public static int format_distance_meters = 2131624009;
        public static int format_distance_miles = 2131624010;
        public static int format_distance_nautical_miles = 2131624011;
        public static int format_distance_only_foot = 2131624012;
        public static int format_distance_only_kilometer = 2131624013;
        public static int format_distance_only_meter = 2131624014;
        public static int format_distance_only_mile = 2131624015;
        public static int format_distance_only_nautical_mile = 2131624016;
        public static int format_distance_value_unit = 2131624017;
        public static int hills = 2131624019;
        public static int map_mode = 2131624038;
        public static int mapbox = 2131624039;
        public static int mapnik = 2131624040;
        public static int mapquest_aerial = 2131624041;
        public static int mapquest_osm = 2131624042;
        public static int my_location = 2131624127;
        public static int offline = 2131624128;
        public static int public_transport = 2131624134;
        public static int roads_nl = 2131624135;
        public static int samples = 2131624136;
        public static int set_mode_hide_me = 2131624141;
        public static int set_mode_offline = 2131624142;
        public static int set_mode_online = 2131624143;
        public static int set_mode_show_me = 2131624144;
        public static int snapshot = 2131624147;
        public static int states = 2131624148;
        public static int topo = 2131624150;
        public static int unknown = 2131624151;

        private string() {
        }
    }
}
