/*
 * Gathers view ids as public static final int fields of two kinds. The first kind is 226 fields
 * whose values are int literals written in source. The second is a block copied field by field
 * from the generated R.id class. The class has no methods and no mutable state; each field is set
 * once, either at its declaration or during class initialization. The literal fields are
 * compile-time constants, so javac copies their values into every class that uses them, and a
 * changed value reaches those classes only after they are recompiled.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * The class is declared final, so no subclass can add to these ids or hide them. It holds no
 * instance fields, so an instance of it would carry no state.
 */
public final class ViewIds {

    /**
     * The literal fields form letter series, one block per suffix: none, 0, 1, 2 and 3. viewIdX
     * and viewIdLowerX share a letter and a suffix. In each pair the upper-case field holds the
     * larger number; for example, viewIdA at 2131296398 minus viewIdLowerA at 2131296271 gives
     * 127.
     */
    public static final int viewIdA =
            2131296398;
    /**
     * In this unsuffixed block the lower-case fields rise strictly in letter order, from
     * 2131296271 to 2131296395. All of them sit below the block's upper-case fields, which start
     * at 2131296398.
     */
    public static final int viewIdLowerA =
            2131296271;
    public static final int viewIdB =
            2131296405;
    public static final int viewIdLowerB =
            2131296310;
    public static final int viewIdC =
            2131296409;
    public static final int viewIdLowerC =
            2131296311;
    public static final int viewIdD =
            2131296415;
    public static final int viewIdLowerD =
            2131296319;
    public static final int viewIdE =
            2131296421;
    public static final int viewIdLowerE =
            2131296323;
    /**
     * viewIdF, at 2131296440, and viewIdG, at 2131296441, are adjacent integers. No two literal
     * fields in the class share a value, and each is a constant variable, so any of them can serve
     * as a distinct case label in a single switch.
     */
    public static final int viewIdF =
            2131296440;
    public static final int viewIdLowerF =
            2131296326;
    public static final int viewIdG =
            2131296441;
    public static final int viewIdLowerG =
            2131296333;
    public static final int viewIdH =
            2131296444;
    public static final int viewIdLowerH =
            2131296336;
    public static final int viewIdI =
            2131296445;
    public static final int viewIdLowerI =
            2131296337;
    public static final int viewIdJ =
            2131296453;
    /**
     * viewIdLowerJ through viewIdLowerO hold six consecutive values, 2131296341 to 2131296346.
     * viewIdLowerP then jumps by 14, to 2131296360.
     */
    public static final int viewIdLowerJ =
            2131296341;
    public static final int viewIdK =
            2131296454;
    public static final int viewIdLowerK =
            2131296342;
    public static final int viewIdL =
            2131296459;
    public static final int viewIdLowerL =
            2131296343;
    public static final int viewIdM =
            2131296460;
    public static final int viewIdLowerM =
            2131296344;
    /**
     * viewIdN, viewIdO and viewIdP are three consecutive numbers, 2131296474 to 2131296476.
     * viewIdR, viewIdS and viewIdT repeat that pattern at 2131296485 to 2131296487.
     */
    public static final int viewIdN =
            2131296474;
    public static final int viewIdLowerN =
            2131296345;
    public static final int viewIdO =
            2131296475;
    public static final int viewIdLowerO =
            2131296346;
    public static final int viewIdP =
            2131296476;
    public static final int viewIdLowerP =
            2131296360;
    public static final int viewIdQ =
            2131296479;
    public static final int viewIdLowerQ =
            2131296362;
    public static final int viewIdR =
            2131296485;
    public static final int viewIdLowerR =
            2131296363;
    public static final int viewIdS =
            2131296486;
    public static final int viewIdLowerS =
            2131296371;
    public static final int viewIdT =
            2131296487;
    public static final int viewIdLowerT =
            2131296372;
    public static final int viewIdU =
            2131296491;
    public static final int viewIdLowerU =
            2131296374;
    /**
     * The gaps between neighbouring letters vary: viewIdU is 2131296491, viewIdV is 9 higher, and
     * viewIdW is 6 above that. So no value can be worked out from its neighbours, and each must be
     * copied exactly.
     */
    public static final int viewIdV =
            2131296500;
    public static final int viewIdLowerV =
            2131296375;
    public static final int viewIdW =
            2131296506;
    public static final int viewIdLowerW =
            2131296380;
    public static final int viewIdX =
            2131296509;
    public static final int viewIdLowerX =
            2131296385;
    public static final int viewIdY =
            2131296512;
    public static final int viewIdLowerY =
            2131296394;
    /**
     * viewIdZ, at 2131296513, is the largest value in the unsuffixed block. The smallest value in
     * block 0, viewIdLowerA0 at 2131296525, is 12 higher, so the two blocks do not overlap.
     */
    public static final int viewIdZ =
            2131296513;
    /**
     * viewIdLowerZ, at 2131296395, is just 3 below viewIdA, so this block's two halves nearly
     * meet.
     */
    public static final int viewIdLowerZ =
            2131296395;
    
    /**
     * Block 0 follows the same layout. Its lower-case values run from 2131296525 to 2131296576,
     * its upper-case values run from 2131296578 to 2131296684, and each half rises with the
     * letter.
     */
    public static final int viewIdA0 =
            2131296578;
    /**
     * If all 226 literals are sorted by value, the result is each block's lower half followed by
     * its upper half, block after block in suffix order: none, 0, 1, 2, 3.
     */
    public static final int viewIdLowerA0 =
            2131296525;
    public static final int viewIdB0 =
            2131296579;
    public static final int viewIdLowerB0 =
            2131296526;
    public static final int viewIdC0 =
            2131296580;
    public static final int viewIdLowerC0 =
            2131296527;
    public static final int viewIdD0 =
            2131296582;
    public static final int viewIdLowerD0 =
            2131296530;
    public static final int viewIdE0 =
            2131296594;
    /**
     * viewIdLowerE0 through viewIdLowerN0 are ten consecutive values, 2131296543 to 2131296552.
     * This is the longest run of consecutive values between neighbouring letters anywhere in the
     * class.
     */
    public static final int viewIdLowerE0 =
            2131296543;
    public static final int viewIdF0 =
            2131296596;
    public static final int viewIdLowerF0 =
            2131296544;
    public static final int viewIdG0 =
            2131296597;
    public static final int viewIdLowerG0 =
            2131296545;
    public static final int viewIdH0 =
            2131296601;
    public static final int viewIdLowerH0 =
            2131296546;
    public static final int viewIdI0 =
            2131296603;
    public static final int viewIdLowerI0 =
            2131296547;
    public static final int viewIdJ0 =
            2131296604;
    public static final int viewIdLowerJ0 =
            2131296548;
    public static final int viewIdK0 =
            2131296607;
    public static final int viewIdLowerK0 =
            2131296549;
    public static final int viewIdL0 =
            2131296614;
    public static final int viewIdLowerL0 =
            2131296550;
    /**
     * The series jumps by 14, from viewIdL0 at 2131296614 to viewIdM0 at 2131296628. It then runs
     * M0, N0, O0 and P0 as 2131296628 to 2131296631.
     */
    public static final int viewIdM0 =
            2131296628;
    public static final int viewIdLowerM0 =
            2131296551;
    public static final int viewIdN0 =
            2131296629;
    public static final int viewIdLowerN0 =
            2131296552;
    public static final int viewIdO0 =
            2131296630;
    public static final int viewIdLowerO0 =
            2131296555;
    public static final int viewIdP0 =
            2131296631;
    public static final int viewIdLowerP0 =
            2131296556;
    public static final int viewIdQ0 =
            2131296641;
    public static final int viewIdLowerQ0 =
            2131296557;
    public static final int viewIdR0 =
            2131296649;
    public static final int viewIdLowerR0 =
            2131296558;
    public static final int viewIdS0 =
            2131296655;
    public static final int viewIdLowerS0 =
            2131296559;
    public static final int viewIdT0 =
            2131296656;
    public static final int viewIdLowerT0 =
            2131296560;
    public static final int viewIdU0 =
            2131296665;
    public static final int viewIdLowerU0 =
            2131296566;
    /**
     * viewIdV0 through viewIdY0 are the consecutive values 2131296668 to 2131296671. viewIdZ0 then
     * sits 13 higher, at 2131296684.
     */
    public static final int viewIdV0 =
            2131296668;
    public static final int viewIdLowerV0 =
            2131296567;
    public static final int viewIdW0 =
            2131296669;
    public static final int viewIdLowerW0 =
            2131296568;
    public static final int viewIdX0 =
            2131296670;
    public static final int viewIdLowerX0 =
            2131296569;
    public static final int viewIdY0 =
            2131296671;
    public static final int viewIdLowerY0 =
            2131296570;
    /**
     * viewIdZ0, at 2131296684, is one below viewIdLowerA1, at 2131296685. So the top value of
     * block 0 and the bottom value of block 1 touch without sharing a number.
     */
    public static final int viewIdZ0 =
            2131296684;
    /**
     * viewIdLowerZ0, at 2131296576, is 2 below viewIdA0, at 2131296578, so block 0's lower half
     * stays entirely under its upper half.
     */
    public static final int viewIdLowerZ0 =
            2131296576;
    
    /**
     * Block 1 repeats the pattern, with lower-case values from 2131296685 to 2131296772 and
     * upper-case values from 2131296776 to 2131296839.
     */
    public static final int viewIdA1 =
            2131296776;
    public static final int viewIdLowerA1 =
            2131296685;
    public static final int viewIdB1 =
            2131296785;
    public static final int viewIdLowerB1 =
            2131296688;
    public static final int viewIdC1 =
            2131296789;
    public static final int viewIdLowerC1 =
            2131296691;
    public static final int viewIdD1 =
            2131296790;
    public static final int viewIdLowerD1 =
            2131296692;
    /**
     * viewIdE1 through viewIdI1 hold the consecutive values 2131296797 to 2131296801. viewIdJ1
     * then skips one number, to 2131296803.
     */
    public static final int viewIdE1 =
            2131296797;
    public static final int viewIdLowerE1 =
            2131296693;
    public static final int viewIdF1 =
            2131296798;
    /**
     * viewIdLowerF1 through viewIdLowerK1 are six consecutive values, 2131296700 to 2131296705.
     * They come after a step of 7 from viewIdLowerE1, at 2131296693.
     */
    public static final int viewIdLowerF1 =
            2131296700;
    public static final int viewIdG1 =
            2131296799;
    public static final int viewIdLowerG1 =
            2131296701;
    public static final int viewIdH1 =
            2131296800;
    public static final int viewIdLowerH1 =
            2131296702;
    public static final int viewIdI1 =
            2131296801;
    public static final int viewIdLowerI1 =
            2131296703;
    public static final int viewIdJ1 =
            2131296803;
    public static final int viewIdLowerJ1 =
            2131296704;
    public static final int viewIdK1 =
            2131296804;
    public static final int viewIdLowerK1 =
            2131296705;
    public static final int viewIdL1 =
            2131296807;
    public static final int viewIdLowerL1 =
            2131296708;
    public static final int viewIdM1 =
            2131296808;
    public static final int viewIdLowerM1 =
            2131296712;
    public static final int viewIdN1 =
            2131296809;
    public static final int viewIdLowerN1 =
            2131296715;
    public static final int viewIdO1 =
            2131296818;
    public static final int viewIdLowerO1 =
            2131296716;
    public static final int viewIdP1 =
            2131296820;
    public static final int viewIdLowerP1 =
            2131296717;
    public static final int viewIdQ1 =
            2131296821;
    public static final int viewIdLowerQ1 =
            2131296724;
    public static final int viewIdR1 =
            2131296822;
    public static final int viewIdLowerR1 =
            2131296725;
    public static final int viewIdS1 =
            2131296823;
    public static final int viewIdLowerS1 =
            2131296735;
    public static final int viewIdT1 =
            2131296824;
    /**
     * viewIdLowerT1, at 2131296758, is 23 above viewIdLowerS1, at 2131296735. This is the widest
     * step between neighbouring lower-case letters in block 1.
     */
    public static final int viewIdLowerT1 =
            2131296758;
    public static final int viewIdU1 =
            2131296831;
    public static final int viewIdLowerU1 =
            2131296760;
    public static final int viewIdV1 =
            2131296835;
    public static final int viewIdLowerV1 =
            2131296761;
    public static final int viewIdW1 =
            2131296836;
    public static final int viewIdLowerW1 =
            2131296762;
    public static final int viewIdX1 =
            2131296837;
    public static final int viewIdLowerX1 =
            2131296763;
    public static final int viewIdY1 =
            2131296838;
    public static final int viewIdLowerY1 =
            2131296765;
    /**
     * viewIdV1 through viewIdZ1 close block 1 with five consecutive values, 2131296835 to
     * 2131296839. The next value in the class, viewIdLowerA2, is 2 higher.
     */
    public static final int viewIdZ1 =
            2131296839;
    /**
     * viewIdLowerZ1, at 2131296772, is 4 below viewIdA1, at 2131296776.
     */
    public static final int viewIdLowerZ1 =
            2131296772;
    
    /**
     * Block 2 keeps the same layout, with lower-case values from 2131296841 to 2131296936 and
     * upper-case values from 2131296953 to 2131297044.
     */
    public static final int viewIdA2 =
            2131296953;
    public static final int viewIdLowerA2 =
            2131296841;
    public static final int viewIdB2 =
            2131296964;
    public static final int viewIdLowerB2 =
            2131296844;
    public static final int viewIdC2 =
            2131296965;
    public static final int viewIdLowerC2 =
            2131296848;
    public static final int viewIdD2 =
            2131296966;
    public static final int viewIdLowerD2 =
            2131296850;
    public static final int viewIdE2 =
            2131296967;
    public static final int viewIdLowerE2 =
            2131296852;
    public static final int viewIdF2 =
            2131296968;
    /**
     * viewIdLowerF2 through viewIdLowerN2 are nine consecutive values, 2131296856 to 2131296864.
     */
    public static final int viewIdLowerF2 =
            2131296856;
    public static final int viewIdG2 =
            2131296970;
    public static final int viewIdLowerG2 =
            2131296857;
    public static final int viewIdH2 =
            2131296971;
    public static final int viewIdLowerH2 =
            2131296858;
    public static final int viewIdI2 =
            2131296972;
    public static final int viewIdLowerI2 =
            2131296859;
    public static final int viewIdJ2 =
            2131296973;
    public static final int viewIdLowerJ2 =
            2131296860;
    public static final int viewIdK2 =
            2131296988;
    public static final int viewIdLowerK2 =
            2131296861;
    public static final int viewIdL2 =
            2131296989;
    public static final int viewIdLowerL2 =
            2131296862;
    public static final int viewIdM2 =
            2131296990;
    public static final int viewIdLowerM2 =
            2131296863;
    public static final int viewIdN2 =
            2131296997;
    public static final int viewIdLowerN2 =
            2131296864;
    public static final int viewIdO2 =
            2131296998;
    public static final int viewIdLowerO2 =
            2131296871;
    public static final int viewIdP2 =
            2131296999;
    public static final int viewIdLowerP2 =
            2131296874;
    /**
     * viewIdQ2, at 2131297016, is 17 above viewIdP2, at 2131296999. viewIdQ2 through viewIdT2 then
     * run as 2131297016 to 2131297019 in a row.
     */
    public static final int viewIdQ2 =
            2131297016;
    public static final int viewIdLowerQ2 =
            2131296875;
    public static final int viewIdR2 =
            2131297017;
    public static final int viewIdLowerR2 =
            2131296889;
    public static final int viewIdS2 =
            2131297018;
    public static final int viewIdLowerS2 =
            2131296891;
    public static final int viewIdT2 =
            2131297019;
    public static final int viewIdLowerT2 =
            2131296892;
    public static final int viewIdU2 =
            2131297021;
    public static final int viewIdLowerU2 =
            2131296895;
    public static final int viewIdV2 =
            2131297024;
    public static final int viewIdLowerV2 =
            2131296906;
    public static final int viewIdW2 =
            2131297027;
    public static final int viewIdLowerW2 =
            2131296907;
    public static final int viewIdX2 =
            2131297028;
    public static final int viewIdLowerX2 =
            2131296917;
    public static final int viewIdY2 =
            2131297032;
    public static final int viewIdLowerY2 =
            2131296918;
    /**
     * viewIdZ2, at 2131297044, is the highest upper-case literal. Only block 3, which has no
     * upper-case fields, lies above it.
     */
    public static final int viewIdZ2 =
            2131297044;
    /**
     * viewIdLowerZ2, at 2131296936, is 17 below viewIdA2, at 2131296953.
     */
    public static final int viewIdLowerZ2 =
            2131296936;
    
    /**
     * Block 3 has only lower-case fields, eighteen in all, from A3 to R3, so each viewIdLowerX3
     * has no viewIdX3 partner. Its values run from 2131297047 to 2131297114, starting 3 above
     * viewIdZ2.
     */
    public static final int viewIdLowerA3 =
            2131297047;
    public static final int viewIdLowerB3 =
            2131297050;
    public static final int viewIdLowerC3 =
            2131297052;
    public static final int viewIdLowerD3 =
            2131297057;
    public static final int viewIdLowerE3 =
            2131297060;
    public static final int viewIdLowerF3 =
            2131297061;
    /**
     * viewIdLowerE3 through viewIdLowerG3 hold 2131297060 to 2131297062 in a row. viewIdLowerH3
     * then jumps by 10, to 2131297072.
     */
    public static final int viewIdLowerG3 =
            2131297062;
    public static final int viewIdLowerH3 =
            2131297072;
    public static final int viewIdLowerI3 =
            2131297073;
    public static final int viewIdLowerJ3 =
            2131297079;
    public static final int viewIdLowerK3 =
            2131297081;
    public static final int viewIdLowerL3 =
            2131297088;
    public static final int viewIdLowerM3 =
            2131297089;
    public static final int viewIdLowerN3 =
            2131297090;
    public static final int viewIdLowerO3 =
            2131297100;
    public static final int viewIdLowerP3 =
            2131297102;
    public static final int viewIdLowerQ3 =
            2131297108;
    /**
     * viewIdLowerR3, at 2131297114, is the largest literal in the class and 843 above the
     * smallest, viewIdLowerA at 2131296271. All 226 literals fit within that span with no value
     * repeated.
     */
    public static final int viewIdLowerR3 =
            2131297114;
    

    // Resource ids the app reads by name (values come from the generated R).
    public static final int FEED_GROUP_LIST = R.id.FEED_GROUP_LIST;
    /**
     * The named fields are kept in ASCII order. That is why upper-case FEED_GROUP_LIST comes
     * first, and why txtHeader comes before txt_barcode_id ('H' sorts before '_'). A new entry
     * should go in its sorted place.
     */
    public static final int accountButton = R.id.accountButton;
    public static final int actionBlock = R.id.actionBlock;
    /**
     * Each of these fields copies the R.id field of the same name. If that R field is a
     * compile-time constant, this field is one too, and javac inlines it. Otherwise its value is
     * read once, when ViewIds is initialized, and the field cannot be used as a switch case label.
     */
    public static final int actionButton = R.id.actionButton;
    public static final int actionFollowed = R.id.actionFollowed;
    public static final int actionIgnore = R.id.actionIgnore;
    public static final int actionInitiallyFollowed = R.id.actionInitiallyFollowed;
    public static final int addToCalendarButton = R.id.addToCalendarButton;
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int avatar = R.id.avatar;
    public static final int avatarView = R.id.avatarView;
    public static final int billingButton = R.id.billingButton;
    public static final int bioInput = R.id.bioInput;
    public static final int bottomBar = R.id.bottomBar;
    /**
     * btn_action and actionButton name two separate R.id entries. Every field name here matches
     * its R.id name, so if an R.id entry is renamed, this line stops compiling until its
     * initializer is changed to match.
     */
    public static final int btn_action = R.id.btn_action;
    public static final int button = R.id.button;
    public static final int buttonsContainer = R.id.buttonsContainer;
    public static final int calendarSettingsButton = R.id.calendarSettingsButton;
    public static final int cardIconView = R.id.cardIconView;
    public static final int cardIdView = R.id.cardIdView;
    public static final int cardNumber = R.id.cardNumber;
    public static final int citiesRecycler = R.id.citiesRecycler;
    public static final int citiesWrapper = R.id.citiesWrapper;
    public static final int cityButton = R.id.cityButton;
    public static final int clearButton = R.id.clearButton;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmPassword = R.id.confirmPassword;
    public static final int confirmPasswordLayout = R.id.confirmPasswordLayout;
    public static final int container = R.id.container;
    public static final int coordinatorLayout = R.id.coordinatorLayout;
    public static final int copyCalendarLinkButton = R.id.copyCalendarLinkButton;
    public static final int cvvView = R.id.cvvView;
    public static final int deleteAccountButton = R.id.deleteAccountButton;
    public static final int deleteButton = R.id.deleteButton;
    public static final int editProfileButton = R.id.editProfileButton;
    public static final int email = R.id.email;
    public static final int emailInput = R.id.emailInput;
    public static final int errorText = R.id.errorText;
    public static final int eventButton = R.id.eventButton;
    public static final int eventName = R.id.eventName;
    public static final int eventsCurrentButton = R.id.eventsCurrentButton;
    public static final int eventsPastButton = R.id.eventsPastButton;
    public static final int expirationView = R.id.expirationView;
    public static final int facebookButton = R.id.facebookButton;
    public static final int facebookSwitch = R.id.facebookSwitch;
    public static final int fieldClearIcon = R.id.fieldClearIcon;
    public static final int fieldHeader = R.id.fieldHeader;
    public static final int fieldInput = R.id.fieldInput;
    public static final int fieldInputLayout = R.id.fieldInputLayout;
    public static final int firstNameInput = R.id.firstNameInput;
    /**
     * followBtn, followButton and follow_button each copy a different R.id name. They appear in
     * this order because 'Bt' sorts before 'Bu', and 'B' sorts before '_'.
     */
    public static final int followBtn = R.id.followBtn;
    public static final int followButton = R.id.followButton;
    public static final int follow_button = R.id.follow_button;
    /**
     * followerCount sorts after follow_button because '_' (95) comes before 'e' (101).
     */
    public static final int followerCount = R.id.followerCount;
    public static final int followerMessage = R.id.followerMessage;
    public static final int followerMessageDivider = R.id.followerMessageDivider;
    public static final int followersButton = R.id.followersButton;
    public static final int followingButton = R.id.followingButton;
    public static final int forgotPasswordButton = R.id.forgotPasswordButton;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int googleGatewayButton = R.id.googleGatewayButton;
    public static final int headerText = R.id.headerText;
    public static final int helpButton = R.id.helpButton;
    public static final int helpCenterButton = R.id.helpCenterButton;
    public static final int helpLinkButton = R.id.helpLinkButton;
    public static final int imageView = R.id.imageView;
    /**
     * img_barcode comes after imageView because 'a' sorts before 'g' at the third character.
     */
    public static final int img_barcode = R.id.img_barcode;
    public static final int inputSpinner = R.id.inputSpinner;
    public static final int lastNameInput = R.id.lastNameInput;
    public static final int layout_deal = R.id.layout_deal;
    public static final int layout_holder_name = R.id.layout_holder_name;
    public static final int layout_seat = R.id.layout_seat;
    public static final int loginButton = R.id.loginButton;
    public static final int logoutButton = R.id.logoutButton;
    public static final int name = R.id.name;
    public static final int nameView = R.id.nameView;
    public static final int notificationText = R.id.notificationText;
    public static final int notificationsSwitch = R.id.notificationsSwitch;
    public static final int object_name = R.id.object_name;
    public static final int object_subtitle = R.id.object_subtitle;
    public static final int passcodeInput = R.id.passcodeInput;
    public static final int passcodeInputLayout = R.id.passcodeInputLayout;
    /**
     * passcodeInput and passcodeInputLayout come before password because, after the shared 'pass',
     * 'c' sorts before 'w'.
     */
    public static final int password = R.id.password;
    public static final int passwordLayout = R.id.passwordLayout;
    public static final int paymentOptionTitle = R.id.paymentOptionTitle;
    public static final int pendingRequestLayout = R.id.pendingRequestLayout;
    public static final int performersButton = R.id.performersButton;
    public static final int phoneInput = R.id.phoneInput;
    public static final int photoView = R.id.photoView;
    public static final int privateProfileDivider = R.id.privateProfileDivider;
    public static final int privateProfileLayout = R.id.privateProfileLayout;
    /**
     * progress and progressBar are two different R.id names, copied into two separate fields. A
     * name sorts before any longer name that begins with it.
     */
    public static final int progress = R.id.progress;
    public static final int progressBar = R.id.progressBar;
    public static final int quickMenuGradient = R.id.quickMenuGradient;
    public static final int quickMenuSheet = R.id.quickMenuSheet;
    public static final int recyclerView = R.id.recyclerView;
    public static final int refreshView = R.id.refreshView;
    public static final int rv = R.id.rv;
    public static final int saveCardCheckBox = R.id.saveCardCheckBox;
    public static final int saveCardView = R.id.saveCardView;
    public static final int scrollView = R.id.scrollView;
    public static final int searchView = R.id.searchView;
    /**
     * secondEventButton comes before secondaryLinkButton because upper-case 'E' sorts before
     * lower-case 'a'.
     */
    public static final int secondEventButton = R.id.secondEventButton;
    public static final int secondaryLinkButton = R.id.secondaryLinkButton;
    public static final int selectedIcon = R.id.selectedIcon;
    public static final int settingsContainer = R.id.settingsContainer;
    public static final int signupButton = R.id.signupButton;
    public static final int statusLayout = R.id.statusLayout;
    public static final int statusText = R.id.statusText;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitleView = R.id.subtitleView;
    public static final int supportButton = R.id.supportButton;
    public static final int tabBadge = R.id.tabBadge;
    public static final int tabBubble = R.id.tabBubble;
    public static final int tabLayout = R.id.tabLayout;
    public static final int termsButton = R.id.termsButton;
    public static final int thingText = R.id.thingText;
    public static final int timeTabLayout = R.id.timeTabLayout;
    public static final int toggleButton = R.id.toggleButton;
    public static final int toolbar = R.id.toolbar;
    /**
     * txtHeader comes before the txt_ names. Those fields keep the underscores of their R.id
     * spelling, while most other fields use camel case, exactly as their R.id names do.
     */
    public static final int txtHeader = R.id.txtHeader;
    public static final int txt_barcode_id = R.id.txt_barcode_id;
    public static final int txt_deal = R.id.txt_deal;
    public static final int txt_holder_name = R.id.txt_holder_name;
    public static final int txt_name = R.id.txt_name;
    public static final int txt_seat = R.id.txt_seat;
    public static final int txt_subtitle = R.id.txt_subtitle;
    public static final int txt_tickets_count = R.id.txt_tickets_count;
    public static final int txt_title = R.id.txt_title;
    public static final int unfollowButton = R.id.unfollowButton;
    public static final int userAvatar = R.id.userAvatar;
    public static final int userBio = R.id.userBio;
    public static final int userName = R.id.userName;
    public static final int venuesButton = R.id.venuesButton;
    public static final int viewControls = R.id.viewControls;
    public static final int viewPager = R.id.viewPager;
    /**
     * webView closes the list because it is the last name in sort order. Any id that sorts later
     * goes below it.
     */
    public static final int webView = R.id.webView;
}
