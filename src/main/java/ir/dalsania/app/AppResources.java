/*
 * Holds integer handles grouped into twelve nested holder classes whose names follow resource
 * kinds: anim, color, drawable, font, id, layout, menu, mipmap, navigation, string, style and xml.
 * No method computes or checks anything; a caller reads a field such as AppResources.id.webView
 * and passes the number to whatever does the lookup, so the only contract here is that each name
 * keeps its number. Every field is public static and not final, so none is a compile-time
 * constant: none can be a switch case label, and an assignment from any code changes the value for
 * every later reader.
 */
package ir.dalsania.app;

/**
 * Final with a private constructor and no instance members, so it serves only as a namespace;
 * qualified names like AppResources.string.app_name reach the values.
 */
public final class AppResources {
    /**
     * Private and never called here, so no instance of the outer class can exist; each nested
     * holder repeats the same pattern.
     */
    private AppResources() {}

    /**
     * Holds a single entry; its value sits in a range of its own, well apart from the color,
     * drawable and id numbers below.
     */
    public static final class anim {
        /**
         * Not final, so it cannot label a switch case; code choosing among animations must compare
         * with if/else instead.
         */
        public static int news_dot_pulse = 2130772016;

        private anim() {}
    }

    /**
     * Values rise in declaration order but with gaps, for example 2131034146 then 2131034220, so
     * no entry can be reached by adding an offset to another.
     */
    public static final class color {
        /**
         * bottom_nav_color (2131034145) and bottom_nav_color_selector (2131034146) are adjacent but
         * separate entries, and one cannot stand in for the other by value.
         */
        public static int bottom_nav_color = 2131034145;
        public static int bottom_nav_color_selector = 2131034146;
        /**
         * ic_launcher_background lives here as a color, while mipmap.ic_launcher and
         * mipmap.ic_launcher_round hold different numbers, so the shared ic_launcher prefix does
         * not make them interchangeable.
         */
        public static int ic_launcher_background = 2131034220;
        /**
         * The twenty dalsania_ colors run without a gap from 2131034899 to 2131034918, one number
         * per declared field in this order.
         */
        public static int dalsania_accent_green = 2131034899;
        public static int dalsania_bg = 2131034900;
        /**
         * bg, bg_dark and bg_light are three separate values, 2131034900 to 2131034902; picking a
         * variant means picking a different field, not changing any setting in this class.
         */
        public static int dalsania_bg_dark = 2131034901;
        public static int dalsania_bg_light = 2131034902;
        public static int dalsania_border = 2131034903;
        public static int dalsania_nav_selected = 2131034904;
        public static int dalsania_nav_unselected = 2131034905;
        /**
         * The five offline colors are consecutive, 2131034906 through 2131034910, and sit apart
         * from the general bg and text entries they resemble.
         */
        public static int dalsania_offline_bg = 2131034906;
        public static int dalsania_offline_btn = 2131034907;
        public static int dalsania_offline_card_bg = 2131034908;
        public static int dalsania_offline_text_primary = 2131034909;
        public static int dalsania_offline_text_secondary = 2131034910;
        public static int dalsania_primary_red = 2131034911;
        /**
         * dalsania_pwa_bg (2131034912) and drawable.splash_bg differ in both value and holder, so
         * a color field must not be passed where a drawable number is expected.
         */
        public static int dalsania_pwa_bg = 2131034912;
        /**
         * raised and raised_2 are neighbors, 2131034913 and 2131034914, yet still separate entries
         * with nothing linking them beyond the name.
         */
        public static int dalsania_raised = 2131034913;
        public static int dalsania_raised_2 = 2131034914;
        public static int dalsania_skeleton_bg = 2131034915;
        /**
         * text, text_dark and text_muted are three values, 2131034916 to 2131034918; the offline
         * text colors above are not aliases of these.
         */
        public static int dalsania_text = 2131034916;
        public static int dalsania_text_dark = 2131034917;
        public static int dalsania_text_muted = 2131034918;

        private color() {}
    }

    /**
     * Holds the largest group here: bg_ backgrounds, then ic_ icons, then splash and app artwork,
     * with values rising in declaration order.
     */
    public static final class drawable {
        public static int bg_ads_all_panel = 2131165305;
        /**
         * Each bg_attach_icon_ background (2131165306 to 2131165309) is separate from the
         * ic_attach_ icon with the same suffix (2131165434 to 2131165437); a background and its
         * icon need two distinct numbers.
         */
        public static int bg_attach_icon_camera = 2131165306;
        public static int bg_attach_icon_file = 2131165307;
        public static int bg_attach_icon_gallery = 2131165308;
        public static int bg_attach_icon_video = 2131165309;
        public static int bg_attach_preview = 2131165310;
        public static int bg_attach_sheet = 2131165311;
        public static int bg_attach_thumb = 2131165312;
        public static int bg_auth_btn = 2131165313;
        public static int bg_auth_input = 2131165314;
        public static int bg_avatar_camera_badge = 2131165315;
        public static int bg_avatar_circle = 2131165316;
        public static int bg_button_primary = 2131165317;
        public static int bg_calendar_cell = 2131165318;
        /**
         * The three calendar done variants are consecutive, 2131165319 to 2131165321, so done1
         * plus 2 equals done3 in these values, but only the field names carry a lasting meaning.
         */
        public static int bg_calendar_done1 = 2131165319;
        public static int bg_calendar_done2 = 2131165320;
        public static int bg_calendar_done3 = 2131165321;
        public static int bg_calendar_today = 2131165322;
        /**
         * bg_chat_user (2131165323) has no matching background for other senders among the
         * drawables listed.
         */
        public static int bg_chat_user = 2131165323;
        public static int bg_chip = 2131165324;
        public static int bg_circle_muted = 2131165325;
        public static int bg_composer_pill = 2131165326;
        public static int bg_count_badge = 2131165327;
        public static int bg_customer_acc = 2131165328;
        public static int bg_customer_check = 2131165329;
        public static int bg_customer_panel = 2131165330;
        public static int bg_customer_pick = 2131165331;
        /**
         * bg_customer_pick and bg_customer_pick_on are two entries, 2131165331 and 2131165332;
         * showing a selected state means switching between the two fields.
         */
        public static int bg_customer_pick_on = 2131165332;
        public static int bg_customer_submit = 2131165333;
        public static int bg_divar_chat_badge = 2131165334;
        public static int bg_divar_post = 2131165335;
        public static int bg_drawer_avatar = 2131165336;
        public static int bg_drawer_chip = 2131165337;
        public static int bg_drawer_input = 2131165338;
        public static int bg_drawer_login_btn = 2131165339;
        public static int bg_drawer_nav_icon = 2131165340;
        /**
         * The three role backgrounds, marketer, normal and plus, are consecutive (2131165341 to
         * 2131165343), sorted by name rather than by any rank among the roles.
         */
        public static int bg_drawer_role_marketer = 2131165341;
        public static int bg_drawer_role_normal = 2131165342;
        public static int bg_drawer_role_plus = 2131165343;
        public static int bg_drawer_thread = 2131165344;
        public static int bg_drawer_user_menu = 2131165345;
        public static int bg_header_orb = 2131165346;
        public static int bg_header_title_pill = 2131165347;
        public static int bg_help_badge = 2131165348;
        public static int bg_help_num = 2131165349;
        public static int bg_help_search = 2131165350;
        public static int bg_help_search_btn = 2131165351;
        public static int bg_help_step = 2131165352;
        public static int bg_help_step_active = 2131165353;
        public static int bg_home_ad = 2131165354;
        public static int bg_home_hero = 2131165355;
        public static int bg_home_news = 2131165356;
        public static int bg_land_thumb = 2131165357;
        public static int bg_lawyer_btn = 2131165358;
        public static int bg_lawyer_icon = 2131165359;
        public static int bg_menu_orb = 2131165360;
        public static int bg_mp_dropzone = 2131165361;
        public static int bg_mp_icon_blue = 2131165362;
        public static int bg_mp_media_pick = 2131165363;
        public static int bg_mp_submit = 2131165364;
        /**
         * bg_news_dot is a drawable (2131165365), while anim.news_dot_pulse and
         * id.dashboardNewsDot are different numbers in other holders, so all three are needed to
         * draw and animate that dot.
         */
        public static int bg_news_dot = 2131165365;
        public static int bg_offline_hint_strip = 2131165366;
        public static int bg_offline_icon_circle = 2131165367;
        public static int bg_offline_retry_ripple = 2131165368;
        public static int bg_offline_screen = 2131165369;
        public static int bg_onboard_cta = 2131165370;
        /**
         * bg_onboard_dot and bg_onboard_dot_on are neighbors, 2131165371 and 2131165372, marking
         * the off and on states of the page indicator as two separate entries.
         */
        public static int bg_onboard_dot = 2131165371;
        public static int bg_onboard_dot_on = 2131165372;
        /**
         * The six onboarding icon backgrounds, brand, chat, home, learn, sale and wallet, run from
         * 2131165373 to 2131165378 in name order.
         */
        public static int bg_onboard_icon_brand = 2131165373;
        public static int bg_onboard_icon_chat = 2131165374;
        public static int bg_onboard_icon_home = 2131165375;
        public static int bg_onboard_icon_learn = 2131165376;
        public static int bg_onboard_icon_sale = 2131165377;
        public static int bg_onboard_icon_wallet = 2131165378;
        /**
         * bg_plus_cta, bg_plus_cta_icon and bg_plus_open are three entries in a row, not one
         * drawable with modes.
         */
        public static int bg_plus_cta = 2131165379;
        public static int bg_plus_cta_icon = 2131165380;
        public static int bg_plus_open = 2131165381;
        public static int bg_retry_button = 2131165382;
        public static int bg_routine_badge = 2131165383;
        public static int bg_routine_card = 2131165384;
        public static int bg_routine_chip = 2131165385;
        /**
         * The plain routine chip and its amber, blue and emerald variants take four consecutive
         * numbers, 2131165385 to 2131165388.
         */
        public static int bg_routine_chip_amber = 2131165386;
        public static int bg_routine_chip_blue = 2131165387;
        public static int bg_routine_chip_emerald = 2131165388;
        public static int bg_routine_dot = 2131165389;
        public static int bg_routine_training_card = 2131165390;
        /**
         * bg_send_circle (2131165391) and bg_send_idle (2131165392) are separate drawables;
         * changing a send button's look means swapping one number for the other.
         */
        public static int bg_send_circle = 2131165391;
        public static int bg_send_idle = 2131165392;
        public static int bg_training_hero = 2131165393;
        /**
         * The ic_ icons begin at 2131165430 with gaps inside the run, such as 2131165433 and
         * 2131165440 to 2131165445, so counting from ic_about does not land on a later icon.
         */
        public static int ic_about = 2131165430;
        public static int ic_add = 2131165431;
        public static int ic_ai_mark = 2131165432;
        public static int ic_attach_camera = 2131165434;
        public static int ic_attach_file = 2131165435;
        public static int ic_attach_gallery = 2131165436;
        public static int ic_attach_video = 2131165437;
        public static int ic_bookmark = 2131165438;
        public static int ic_building = 2131165439;
        public static int ic_camera_small = 2131165446;
        public static int ic_chevron_left = 2131165447;
        public static int ic_chevron_right = 2131165448;
        public static int ic_clipboard = 2131165450;
        public static int ic_clock = 2131165451;
        public static int ic_close = 2131165453;
        public static int ic_commissions = 2131165454;
        public static int ic_graduation = 2131165455;
        public static int ic_handshake = 2131165456;
        public static int ic_help = 2131165457;
        public static int ic_home = 2131165458;
        public static int ic_lock = 2131165460;
        public static int ic_logout = 2131165461;
        public static int ic_mail = 2131165465;
        /**
         * ic_menu and ic_menu_stroke, like ic_search (2131165479) and ic_search_stroke
         * (2131165481), are two separate icons; between the search pair, 2131165480 is skipped.
         */
        public static int ic_menu = 2131165466;
        public static int ic_menu_stroke = 2131165467;
        public static int ic_messages = 2131165468;
        public static int ic_more_vert = 2131165469;
        public static int ic_person_add = 2131165474;
        public static int ic_profile = 2131165475;
        public static int ic_pwa_logo = 2131165476;
        public static int ic_routine = 2131165477;
        public static int ic_scale = 2131165478;
        public static int ic_search = 2131165479;
        public static int ic_search_stroke = 2131165481;
        public static int ic_send_up = 2131165482;
        public static int ic_settings = 2131165483;
        public static int ic_share_nodes = 2131165484;
        public static int ic_sparkle = 2131165485;
        public static int ic_star_stroke = 2131165486;
        /**
         * ic_stat_notify (2131165487) is its own entry, apart from ic_messages and the bg_
         * backgrounds.
         */
        public static int ic_stat_notify = 2131165487;
        /**
         * The four ic_tab_ icons (2131165488 to 2131165491) differ from ic_bookmark, ic_home and
         * ic_profile, even where the suffixes match.
         */
        public static int ic_tab_bookmark = 2131165488;
        public static int ic_tab_chat = 2131165489;
        public static int ic_tab_home = 2131165490;
        public static int ic_tab_me = 2131165491;
        public static int ic_user_plus_stroke = 2131165492;
        public static int ic_users_stroke = 2131165493;
        public static int ic_v_green = 2131165494;
        public static int ic_wallet = 2131165495;
        public static int ic_wifi_off = 2131165496;
        /**
         * splash_background, splash_bg, splash_glow and splash_logo_ring are four consecutive
         * entries, 2131165571 to 2131165574; splash_background and splash_bg do not share a value.
         */
        public static int splash_background = 2131165571;
        public static int splash_bg = 2131165572;
        public static int splash_glow = 2131165573;
        public static int splash_logo_ring = 2131165574;
        /**
         * dalsania_app_icon (2131165578) is a drawable, apart from mipmap.ic_launcher
         * (2131689472), so code using one number does not pick up the other.
         */
        public static int dalsania_app_icon = 2131165578;
        public static int dalsania_splash_mark = 2131165579;

        private drawable() {}
    }

    /**
     * The five font entries run without a gap from 2131230720 to 2131230724.
     */
    public static final class font {
        /**
         * vazirmatn (2131230720) and vazirmatn_regular (2131230724) are separate entries, so
         * choosing the base name does not pick the regular weight entry by value.
         */
        public static int vazirmatn = 2131230720;
        public static int vazirmatn_bold = 2131230721;
        public static int vazirmatn_light = 2131230722;
        public static int vazirmatn_medium = 2131230723;
        public static int vazirmatn_regular = 2131230724;

        private font() {}
    }

    /**
     * Holds view and destination handles. Values rise in declaration order with gaps between name
     * groups, so groups here are found by prefix, and any number inside a gap belongs to no field
     * in this class.
     */
    public static final class id {
        /**
         * The three action_ entries, 2131296318, 2131296324 and 2131296325, name transitions
         * between login and profile screens; the destinations named in them, such as
         * loginStep1Fragment, have ids of their own further down.
         */
        public static int action_loginStep1_to_loginStep2 = 2131296318;
        public static int action_profile_to_login = 2131296324;
        public static int action_profile_to_profileEdit = 2131296325;
        public static int adsAllLoc = 2131296332;
        public static int adsAllPrice = 2131296333;
        public static int adsAllThumb = 2131296334;
        public static int adsAllTitle = 2131296335;
        /**
         * btnNextMonth (2131296364) is declared before btnPrevMonth (2131296365) because values
         * follow name order, not on-screen order.
         */
        public static int btnNextMonth = 2131296364;
        public static int btnPrevMonth = 2131296365;
        public static int cardTraining = 2131296370;
        /**
         * The seven chatBubble ids are consecutive, 2131296380 to 2131296386, and all sit apart
         * from layout.item_chat_bubble (2131492930); the layout number and a view id are never
         * interchangeable.
         */
        public static int chatBubbleAttach = 2131296380;
        public static int chatBubbleAttachName = 2131296381;
        public static int chatBubbleAttachSub = 2131296382;
        public static int chatBubbleAttachThumb = 2131296383;
        public static int chatBubbleAvatar = 2131296384;
        public static int chatBubbleRow = 2131296385;
        public static int chatBubbleText = 2131296386;
        public static int chatLandHost = 2131296387;
        /**
         * The ten commissions ids run 2131296398 to 2131296407, while layout.fragment_commissions
         * is 2131492911, so the fragment's own id and its layout are two numbers.
         */
        public static int commissionsBack = 2131296398;
        public static int commissionsEmpty = 2131296399;
        public static int commissionsEmptyText = 2131296400;
        public static int commissionsFragment = 2131296401;
        public static int commissionsList = 2131296402;
        public static int commissionsPaid = 2131296403;
        public static int commissionsPending = 2131296404;
        public static int commissionsProgress = 2131296405;
        public static int commissionsSoldCount = 2131296406;
        public static int commissionsTotal = 2131296407;
        /**
         * customerPick ids (2131296423 to 2131296425) are separate from the dashboardCustomer form
         * ids that follow, even though both use customer in their names.
         */
        public static int customerPickCheck = 2131296423;
        public static int customerPickSub = 2131296424;
        public static int customerPickTitle = 2131296425;
        /**
         * The dashboard group is the longest run without a gap: 56 fields from 2131296428 to
         * 2131296483, so 2131296483 minus 2131296428 plus 1 equals 56, one number per field.
         */
        public static int dashboardAds = 2131296428;
        public static int dashboardAdsAll = 2131296429;
        /**
         * dashboardAdsAll, dashboardAdsAllBackdrop, dashboardAdsAllClose and dashboardAdsAllList
         * are four ids; closing that panel and its backdrop can involve two views, each looked up
         * by its own field.
         */
        public static int dashboardAdsAllBackdrop = 2131296430;
        public static int dashboardAdsAllClose = 2131296431;
        public static int dashboardAdsAllList = 2131296432;
        public static int dashboardAdsScroll = 2131296433;
        /**
         * The attach ids interleave pickers (Camera, File, Gallery, Video) with preview parts
         * (Name, Preview, Remove, Thumb) because values follow name order: Camera at 2131296434,
         * Video at 2131296444.
         */
        public static int dashboardAttachCamera = 2131296434;
        public static int dashboardAttachFile = 2131296435;
        public static int dashboardAttachGallery = 2131296436;
        public static int dashboardAttachName = 2131296437;
        public static int dashboardAttachPreview = 2131296438;
        public static int dashboardAttachRemove = 2131296439;
        public static int dashboardAttachScrim = 2131296440;
        public static int dashboardAttachSheet = 2131296441;
        public static int dashboardAttachSub = 2131296442;
        public static int dashboardAttachThumb = 2131296443;
        public static int dashboardAttachVideo = 2131296444;
        public static int dashboardBrand = 2131296445;
        public static int dashboardChatInput = 2131296446;
        public static int dashboardChatList = 2131296447;
        public static int dashboardChatPlus = 2131296448;
        public static int dashboardChatSend = 2131296449;
        public static int dashboardComposer = 2131296450;
        /**
         * dashboardCustomer and its seven siblings (2131296451 to 2131296458) cover a panel, a
         * backdrop, a close control, four inputs and a submit.
         */
        public static int dashboardCustomer = 2131296451;
        public static int dashboardCustomerBackdrop = 2131296452;
        public static int dashboardCustomerClose = 2131296453;
        public static int dashboardCustomerFirst = 2131296454;
        public static int dashboardCustomerLast = 2131296455;
        public static int dashboardCustomerNotes = 2131296456;
        public static int dashboardCustomerPhone = 2131296457;
        public static int dashboardCustomerSubmit = 2131296458;
        public static int dashboardEmpty = 2131296459;
        public static int dashboardFragment = 2131296460;
        public static int dashboardHeader = 2131296461;
        public static int dashboardHero = 2131296462;
        public static int dashboardHeroIcon = 2131296463;
        public static int dashboardHeroSub = 2131296464;
        public static int dashboardHeroTitle = 2131296465;
        public static int dashboardMenu = 2131296466;
        public static int dashboardNews = 2131296467;
        public static int dashboardNewsDot = 2131296468;
        public static int dashboardNewsText = 2131296469;
        public static int dashboardProgress = 2131296470;
        public static int dashboardRefresh = 2131296471;
        public static int dashboardScroll = 2131296472;
        /**
         * The two tile groups share a layout of suffixes: Buy at 2131296473 and Levels at
         * 2131296478 each add Count, Icon, Sub and Title at offsets 1 to 4. That stride holds only
         * for these shown values.
         */
        public static int dashboardTileBuy = 2131296473;
        public static int dashboardTileBuyCount = 2131296474;
        public static int dashboardTileBuyIcon = 2131296475;
        public static int dashboardTileBuySub = 2131296476;
        public static int dashboardTileBuyTitle = 2131296477;
        public static int dashboardTileLevels = 2131296478;
        public static int dashboardTileLevelsCount = 2131296479;
        public static int dashboardTileLevelsIcon = 2131296480;
        public static int dashboardTileLevelsSub = 2131296481;
        public static int dashboardTileLevelsTitle = 2131296482;
        public static int dashboardTiles = 2131296483;
        /**
         * divarTabbar (2131296504) is the view id, while layout.include_divar_tabbar (2131492927)
         * names the layout it is included from.
         */
        public static int divarTabbar = 2131296504;
        public static int drawerRowIcon = 2131296513;
        public static int drawerRowMeta = 2131296514;
        public static int drawerRowTitle = 2131296515;
        public static int expressFragment = 2131296534;
        /**
         * The three helpStep ids, 2131296561 to 2131296563, have no matching entry in the layout
         * holder except item_help_step.
         */
        public static int helpStepNum = 2131296561;
        public static int helpStepSub = 2131296562;
        public static int helpStepTitle = 2131296563;
        /**
         * The seven homeAd ids, 2131296567 to 2131296573, include homeAdShots and homeAdShotsText
         * as two separate views.
         */
        public static int homeAdComm = 2131296567;
        public static int homeAdImage = 2131296568;
        public static int homeAdLoc = 2131296569;
        public static int homeAdPrice = 2131296570;
        public static int homeAdShots = 2131296571;
        public static int homeAdShotsText = 2131296572;
        public static int homeAdTitle = 2131296573;
        /**
         * itemCommission ids (2131296592 to 2131296598) are separate from the commissions screen
         * ids above; itemCommissionSaleRow and itemCommissionSaleAmount are two different views.
         */
        public static int itemCommissionAmount = 2131296592;
        public static int itemCommissionDate = 2131296593;
        public static int itemCommissionLandCode = 2131296594;
        public static int itemCommissionPct = 2131296595;
        public static int itemCommissionSaleAmount = 2131296596;
        public static int itemCommissionSaleRow = 2131296597;
        public static int itemCommissionStatus = 2131296598;
        public static int itemProfileLinkIcon = 2131296599;
        public static int itemProfileLinkSubtitle = 2131296600;
        public static int itemProfileLinkTitle = 2131296601;
        /**
         * landCard ids (2131296606 to 2131296611) and landDetail ids (2131296612 to 2131296621)
         * form two groups back to back; landCardImagePlaceholder exists only on the card side.
         */
        public static int landCardCommission = 2131296606;
        public static int landCardImage = 2131296607;
        public static int landCardImagePlaceholder = 2131296608;
        public static int landCardMeta = 2131296609;
        public static int landCardPrice = 2131296610;
        public static int landCardTitle = 2131296611;
        public static int landDetailBack = 2131296612;
        public static int landDetailBody = 2131296613;
        public static int landDetailError = 2131296614;
        public static int landDetailFav = 2131296615;
        public static int landDetailFragment = 2131296616;
        public static int landDetailImage = 2131296617;
        public static int landDetailMeta = 2131296618;
        public static int landDetailPrice = 2131296619;
        public static int landDetailProgress = 2131296620;
        public static int landDetailTitle = 2131296621;
        /**
         * loaderContainer (2131296632) precedes the login groups; 2131296633 is skipped.
         */
        public static int loaderContainer = 2131296632;
        /**
         * loginStep1 has six ids, 2131296634 to 2131296639, while loginStep2 adds Code,
         * PhoneLabel, Resend and Timer for nine in total; each step's Back, Error, Progress and
         * Submit are distinct numbers.
         */
        public static int loginStep1Back = 2131296634;
        public static int loginStep1Error = 2131296635;
        public static int loginStep1Fragment = 2131296636;
        public static int loginStep1Phone = 2131296637;
        public static int loginStep1Progress = 2131296638;
        public static int loginStep1Submit = 2131296639;
        public static int loginStep2Back = 2131296640;
        public static int loginStep2Code = 2131296641;
        public static int loginStep2Error = 2131296642;
        public static int loginStep2Fragment = 2131296643;
        public static int loginStep2PhoneLabel = 2131296644;
        public static int loginStep2Progress = 2131296645;
        public static int loginStep2Resend = 2131296646;
        public static int loginStep2Submit = 2131296647;
        public static int loginStep2Timer = 2131296648;
        /**
         * loginWebFragment (2131296649) is a third login id, outside the step1 and step2 groups.
         */
        public static int loginWebFragment = 2131296649;
        public static int logo = 2131296650;
        /**
         * The mp group runs without a gap from 2131296688 to 2131296758, seventy-one fields, and
         * mixes screen views such as mpChart with form views prefixed mpForm.
         */
        public static int mpActivity = 2131296688;
        public static int mpAddress = 2131296689;
        public static int mpChange = 2131296690;
        public static int mpChart = 2131296691;
        public static int mpCity = 2131296692;
        public static int mpClaimed = 2131296693;
        public static int mpContent = 2131296694;
        public static int mpCover = 2131296695;
        public static int mpDemo = 2131296696;
        public static int mpEdit = 2131296697;
        public static int mpEmpty = 2131296698;
        public static int mpEmptyCta = 2131296699;
        public static int mpEquity = 2131296700;
        public static int mpEquityBar = 2131296701;
        public static int mpEquityCard = 2131296702;
        public static int mpFormCategory = 2131296703;
        public static int mpFormCity = 2131296704;
        public static int mpFormDesc = 2131296705;
        /**
         * Doc1 and Doc2 each have Action, Hint and Pick, at 2131296706 to 2131296708 and
         * 2131296709 to 2131296711, a stride of three that holds only in these values.
         */
        public static int mpFormDoc1Action = 2131296706;
        public static int mpFormDoc1Hint = 2131296707;
        public static int mpFormDoc1Pick = 2131296708;
        public static int mpFormDoc2Action = 2131296709;
        public static int mpFormDoc2Hint = 2131296710;
        public static int mpFormDoc2Pick = 2131296711;
        public static int mpFormDropzone = 2131296712;
        public static int mpFormError = 2131296713;
        public static int mpFormHeader = 2131296714;
        /**
         * mpFormLat and mpFormLng are separate fields, 2131296715 and 2131296716, apart from
         * mpFormLocation and the five mpFormMap ids.
         */
        public static int mpFormLat = 2131296715;
        public static int mpFormLng = 2131296716;
        public static int mpFormLocation = 2131296717;
        public static int mpFormMapAction = 2131296718;
        public static int mpFormMapClear = 2131296719;
        public static int mpFormMapConfirm = 2131296720;
        public static int mpFormMapHint = 2131296721;
        public static int mpFormMapPick = 2131296722;
        public static int mpFormMapWrap = 2131296723;
        public static int mpFormPhotoHint = 2131296724;
        public static int mpFormPhotos = 2131296725;
        public static int mpFormPhotosScroll = 2131296726;
        public static int mpFormPpm = 2131296727;
        public static int mpFormPrice = 2131296728;
        public static int mpFormProgress = 2131296729;
        public static int mpFormSize = 2131296730;
        public static int mpFormSizeLabel = 2131296731;
        public static int mpFormSpecs = 2131296732;
        public static int mpFormSubmit = 2131296733;
        public static int mpFormSubtitle = 2131296734;
        public static int mpFormTitle = 2131296735;
        public static int mpFormVideoAction = 2131296736;
        public static int mpFormVideoHint = 2131296737;
        public static int mpFormVideoPick = 2131296738;
        public static int mpGalleryCount = 2131296739;
        public static int mpHeader = 2131296740;
        public static int mpLegend = 2131296741;
        public static int mpMeta = 2131296742;
        public static int mpNearby = 2131296743;
        public static int mpNearbyAll = 2131296744;
        public static int mpNearbyCard = 2131296745;
        public static int mpPhotoRemove = 2131296746;
        public static int mpPhotoThumb = 2131296747;
        public static int mpPhotos = 2131296748;
        public static int mpPpm = 2131296749;
        public static int mpRangeRow = 2131296750;
        public static int mpRefresh = 2131296751;
        public static int mpSellCard = 2131296752;
        public static int mpSellCta = 2131296753;
        public static int mpSettings = 2131296754;
        public static int mpTrend = 2131296755;
        public static int mpValue = 2131296756;
        public static int mpViews = 2131296757;
        public static int mpYearly = 2131296758;
        /**
         * myPropertiesFragment (2131296783) and myPropertyFormFragment (2131296784) differ by one
         * letter and one number; layout.fragment_my_property and fragment_my_property_form are
         * different numbers again.
         */
        public static int myPropertiesFragment = 2131296783;
        public static int myPropertyFormFragment = 2131296784;
        /**
         * The native group is another run with no gap, thirty-three fields from 2131296785 to
         * 2131296817, covering a form, cards, hero, invite, lead, list, search, steps and tabs.
         */
        public static int nativeApplyFirst = 2131296785;
        public static int nativeApplyForm = 2131296786;
        public static int nativeApplyLast = 2131296787;
        public static int nativeApplyNational = 2131296788;
        public static int nativeApplySubmit = 2131296789;
        public static int nativeCardBody = 2131296790;
        public static int nativeCardKicker = 2131296791;
        public static int nativeCardTitle = 2131296792;
        public static int nativeCta = 2131296793;
        public static int nativeEmpty = 2131296794;
        public static int nativeFaqTitle = 2131296795;
        public static int nativeHeader = 2131296796;
        public static int nativeHero = 2131296797;
        public static int nativeHeroBadge = 2131296798;
        public static int nativeHeroHint = 2131296799;
        public static int nativeHeroSub = 2131296800;
        public static int nativeHeroTitle = 2131296801;
        /**
         * nativeInviteBox, Copy, Share and Url are four consecutive ids, 2131296802 to 2131296805.
         */
        public static int nativeInviteBox = 2131296802;
        public static int nativeInviteCopy = 2131296803;
        public static int nativeInviteShare = 2131296804;
        public static int nativeInviteUrl = 2131296805;
        public static int nativeLead = 2131296806;
        public static int nativeLeadBox = 2131296807;
        public static int nativeList = 2131296808;
        public static int nativePartnerFragment = 2131296809;
        public static int nativeProgress = 2131296810;
        public static int nativeRefresh = 2131296811;
        public static int nativeSearch = 2131296812;
        public static int nativeSearchBtn = 2131296813;
        public static int nativeSectionTitle = 2131296814;
        public static int nativeSteps = 2131296815;
        public static int nativeTabs = 2131296816;
        public static int nativeTabsScroll = 2131296817;
        /**
         * navHostFragment (2131296818) is followed by nav_graph at 2131296820, skipping
         * 2131296819; this nav_graph also differs from navigation.nav_graph (2131755008), so the
         * holder class decides which number a reference gets.
         */
        public static int navHostFragment = 2131296818;
        public static int nav_graph = 2131296820;
        /**
         * noteContent, noteDate and noteDelete (2131296837 to 2131296839) sit in front of the
         * notes screen ids (2131296840 to 2131296846).
         */
        public static int noteContent = 2131296837;
        public static int noteDate = 2131296838;
        public static int noteDelete = 2131296839;
        public static int notesAdd = 2131296840;
        public static int notesBack = 2131296841;
        public static int notesEmpty = 2131296842;
        public static int notesFragment = 2131296843;
        public static int notesInput = 2131296844;
        public static int notesList = 2131296845;
        public static int notesProgress = 2131296846;
        /**
         * notification row ids end at 2131296854 and notifications screen ids start at 2131296858;
         * the numbers between are skipped, and the extra s in the name separates the two groups.
         */
        public static int notificationAction = 2131296847;
        public static int notificationBody = 2131296848;
        public static int notificationDate = 2131296849;
        public static int notificationIcon = 2131296850;
        public static int notificationIconBg = 2131296851;
        public static int notificationMarkRead = 2131296852;
        public static int notificationTitle = 2131296853;
        public static int notificationUnreadDot = 2131296854;
        public static int notificationsBack = 2131296858;
        public static int notificationsEmpty = 2131296859;
        public static int notificationsFragment = 2131296860;
        public static int notificationsList = 2131296861;
        public static int notificationsMarkAll = 2131296862;
        public static int notificationsProgress = 2131296863;
        /**
         * The six offline ids, 2131296865 to 2131296870, are view ids;
         * layout.offline_fullscreen_overlay (2131493003) is a separate layout number, not
         * offlineOverlay.
         */
        public static int offlineBanner = 2131296865;
        public static int offlineContainer = 2131296866;
        public static int offlineLastSaved = 2131296867;
        public static int offlineMessage = 2131296868;
        public static int offlineOverlay = 2131296869;
        public static int offlineTapArea = 2131296870;
        /**
         * The onboard ids, 2131296873 to 2131296880, are separate from the onboard drawables and
         * strings, which have their own holders.
         */
        public static int onboardBody = 2131296873;
        public static int onboardDots = 2131296874;
        public static int onboardIcon = 2131296875;
        public static int onboardIconBg = 2131296876;
        public static int onboardNext = 2131296877;
        public static int onboardPager = 2131296878;
        public static int onboardSkip = 2131296879;
        public static int onboardTitle = 2131296880;
        /**
         * pageBack, pageHeaderEnd and pageTitle are three consecutive ids; the layout named
         * include_page_header is 2131492928.
         */
        public static int pageBack = 2131296899;
        public static int pageHeaderEnd = 2131296900;
        public static int pageTitle = 2131296901;
        public static int partnerPageFragment = 2131296907;
        /**
         * preloaderContent (2131296917) is separate from layout.activity_preloader and the
         * preloader strings.
         */
        public static int preloaderContent = 2131296917;
        /**
         * profile and profileEdit ids interleave by name order: profileAvatar at 2131296919, then
         * profileBack, profileCard, the profileEdit run from 2131296922 to 2131296934, then
         * profileFragment.
         */
        public static int profileAvatar = 2131296919;
        public static int profileBack = 2131296920;
        public static int profileCard = 2131296921;
        public static int profileEditAvatar = 2131296922;
        public static int profileEditAvatarTrigger = 2131296923;
        public static int profileEditAvatarUploading = 2131296924;
        public static int profileEditBack = 2131296925;
        public static int profileEditBio = 2131296926;
        public static int profileEditBioCount = 2131296927;
        public static int profileEditCancel = 2131296928;
        public static int profileEditCity = 2131296929;
        public static int profileEditFragment = 2131296930;
        public static int profileEditInitials = 2131296931;
        public static int profileEditName = 2131296932;
        public static int profileEditProgress = 2131296933;
        public static int profileEditSave = 2131296934;
        public static int profileFragment = 2131296935;
        public static int profileGuest = 2131296936;
        public static int profileGuestApply = 2131296937;
        public static int profileGuestLogin = 2131296938;
        public static int profileInitials = 2131296939;
        public static int profileLinks = 2131296940;
        public static int profileLogout = 2131296941;
        public static int profileName = 2131296942;
        public static int profileNotifications = 2131296943;
        public static int profilePhone = 2131296944;
        public static int profileProgress = 2131296945;
        public static int profileStatus = 2131296946;
        public static int profileTitle = 2131296947;
        /**
         * progress (2131296948) is a bare name that differs from every screen-specific progress
         * id, such as dashboardProgress (2131296470).
         */
        public static int progress = 2131296948;
        public static int requestCardActions = 2131296955;
        public static int requestCardMeta = 2131296956;
        public static int requestCardTitle = 2131296957;
        /**
         * retryButton and retryProgress are neighbors, 2131296958 and 2131296959, separate from
         * the drawable bg_retry_button.
         */
        public static int retryButton = 2131296958;
        public static int retryProgress = 2131296959;
        /**
         * routine ids are consecutive from 2131296966 to 2131296972; routineProgressBar and
         * routineProgressText are two views.
         */
        public static int routineCalendar = 2131296966;
        public static int routineFragment = 2131296967;
        public static int routineHeader = 2131296968;
        public static int routineMonthLabel = 2131296969;
        public static int routineProgressBar = 2131296970;
        public static int routineProgressText = 2131296971;
        public static int routineStatus = 2131296972;
        /**
         * splashView and statusText are not neighbors, 2131297017 and 2131297035, because
         * unrelated numbers lie between them.
         */
        public static int splashView = 2131297017;
        public static int statusText = 2131297035;
        /**
         * Each step group takes four consecutive values, the bare step id plus Chip, Dot and
         * Label: step1 at 2131297036, step2 at 2131297040 and step3 at 2131297044. The stride of
         * four is only what these values show.
         */
        public static int step1 = 2131297036;
        public static int step1Chip = 2131297037;
        public static int step1Dot = 2131297038;
        public static int step1Label = 2131297039;
        public static int step2 = 2131297040;
        public static int step2Chip = 2131297041;
        public static int step2Dot = 2131297042;
        public static int step2Label = 2131297043;
        public static int step3 = 2131297044;
        public static int step3Chip = 2131297045;
        public static int step3Dot = 2131297046;
        public static int step3Label = 2131297047;
        /**
         * Ads, Chat, Favs and Me each have an Icon and a Label, and tabChat alone adds a Badge
         * (2131297057). tabPost has no Icon field here, and 2131297066 is skipped before tabPost.
         */
        public static int tabAds = 2131297053;
        public static int tabAdsIcon = 2131297054;
        public static int tabAdsLabel = 2131297055;
        public static int tabChat = 2131297056;
        public static int tabChatBadge = 2131297057;
        public static int tabChatIcon = 2131297058;
        public static int tabChatLabel = 2131297059;
        public static int tabFavs = 2131297060;
        public static int tabFavsIcon = 2131297061;
        public static int tabFavsLabel = 2131297062;
        public static int tabMe = 2131297063;
        public static int tabMeIcon = 2131297064;
        public static int tabMeLabel = 2131297065;
        public static int tabPost = 2131297067;
        public static int tabPostLabel = 2131297068;
        /**
         * webView (2131297131) is the last id, far past tabPostLabel; layout.fragment_webview is
         * 2131492924.
         */
        public static int webView = 2131297131;

        private id() {}
    }

    /**
     * Layout numbers are in a range separate from id values, so a layout handle passed where a
     * view id is expected names nothing in the id holder.
     */
    public static final class layout {
        /**
         * The three activity_ layouts are consecutive (2131492892 to 2131492894), and the
         * fragment_ layouts follow from 2131492911.
         */
        public static int activity_main = 2131492892;
        public static int activity_onboarding = 2131492893;
        public static int activity_preloader = 2131492894;
        public static int fragment_commissions = 2131492911;
        public static int fragment_dashboard = 2131492912;
        public static int fragment_land_detail = 2131492913;
        public static int fragment_login_step1 = 2131492914;
        public static int fragment_login_step2 = 2131492915;
        public static int fragment_my_property = 2131492916;
        public static int fragment_my_property_form = 2131492917;
        public static int fragment_native_partner = 2131492918;
        public static int fragment_notes = 2131492919;
        public static int fragment_notifications = 2131492920;
        public static int fragment_profile = 2131492921;
        public static int fragment_profile_edit = 2131492922;
        public static int fragment_routine = 2131492923;
        public static int fragment_webview = 2131492924;
        /**
         * The include_ and item_ layouts run without a gap from 2131492927 to 2131492945,
         * twenty-one entries.
         */
        public static int include_divar_tabbar = 2131492927;
        public static int include_page_header = 2131492928;
        public static int item_ads_all_row = 2131492929;
        public static int item_chat_bubble = 2131492930;
        public static int item_commission = 2131492931;
        public static int item_customer_pick = 2131492932;
        public static int item_drawer_nav = 2131492933;
        public static int item_help_step = 2131492934;
        public static int item_home_ad = 2131492935;
        public static int item_land_card = 2131492936;
        public static int item_mp_photo = 2131492937;
        public static int item_native_card = 2131492938;
        public static int item_native_request = 2131492939;
        public static int item_note = 2131492940;
        public static int item_notification = 2131492941;
        public static int item_onboarding_page = 2131492942;
        public static int item_profile_link = 2131492943;
        /**
         * item_spinner_dark and item_spinner_dropdown_dark are two layouts, 2131492944 and
         * 2131492945, not one layout reused for two cases.
         */
        public static int item_spinner_dark = 2131492944;
        public static int item_spinner_dropdown_dark = 2131492945;
        /**
         * The last three layouts jump to 2131493003, 2131493004 and 2131493008, so the numbers
         * between belong to no field here.
         */
        public static int offline_fullscreen_overlay = 2131493003;
        public static int partner_native_skeleton = 2131493004;
        public static int splash_screen = 2131493008;

        private layout() {}
    }

    /**
     * Holds one entry, in a range of its own.
     */
    public static final class menu {
        /**
         * bottom_nav here (2131623936) is a menu number, separate from color.bottom_nav_color and
         * color.bottom_nav_color_selector.
         */
        public static int bottom_nav = 2131623936;

        private menu() {}
    }

    /**
     * ic_launcher and ic_launcher_round are neighbors, 2131689472 and 2131689473, in the mipmap
     * range.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {}
    }

    /**
     * Holds the graph's number, 2131755008, which is separate from id.nav_graph.
     */
    public static final class navigation {
        public static int nav_graph = 2131755008;

        private navigation() {}
    }

    /**
     * String numbers rise in declaration order with gaps, for example from login_success
     * (2131951704) to offline_checking (2131951807).
     */
    public static final class string {
        public static int app_name = 2131951644;
        /**
         * loading_message (2131951691) is followed by thirteen login_ strings without a gap, up to
         * 2131951704.
         */
        public static int loading_message = 2131951691;
        public static int login_network_error = 2131951692;
        public static int login_otp_auto_filled = 2131951693;
        public static int login_otp_incomplete = 2131951694;
        public static int login_otp_sent_to = 2131951695;
        public static int login_otp_wrong = 2131951696;
        /**
         * login_resend_countdown, login_resend_fail, login_resend_ok, login_resend_prompt and
         * login_resend_wait are five separate strings, 2131951697 to 2131951701.
         */
        public static int login_resend_countdown = 2131951697;
        public static int login_resend_fail = 2131951698;
        public static int login_resend_ok = 2131951699;
        public static int login_resend_prompt = 2131951700;
        public static int login_resend_wait = 2131951701;
        public static int login_session_expired = 2131951702;
        public static int login_sms_permission_denied = 2131951703;
        public static int login_success = 2131951704;
        /**
         * The seven offline strings run 2131951807 to 2131951813; offline_message and
         * offline_message_cached are two distinct texts.
         */
        public static int offline_checking = 2131951807;
        public static int offline_icon_cd = 2131951808;
        public static int offline_last_saved = 2131951809;
        public static int offline_message = 2131951810;
        public static int offline_message_cached = 2131951811;
        public static int offline_retry = 2131951812;
        public static int offline_title = 2131951813;
        /**
         * The numbered bodies run body_1 = 2131951814 to body_5 = 2131951818, so body_n equals
         * 2131951813 plus n for n from 1 to 5. Adding one more step lands on body_home
         * (2131951819), so a loop stepping past 5 would pick it up.
         */
        public static int onboard_body_1 = 2131951814;
        public static int onboard_body_2 = 2131951815;
        public static int onboard_body_3 = 2131951816;
        public static int onboard_body_4 = 2131951817;
        public static int onboard_body_5 = 2131951818;
        public static int onboard_body_home = 2131951819;
        public static int onboard_next = 2131951820;
        public static int onboard_skip = 2131951821;
        public static int onboard_start = 2131951822;
        /**
         * Titles repeat the pattern, title_1 = 2131951823 to title_5 = 2131951827, with title_home
         * right after at 2131951828; between bodies and titles sit onboard_next, onboard_skip and
         * onboard_start.
         */
        public static int onboard_title_1 = 2131951823;
        public static int onboard_title_2 = 2131951824;
        public static int onboard_title_3 = 2131951825;
        public static int onboard_title_4 = 2131951826;
        public static int onboard_title_5 = 2131951827;
        public static int onboard_title_home = 2131951828;
        /**
         * The three preloader strings are consecutive, 2131951834 to 2131951836.
         */
        public static int preloader_connecting = 2131951834;
        public static int preloader_no_internet = 2131951835;
        public static int preloader_retry = 2131951836;
        /**
         * splash_brand_subtitle comes before splash_brand_title because values follow name order;
         * they are 2131951843 and 2131951844.
         */
        public static int splash_brand_subtitle = 2131951843;
        public static int splash_brand_title = 2131951844;

        private string() {}
    }

    /**
     * Style numbers are in their own range; each entry is separate even where names share a
     * prefix.
     */
    public static final class style {
        /**
         * TextAppearance_Dalsania (2132017679) is separate from Widget_Dalsania_TextView
         * (2132018293), so setting one does not imply the other.
         */
        public static int TextAppearance_Dalsania = 2132017679;
        /**
         * Theme_Dalsania (2132017791) and Theme_Dalsania_Splash (2132017792) are separate entries.
         * Switching between them means passing a different number; the shared prefix links nothing
         * in this class.
         */
        public static int Theme_Dalsania = 2132017791;
        public static int Theme_Dalsania_Splash = 2132017792;
        /**
         * The three Widget_ styles are consecutive, 2132018291 to 2132018293, one each for button,
         * edit text and text view.
         */
        public static int Widget_Dalsania_Button = 2132018291;
        public static int Widget_Dalsania_EditText = 2132018292;
        public static int Widget_Dalsania_TextView = 2132018293;

        private style() {}
    }

    /**
     * Holds one entry, in a range of its own.
     */
    public static final class xml {
        /**
         * dalsania_file_paths (2132148224) is this holder's only field; like every field here it
         * is a plain int with nothing checking where it is used.
         */
        public static int dalsania_file_paths = 2132148224;

        private xml() {}
    }
}
