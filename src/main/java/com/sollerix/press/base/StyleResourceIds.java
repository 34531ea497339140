/*
 * Holds 94 public static int fields and nothing else, listed in character-code order of their
 * names. Checked one by one, the values are distinct and fill every integer from 2131558400 to
 * 2131558493. The lowest is 458442 above the highest value in StringResourceIds, so no value
 * appears in both classes. Like those fields, these are not final, so they are read at run time
 * and cannot serve as switch case labels.
 */
package com.sollerix.press.base;

public final class StyleResourceIds {
    /**
     * The five Animations fields hold 2131558451 to 2131558455; they are listed first only because
     * uppercase 'A' sorts lowest, while the lowest value, 2131558400, belongs to Theme_Press.
     */
    public static int Animations = 2131558451;
    public static int Animations_PopDownMenu = 2131558452;
    public static int Animations_PopDownMenu_Center = 2131558453;
    public static int Animations_PopUpMenu = 2131558454;
    public static int Animations_PopUpMenu_Center = 2131558455;
    /**
     * FeedList and FeedList_SlidingView hold the two highest values, 2131558492 and 2131558493,
     * one and two above Theme_Press_FeedList_SlidingView at 2131558491, so matching name endings
     * do not mean equal values.
     */
    public static int FeedList = 2131558492;
    public static int FeedList_SlidingView = 2131558493;
    /**
     * The three FeedSummary fields fill 2131558446 to 2131558448, directly followed by the two
     * Theme_Press_Dialog fields at 2131558449 and 2131558450.
     */
    public static int FeedSummary = 2131558446;
    public static int FeedSummary_QuickNav = 2131558447;
    public static int FeedSummary_QuickNav_Container = 2131558448;
    public static int Theme_Press = 2131558400;
    public static int Theme_Press_ActionBarStyle = 2131558405;
    public static int Theme_Press_ActionBarStyle_NoTitle = 2131558404;
    public static int Theme_Press_ActionButtonStyle = 2131558406;
    public static int Theme_Press_AnimateDialog = 2131558407;
    public static int Theme_Press_Dialog = 2131558449;
    public static int Theme_Press_Dialog_Buttons = 2131558450;
    public static int Theme_Press_EditText = 2131558429;
    public static int Theme_Press_FeedList = 2131558435;
    public static int Theme_Press_FeedList_ItemActions = 2131558442;
    public static int Theme_Press_FeedList_ItemActions_Favicon = 2131558444;
    public static int Theme_Press_FeedList_ItemActions_MarkButton = 2131558445;
    public static int Theme_Press_FeedList_ItemActions_Status = 2131558443;
    public static int Theme_Press_FeedList_ItemInfo = 2131558436;
    public static int Theme_Press_FeedList_ItemInfo_Description = 2131558439;
    public static int Theme_Press_FeedList_ItemInfo_Starred = 2131558441;
    public static int Theme_Press_FeedList_ItemInfo_Title = 2131558437;
    public static int Theme_Press_FeedList_SlidingView = 2131558491;
    public static int Theme_Press_GridView = 2131558427;
    public static int Theme_Press_ListItem = 2131558425;
    public static int Theme_Press_ListItem_NoShadow = 2131558426;
    public static int Theme_Press_ListView = 2131558421;
    public static int Theme_Press_ListView_NoShadow = 2131558422;
    public static int Theme_Press_ListView_Settings = 2131558423;
    public static int Theme_Press_ListView_Settings_Dark = 2131558424;
    /**
     * The fifteen Theme_Press_Login fields fill 2131558476 to 2131558490; the bare
     * Theme_Press_Login has the lowest value and Theme_Press_Login_Dialog_Description the highest.
     */
    public static int Theme_Press_Login = 2131558476;
    public static int Theme_Press_Login_Container = 2131558481;
    public static int Theme_Press_Login_Container_Logo = 2131558482;
    public static int Theme_Press_Login_Container_Service = 2131558483;
    public static int Theme_Press_Login_Container_Service_Container = 2131558484;
    public static int Theme_Press_Login_Container_Service_Container_Select = 2131558485;
    public static int Theme_Press_Login_Container_Service_Container_Select_Button = 2131558486;
    public static int Theme_Press_Login_Dialog = 2131558487;
    public static int Theme_Press_Login_Dialog_Description = 2131558490;
    public static int Theme_Press_Login_Dialog_Logo = 2131558488;
    public static int Theme_Press_Login_Dialog_Name = 2131558489;
    public static int Theme_Press_Login_ListView = 2131558480;
    public static int Theme_Press_Login_Message = 2131558477;
    public static int Theme_Press_Login_Message_Error = 2131558478;
    public static int Theme_Press_Login_TextView = 2131558479;
    public static int Theme_Press_NoTitle = 2131558401;
    public static int Theme_Press_Overflow = 2131558430;
    public static int Theme_Press_Preference = 2131558409;
    public static int Theme_Press_Readability = 2131558473;
    public static int Theme_Press_Readability_Loading = 2131558474;
    public static int Theme_Press_Readability_Loading_ImageView = 2131558475;
    public static int Theme_Press_Seekbar = 2131558431;
    public static int Theme_Press_Settings = 2131558410;
    public static int Theme_Press_Settings_Dark = 2131558412;
    public static int Theme_Press_Settings_Dark_ListSeparator = 2131558413;
    public static int Theme_Press_Settings_ListSeparator = 2131558411;
    public static int Theme_Press_Spinner = 2131558428;
    public static int Theme_Press_SubscriptionGrid = 2131558432;
    public static int Theme_Press_SubscriptionGrid_TextView = 2131558433;
    /**
     * Several SystemText fields sit one above the field with the same name minus SystemText, e.g.
     * Theme_Press_SystemText_FeedList_ItemInfo_Title at 2131558438 against 2131558437. This does
     * not hold for every pair: Theme_Press_SystemText_NoTitle is 2131558403 against 2131558401.
     */
    public static int Theme_Press_SystemText = 2131558402;
    public static int Theme_Press_SystemText_FeedList_ItemInfo_Description = 2131558440;
    public static int Theme_Press_SystemText_FeedList_ItemInfo_Title = 2131558438;
    public static int Theme_Press_SystemText_NoTitle = 2131558403;
    public static int Theme_Press_SystemText_SubscriptionGrid_TextView = 2131558434;
    public static int Theme_Press_SystemText_TextView = 2131558415;
    public static int Theme_Press_SystemText_TextView_Small = 2131558419;
    public static int Theme_Press_TextView = 2131558414;
    public static int Theme_Press_TextView_Large = 2131558420;
    public static int Theme_Press_TextView_Settings = 2131558416;
    public static int Theme_Press_TextView_Settings_Dark = 2131558417;
    public static int Theme_Press_TextView_Small = 2131558418;
    public static int Theme_Press_TitleTextStyle = 2131558408;
    public static int Theme_Press_Widget = 2131558456;
    public static int Theme_Press_WidgetConfig = 2131558469;
    public static int Theme_Press_WidgetStyle = 2131558470;
    public static int Theme_Press_WidgetStyle_Image = 2131558471;
    public static int Theme_Press_WidgetStyle_Slider = 2131558472;
    /**
     * Theme_Press_Widget_Large is listed after Theme_Press_WidgetStyle_Slider because 'C' (67) and
     * 'S' (83) sort before '_' (95). By value, Theme_Press_Widget and the Widget_ fields fill
     * 2131558456 to 2131558468, just below WidgetConfig and WidgetStyle at 2131558469 to
     * 2131558472.
     */
    public static int Theme_Press_Widget_Large = 2131558459;
    public static int Theme_Press_Widget_Large_ListView = 2131558462;
    public static int Theme_Press_Widget_Large_Name = 2131558461;
    public static int Theme_Press_Widget_Large_TextView_Large = 2131558465;
    public static int Theme_Press_Widget_Large_TextView_Small = 2131558463;
    public static int Theme_Press_Widget_Large_TextView_Small_Light = 2131558464;
    public static int Theme_Press_Widget_Large_Unread = 2131558460;
    public static int Theme_Press_Widget_Small = 2131558466;
    public static int Theme_Press_Widget_Small_Name = 2131558468;
    public static int Theme_Press_Widget_Small_Unread = 2131558467;
    public static int Theme_Press_Widget_TextView = 2131558457;
    public static int Theme_Press_Widget_TextView_Light = 2131558458;
}
