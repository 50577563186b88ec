/*
 * Holds int view-id constants for code that looks views up by id: a block of literal numbers,
 * followed by named aliases of the generated R.id fields.
 */
package app.core;

// View ids, each named after its hexadecimal value.
public final class ResourceIds {

    /**
     * These literals are fixed at compile time and name the intended views only while they equal
     * the ids the resource build assigns; adding or removing resources can shift the generated
     * ids. Java gives no meaning to the order or grouping in blocks of four here.
     */
    public static final int ID_7F0900CC = 2131296460;
    public static final int ID_7F09027F = 2131296895;
    public static final int ID_7F0903A4 = 2131297188;
    public static final int ID_7F090529 = 2131297577;

    public static final int ID_7F0900CD = 2131296461;
    public static final int ID_7F090281 = 2131296897;
    public static final int ID_7F0903A5 = 2131297189;
    public static final int ID_7F090536 = 2131297590;


    public static final int ID_7F0900CE = 2131296462;
    public static final int ID_7F090287 = 2131296903;
    public static final int ID_7F0903A6 = 2131297190;
    public static final int ID_7F090544 = 2131297604;

    public static final int ID_7F0900D0 = 2131296464;
    public static final int ID_7F090288 = 2131296904;
    public static final int ID_7F0903A7 = 2131297191;
    public static final int ID_7F090546 = 2131297606;

    public static final int ID_7F0900E5 = 2131296485;
    public static final int ID_7F09028A = 2131296906;
    public static final int ID_7F0903A8 = 2131297192;
    public static final int ID_7F090550 = 2131297616;

    public static final int ID_7F0900E6 = 2131296486;
    public static final int ID_7F0902BE = 2131296958;
    public static final int ID_7F0903A9 = 2131297193;
    public static final int ID_7F090553 = 2131297619;

    public static final int ID_7F0900EB = 2131296491;
    public static final int ID_7F0902BF = 2131296959;
    public static final int ID_7F0903AA = 2131297194;
    public static final int ID_7F090554 = 2131297620;

    public static final int ID_7F0900EC = 2131296492;
    public static final int ID_7F0902C8 = 2131296968;
    public static final int ID_7F0903AC = 2131297196;
    public static final int ID_7F090556 = 2131297622;

    public static final int ID_7F090108 = 2131296520;
    public static final int ID_7F0902C9 = 2131296969;
    public static final int ID_7F0903AF = 2131297199;
    public static final int ID_7F090562 = 2131297634;

    public static final int ID_7F090126 = 2131296550;
    public static final int ID_7F0902CA = 2131296970;
    public static final int ID_7F0903B0 = 2131297200;
    public static final int ID_7F090563 = 2131297635;


    public static final int ID_7F090132 = 2131296562;
    public static final int ID_7F0902CB = 2131296971;
    public static final int ID_7F0903B1 = 2131297201;
    public static final int ID_7F09056B = 2131297643;

    public static final int ID_7F090134 = 2131296564;
    public static final int ID_7F0902CC = 2131296972;
    public static final int ID_7F0903B2 = 2131297202;
    public static final int ID_7F09056C = 2131297644;

    public static final int ID_7F090135 = 2131296565;
    public static final int ID_7F0902CD = 2131296973;
    public static final int ID_7F0903B3 = 2131297203;
    public static final int ID_7F09056D = 2131297645;

    public static final int ID_7F090147 = 2131296583;
    public static final int ID_7F0902D3 = 2131296979;
    public static final int ID_7F0903B4 = 2131297204;
    public static final int ID_7F09056E = 2131297646;

    public static final int ID_7F090148 = 2131296584;
    public static final int ID_7F0902D5 = 2131296981;
    public static final int ID_7F0903B7 = 2131297207;
    public static final int ID_7F09056F = 2131297647;

    public static final int ID_7F090149 = 2131296585;
    public static final int ID_7F0902ED = 2131297005;
    public static final int ID_7F0903B8 = 2131297208;
    public static final int ID_7F090570 = 2131297648;

    public static final int ID_7F09014D = 2131296589;
    public static final int ID_7F0902F2 = 2131297010;
    public static final int ID_7F0903B9 = 2131297209;
    public static final int ID_7F090573 = 2131297651;

    public static final int ID_7F09014E = 2131296590;
    public static final int ID_7F0902F3 = 2131297011;
    public static final int ID_7F0903BA = 2131297210;
    public static final int ID_7F090596 = 2131297686;

    public static final int ID_7F09014F = 2131296591;
    public static final int ID_7F0902F4 = 2131297012;
    public static final int ID_7F0903C0 = 2131297216;
    public static final int ID_7F0905A1 = 2131297697;

    public static final int ID_7F09015C = 2131296604;
    public static final int ID_7F0902F5 = 2131297013;
    public static final int ID_7F0903C5 = 2131297221;
    public static final int ID_7F0905B6 = 2131297718;

    public static final int ID_7F09015D = 2131296605;
    public static final int ID_7F0902F6 = 2131297014;
    public static final int ID_7F0903C8 = 2131297224;
    public static final int ID_7F0905E0 = 2131297760;

    public static final int ID_7F09015E = 2131296606;
    public static final int ID_7F0902F7 = 2131297015;
    public static final int ID_7F0903DD = 2131297245;
    public static final int ID_7F0905E1 = 2131297761;

    public static final int ID_7F09015F = 2131296607;
    public static final int ID_7F0902F9 = 2131297017;
    public static final int ID_7F0903E0 = 2131297248;
    public static final int ID_7F0905E2 = 2131297762;

    public static final int ID_7F090169 = 2131296617;
    public static final int ID_7F0902FA = 2131297018;
    public static final int ID_7F0903FF = 2131297279;
    public static final int ID_7F0905E3 = 2131297763;

    public static final int ID_7F09016A = 2131296618;
    public static final int ID_7F0902FB = 2131297019;
    public static final int ID_7F09047E = 2131297406;

    public static final int ID_7F09016B = 2131296619;
    public static final int ID_7F0902FD = 2131297021;
    public static final int ID_7F090485 = 2131297413;

    public static final int ID_7F09003A = 2131296314;
    public static final int ID_7F09016C = 2131296620;
    public static final int ID_7F0902FE = 2131297022;
    public static final int ID_7F090486 = 2131297414;

    public static final int ID_7F090045 = 2131296325;
    public static final int ID_7F090179 = 2131296633;
    public static final int ID_7F0902FF = 2131297023;
    public static final int ID_7F090487 = 2131297415;

    public static final int ID_7F090052 = 2131296338;
    public static final int ID_7F090182 = 2131296642;
    public static final int ID_7F09031E = 2131297054;
    public static final int ID_7F090488 = 2131297416;

    public static final int ID_7F09006E = 2131296366;
    public static final int ID_7F0901A2 = 2131296674;
    public static final int ID_7F09032A = 2131297066;
    public static final int ID_7F09048A = 2131297418;

    public static final int ID_7F09007C = 2131296380;
    public static final int ID_7F0901A5 = 2131296677;
    public static final int ID_7F09032B = 2131297067;
    public static final int ID_7F09048D = 2131297421;

    public static final int ID_7F09007D = 2131296381;
    public static final int ID_7F0901A7 = 2131296679;
    public static final int ID_7F09032C = 2131297068;
    public static final int ID_7F09048E = 2131297422;

    public static final int ID_7F09007E = 2131296382;
    public static final int ID_7F0901A8 = 2131296680;
    public static final int ID_7F09032E = 2131297070;
    public static final int ID_7F09048F = 2131297423;

    public static final int ID_7F090081 = 2131296385;
    public static final int ID_7F0901A9 = 2131296681;
    public static final int ID_7F09036A = 2131297130;
    public static final int ID_7F090490 = 2131297424;

    public static final int ID_7F090082 = 2131296386;
    public static final int ID_7F0901AA = 2131296682;
    public static final int ID_7F09036B = 2131297131;
    public static final int ID_7F090491 = 2131297425;

    public static final int ID_7F090087 = 2131296391;
    public static final int ID_7F0901AB = 2131296683;
    public static final int ID_7F09036D = 2131297133;
    public static final int ID_7F090494 = 2131297428;

    public static final int ID_7F09008E = 2131296398;
    public static final int ID_7F0901AC = 2131296684;
    public static final int ID_7F09036E = 2131297134;
    public static final int ID_7F090495 = 2131297429;

    public static final int ID_7F09008F = 2131296399;
    public static final int ID_7F0901B5 = 2131296693;
    public static final int ID_7F09036F = 2131297135;
    public static final int ID_7F090496 = 2131297430;

    public static final int ID_7F090090 = 2131296400;
    public static final int ID_7F0901BE = 2131296702;
    public static final int ID_7F090370 = 2131297136;
    public static final int ID_7F0904A1 = 2131297441;

    public static final int ID_7F0900A5 = 2131296421;
    public static final int ID_7F0901E7 = 2131296743;
    public static final int ID_7F090374 = 2131297140;
    public static final int ID_7F0904A7 = 2131297447;

    public static final int ID_7F0900A8 = 2131296424;
    public static final int ID_7F0901EE = 2131296750;
    public static final int ID_7F09037F = 2131297151;
    public static final int ID_7F0904B4 = 2131297460;

    public static final int ID_7F0900AD = 2131296429;
    public static final int ID_7F0901EF = 2131296751;
    public static final int ID_7F090380 = 2131297152;
    public static final int ID_7F0904BF = 2131297471;


    public static final int ID_7F0900AE = 2131296430;
    public static final int ID_7F0901F6 = 2131296758;
    public static final int ID_7F090395 = 2131297173;
    public static final int ID_7F0904D1 = 2131297489;

    public static final int ID_7F0900AF = 2131296431;
    public static final int ID_7F0901F9 = 2131296761;
    public static final int ID_7F090396 = 2131297174;
    public static final int ID_7F0904D4 = 2131297492;

    public static final int ID_7F0900B2 = 2131296434;
    public static final int ID_7F09020C = 2131296780;
    public static final int ID_7F090397 = 2131297175;
    public static final int ID_7F0904D7 = 2131297495;


    public static final int ID_7F0900B7 = 2131296439;
    public static final int ID_7F090217 = 2131296791;
    public static final int ID_7F09039A = 2131297178;
    public static final int ID_7F0904D8 = 2131297496;

    public static final int ID_7F0900BF = 2131296447;
    public static final int ID_7F09021A = 2131296794;
    public static final int ID_7F09039D = 2131297181;
    public static final int ID_7F0904E9 = 2131297513;

    public static final int ID_7F0900C0 = 2131296448;
    public static final int ID_7F09022C = 2131296812;
    public static final int ID_7F09039F = 2131297183;
    public static final int ID_7F0904FE = 2131297534;

    public static final int ID_7F0900C1 = 2131296449;
    public static final int ID_7F090257 = 2131296855;
    public static final int ID_7F0903A0 = 2131297184;
    public static final int ID_7F090506 = 2131297542;

    public static final int ID_7F0900C5 = 2131296453;
    public static final int ID_7F090261 = 2131296865;
    public static final int ID_7F0903A1 = 2131297185;
    public static final int ID_7F09050C = 2131297548;


    public static final int ID_7F0900C8 = 2131296456;
    public static final int ID_7F090264 = 2131296868;
    public static final int ID_7F0903A2 = 2131297186;
    public static final int ID_7F09051A = 2131297562;


    public static final int ID_7F0900C9 = 2131296457;
    public static final int ID_7F090268 = 2131296872;
    public static final int ID_7F0903A3 = 2131297187;
    public static final int ID_7F090528 = 2131297576;

    // View ids of the fun-face and fun-body layouts.
    public static final int ff_face_image = com.smoother.slimming.eyelid.autobeauty.R.id.ff_face_image;
    /**
     * Each alias reads its value from the generated R.id class, so it always equals the id of the
     * current build, unlike the literal block above.
     */
    public static final int ff_container = com.smoother.slimming.eyelid.autobeauty.R.id.ff_container;
    public static final int ff_compare = com.smoother.slimming.eyelid.autobeauty.R.id.ff_compare;
    public static final int ff_option_group = com.smoother.slimming.eyelid.autobeauty.R.id.ff_option_group;
    public static final int ff_shot_mask = com.smoother.slimming.eyelid.autobeauty.R.id.ff_shot_mask;
    public static final int ff_watch_video = com.smoother.slimming.eyelid.autobeauty.R.id.ff_watch_video;
    public static final int ff_mode_list = com.smoother.slimming.eyelid.autobeauty.R.id.ff_mode_list;
    public static final int ff_close = com.smoother.slimming.eyelid.autobeauty.R.id.ff_close;
    public static final int ff_save = com.smoother.slimming.eyelid.autobeauty.R.id.ff_save;
    public static final int fb_face_image = com.smoother.slimming.eyelid.autobeauty.R.id.fb_face_image;
    public static final int fb_menu_layout = com.smoother.slimming.eyelid.autobeauty.R.id.fb_menu_layout;
    public static final int ff_result_back = com.smoother.slimming.eyelid.autobeauty.R.id.ff_result_back;
    public static final int ff_result_options = com.smoother.slimming.eyelid.autobeauty.R.id.ff_result_options;
    public static final int ff_result_home = com.smoother.slimming.eyelid.autobeauty.R.id.ff_result_home;
    public static final int ff_result_share = com.smoother.slimming.eyelid.autobeauty.R.id.ff_result_share;
    public static final int ff_result_image = com.smoother.slimming.eyelid.autobeauty.R.id.ff_result_image;
    public static final int ff_crop_container = com.smoother.slimming.eyelid.autobeauty.R.id.ff_crop_container;
    /**
     * These aliases have no ff_ or fb_ prefix and come from the same R.id class; nothing in this
     * file ties them to a particular layout.
     */
    public static final int action_button = com.smoother.slimming.eyelid.autobeauty.R.id.action_button;
    public static final int ad_cover = com.smoother.slimming.eyelid.autobeauty.R.id.ad_cover;
    public static final int ad_group = com.smoother.slimming.eyelid.autobeauty.R.id.ad_group;
    public static final int ad_image = com.smoother.slimming.eyelid.autobeauty.R.id.ad_image;
    public static final int back_button = com.smoother.slimming.eyelid.autobeauty.R.id.back_button;
    public static final int preview_container = com.smoother.slimming.eyelid.autobeauty.R.id.preview_container;
    public static final int save_button = com.smoother.slimming.eyelid.autobeauty.R.id.save_button;
    public static final int share_button = com.smoother.slimming.eyelid.autobeauty.R.id.share_button;
    public static final int strength_seek_bar = com.smoother.slimming.eyelid.autobeauty.R.id.strength_seek_bar;
    public static final int subtitle_text = com.smoother.slimming.eyelid.autobeauty.R.id.subtitle_text;
    public static final int title_text = com.smoother.slimming.eyelid.autobeauty.R.id.title_text;
    public static final int watch_video_button = com.smoother.slimming.eyelid.autobeauty.R.id.watch_video_button;
    public static final int confirm_button = com.smoother.slimming.eyelid.autobeauty.R.id.confirm_button;
    public static final int photo_view = com.smoother.slimming.eyelid.autobeauty.R.id.photo_view;
    public static final int beautiful_view = com.smoother.slimming.eyelid.autobeauty.R.id.beautiful_view;
    public static final int camera_panel = com.smoother.slimming.eyelid.autobeauty.R.id.camera_panel;
    public static final int camera_view = com.smoother.slimming.eyelid.autobeauty.R.id.camera_view;
    public static final int focus_view = com.smoother.slimming.eyelid.autobeauty.R.id.focus_view;
    public static final int gallery_button = com.smoother.slimming.eyelid.autobeauty.R.id.gallery_button;
    public static final int menu_panel = com.smoother.slimming.eyelid.autobeauty.R.id.menu_panel;
    public static final int preview_image = com.smoother.slimming.eyelid.autobeauty.R.id.preview_image;
    public static final int switch_camera_button = com.smoother.slimming.eyelid.autobeauty.R.id.switch_camera_button;
    public static final int take_photo_button = com.smoother.slimming.eyelid.autobeauty.R.id.take_photo_button;

}
